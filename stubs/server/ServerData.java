/*
 * Fills the public maps and lists once in load(), which splits each non-blank line not starting
 * with # on "|" and files it by its first field; lines with any other first field are skipped, and
 * every other method only reads that state. All fund figures rest on Fund.d1: it interpolates
 * linearly between the two nearest anchor days, then scales by a sine of the epoch day, so a given
 * date always gives the same value. sum, months, d7, fundScores, holding and periodProfit all
 * build on d1. Product dates count from today(), and update stamps count back from loadedAt.
 * number() turns unparseable text into 0 rather than throwing.
 */
package server;

/*
 * Stand-in for the app's backend (its maker's server, which can't be had): the data of the
 * replacement server and what it computes from it — fund figures from each fund's daily income
 * series, fund holdings and period earnings, products changed since a time, recommendations and
 * bank outlets. The data comes from stubs/server/server-data.txt (system property server.data);
 * every date there is given in days from today (Asia/Shanghai), so the data never goes stale.
 * Plain JDK only: it also runs outside the app.
 */

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ServerData {

	public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

	public String newestVersion = "1.0";
	public String apkFile = "";
	public double currentRate = 0.35;
	/** deposit term in days -> yearly rate % */
	public final TreeMap<Integer, Double> depositRates = new TreeMap<Integer, Double>();
	public final Map<String, Fund> funds = new LinkedHashMap<String, Fund>();
	public final List<Product> products = new ArrayList<Product>();
	public final Map<String, String> banks = new LinkedHashMap<String, String>();
	public final Map<String, String> cities = new LinkedHashMap<String, String>();
	public final List<String[]> sites = new ArrayList<String[]>();
	/** when the product stamps count from */
	public final LocalDateTime loadedAt = LocalDateTime.now(ZONE);

	/** a fund: its daily income per 10,000 (万份收益) between anchors, in days before today */
	public static class Fund {
		public String code, name, buyStatus, saleStatus;
		public final TreeMap<Integer, Double> anchors = new TreeMap<Integer, Double>();

		/** the day's income per 10,000, or 0 where the series has no value */
		public double d1(LocalDate day) {
			int ago = (int) ChronoUnit.DAYS.between(day, today());
			if (anchors.isEmpty() || ago > anchors.lastKey() || ago < anchors.firstKey()) {
				return 0;
			}
			Map.Entry<Integer, Double> lo = anchors.floorEntry(ago), hi = anchors.ceilingEntry(ago);
			double v = lo.getValue();
			if (hi.getKey() > lo.getKey()) {
				v += (hi.getValue() - lo.getValue()) * (ago - lo.getKey()) / (hi.getKey() - lo.getKey());
			}
			// a small day-to-day swing, fixed per date
			v *= 1 + 0.04 * Math.sin(day.toEpochDay() * 0.9);
			return Math.round(v * 10000) / 10000.0;
		}

		public LocalDate lastDate() {
			return today().minusDays(anchors.firstKey());
		}

		public LocalDate firstDate() {
			return today().minusDays(anchors.lastKey());
		}

		/** sum of d1 over from < d <= to */
		public double sum(LocalDate from, LocalDate to) {
			double s = 0;
			for (LocalDate d = from.plusDays(1); !d.isAfter(to); d = d.plusDays(1)) {
				s += d1(d);
			}
			return s;
		}

		/** period return in % over the months before the last date */
		public double months(int n) {
			return sum(lastDate().minusMonths(n), lastDate()) / 10000 * 100;
		}

		public double d7() {
			return sum(lastDate().minusDays(7), lastDate()) / 10000 * 365 / 7 * 100;
		}
	}

	/** a product; dates in days from today, updated in hours before the data was loaded */
	public static class Product {
		public String id, name, bank, path, areaClass, area, value, during, startpoint, addpoint,
				capitalclass, profitclass, earlyredemption, investmentclass, currency;
		public int startIn, endIn, safeClass, updatedHoursAgo;

		public LocalDate startDate() {
			return today().plusDays(startIn);
		}

		public LocalDate endDate() {
			return today().plusDays(endIn);
		}

		/** sold to someone in the city: the rule of FinaDao.queryRecommendFin */
		public boolean soldIn(String cityId) {
			boolean listed = ("," + area).contains("," + cityId + ",");
			return areaClass.equals("0") ? (area.equals("0,") || listed) : !listed;
		}
	}

	public static LocalDate today() {
		return LocalDate.now(ZONE);
	}

	public static ServerData load(String file) throws IOException {
		ServerData data = new ServerData();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f[0].equals("version")) {
				data.newestVersion = f[1];
				data.apkFile = f[2];
			} else if (f[0].equals("current")) {
				data.currentRate = Double.parseDouble(f[1]);
			} else if (f[0].equals("deposit")) {
				data.depositRates.put(Integer.valueOf(f[1]), Double.valueOf(f[2]));
			} else if (f[0].equals("bank")) {
				data.banks.put(f[1], f[2]);
			} else if (f[0].equals("city")) {
				data.cities.put(f[1], f[2]);
			} else if (f[0].equals("site")) {
				data.sites.add(f);
			} else if (f[0].equals("fund")) {
				Fund fund = new Fund();
				fund.code = f[1];
				fund.name = f[2];
				fund.buyStatus = f[3];
				fund.saleStatus = f[4];
				for (String a : f[5].split(",")) {
					String[] p = a.split(":");
					fund.anchors.put(Integer.valueOf(p[0].trim()), Double.valueOf(p[1].trim()));
				}
				data.funds.put(fund.code, fund);
			} else if (f[0].equals("fina")) {
				Product p = new Product();
				p.id = f[1];
				p.name = f[2];
				p.bank = f[3];
				p.path = f[4];
				p.areaClass = f[5];
				p.area = f[6];
				p.value = f[7];
				p.during = f[8];
				p.startpoint = f[9];
				p.addpoint = f[10];
				p.capitalclass = f[11];
				p.profitclass = f[12];
				p.startIn = Integer.parseInt(f[13]);
				p.endIn = Integer.parseInt(f[14]);
				p.safeClass = Integer.parseInt(f[15]);
				p.updatedHoursAgo = Integer.parseInt(f[16]);
				p.earlyredemption = f[17];
				p.investmentclass = f[18];
				p.currency = f[19];
				data.products.add(p);
			}
		}
		in.close();
		return data;
	}

	// ---- funds ----

	/** fund code -> score 0-10 from d7, m3 and y1, each relative to the best fund */
	public Map<String, Double> fundScores() {
		double bestD7 = 0, bestM3 = 0, bestY1 = 0;
		for (Fund f : funds.values()) {
			bestD7 = Math.max(bestD7, f.d7());
			bestM3 = Math.max(bestM3, f.months(3));
			bestY1 = Math.max(bestY1, f.months(12));
		}
		Map<String, Double> scores = new LinkedHashMap<String, Double>();
		for (Fund f : funds.values()) {
			scores.put(f.code, 10 * (0.5 * ratio(f.d7(), bestD7) + 0.2 * ratio(f.months(3), bestM3)
					+ 0.3 * ratio(f.months(12), bestY1)));
		}
		return scores;
	}

	private static double ratio(double a, double b) {
		return b > 0 ? a / b : 0;
	}

	/**
	 * Holdings of one fund from "CODE|yyyyMMdd|amount|...": {value, add_value, rate_value, sell
	 * earnings...}. Trades count in date order (request order for equal dates), interest from the
	 * day after each trade; a negative amount is a redemption, its earnings come back in the
	 * order the redemptions stand in the request.
	 */
	public List<Double> holding(String segment) {
		String[] parts = segment.split("\\|", -1);
		Fund fund = funds.get(parts[0].trim());
		List<LocalDate> dates = new ArrayList<LocalDate>();
		List<Double> amounts = new ArrayList<Double>();
		List<Integer> sellIndex = new ArrayList<Integer>();
		int sells = 0;
		for (int i = 1; i + 1 < parts.length; i += 2) {
			double a = number(parts[i + 1]);
			LocalDate d;
			try {
				d = LocalDate.parse(parts[i].trim(), YMD);
			} catch (RuntimeException e) {
				d = today();
			}
			// insertion keeps request order among equal dates
			int at = dates.size();
			while (at > 0 && dates.get(at - 1).isAfter(d)) {
				at--;
			}
			dates.add(at, d);
			amounts.add(at, a);
			sellIndex.add(at, a < 0 ? sells++ : -1);
		}
		double[] sold = new double[sells];
		double p = 0, u = 0, b = 0;
		LocalDate end = fund == null ? today() : min(fund.lastDate(), today());
		LocalDate day = dates.isEmpty() ? end : dates.get(0);
		for (int i = 0; i <= dates.size(); i++) {
			// interest up to the trade's day, or after the last trade up to the end
			LocalDate upTo = i < dates.size() ? min(dates.get(i), end) : end;
			for (; day.isBefore(upTo); day = day.plusDays(1)) {
				u += (p + u) * (fund == null ? 0 : fund.d1(day.plusDays(1))) / 10000;
				b += p * currentRate / 100 / 365;
			}
			if (i == dates.size()) {
				break;
			}
			double a = amounts.get(i);
			if (a >= 0) {
				p += a;
			} else {
				double r = Math.min(-a, p + u);
				double realised = p + u > 0 ? u * r / (p + u) : 0;
				b -= p + u > 0 ? b * r / (p + u) : 0;
				u -= realised;
				p -= r - realised;
				sold[sellIndex.get(i)] = realised;
			}
		}
		List<Double> res = new ArrayList<Double>();
		res.add(p + u < 0.005 ? 0 : p + u);
		res.add(u);
		res.add(b);
		for (double s : sold) {
			res.add(s);
		}
		return res;
	}

	/** earnings of amount in fund code over from < d <= to (yyyy-MM-dd) */
	public double periodProfit(String amount, String code, String from, String to) {
		Fund fund = funds.get(code.trim());
		try {
			return fund == null ? 0 : number(amount) * fund.sum(LocalDate.parse(from.trim()), LocalDate.parse(to.trim())) / 10000;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---- products ----

	/** fixed-deposit rate for the longest term not above the product's */
	public double depositRate(Product p) {
		Map.Entry<Integer, Double> e = depositRates.floorEntry((int) number(p.during));
		return e != null ? e.getValue() : depositRates.isEmpty() ? 0 : depositRates.firstEntry().getValue();
	}

	/** 0-10: yield above the deposit rate, guarantees and risk class */
	public double productScore(Product p) {
		double s = 4 + (number(p.value) - depositRate(p)) * 2 + (p.capitalclass.equals("0") ? 1.5 : 0)
				+ (p.profitclass.equals("0") ? 1 : 0) - (p.safeClass - 1) * 0.5;
		return Math.max(0, Math.min(10, s));
	}

	public String productComment(Product p) {
		return String.format(Locale.US, "预期年化收益%s%%，比同期定期存款高%.2f个百分点；%s，%s；风险等级%d",
				p.value, number(p.value) - depositRate(p), p.capitalclass.equals("0") ? "保本" : "不保本",
				p.profitclass.equals("0") ? "保收益" : "不保收益", p.safeClass);
	}

	public LocalDateTime updatedAt(Product p) {
		return loadedAt.minusHours(p.updatedHoursAgo);
	}

	/** city id from an id, a name, or "provinceId|cityId"; null when it says nothing */
	public String cityId(String city) {
		if (city == null || city.trim().length() == 0 || city.equals("0") || city.equals("不限")) {
			return null;
		}
		city = city.substring(city.lastIndexOf('|') + 1).trim();
		for (Map.Entry<String, String> e : cities.entrySet()) {
			if (e.getValue().equals(city) || e.getValue().equals(city + "市")) {
				return e.getKey();
			}
		}
		return city;
	}

	/** bank id from an id or a name */
	public String bankId(String bank) {
		for (Map.Entry<String, String> e : banks.entrySet()) {
			if (e.getValue().equals(bank.trim())) {
				return e.getKey();
			}
		}
		return bank.trim();
	}

	// ---- helpers ----

	/** lenient number: empty, "null" or garbage give 0 */
	public static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static LocalDate min(LocalDate a, LocalDate b) {
		return a.isBefore(b) ? a : b;
	}
}
