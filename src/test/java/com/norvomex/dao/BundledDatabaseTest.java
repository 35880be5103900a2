/*
 * Robolectric tests that copy the bundled database asset into a fresh data folder before each
 * test, then check through the real DAOs what a first install sees and how later writes behave.
 * Each test starts from its own untouched copy, so inserts and drops in one test never reach
 * another. The counts, names and rates asserted here describe the shipped asset, so changing that
 * database means updating these numbers.
 */
package com.norvomex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.norvomex.model.BankModel;
import com.norvomex.model.CityModel;
import com.norvomex.model.DepositModel;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.model.MessageModel;
import com.norvomex.tools.DateShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * The bundled database, copied where SplashActivity's first run puts it, read through the DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledDatabaseTest {

	private Context context;

	/**
	 * Points DBadapter at the test's own data folder (Robolectric's, new for each test), so the
	 * tests leave the phone's data folder, which the start keeps between runs, as it is.
	 */
	public static void useTestDataFolder() {
		// DB_PATH is a static field that is also used to build file paths, so it has to be set
		// before any DAO is built. The trailing slash matters because the file path is made by
		// appending DB_NAME, as the copy below does.
		DBadapter.DB_PATH = RuntimeEnvironment.getApplication().getDatabasePath(DBadapter.DB_NAME)
				.getParent() + "/";
	}

	@Before
	public void copyBundledDatabase() throws Exception {
		context = RuntimeEnvironment.getApplication();
		useTestDataFolder();
		File dir = new File(DBadapter.DB_PATH);
		// Anything left in the folder is deleted, so the copy below starts from an empty
		// directory.
		if (dir.exists()) {
			for (File f : dir.listFiles()) {
				f.delete();
			}
		}
		dir.mkdirs();
		// The same copy as SplashActivity.createDataBase.
		InputStream in = context.getAssets().open(DBadapter.DB_NAME);
		OutputStream out = new FileOutputStream(DBadapter.DB_PATH + DBadapter.DB_NAME);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		// The output stream is closed before any DAO opens the file, so the whole copy is on disk
		// by then.
		out.close();
		in.close();
	}

	@Test
	public void freshCopyHoldsBanksCitiesAndFunds() {
		BankDao bd = new BankDao(context);
		List<BankModel> banks = bd.queryAllBank();
		assertEquals(12, banks.size());
		assertEquals("中国工商银行", banks.get(0).getbName());
		assertEquals("招商银行", bd.queryBank(6).getbName());
		// An unknown id still returns a BankModel, just with a null name, so a missing bank shows
		// up in the name and not as a null object.
		assertNull(bd.queryBank(99).getbName());
		HashMap<String, String> bank = bd.queryBankNameById("6");
		assertEquals("95555", bank.get("phone"));

		CityDao cd = new CityDao(context);
		// The popular list must come in the order Parse.parseMyCityPOP names it.
		String[] popular = { "上海", "北京", "重庆", "天津", "南京", "杭州", "武汉", "成都", "西安", "广州", "深圳" };
		List<CityModel> cities = cd.queryPopularCity();
		assertEquals(popular.length, cities.size());
		for (int i = 0; i < popular.length; i++) {
			assertEquals(popular[i], cities.get(i).getcName());
		}
		assertEquals("北京", cd.queryCityNameById("13"));
		assertEquals(8, cd.queryAllProvince().size());

		DBadapter db = new DBadapter(context, DBadapter.DB_NAME);
		db.openReadable();
		// This reads straight through DBadapter to see the stored value itself and not a DAO's
		// conversion of it.
		Cursor c = db.rawQuery("select if_code, if_my_value from ivy_fund where if_code = ?", new String[] { "000198" });
		assertTrue(c.moveToFirst());
		// The column reads as float 0 on a fresh copy. After the update below, the DAO returns
		// "5000.0", which shows the amount is stored as a number and read back as float text.
		assertEquals(0f, c.getFloat(1), 0f);
		c.close();
		db.close();
		FundDao fd = new FundDao(context);
		FundModel held = fd.queryFundByCode("000198");
		held.setIf_my_value("5000");
		fd.upValueFundByCode(held);
		assertEquals("5000.0", fd.queryFundByCode("000198").getIf_my_value());
		// A fresh install must not run ivy_bank.sql (FundDao.checkVersion).
		assertFalse(fd.checkVersion(context, "ivy_bank.sql"));

		MessageDao md = new MessageDao(context);
		MessageModel mm = new MessageModel();
		// Type 5 and a name are enough for insertMessage. A fresh copy holds no messages, so
		// exactly one comes back.
		mm.setType(5);
		mm.setName("周收益");
		md.insertMessage(mm);
		assertEquals(1, md.queryAllMessage().size());
	}

	/** A product of bank 1 from 50000, sold as style and area say, its sale ending in days. */
	private static FinancialModel product(String id, String style, String area, int endsIn) {
		FinancialModel m = new FinancialModel();
		m.setId(id);
		m.setName("产品" + id);
		m.setBank("1");
		m.setValue("4.0");
		m.setDuring("90");
		// The end date is relative to today, so the test does not age: -1 means the sale ended
		// yesterday.
		m.setEnddate(DateShare.getDaysAfter(DateShare.getDate(), endsIn));
		m.setStartpoint("50000");
		// The score equals the id, so a higher id means a higher score.
		m.setScore(id);
		m.setArea(area);
		m.setArea_class(style);
		m.setEarlyredemption("1");
		m.setCapitalclass("0");
		m.setProfitclass("1");
		return m;
	}

	private static String ids(List<FinancialModel> products) {
		StringBuilder ids = new StringBuilder();
		for (FinancialModel p : products) {
			// Every id is followed by a comma, so "5,1," is matched exactly, order included.
			ids.append(p.getId()).append(',');
		}
		return ids.toString();
	}

	@Test
	public void productQueriesLeaveEndedProductsOutAndReadTheClasses() {
		FinaDao fd = new FinaDao(context);
		// 9 has ended; 9 and 5 are not sold in 上海 (36); 1 is sold everywhere
		fd.insertFina(product("9", "1", "36,", -1));
		fd.insertFina(product("5", "1", "36,", 30));
		fd.insertFina(product("1", "0", "0,", 30));
		// the home page's list, anywhere for a small and a larger amount, and in 南京
		assertEquals("5,1,", ids(fd.queryHomeRecommendFinByScore(30000, "不限")));
		assertEquals("5,1,", ids(fd.queryHomeRecommendFinByScore(80000, "不限")));
		assertEquals("5,1,", ids(fd.queryHomeRecommendFinByScore(80000, "95")));
		// The first result is 5, and its capital and profit classes come back as the strings
		// product() set.
		FinancialModel best = fd.queryRecommendFin(0, 400, "不限", 0, DateShare.getDate(), 100000).get(0);
		assertEquals("5", best.getId());
		assertEquals("0", best.getCapitalclass());
		assertEquals("1", best.getProfitclass());
		// FinaInputSelf numbers a product of the user's own below the smallest id
		assertEquals("产品1", fd.queryMinFina().getName());
		// An empty id array gives an empty list, not an error.
		assertEquals(0, fd.querySomeFin(new int[0]).size());
	}

	@Test
	public void recreatedDepositTableKeepsDeposits() {
		MyAssetsDao mad = new MyAssetsDao(context);
		// The deposit table is created again first; a deposit inserted afterwards, ending 30 days
		// from today, must come back from the present-deposits query with the id insertAssets
		// returned.
		assertTrue(mad.createDepositTable());
		String end = DateShare.getDaysAfter(DateShare.getDate(), 30);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", "1");
		map.put("duration", "1年");
		map.put("enddate", end);
		map.put("amount", "20000");
		map.put("interest", "3.0");
		long id = mad.insertAssets(map, 5);
		DepositModel deposit = mad.queryPresentAllDeposit().get(0);
		assertEquals(String.valueOf(id), deposit.getDeposit_id());
		assertEquals(end, deposit.getEnddate());
	}

	@Test
	public void ratesComeBestFirstWithinTheBankFilter() {
		BankDao bd = new BankDao(context);
		// The rate comes back as text with two decimals kept, "1.50", not as a float.
		assertEquals("1.50", bd.queryRateByIdAndClass(0, 3));

		List<BankModel> all = bd.getBankReateValues(3, "不限");
		// The unfiltered list has 13 rows, one more than queryAllBank's 12, and the loop checks
		// that each rate is no higher than the one before it.
		assertEquals(13, all.size());
		for (int i = 1; i < all.size(); i++) {
			assertTrue(all.get(i - 1).getReateValues() >= all.get(i).getReateValues());
		}
		// A comma-separated list of bank ids narrows the rows to those banks. The rows keep the
		// best-first order and carry each row's amount limits.
		List<BankModel> some = bd.getBankReateValues(3, "1,10");
		assertEquals(3, some.size());
		assertEquals(10, some.get(0).getbId());
		assertEquals(50000, some.get(0).getLowLimit());
		assertEquals(50000, some.get(1).highLimit);
		assertEquals(1, some.get(2).getbId());

		// queryCurrentRate returns maps of strings, so class, high and rate are parsed back before
		// they are compared.
		List<HashMap<String, String>> current = bd.queryCurrentRate(0, 3, "不限");
		assertEquals(3, current.size());
		assertEquals("6", current.get(0).get("id"));
		assertEquals(0, Integer.parseInt(current.get(0).get("class")));
		assertEquals(0, Integer.parseInt(current.get(0).get("high")));
		// The filter may have a space after the comma, "7, 8", and still matches both banks.
		List<HashMap<String, String>> regular = bd.queryCurrentRate(5, 3, "7, 8");
		assertEquals(2, regular.size());
		assertEquals("7", regular.get(0).get("id"));
		assertEquals(3.0f, Float.parseFloat(regular.get(0).get("rate")), 0f);
	}

	@Test
	public void locatedCityIsFoundByItsShortName() {
		CityDao cd = new CityDao(context);
		// GetCityToGPS drops the trailing 市 before the lookup.
		assertEquals("深圳|10|303", cd.queryCityByName("深圳"));
		// The full name ending in 市 finds nothing and returns an empty string, not null.
		assertEquals("", cd.queryCityByName("深圳市"));
	}

	@Test
	public void bankScriptRefillsTheDroppedTableAndCanRunAgain() throws Exception {
		BankDao bd = new BankDao(context);
		// The table is dropped first, so the first run of the script has to create and fill it;
		// the second run shows the script can run again over the existing table.
		assertTrue(bd.dropBankTable());
		DBadapter db = new DBadapter(context, DBadapter.DB_NAME);
		for (int run = 0; run < 2; run++) {
			// Line by line, as FundDao.execSqlFromAssets runs it.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("ivy_bank.sql")));
			String line;
			db.openWritable();
			// Each line is executed as one statement, so every statement in the script has to stay
			// on a single line.
			while ((line = reader.readLine()) != null) {
				db.execSQL(line);
			}
			db.close();
		}
		// There are still 12 banks after two runs, so running the script again does not add
		// duplicate rows.
		assertEquals(12, bd.queryAllBank().size());
		assertEquals("95588", bd.queryBankNameById("1").get("phone"));
	}
}
