/*
 * Drives the asset screens as a user would, on a fresh install whose product list has been synced
 * from the replacement server. Holdings are recorded through the Screens helpers, activities are
 * built with Robolectric, and each screen is opened from the Intent the previous screen started.
 * Expected figures are recomputed in the test, either as principal × rate × days / 365 / 100 or
 * from the server's data file through served.holding, and are then compared with the text drawn
 * and the rows stored. Screens that fill in after a fetch are awaited with Screens.waitUntil
 * before any assertion.
 */
package com.norvomex.view;

import static com.norvomex.view.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundRecordDao;
import com.norvomex.model.BankModel;
import com.norvomex.model.FinancialModel;
import com.norvomex.service.GetProductClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import server.ServerData;

/**
 * My Assets and the screens it opens, on holdings recorded as the app records them, with fund
 * earnings from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsScreensTest {

	private Context context;
	private ServerData served;

	@Before
	public void setUp() throws Exception {
		context = Screens.freshInstall();
		// The data file is parsed once per test, so expected fund figures come from the same data
		// the server answers with.
		served = ServerData.load("stubs/server/server-data.txt");
		// the products, as the product list syncs them
		new GetProductClass(context).getNetData();
	}

	@Test
	public void myAssetsTotalsAFundAProductAndADeposit() throws Exception {
		// Dates are relative to today, so the day counts below hold whenever the test runs.
		Screens.buyFund("000198", 10000, day(-20));
		Screens.buyProduct("1001", 50000, day(-10), day(172));
		Screens.addDeposit("1年", day(335), "20000", "3.0");

		// setup() carries the activity through create, start and resume, so the screen starts
		// loading at once.
		MyAssetsActivity my = Robolectric.buildActivity(MyAssetsActivity.class).setup().get();
		TextView earnings = (TextView) my.findViewById(R.id.money_tv);
		Screens.waitUntil("fund earnings", () -> !earnings.getText().toString().equals("0"));

		// The holding string has the form code|yyyymmdd|amount; index 0 of the result is compared
		// with the held value and index 1 with the earnings.
		List<Double> fund = served.holding("000198|" + day(-20).replace("-", "") + "|10000");
		// Ten days at 4.10 %: 50000 × 4.10 × 10 / 365 / 100 ≈ 56.16.
		double product = 50000 * 4.10 * 10 / 365 / 100;
		double deposit = 20000 * 3.0 * 31 / 365 / 100;	// 30 days of a 1-year term, counting today
		// The earnings line must equal fund earnings + 56.16 + 50.96, to within two cents.
		assertEquals(fund.get(1) + product + deposit, Double.parseDouble(earnings.getText().toString()), 0.02);
		// each part is rounded to cents before it is added
		String total = text(my, R.id.textView5);
		// The total must be written with exactly two decimals inside "(总资产…元)".
		assertTrue(total, total.matches("\\(总资产[0-9]+\\.[0-9]{2}元\\)"));
		assertEquals(fund.get(0) + 50000 + product + 20000 + deposit, Double.parseDouble(total.replaceAll("[^0-9.]", "")), 0.02);
		assertEquals(String.format(Locale.US, "%.2f元", fund.get(0)), text(my, R.id.linear_fun, R.id.textView1));
		assertEquals("中国工商银行理财", text(my, R.id.linear_fin, R.id.fin_name));
		assertEquals("中国工商银行定期", text(my, R.id.linear_deposit, R.id.deposit_name));
		// Three holdings were recorded, one of each kind.
		assertEquals("共3笔", text(my, R.id.textView6));
	}

	@Test
	public void aHoldingsAmountIsChangedAndTheHoldingDeleted() throws Exception {
		Screens.buyProduct("1001", 50000, day(-10), day(172));
		MyAssetsActivity my = Robolectric.buildActivity(MyAssetsActivity.class).setup().get();
		my.findViewById(R.id.linear_fin).performClick();
		InvestmentInfoActivity info = Robolectric.buildActivity(InvestmentInfoActivity.class,
				shadowOf(my).getNextStartedActivity()).setup().get();
		// The held amount is shown as stored, without decimals.
		assertEquals("50000元", text(info, R.id.fin_textView8));

		info.findViewById(R.id.fin_relative).performClick();
		// The edit screen is started for a result, so that result has to be handed back to info
		// below.
		ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
		AmountModificationActivity amount = Robolectric.buildActivity(AmountModificationActivity.class, edit.intent)
				.setup().get();
		// the keypad goes on from the amount held: 50000 -> 5 -> 52000
		for (int id : new int[] { R.id.Button_canceled, R.id.Button_canceled, R.id.Button_canceled,
				R.id.Button_canceled, R.id.Button_2, R.id.Button_0, R.id.Button_0, R.id.Button_0 }) {
			amount.findViewById(id).performClick();
		}
		amount.findViewById(R.id.button_ok).performClick();
		assertTrue(amount.isFinishing());
		// Robolectric does not pass results between separately built activities, so the result
		// code and Intent are delivered here.
		shadowOf(info).receiveResult(edit.intent, shadowOf(amount).getResultCode(), shadowOf(amount).getResultIntent());
		assertEquals("52000", text(info, R.id.fin_textView8));
		assertEquals(52000.0, Double.parseDouble(Screens.query("select buy_value from ivy_assets_fin")), 0);
		// an emptied amount, then one under the start point: both refused, the screen stays
		AmountModificationActivity refused = Robolectric.buildActivity(AmountModificationActivity.class, edit.intent)
				.setup().get();
		// Five deletes empty the amount, and the first OK is refused; then 4, 9, 0, 0, 0 gives
		// 49000, which is refused as well.
		for (int id : new int[] { R.id.Button_canceled, R.id.Button_canceled, R.id.Button_canceled,
				R.id.Button_canceled, R.id.Button_canceled, R.id.button_ok, R.id.Button_4, R.id.Button_9,
				R.id.Button_0, R.id.Button_0, R.id.Button_0, R.id.button_ok }) {
			refused.findViewById(id).performClick();
		}
		assertFalse(refused.isFinishing());

		// button2 asks for confirmation, and the positive button removes the holding row and
		// closes the page.
		info.findViewById(R.id.button2).performClick();
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(info.isFinishing());
		assertNull(Screens.query("select fin_self_id from ivy_assets_fin"));
	}

	@Test
	public void aMaturedProductMovesToHistoryAndPaysIntoFreeMoneyOnce() throws Exception {
		// Product 1011, bought 40 days ago, matured 5 days ago, so it earns 35 days at 3.80 %:
		// 50000 × 3.80 × 35 / 365 / 100 ≈ 182.19.
		Screens.buyProduct("1011", 50000, day(-40), day(-5));
		ActivityController<MyAssetsActivity> controller = Robolectric.buildActivity(MyAssetsActivity.class).setup();
		Screens.waitUntil("history drawn", () -> text(controller.get(), R.id.textView9).equals("共1笔"));
		// Pausing and resuming redraws the screen and runs the maturity handling again; freeMoney
		// reading 50182.19 after both passes shows the payout was added once.
		controller.pause().resume();
		Screens.waitUntil("history drawn again", () -> text(controller.get(), R.id.textView9).equals("共1笔"));

		String interest = String.format(Locale.US, "%.2f", 50000 * 3.80 * 35 / 365 / 100);
		assertEquals("1", Screens.query("select type from ivy_assets_fin"));
		assertEquals("赚了" + interest + "元", text(controller.get(), R.id.linear_fin, R.id.textView1));
		assertEquals(String.format(Locale.US, "%.2f", 50000 + Double.parseDouble(interest)),
				context.getSharedPreferences("ivy_data", 0).getString("freeMoney", null));
		assertEquals(String.format(Locale.US, "%.2f 元", 50000 + Double.parseDouble(interest)),
				text(controller.get(), R.id.textView10));

		// the history timeline, and the matured holding's page
		controller.get().findViewById(R.id.relativeLayout2).performClick();
		HistoryList timeline = Robolectric.buildActivity(HistoryList.class,
				shadowOf(controller.get()).getNextStartedActivity()).setup().get();
		ListView list = (ListView) timeline.findViewById(R.id.listView1);
		// Row 0 is the maturity, showing principal plus interest; row 1 is the purchase.
		View due = list.getAdapter().getView(0, null, list);
		assertEquals("到期", ((TextView) due.findViewById(R.id.textView4)).getText().toString());
		assertEquals(String.format(Locale.US, "%.2f元", 50000 + Double.parseDouble(interest)),
				((TextView) due.findViewById(R.id.textView3)).getText().toString());
		// the purchase drawn into the matured row's view loses its grey
		TextView bought = (TextView) list.getAdapter().getView(1, due, list).findViewById(R.id.textView2);
		assertEquals(context.getColor(R.color.font_big), bought.getCurrentTextColor());
		controller.get().findViewById(R.id.linear_fin).performClick();
		HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class,
				shadowOf(controller.get()).getNextStartedActivity()).setup().get();
		// textView16 shows the interest alone, and fin_9 shows the amount paid out, 50182.19元.
		assertEquals(interest, text(detail, R.id.textView16));
		assertEquals(String.format(Locale.US, "%.2f元", 50000 + Double.parseDouble(interest)), text(detail, R.id.fin_9));
	}

	@Test
	public void todaysGainLeavesOutEveryMaturedDeposit() throws Exception {
		// Both 1-year deposits ended, 5 and 3 days ago, so both are history ("共2笔") and neither
		// may add to today's gain, which must read 0.
		Screens.addDeposit("1年", day(-5), "20000", "3.0");
		Screens.addDeposit("1年", day(-3), "10000", "3.0");
		MyAssetsActivity my = Robolectric.buildActivity(MyAssetsActivity.class).setup().get();
		Screens.waitUntil("history drawn", () -> text(my, R.id.textView9).equals("共2笔"));
		assertEquals(0, Double.parseDouble(text(my, R.id.yest_money_tv)), 0.005);
	}

	@Test
	public void theLastMaturedDepositHasNoLineBelowIt() throws Exception {
		Screens.addDeposit("1年", day(335), "20000", "3.0");
		// One deposit is still running and one has matured, so history holds a single entry: the
		// last matured deposit.
		Screens.addDeposit("1年", day(-5), "10000", "3.0");
		MyAssetsActivity my = Robolectric.buildActivity(MyAssetsActivity.class).setup().get();
		Screens.waitUntil("history drawn", () -> text(my, R.id.textView9).equals("共1笔"));
		// The deposit_line divider in linearLayout7's deposit row must be GONE for that final
		// matured deposit.
		assertEquals(View.GONE, my.findViewById(R.id.linearLayout7).findViewById(R.id.deposit_line).getVisibility());
	}

	@Test
	public void aDepositsPrincipalRateAndEndDateAreChanged() throws Exception {
		Screens.addDeposit("1年", day(335), "20000", "3.0");
		MyAssetsActivity my = Robolectric.buildActivity(MyAssetsActivity.class).setup().get();
		my.findViewById(R.id.linear_deposit).performClick();
		DepositInfoActivity info = Robolectric.buildActivity(DepositInfoActivity.class,
				shadowOf(my).getNextStartedActivity()).setup().get();
		// 20000 at 3.0 % for 31 days: 20000 × 3.0 × 31 / 365 / 100 ≈ 50.96.
		assertEquals("50.96", text(info, R.id.textView14));

		info.findViewById(R.id.deposit_relative).performClick();
		typeIntoDialog("30000");
		info.findViewById(R.id.deposit_relativeLayout2).performClick();
		typeIntoDialog("3.5");
		// The end date is set through a DatePickerDialog whose months count from zero, hence
		// getMonthValue() - 1.
		info.findViewById(R.id.deposit_endlayout).performClick();
		LocalDate end = LocalDate.now().plusDays(300);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.dialog();

		// All three edits are checked in ivy_deposit; with them the interest becomes 30000 × 3.5 ×
		// 66 / 365 / 100 ≈ 189.86.
		assertEquals(30000.0, Double.parseDouble(Screens.query("select id_amount from ivy_deposit")), 0);
		assertEquals(3.5, Double.parseDouble(Screens.query("select id_interest from ivy_deposit")), 0);
		assertEquals(end.toString(), Screens.query("select id_enddate from ivy_deposit"));
		assertEquals(end.toString(), text(info, R.id.deposit_textView92));
		// started 65 days ago now: 66 days at 3.5 %
		assertEquals(String.format(Locale.US, "%.2f", 30000 * 3.5 * 66 / 365 / 100), text(info, R.id.textView14));
	}

	@Test
	public void aDepositsPrincipalShowsAsStoredAndItsBankIsChanged() throws Exception {
		Screens.addDeposit("1年", day(335), "20000.1", "3.0");
		// The page is opened directly from an Intent with extras code "1" and type "0" rather than
		// through My Assets.
		DepositInfoActivity info = Robolectric.buildActivity(DepositInfoActivity.class,
				new Intent(context, DepositInfoActivity.class).putExtra("code", "1").putExtra("type", "0")).setup().get();
		// The principal is shown as typed, 20000.1, not rounded.
		assertEquals("20000.1", text(info, R.id.deposit_textView8));
		info.findViewById(R.id.deposit_relativeLayout3).performClick();
		// Row 2 of the bank picker must be the third bank from queryAllBank, so the dialog lists
		// banks in that order; the stored bank id and the shown name both follow it.
		Screens.clickRow(Screens.dialog().getListView(), 2);
		BankModel bank = new BankDao(context).queryAllBank().get(2);
		assertEquals(String.valueOf(bank.getbId()), Screens.query("select id_bank_id from ivy_deposit"));
		assertEquals(bank.getbName(), text(info, R.id.deposit_bank));
	}

	@Test
	public void freeMoneyIsEditedAndLeadsToTheRecommendation() throws Exception {
		MyAssetsActivity my = Robolectric.buildActivity(MyAssetsActivity.class).setup().get();
		my.findViewById(R.id.linearLayout8).performClick();
		Intent open = shadowOf(my).getNextStartedActivity();
		FreeMoneyActivity free = Robolectric.buildActivity(FreeMoneyActivity.class, open).setup().get();
		// A fresh install starts with free money at "0".
		assertEquals("0", text(free, R.id.editText1));
		// button_up_down comes before the digits; 6 and four 0s give 60000, which is stored with
		// two decimals as "60000.00".
		free.findViewById(R.id.button_up_down).performClick();
		free.findViewById(R.id.Button_6).performClick();
		for (int i = 0; i < 4; i++) {
			free.findViewById(R.id.Button_0).performClick();
		}
		free.findViewById(R.id.button_ok).performClick();
		assertTrue(free.isFinishing());
		assertEquals("60000.00", context.getSharedPreferences("ivy_data", 0).getString("freeMoney", null));

		// Reopening with the same Intent shows the saved value.
		free = Robolectric.buildActivity(FreeMoneyActivity.class, open).setup().get();
		assertEquals("60000.00", text(free, R.id.editText1));
		free.findViewById(R.id.button1).performClick();
		RecommendationActivity recommend = Robolectric.buildActivity(RecommendationActivity.class,
				shadowOf(free).getNextStartedActivity()).setup().get();
		// The recommendation heading shows the amount without decimals.
		assertEquals("您的60000元可以：", text(recommend, R.id.textView_myMoney));
	}

	@Test
	public void aFundIsPartlyRedeemedAndItsTradeHistoryEdited() throws Exception {
		Screens.buyFund("000198", 10000, day(-30));
		MyAssetsActivity my = Robolectric.buildActivity(MyAssetsActivity.class).setup().get();
		// Waiting for the fund value keeps the page from being opened from a row that has not been
		// filled yet.
		Screens.waitUntil("fund value", () -> text(my, R.id.linear_fun, R.id.textView1).endsWith("元"));
		my.findViewById(R.id.linear_fun).performClick();
		Intent fundInfo = shadowOf(my).getNextStartedActivity();
		InvestmentInfoActivity info = Robolectric.buildActivity(InvestmentInfoActivity.class, fundInfo).setup().get();
		info.findViewById(R.id.imageView6).performClick();
		FundRedemptionActivity redeem = Robolectric.buildActivity(FundRedemptionActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();

		String bought = "000198|" + day(-30).replace("-", "") + "|10000";
		// The expected redemption earnings ask the server for the purchase plus a -3000 redemption
		// today; index 3 of the result is the redemption's earnings, kept to two decimals.
		String earned = String.format(Locale.US, "%.2f", served.holding(bought + "|" + day(0).replace("-", "") + "|-3000").get(3));
		// a touch on the amount opens the keypad, 确定 closes it and asks the server
		redeem.findViewById(R.id.editText1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int id : new int[] { R.id.Button_3, R.id.Button_0, R.id.Button_0, R.id.Button_0,
				R.id.Button_determine }) {
			redeem.findViewById(id).performClick();
		}
		// The preview appears only after the server answers, so it is polled.
		Screens.waitUntil("earnings preview", () -> text(redeem, R.id.textView6).equals(earned + "元"));
		redeem.findViewById(R.id.imageView1).performClick();
		AlertDialog done = Screens.dialog();
		assertEquals("赎回成功！", shadowOf(done).getMessage().toString());
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(redeem.isFinishing());
		// Free money started at 0, so it now holds the 3000 redeemed.
		assertEquals("3000.00", context.getSharedPreferences("ivy_data", 0).getString("freeMoney", null));
		// ift_earn is rounded to two decimals before comparing, just as earned was.
		Screens.waitUntil("earnings stored", () -> earned.equals(
				String.format(Locale.US, "%.2f", Double.parseDouble(Screens.query("select ift_earn from ivy_fund_trans where ift_value < 0")))));

		// the trade history, from the holding's page
		info = Robolectric.buildActivity(InvestmentInfoActivity.class, fundInfo).setup().get();
		info.findViewById(R.id.his_relativeLayout1).performClick();
		FundHistoryList history = Robolectric.buildActivity(FundHistoryList.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listView1);
		// String.valueOf on a float drops trailing zeros, for example 12.50 becomes "12.5", which
		// matches how the history list prints earnings.
		String earnedText = String.valueOf(Float.parseFloat(earned));
		// Row 2 is the total line under the two trades; it is filled later, hence the wait.
		Screens.waitUntil("total earned", () -> ((TextView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.textView1)).getText().toString().equals("历史上总共赚到了：" + earnedText + "元"));
		View redemption = list.getAdapter().getView(0, null, list);
		View purchase = list.getAdapter().getView(1, null, list);
		assertEquals("赎回", ((TextView) redemption.findViewById(R.id.textView4)).getText().toString());
		assertEquals("赚了" + earnedText + "元", ((TextView) redemption.findViewById(R.id.textView6)).getText().toString());
		assertEquals("申购", ((TextView) purchase.findViewById(R.id.textView4)).getText().toString());
		assertEquals("10000元", ((TextView) purchase.findViewById(R.id.textView3)).getText().toString());

		purchase.findViewById(R.id.layout).performClick();
		RecordInfoActivity record = Robolectric.buildActivity(RecordInfoActivity.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		assertEquals("天弘余额宝货币", text(record, R.id.record_textView6));
		record.findViewById(R.id.record_relativeLayout1).performClick();
		// Raising the purchase to 12000 makes the holding be recomputed, so the expected value
		// asks the server for 12000 bought and 3000 redeemed.
		typeIntoDialog("12000");
		assertEquals(12000.0, Double.parseDouble(Screens.query("select ift_value from ivy_fund_trans where ift_value > 0")), 0);
		double value = served.holding("000198|" + day(-30).replace("-", "") + "|12000|" + day(0).replace("-", "") + "|-3000").get(0);
		Screens.waitUntil("recomputed", () -> Math.abs(value
				- Double.parseDouble(Screens.query("select cast(if_my_value as text) from ivy_fund where if_code = ?", "000198"))) < 0.005);
	}

	/** Issue 10.1: the server's redemption earnings go to the redemption, not to the purchase. */
	@Test
	public void redemptionEarningsLandOnTheRedemption() throws Exception {
		Screens.buyFund("000198", 10000, day(-30));
		HashMap<String, Object> sell = new HashMap<String, Object>();
		sell.put("fund_id", "000198");
		sell.put("buy_date", day(-10));
		sell.put("value", "-3000");
		sell.put("earn", "0");
		// The redemption is recorded 10 days ago with earn 0, so a non-zero ift_earn on it was
		// written by the page.
		new FundRecordDao(context).insertRedeRecord(sell);
		Intent open = new Intent(context, InvestmentInfoActivity.class).setFlags(1).putExtra("code", "000198")
				.putExtra("record_id", 1);
		ActivityController<InvestmentInfoActivity> info = Robolectric.buildActivity(InvestmentInfoActivity.class, open).setup();
		// coming back to the page fetches the earnings again; as on a phone, onStart and onResume run
		// before the main looper takes the fetch message (the controller would idle between them)
		info.pause().stop();
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		phone.callActivityOnRestart(info.get());
		phone.callActivityOnStart(info.get());
		phone.callActivityOnResume(info.get());
		// The wait ends on either outcome, earnings put on the purchase or on the redemption, so
		// the assertions below decide which happened.
		Screens.waitUntil("earnings written", () -> Screens.query("select ift_earn from ivy_fund_trans where ift_value > 0") != null
				|| Double.parseDouble(Screens.query("select ift_earn from ivy_fund_trans where ift_value < 0")) != 0);

		// Index 3 is the earnings of the -3000 redemption made 10 days ago.
		double earned = served.holding("000198|" + day(-30).replace("-", "") + "|10000|" + day(-10).replace("-", "") + "|-3000").get(3);
		assertNull(Screens.query("select ift_earn from ivy_fund_trans where ift_value > 0"));
		assertEquals(earned, Double.parseDouble(Screens.query("select ift_earn from ivy_fund_trans where ift_value < 0")), 0.005);
	}

	/** Issue 10.2: a money fund entered by hand records the purchase and the new total. */
	@Test
	public void aMoneyFundEnteredByHandRecordsThePurchaseAndTheNewTotal() throws Exception {
		// With an existing 5000 holding of 003003, the hand-entered 2000 becomes the second
		// purchase (id 2) and brings the total to 7000.
		Screens.buyFund("003003", 5000, day(-30));
		InvestmentInput input = Robolectric.buildActivity(InvestmentInput.class,
				new Intent(context, InvestmentInput.class).setFlags(2)).setup().get();
		input.findViewById(R.id.product_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(input).getNextStartedActivityForResult();
		assertEquals(ProductListActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The product list's answer is supplied here: result code 1 with code "003003".
		shadowOf(input).receiveResult(pick.intent, 1, new Intent().putExtra("code", "003003"));
		// button_up_down, then 2, 0, 0, 0, types 2000.
		for (int id : new int[] { R.id.button_up_down, R.id.Button_2, R.id.Button_0, R.id.Button_0, R.id.Button_0 }) {
			input.findViewById(id).performClick();
		}
		input.findViewById(R.id.button1).performClick();

		// No dialog means no warning was raised before the input screen closed.
		assertNull(Screens.dialog());
		assertTrue(input.isFinishing());
		assertEquals("2000.0", Screens.query("select cast(buy_value as text) from ivy_assets_fun where fun_self_id = 2"));
		assertEquals("2000.0", Screens.query("select cast(ift_value as text) from ivy_fund_trans where ift_id = 2"));
		assertEquals("7000.0", Screens.query("select cast(if_my_value as text) from ivy_fund where if_code = ?", "003003"));
	}

	/** A product without a step, entered by hand after its term: its page shows the whole term's earnings. */
	@Test
	public void aProductWithoutAStepIsEnteredByHandAfterItsTerm() throws Exception {
		FinaDao products = new FinaDao(context);
		FinancialModel ended = products.queryFina("1001");
		// With no step (addpoint "0") and an interest period from 40 to 5 days ago, the page
		// should show the whole 35-day term: 50000 × 4.10 × 35 / 365 / 100 ≈ 196.58.
		ended.setAddpoint("0");
		ended.setIntereststartdate(day(-40));
		ended.setInterestenddate(day(-5));
		products.updateFinaById(ended);
		InvestmentInput input = Robolectric.buildActivity(InvestmentInput.class,
				new Intent(context, InvestmentInput.class).setFlags(1)).setup().get();
		input.findViewById(R.id.product_layout).performClick();
		shadowOf(input).receiveResult(shadowOf(input).getNextStartedActivityForResult().intent, 1,
				new Intent().putExtra("code", "1001"));
		input.findViewById(R.id.button1).performClick();
		assertTrue(input.isFinishing());

		InvestmentInfoActivity info = Robolectric.buildActivity(InvestmentInfoActivity.class, new Intent(context,
				InvestmentInfoActivity.class).setFlags(2).putExtra("code", "1001").putExtra("record_id", 1)).setup().get();
		assertEquals(String.format(Locale.US, "%.2f", 50000 * 4.10 * 35 / 365 / 100), text(info, R.id.textView16));
	}

	/** A rate of only a decimal point is asked for again. */
	@Test
	public void aProductTypedInWithoutARateIsRefused() throws Exception {
		FinaInputSelf self = Robolectric.buildActivity(FinaInputSelf.class,
				new Intent(context, FinaInputSelf.class).putExtra("money", "60000")).setup().get();
		((EditText) self.findViewById(R.id.textView6)).setText("自选理财");
		((EditText) self.findViewById(R.id.textView8)).setText(".");
		// A name is given, but the rate "." has no digits, so the button brings up the rate prompt
		// instead of saving.
		self.findViewById(R.id.button1).performClick();
		assertEquals("请输入年化收益率!", shadowOf(Screens.dialog()).getMessage().toString());
	}

	/**
	 * Returns today shifted by fromToday days, as yyyy-MM-dd; for example, day(-20) is twenty days
	 * ago. Callers strip the dashes where the server string needs yyyymmdd.
	 */
	private static String day(int fromToday) {
		return LocalDate.now().plusDays(fromToday).toString();
	}

	/**
	 * Fills input_interest in the latest dialog and presses its negative button; the assertions
	 * after each call show that this saves the typed value.
	 */
	private static void typeIntoDialog(String value) {
		AlertDialog dialog = Screens.dialog();
		((EditText) dialog.findViewById(R.id.input_interest)).setText(value);
		Screens.press(DialogInterface.BUTTON_NEGATIVE);
	}
}
