/*
 * Runs the app's network syncs against a local replacement server and a fresh copy of the bundled
 * database, then compares what was stored with the server's own data file. Each test starts the
 * server, reloads that file and recopies the database, so each test begins from the bundled data.
 * The tests cover products, daily fund figures, held-fund earnings and failing requests.
 */
package com.norvomex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.norvomex.dao.BundledDatabaseTest;
import com.norvomex.dao.DBadapter;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.model.ProfitComputeMode;
import com.norvomex.tools.ComputeProfit;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.Network;
import com.norvomex.tools.Parse;
import com.norvomex.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import server.ReplacementServer;
import server.ServerData;

/**
 * The app's syncs against the replacement server, on the bundled database.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

	private Context context;
	private ServerData served;

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start();
		served = ServerData.load("stubs/server/server-data.txt");
		// The database is recopied before every test, so stored products, funds and preferences
		// start from the bundled state.
		new BundledDatabaseTest().copyBundledDatabase();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void productSyncStoresTheServersProducts() {
		// As AllProductActivity runs it: a fresh install asks for the last seven days.
		ArrayList<FinancialModel> got = new GetProductClass(context).getNetData();
		assertEquals(served.products.size(), got.size());
		FinancialModel stored = new FinaDao(context).queryFina("1002");
		assertEquals("农银汇理·安心91天", stored.getName());
		assertEquals("13,36,", stored.getArea());
		assertEquals("http://127.0.0.1:18080/fina/page?id=1002", stored.getUrl());
		// A completed product sync leaves last_time in the preferences.
		assertTrue(context.getSharedPreferences("ivy_data", 0).contains("last_time"));
	}

	@Test
	public void dailyFundUpdateWritesTheServersFigures() throws Exception {
		// update_fund returns before its work is done, so the loop below polls up to 100 times at
		// 100 ms, about ten seconds, until update_time equals today's date.
		new GetProductClass(context).update_fund();
		SharedPreferences prefs = context.getSharedPreferences("ivy_data", 0);
		for (int i = 0; i < 100 && !DateShare.getDate().equals(prefs.getString("update_time", "0")); i++) {
			Thread.sleep(100);
		}
		ServerData.Fund fund = served.funds.get("003003");
		FundModel stored = new FundDao(context).queryFundByCode("003003");
		assertEquals(fund.lastDate().toString(), stored.getIf_update_date());
		// d7 is compared with the server value rounded to three decimals; for example, 2.34567
		// would have to be stored as "2.346".
		assertEquals(String.format(Locale.US, "%.3f", fund.d7()), stored.getD7());
		// the app stores one month's return annualised
		assertEquals(Float.parseFloat(String.format(Locale.US, "%.3f", fund.months(1))) * 12, Float.parseFloat(stored.getM1()), 1e-4f);
		// a fund without a month's return stops the batch, which leaves the table as it was
		FundModel partial = new FundModel();
		partial.setCode("003003");
		// An empty M1 cannot be parsed as a number, so updateFund throws NumberFormatException;
		// the last assertion confirms the stored d7 is still the one read above.
		partial.setM1("");
		try {
			new FundDao(context).updateFund(new ArrayList<FundModel>(Arrays.asList(partial)));
			fail();
		} catch (NumberFormatException expected) {
		}
		assertEquals(stored.getD7(), new FundDao(context).queryFundByCode("003003").getD7());
	}

	@Test
	public void heldFundEarningsComeBackIntoTheFundTable() {
		HashMap<String, Object> buy = new HashMap<String, Object>();
		buy.put("id", "000198");
		buy.put("name", "天弘余额宝货币");
		buy.put("buy_value", "10000");
		buy.put("buy_date", LocalDate.now().minusDays(20).toString());
		buy.put("end_date", "");
		buy.put("profitcount_date", "");
		buy.put("profitcount_value", "");
		buy.put("mark", "0");
		buy.put("if_value", "10000");
		assertTrue(new MyAssetsDao(context).insertAssets(buy, 1) > 0);

		// As HomeActivity runs it.
		String xml = new ComputeProfit(context).getFundProfitAddress();
		// The holding string from getFundProfitAddress is appended to the profit URL, and the same
		// string lets ServerData recompute what the server answered.
		String result = Network.getNewProfit(context.getString(R.string.urls_fund_comput_new) + xml, false, null);
		ArrayList<ProfitComputeMode> pcm_list = Parse.parseFundProfit_new(result);
		new FundDao(context).updateFundValue(pcm_list);

		List<Double> expected = served.holding(xml);
		// Positive earnings keep the comparison meaningful, because all-zero columns would also
		// match a zero expectation.
		assertTrue(expected.get(1) > 0);
		DBadapter db = new DBadapter(context, DBadapter.DB_NAME);
		db.openReadable();
		// The three columns are compared index by index with served.holding's list, each to within
		// half a cent.
		Cursor c = db.rawQuery("select if_my_value, if_add_value, if_rate_value from ivy_fund where if_code = ?", new String[] { "000198" });
		assertTrue(c.moveToFirst());
		for (int i = 0; i < 3; i++) {
			assertEquals(expected.get(i), c.getDouble(i), 0.005);
		}
		c.close();
		db.close();
	}

	@Test
	public void networkFailuresGiveNullNotExceptions() {
		// nothing listens on port 1
		assertNull(Network.httpGetData("http://127.0.0.1:1/fund/all", false));
		assertNull(Network.getNewProfit("http://127.0.0.1:1/fund/holding?data=000198|20240101|100", false, null));
		// With null arguments the post returns null rather than throwing.
		assertNull(Network.httpsPostUpdateFina(null, null, false, null, 0));
		// an answer other than 200
		assertNull(Network.httpGetData("http://127.0.0.1:18080/missing", false));
		// A known URL on the running server returns a body, which shows that the nulls above come
		// from the failures and not from a broken client.
		assertNotNull(Network.httpGetData(context.getString(R.string.urls_get_fund_all), false));
	}
}
