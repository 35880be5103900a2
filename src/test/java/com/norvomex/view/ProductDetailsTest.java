/*
 * Checks ProductDetailsActivity and ProductBuyActivity against server products that setUp stores
 * locally. details opens a page with launch flags and a product code, and buyFor types an amount
 * on the buy keypad and returns the dialog's message. Purchases are checked through rows, which
 * reads any query as "a|b|c" strings from ivy_assets_fin, ivy_assets_fun, ivy_fund_trans and
 * ivy_fund. share picks a channel from the share menu, and logged returns the last message logged
 * under a channel's tag. Sharing is checked through those logs, through started intents and
 * through toasts.
 */
package com.norvomex.view;

import static com.norvomex.view.Screens.open;
import static com.norvomex.view.Screens.returnFrom;
import static com.norvomex.view.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.norvomex.dao.BundledDatabaseTest;
import com.norvomex.dao.DBadapter;
import com.norvomex.dao.FinaDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.service.GetProductClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

/**
 * A product's details page: buying it into My Assets, and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

	@Before
	public void setUp() throws Exception {
		// The server must run before getNetData fetches the products, and the database copy gives
		// every test the same empty asset tables.
		ReplacementServer.start();
		new BundledDatabaseTest().copyBundledDatabase();
		// the server's products, as the products tab stores them
		new GetProductClass(RuntimeEnvironment.getApplication()).getNetData();
	}

	@Test
	public void purchasesAreRecordedInMyAssets() {
		// a bank product, as the home page opens it: start 50000, step 1000
		Activity product = details(2, "1002");
		assertEquals("农银汇理·安心91天", text(product, R.id.textView_name));
		Activity buy = open(product, R.id.imageView_input, ProductBuyActivity.class);
		// 30000 is below the 50000 start point, so it is refused.
		assertEquals("最少需投入50000元", buyFor(buy, "30000"));
		// 52000 is the start plus two 1000 steps, so it is accepted.
		assertEquals("您这笔投资已经完成！可以在 “我的资产” 页中看到。", buyFor(buy, "52000"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		returnFrom(buy, 0, product);
		product.findViewById(R.id.button_back).performClick();
		// Going back returns the amount bought as the float extra "buy".
		assertEquals(52000f, shadowOf(product).getResultIntent().getFloatExtra("buy", 0), 0f);
		// The purchase is stored with the product's 3.85 rate.
		assertEquals(List.of("1002|52000|3.85"),
				rows("select fin_id, buy_value, interest from ivy_assets_fin"));

		// a money fund: start 1000, step 100
		Activity fund = details(1, "003003");
		buy = open(fund, R.id.imageView_input, ProductBuyActivity.class);
		// 2350 − 1000 = 1350, which is not a whole number of 100 steps, so it is refused; 2300 −
		// 1000 = 1300 is thirteen steps, so it is accepted.
		assertEquals("未满足投资额递增单位", buyFor(buy, "2350"));
		assertEquals("您这笔投资已经完成！可以在 “我的资产” 页中看到。", buyFor(buy, "2300"));
		assertEquals(List.of("003003|2300"), rows("select fun_id, buy_value from ivy_assets_fun"));
		assertEquals(List.of("003003|2300"), rows("select ift_fund_id, ift_value from ivy_fund_trans"));
		// The fund's own row also records the amount held.
		assertEquals(List.of("2300"), rows("select if_my_value from ivy_fund where if_code = '003003'"));
		// an intent without flags takes the fund path
		buy = Robolectric.buildActivity(ProductBuyActivity.class, new Intent(buy.getIntent()).setFlags(0)).setup().get();
		// 1000 is exactly the fund's start point.
		assertEquals("您这笔投资已经完成！可以在 “我的资产” 页中看到。", buyFor(buy, "1000"));

		// a bank product without a step: any amount from its start point
		FinaDao products = new FinaDao(RuntimeEnvironment.getApplication());
		FinancialModel noStep = products.queryFina("1003");
		noStep.setAddpoint("0");
		// The changed step is written back before the page opens, so the buy screen reads addpoint
		// 0.
		products.updateFinaById(noStep);
		buy = open(details(2, "1003"), R.id.imageView_input, ProductBuyActivity.class);
		// 50500 is not a whole number of 1000 steps above 50000, yet it is accepted once the step
		// is 0.
		assertEquals("您这笔投资已经完成！可以在 “我的资产” 页中看到。", buyFor(buy, "50500"));
	}

	@Test
	public void sharingReachesEachChannelWithTheProductsText() {
		ProductDetailsActivity product = (ProductDetailsActivity) details(2, "1002");
		// Built from the product's name, bank, term, expected rate and start point.
		String text = "我在“多赚”客户端看到一款不错的理财产品，分享给你：农银汇理·安心91天,中国农业银行91天,预期年化收益率：3.85%,起点50000元";

		share(product, 0); // 新浪微博
		assertTrue(logged("SinaWeibo").startsWith("update: " + text));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		share(product, 1); // 腾讯微博: signs in through MyQQActivity first
		// Tencent sharing first asks for a sign-in; the test finishes it in MyQQActivity and hands
		// that screen's result back, and only then is the post logged.
		Intent signIn = shadowOf(product).getNextStartedActivityForResult().intent;
		assertEquals(MyQQActivity.class.getName(), signIn.getComponent().getClassName());
		MyQQActivity qq = Robolectric.buildActivity(MyQQActivity.class, signIn).setup().get();
		WebView page = (WebView) qq.findViewById(R.id.qq_mywebview);
		ShadowWebView shadowPage = shadowOf(page);
		shadowPage.getWebViewClient().onPageStarted(page, shadowPage.getLastLoadedUrl(), null);
		shadowOf(product).receiveResult(signIn, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
		assertTrue(logged("TencentWeibo").startsWith("add: " + text));

		share(product, 2); // 微信
		assertTrue(logged("WeChat").contains(text));

		share(product, 3); // 邮件
		Intent mail = shadowOf(product).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));

		share(product, 4); // 短信
		Intent sms = shadowOf(product).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith(text));
		// no messaging app
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		share(product, 4);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	private static Activity details(int flags, String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
		intent.setFlags(flags);
		intent.putExtra("code", code);
		return Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
	}

	/** Types the amount on the keypad, closes it and taps 投资; gives the dialog's message. */
	private static String buyFor(Activity buy, String amount) {
		buy.findViewById(R.id.button_up_down).performClick();
		// buyFor is called more than once on the same screen, and Button_canceled is pressed
		// before typing each time.
		buy.findViewById(R.id.Button_canceled).performClick();
		int[] keys = { R.id.Button_0, R.id.Button_1, R.id.Button_2, R.id.Button_3, R.id.Button_4,
				R.id.Button_5, R.id.Button_6, R.id.Button_7, R.id.Button_8, R.id.Button_9 };
		for (char c : amount.toCharArray()) {
			// c - '0' turns a digit character into its key index; any character other than a digit
			// falls outside the array and throws.
			buy.findViewById(keys[c - '0']).performClick();
		}
		buy.findViewById(R.id.Button_determine).performClick();
		buy.findViewById(R.id.imageView1).performClick();
		// Tapping imageView1 submits the amount, and the dialog that follows carries the outcome.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	private static void share(Activity product, int channel) {
		product.findViewById(R.id.button_share).performClick();
		GridView menu = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_menu);
		menu.performItemClick(menu.getAdapter().getView(channel, null, menu), channel, channel);
		// The first three channels show the text in an editable dialog that must be confirmed;
		// mail and SMS start an intent directly.
		if (channel < 3) {
			// the text can be edited before it goes
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Runs posted main-looper work, such as the result toast, before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String logged(String tag) {
		// Returns "" when nothing was logged under the tag.
		String last = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			last = item.msg;
		}
		return last;
	}

	/**
	 * Opens its own readable connection, joins every column of each row as a string with "|", and
	 * closes the cursor and database before returning.
	 */
	private static List<String> rows(String sql) {
		DBadapter db = new DBadapter(RuntimeEnvironment.getApplication(), DBadapter.DB_NAME);
		db.openReadable();
		Cursor c = db.rawQuery(sql, null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				row.append(i > 0 ? "|" : "").append(c.getString(i));
			}
			rows.add(row.toString());
		}
		c.close();
		db.close();
		return rows;
	}
}
