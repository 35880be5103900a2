/*
 * Robolectric tests that drive the products tab and the lists it opens, against the replacement
 * server and a freshly copied bundled database. Each test starts from a tab whose product count
 * has already filled in. Screens are reached through Screens.open, which builds each one from the
 * intent the app actually started, and results go back through Screens.returnFrom. The app loads
 * its data off the main thread and posts the results back, so waitFor drains the main looper
 * between checks. The tests also read and reset static lists held by AllProductActivity, which
 * outlive any one activity.
 */
package com.norvomex.view;

import static com.norvomex.view.Screens.clickRow;
import static com.norvomex.view.Screens.open;
import static com.norvomex.view.Screens.returnFrom;
import static com.norvomex.view.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.norvomex.dao.BundledDatabaseTest;
import com.norvomex.dao.DBadapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * The products tab and the lists it opens, on the replacement server's products.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

	/**
	 * A new tab is built for every test by openProductsTab.
	 */
	private AllProductActivity tab;

	@Before
	public void openProductsTab() throws Exception {
		// The server is started and the database copied before the tab is built, so the load that
		// runs when the tab is set up has both.
		ReplacementServer.start();
		new BundledDatabaseTest().copyBundledDatabase();
		// the products tab: MainTabActivity gives it new Intent(this, AllProductActivity.class)
		tab = Robolectric.buildActivity(AllProductActivity.class).setup().get();
		final TextView products = (TextView) tab.findViewById(R.id.text_allproduct_count);
		// The regex "0?" matches both an empty text and "0". So "" and "0" keep the wait going,
		// and a count such as "10" ends it once the load has filled it in.
		waitFor(() -> !products.getText().toString().matches("0?"));
	}

	@Test
	public void productsTabCountsTheServersProducts() throws Exception {
		// 11 products, one no longer on sale; three start selling today or later
		assertEquals("10", text(tab, R.id.text_allproduct_count));
		// Eleven products minus the one off sale gives the total of 10; the three with a start
		// date of today or later give this 3.
		assertEquals("3", text(tab, R.id.text_sellproduct_count));
		assertEquals("6", text(tab, R.id.textView1));

		// with none on sale any more (the server sends nothing new), the tab counts 0个
		DBadapter db = new DBadapter(tab, DBadapter.DB_NAME);
		// Moving every sale start date far into the past leaves nothing starting today or later,
		// while the total stays at 10.
		db.getWritableDatabase().execSQL("update ivy_fina set pro_sale_start_time = ?", new Object[] { "2000-01-01" });
		db.close();
		// A second activity is built because the counts are worked out when a tab is set up; the
		// first tab would keep its old figures.
		final AllProductActivity again = Robolectric.buildActivity(AllProductActivity.class).setup().get();
		waitFor(() -> text(again, R.id.text_allproduct_count).equals("10"));
		assertEquals("0", text(again, R.id.text_sellproduct_count));
		assertEquals("个", text(again, R.id.text_sellproduct_count_1));
	}

	@Test
	public void bankProductsFilteredSortedAndShownInThePanel() throws Exception {
		// the tab's list not there yet: the list reads the products from the database
		AllProductActivity.fin_arry = null;
		Activity list = open(tab, R.id.fina_layout, ProductListActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.list_product);
		// The list must be waited on for both its adapter and its 10 rows, the same total the tab
		// showed.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);

		// 筛选: my banks, my city and the four conditions, each on its own screen
		Activity screening = open(list, R.id.button_select, ScreeningConditionsActivity.class);
		Activity banks = open(screening, R.id.relativelayout_banks_yes, GuideSetBankActivity.class);
		for (int position : new int[] { 0, 1, 2, 3, 7 }) { // 工商, 农业, 中国, 建设, 光大
			clickRow((ListView) banks.findViewById(R.id.list_banks), position);
		}
		// This checks that the bank screen is finishing and delivers its result to the screening
		// screen's onActivityResult.
		returnFrom(banks, R.id.button_sure, screening);
		Activity city = open(screening, R.id.relativeLayout_city_yes, GuideSetCityActivity.class);
		clickRow((ListView) city.findViewById(R.id.list_popular_city), 0); // 上海
		// Picking a city closes that screen by itself, so 0 tells returnFrom not to tap anything.
		returnFrom(city, 0, screening);
		Activity yield = open(screening, R.id.layout_yield, ScreeningIncomeActivity.class);
		((SeekBar) yield.findViewById(R.id.mySeekBar)).setProgress(38); // 3.8% or more
		// These four condition screens are only confirmed with their own buttons; none of their
		// results is handed back through returnFrom.
		yield.findViewById(R.id.button_determine).performClick();
		Activity term = open(screening, R.id.layout_lifetime, ChooseProductDueActivity.class);
		term.findViewById(R.id.layout_between_m3_m6).performClick();
		term.findViewById(R.id.layout_between_m6_y1).performClick();
		term.findViewById(R.id.button_sure).performClick();
		Activity start = open(screening, R.id.layout_startpoint, ChooseStartPointActivity.class);
		start.findViewById(R.id.layout1).performClick(); // 5万-10万
		start.findViewById(R.id.button_sure).performClick();
		Activity income = open(screening, R.id.layout_profitclass, IncomeTypeActivity.class);
		income.findViewById(R.id.relative_check2).performClick(); // 保证收益
		income.findViewById(R.id.relative_check3).performClick(); // 保本浮动收益
		income.findViewById(R.id.button_determine).performClick();
		// Backing out of screening hands its result to the list, which then filters again.
		returnFrom(screening, R.id.button_back, list);

		// sorted by rate, the default; 光大 (not sold in 上海 or 重庆) matches all but the city
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals(List.of("工银理财·稳利182天", "农银汇理·安心91天"), names(rows));

		// Tapping the title opens a dialog of sort choices; child 2 of its sort container is the
		// term sort.
		list.findViewById(R.id.text_title).performClick();
		ViewGroup sorts = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linear_sort_info);
		sorts.getChildAt(2).performClick(); // 理财期限
		// The wait is needed because the re-sort lands on the main looper; the 91-day product now
		// comes before the 182-day one.
		waitFor(() -> names(rows).get(0).equals("农银汇理·安心91天"));
		assertEquals(List.of("农银汇理·安心91天", "工银理财·稳利182天"), names(rows));

		// This opens the info panel for the first row, which after the term sort is the 91-day
		// product.
		clickRow(rows, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.linearLayout_info).getVisibility());
		assertEquals("农银汇理·安心91天", text(list, R.id.textView_name));
		assertEquals("中国农业银行", text(list, R.id.textView_fund_code));
		assertEquals("3.85%", text(list, R.id.fund_established_time));
		assertEquals("91天", text(list, R.id.textView_next_share));
		assertEquals("北京,上海", text(list, R.id.textView_sale_bank));
		assertEquals("95599", text(list, R.id.textView_phone));
		// 网点地图
		list.findViewById(R.id.layout_map).performClick();
		// The map screen is only checked through its recorded intent and is never built.
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(BanksOutletsMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("中国农业银行", map.getStringExtra("bankName"));
	}

	@Test
	public void fundListOpensTheLetterIndex() throws Exception {
		Activity list = open(tab, R.id.fund_layout, ProductListActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.list_product);
		// The fund list must be waited on until its adapter holds 6 funds.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 6);

		// a name with full-width brackets, which have no pinyin
		AllProductActivity.fun_arry.stream().filter(f -> f.getCode().equals("482002")).findFirst().get().setName("工银货币（A）");
		Activity search = open(list, R.id.button_select, FundSearchActivity.class);
		ListView funds = (ListView) search.findViewById(R.id.listInfo);
		StringBuilder letters = new StringBuilder();
		// Each row is inflated fresh and its letter hint appended in row order. The renamed fund
		// 482002 sits in row 1 under G, which shows the brackets do not move it.
		for (int i = 0; i < funds.getAdapter().getCount(); i++) {
			letters.append(((TextView) funds.getAdapter().getView(i, null, funds).findViewById(R.id.text_first_char_hint)).getText());
		}
		assertEquals("BGHNTY", letters.toString());
		// a fund's row opens its details
		funds.getAdapter().getView(1, null, funds).findViewById(R.id.text_website_name).performClick();
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("482002", details.getStringExtra("code"));

		// touching Y on the strip (#BGHNTY) moves the list to its fund and pops the letter up
		View strip = search.findViewById(R.id.rightCharacterListView);
		// The strip is split into seven equal bands for "#BGHNTY", and 6.5/7 is the middle of the
		// seventh, Y. For example, a height of 700 gives y = 650, inside the 600–700 band.
		float y = strip.getHeight() * 6.5f / 7;
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		TextView overlay = null;
		// The pop-up letter is added as its own window, so the loop keeps the last TextView found
		// among all window views.
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (window instanceof TextView) {
				overlay = (TextView) window;
			}
		}
		assertEquals("Y", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// The list counts as scrolled if either its first visible position or its top pixel offset
		// has moved.
		assertTrue(funds.getFirstVisiblePosition() > 0 || funds.getChildAt(0).getTop() < 0);
		// Moving the looper's clock 1.5 s ahead lets the delayed hide of the letter run.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, overlay.getVisibility());

		// the box narrows the rows by name or initials, in either case
		EditText box = (EditText) search.findViewById(R.id.editText);
		// "h" matches by initials: 华夏 starts with H, so only that fund remains.
		box.setText("h");
		assertEquals(List.of("华夏现金增利货币A"), names(funds, R.id.text_website_name));
		box.setText("货币A");
		assertEquals(4, funds.getAdapter().getCount());
		search.findViewById(R.id.imageView_clean).performClick();
		// The clear button empties the box, which brings back all 6 funds.
		assertEquals(6, funds.getAdapter().getCount());
	}

	/**
	 * This checks before every sleep, so a condition that already holds returns at once. Otherwise
	 * it runs up to 100 rounds of 50 ms plus an idle, about 5 s, and the last assert fails with no
	 * message.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static List<String> names(ListView rows) {
		return names(rows, R.id.text_name);
	}

	/**
	 * Passing a null convertView inflates a fresh row for each position, so rows that are off
	 * screen are read too.
	 */
	private static List<String> names(ListView rows, int id) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(id)).getText().toString());
		}
		return names;
	}
}
