/*
 * Drives the bank-rate screens under Robolectric and checks the rate list, the term picker, the
 * trial income calculator, and the bank and city choosers. Every test starts from a freshly copied
 * bundled database with the ReplacementServer running. Activities are built directly and linked
 * through the Screens helpers: open starts a child screen, clickRow ticks rows, and returnFrom
 * hands a child's result back. Results are read from list adapters, from the "ivy_data"
 * preferences, or from the ivy_deposit table. rows and ticked rebuild every adapter position with
 * getView, so positions that are not laid out on screen are counted too.
 */
package com.norvomex.view;

import static com.norvomex.view.Screens.clickRow;
import static com.norvomex.view.Screens.open;
import static com.norvomex.view.Screens.returnFrom;
import static com.norvomex.view.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.dao.BundledDatabaseTest;
import com.norvomex.dao.DBadapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

/**
 * Bank deposit rates, the trial income of a deposit, and my banks and my city.
 */
@RunWith(RobolectricTestRunner.class)
public class BankRatesTest {

	/**
	 * The choosers write "my_banks", "filter_banks" and "my_city" here, and the tests read them
	 * back.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start(); // saving my banks or city sends the push settings
		// Each test gets the same starting tables, and the deposit test's count of exactly one row
		// depends on that.
		new BundledDatabaseTest().copyBundledDatabase();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
	}

	@Test
	public void bankRatesListTheTermsRatesOfMyBanks() {
		// as the products tab's 银行利率 row starts it, with no extras
		Activity rates = Robolectric.buildActivity(BankInterestActivity.class).setup().get();
		ListView list = (ListView) rates.findViewById(R.id.listView);
		assertEquals("3个月存款利率", text(rates, R.id.textView_title));
		// With no bank filter, every three-month entry in the bundled data is listed.
		assertEquals(12, list.getAdapter().getCount());

		// 筛选: only my banks for rates (their own list), chosen on the banks screen
		Activity filter = open(rates, R.id.button_screen, BankInterestSettingActivity.class);
		// The filter screen is where 筛选 leads; the banks chooser opened from it saves my banks,
		// and confirming the filter then delivers its result to the rates screen.
		Activity banks = open(filter, R.id.imageButton_selectUsedBanks, GuideSetBankActivity.class);
		clickRow((ListView) banks.findViewById(R.id.list_banks), 5); // 招商银行
		clickRow((ListView) banks.findViewById(R.id.list_banks), 9); // 中国民生银行
		banks.findViewById(R.id.button_sure).performClick();
		filter.findViewById(R.id.relativelayout_banks_yes).performClick();
		returnFrom(filter, R.id.button_sure, rates);
		// Only the two ticked banks remain, ordered from the higher rate to the lower; neither row
		// shows a limit, so rows adds no third part.
		assertEquals(List.of("中国民生银行 1.500", "招商银行 1.350"), rows(list));

		// another term, from the title
		rates.findViewById(R.id.textView_title).performClick();
		// The term picker is a dialog, and its linear_sort_info children are the terms in order,
		// so child 2 is 1年.
		ViewGroup terms = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linear_sort_info);
		terms.getChildAt(2).performClick(); // 1年
		assertEquals("1年存款利率", text(rates, R.id.textView_title));
		// A bank can have several rows when its rate depends on the amount; rows appends the limit
		// text only when it is visible, and the order is still by rate, high to low.
		assertEquals(List.of("中国民生银行 2.100 5万元以上(含)", "中国民生银行 2.000 5万元以下", "招商银行 1.750"), rows(list));
	}

	@Test
	public void trialIncomeOfADepositIsAddedToMyAssets() {
		Activity rates = Robolectric.buildActivity(BankInterestActivity.class).setup().get();
		ListView list = (ListView) rates.findViewById(R.id.listView);
		clickRow(list, 0); // the best 3-month rate: 中信银行 1.50
		// The trial screen is built from the intent the row click started, so it receives the bank
		// and rate that row carried.
		Intent started = shadowOf(rates).getNextStartedActivity();
		Activity trial = Robolectric.buildActivity(TrialIncomeActivity.class, started).setup().get();

		trial.findViewById(R.id.button_up_down).performClick();
		// button_up_down shows the keypad, and these six keys enter 100000.
		for (int key : new int[] { R.id.Button_1, R.id.Button_0, R.id.Button_0, R.id.Button_0, R.id.Button_0, R.id.Button_0 }) {
			trial.findViewById(key).performClick();
		}
		trial.findViewById(R.id.Button_determine).performClick();
		// Runs main-looper tasks due within one second, so the earnings text is set before it is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("3个月收益：", text(trial, R.id.textView_earnings_title));
		// Worked: 100000 × 1.5% × 3/12 = 375.0.
		assertEquals("375.0元", text(trial, R.id.textView_earnings));

		trial.findViewById(R.id.button_add_assets).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the dialog's confirm run before the result and the table are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100000f, shadowOf(trial).getResultIntent().getFloatExtra("buy", 0), 0f);
		DBadapter db = new DBadapter(RuntimeEnvironment.getApplication(), DBadapter.DB_NAME);
		db.openReadable();
		Cursor c = db.rawQuery("select id_bank_id, id_duration, id_enddate, id_amount, id_interest from ivy_deposit", null);
		c.moveToFirst();
		assertEquals(1, c.getCount());
		// The end date is computed here from today with LocalDate, so this check expects the app
		// to use the same calendar day.
		assertEquals("7|3个月|" + LocalDate.now().plusMonths(3) + "|100000|1.5",
				c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
		c.close();
		db.close();
	}

	@Test
	public void filterBanksAreChosenWithoutMyBanks() {
		// no my banks saved; flags 2 as the product filter gives them
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseBanksActivity.class).setFlags(2);
		Activity choose = Robolectric.buildActivity(ChooseBanksActivity.class, intent).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.list_banks);
		clickRow(list, 5); // 招商银行
		clickRow(list, 9); // 中国民生银行
		// A second click on the same row clears its tick, so only 招商银行 is saved.
		clickRow(list, 9); // and off again
		choose.findViewById(R.id.layout_mybanks).performClick();
		choose.findViewById(R.id.button_sure).performClick();
		// Saved as name#number; for these rows the number is one more than the list position
		// (position 5 gives #6).
		assertEquals("招商银行#6", prefs.getString("filter_banks", ""));
		// opened again, the saved bank is ticked
		choose = Robolectric.buildActivity(ChooseBanksActivity.class, intent).setup().get();
		// ticked lists the positions whose checkbox is checked, so "[5]" means only the saved bank
		// is restored.
		assertEquals("[5]", ticked((ListView) choose.findViewById(R.id.list_banks)).toString());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone-sized screen: every province and city is laid out
	public void myBanksAndMyCityAreSavedFromTheirScreens() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreeningConditionsActivity.class);
		intent.setFlags(2);
		Activity screening = Robolectric.buildActivity(ScreeningConditionsActivity.class, intent).setup().get();

		Activity banks = open(screening, R.id.imageButton_selectUsedBanks, GuideSetBankActivity.class);
		clickRow((ListView) banks.findViewById(R.id.list_banks), 5); // 招商银行
		clickRow((ListView) banks.findViewById(R.id.list_banks), 9); // 中国民生银行
		banks.findViewById(R.id.button_sure).performClick();
		// Both banks are saved as name#number pairs joined by "|".
		assertEquals("招商银行#6|中国民生银行#10", prefs.getString("my_banks", ""));
		// opened again, the saved banks are ticked
		banks = open(screening, R.id.imageButton_selectUsedBanks, GuideSetBankActivity.class);
		clickRow((ListView) banks.findViewById(R.id.list_banks), 5); // 招商银行 off
		// Position 10 becomes #11, following the same position-plus-one pattern as the other rows.
		clickRow((ListView) banks.findViewById(R.id.list_banks), 10); // 兴业银行
		banks.findViewById(R.id.button_sure).performClick();
		assertEquals("中国民生银行#10|兴业银行#11", prefs.getString("my_banks", ""));

		Activity city = open(screening, R.id.imageButton_selectUsedCity, GuideSetCityActivity.class);
		ExpandableListView provinces = (ExpandableListView) city.findViewById(R.id.exlist_area);
		// Lets the expandable list lay out its group rows before its children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildCount counts laid-out views, which is why the phone-sized screen config is
		// needed for all eight groups to appear.
		assertEquals(8, provinces.getChildCount()); // all provinces show
		clickRow(provinces, 0); // 江苏 opens
		shadowOf(Looper.getMainLooper()).idle();
		// Expanding group 0 adds exactly that group's children to the laid-out views.
		assertEquals(8 + provinces.getExpandableListAdapter().getChildrenCount(0), provinces.getChildCount());
		// Flat position 0 is the 江苏 group and 1 its first city, so 2 is its second city.
		clickRow(provinces, 2); // its second city
		// A single tap saves the city at once; there is no confirm step.
		assertEquals("苏州|5|96", prefs.getString("my_city", ""));
	}

	/**
	 * Builds a fresh row view for every position and records the positions whose R.id.checkbox is
	 * checked.
	 */
	private static List<Integer> ticked(ListView list) {
		List<Integer> ticked = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((CheckBox) row.findViewById(R.id.checkbox)).isChecked()) {
				ticked.add(i);
			}
		}
		return ticked;
	}

	/**
	 * Turns each row into "name interest", adding " limit" only when the limit view is visible.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			TextView limit = (TextView) row.findViewById(R.id.textView_limit);
			rows.add(((TextView) row.findViewById(R.id.textView_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.textView_interest)).getText()
					+ (limit.getVisibility() == android.view.View.VISIBLE ? " " + limit.getText() : ""));
		}
		return rows;
	}
}
