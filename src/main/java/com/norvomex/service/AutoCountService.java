/*
 * Runs a background check each time the service is started. On a worker thread it reads reminder
 * switches from the "ivy_data" preferences. On Sundays it can build a weekly income summary from
 * three parts: deposit and product interest estimated locally by countW1Income, and fund profit
 * fetched from a server. It then turns wealth products and fixed deposits ending within the next
 * three days into message-centre entries and status-bar notifications. The passes share instance
 * fields such as num, allIncome and model, and showNotification reads num and allIncome, so they
 * must be set before it is called.
 */
package com.norvomex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.MessageDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.AssetsFinModel;
import com.norvomex.model.AssetsFunModel;
import com.norvomex.model.DepositModel;
import com.norvomex.model.MessageModel;
import com.norvomex.model.ProfitComputeMode;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;
import com.norvomex.tools.Network;
import com.norvomex.tools.Parse;
import com.norvomex.view.MessageCentreActivity;
import com.norvomex.view.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * A started-only service: it does nothing at creation, and each start triggers one full pass
 * through the handler.
 */
public class AutoCountService extends Service {
	private Notification notification;
	private NotificationManager notificationManager;
	private MessageModel model;
	private List<DepositModel> assetsDeposits;
	private List<DepositModel> assetsDeposits2;
	private List<AssetsFinModel> assetsFinModels;
	private List<AssetsFinModel> assetsFinModelsTemp;
	private List<AssetsFunModel> assetsFunModels;
	private List<ProfitComputeMode> computeModes;
	
	private float funIncome = 0;// 基金一周的总收益
	private float finIncome = 0;// 理财一周的总收益
	private float depIncome = 0;// 定期一周的总收益
	private double allIncome;// 本周总收益（单位：￥）
	private int num;// 交易的笔数
	private long lastAllIncomTime;//记录上一次推送全部收益的时间
	private SharedPreferences preferences;//偏好存储
	private boolean weekly_income_remind;//每周收益是否需要推送
	private boolean have_bought_fin_remind;//是否推送购买产品的到期提醒
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven only by start requests.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Each start posts message 0 to the handler, which is bound to the looper of the thread
		// that created the service.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only message 0 is handled, and each one spawns a fresh Thread. The database and network work
	 * therefore runs off the handler's thread, and passes from separate starts are not serialized.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Thread t = new Thread() {
					@Override
					public void run() {
						System.out.println("开始计算定期!");
						DateTimeTools dtt = new DateTimeTools("yyyy-MM-dd");
						String nowDate = dtt.getStringTimeForLong(System.currentTimeMillis());
						// The three-day offset is 3*24*60*60*1000 = 259,200,000 ms, which still
						// fits in int arithmetic. endDate marks the end of the maturity window
						// searched in steps two and three.
						String endDate = dtt.getStringTimeForLong(System.currentTimeMillis()+3*24*60*60*1000);
						MyAssetsDao ad = new MyAssetsDao(AutoCountService.this);
						MessageDao md = new MessageDao(AutoCountService.this);
						preferences = getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
						// A default of 0 makes the more-than-a-day check pass on the very first
						// run.
						lastAllIncomTime = preferences.getLong("lastAllIncomTime", 0);
						weekly_income_remind = preferences.getBoolean("weekly_income_remind", true);
						have_bought_fin_remind = preferences.getBoolean("have_bought_fin_remind", true);
						//第一步，推送每周收益模块
						DateTimeTools dateTimeTools = new DateTimeTools("yyyy-MM-dd");
						System.out.println("今天是周几："+dateTimeTools.getDayForLong(System.currentTimeMillis()));
						//判断时间上次推送时间是否是1天以前，且是周日,且开启了每周收益通知
						if((System.currentTimeMillis()-lastAllIncomTime) > DateUtils.DAY_IN_MILLIS &&
								dateTimeTools.getDayForLong(System.currentTimeMillis()) == 7 && 
								weekly_income_remind) {
							//计算定期理财总收益
							assetsDeposits = ad.queryMessageAllDeposit();
							// For each deposit, start_count is the days since interest began plus
							// one, and end_count is the days left to the end date plus one; both
							// come from DateShare.getQuot.
							if (assetsDeposits.size() > 0) {
								// The reset happens only when the list is non-empty. With no
								// deposits, depIncome keeps its value from the last reset after a
								// posted summary.
								depIncome = 0;
								for (int i = 0; i < assetsDeposits.size(); i++) {
									DepositModel dpm = assetsDeposits.get(i);
									String tempValue = dpm.getAmount();
									String tempInterest = dpm.getInterest();
									String now_time = DateShare.getDate();
									// 该笔定期回收开始日期，即循环的最小值
									String start_interest = DateShare.getDaysBefore(dpm.getEnddate(), dpm.getDuration());
									float start_count = DateShare.getQuot(now_time, start_interest) + 1;
									// 该笔定期回收结束日期，即循环的最大值
									float end_count = DateShare.getQuot(dpm.getEnddate(), now_time) + 1;
									// 单支定期一周收益
									float dep_temp = 0;
									// A deposit whose end_count is negative contributes 0.
									// Otherwise a start_count from 0 to 7 charges that many days,
									// so start_count 7 takes the first branch. Anything later
									// charges a full 7 days.
									if (end_count >= 0) {
										if (0 <= start_count && start_count <= 7) {// 当定期第一周时
											// 计算第一周截至现在的收益
											dep_temp = countW1Income(tempValue, tempInterest, start_count);
											System.out.println("执行了第一个周: " + dep_temp);
										} else if (start_count >= 7 && end_count >= 0) {
											// 执行期间的某一周，截至现在的收益
											dep_temp = countW1Income(tempValue, tempInterest, 7);
											System.out.println("执行了期间的某一周: " + dep_temp);
										} else if (start_count >= 7 && end_count > -7) {
											// 计算最后一周
											dep_temp = countW1Income(tempValue, tempInterest, 7 + end_count);
											System.out.println("执行了最后一个周: " + dep_temp);
										} else {
											// 冗余一个不靠谱的结果
											dep_temp = 0;
											System.out.println("执行了最不靠谱的一周");
										}
									}
									depIncome = depIncome + dep_temp;
								}
							}
							//计算理财一周的总收益
							assetsFinModelsTemp = ad.queryMessageAllFinAssets();
							assetsFinModels = ad.queryMessageFinAssets();
							if(assetsFinModels.size() > 0){
								finIncome = 0;
								for(int i=0; i < assetsFinModels.size(); i++){
									AssetsFinModel afm = assetsFinModels.get(i);
									String tempValue = afm.getBuy_value();
									String tempInterest = afm.getInterest();
									String now_time = DateShare.getDate();
									String start_interest = afm.getIntereststartdate();
									// Unlike the deposit loop, there is no +1 here. The first
									// branch requires start_count > 0, so a product whose interest
									// starts today earns 0.
									float start_count = DateShare.getQuot(now_time, start_interest);
									float end_count = DateShare.getQuot(afm.getInterestenddate(), now_time);
									System.out.println("end_count = " + end_count);
									float fin_temp = 0;
									// Only products of type "0" earn interest; every other type
									// adds 0 to finIncome.
									if(afm.getType().equals("0")){//定期理财
										if(0 < start_count && start_count <= 7){//当理财第一周时
											//计算第一周截至现在的收益
											fin_temp = countW1Income(tempValue, tempInterest, start_count);
											System.out.println("执行了第一个周: "+fin_temp);
										}else if(start_count > 7 && end_count >= 0){
											//执行第期间的某一周，截至现在的收益
											fin_temp = countW1Income(tempValue, tempInterest, 7);
											System.out.println("执行了第期间的某一周: "+fin_temp);
										}else if(start_count > 7 && 0 >= end_count && end_count > -7){
											//计算最后一周
											fin_temp = countW1Income(tempValue, tempInterest, 7+end_count);
											System.out.println("执行了最后一个周: "+fin_temp);
										}else {
											// 冗余一个不靠谱的结果
											fin_temp = 0;
											System.out.println("执行了最不靠谱的一周");
										}
									}
									finIncome = finIncome + fin_temp;
								}
							}
							//计算基金一周的总收益
							assetsFunModels = ad.queryMessageAllFunAssets();
							if (assetsFunModels.size() > 0) {
								// Each fund that qualifies appends one record
								// "buyValue#fundId#fromDate#toDate#|". All records travel to the
								// server in a single request.
								StringBuffer sb = new StringBuffer();
								DateTimeTools timeTools = new DateTimeTools("yyyy-MM-dd");
								String url = getResources().getString(R.string.urls_fun_comput_profit);
								// 现在时间
								String tempNowTime = timeTools.getStringTimeForLong(System.currentTimeMillis());
								// 一周前的时间
								String tempLastTime = timeTools.getStringTimeForLong(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000);
								// 现在时间;
								String now_time = DateShare.getDate();
								for (int i = 0; i < assetsFunModels.size(); i++) {

									AssetsFunModel afun = assetsFunModels.get(i);
									// Type "0" funds are still held, so their window starts at the
									// buy date or one week back, whichever is later. Other types
									// are measured against their end date.
									if (afun.getType().equals("0")) {// 0:定存，1:赎回，2清仓
										// 现在时间与购买时间的差值：不足七天，或满七天
										float start_count = DateShare.getQuot(now_time, afun.getBuy_date());
										if (start_count < 7) {// 不足七天
											// 时间一
											String temp = timeTools.getStringTimeForLong(System.currentTimeMillis() - ((long) start_count * 24 * 60 * 60 * 1000));
											sb.append(assetsFunModels.get(i).getBuy_value() + "#" + assetsFunModels.get(i).getFun_id() + "#" + temp + "#" + tempNowTime + "#|");
											System.out.println("购买第一周");
										} else {
											// 正常情况下
											sb.append(assetsFunModels.get(i).getBuy_value() + "#" + assetsFunModels.get(i).getFun_id() + "#" + tempLastTime + "#" + tempNowTime + "#|");
											System.out.println("正常的取值范围：" + sb.toString());
										}
									} else {// 最后一周的情况(注意：当start_count < 0 时表示该笔赎回已经过现在的时间)
										float start_count = DateShare.getQuot(now_time, afun.getEnd_date());
										// Funds that ended seven or more days ago add no record.
										// Otherwise the window starts 7 - start_count days back;
										// an end two days ago gives a five-day-back start.
										if (start_count < 7) {
											// 时间一
											String temp = timeTools.getStringTimeForLong(System.currentTimeMillis() - ((long) (7 - start_count) * 24 * 60 * 60 * 1000));
											sb.append(assetsFunModels.get(i).getBuy_value() + "#" + assetsFunModels.get(i).getFun_id() + "#" + temp + "#" + tempNowTime + "#|");
											System.out.println("赎回后一周：" + sb.toString());
										}

									}

								}
								// The whole record string is posted at once. Parse.parseFundProfit
								// turns the reply into compute modes, and their values are summed
								// below.
								String result = Network.autoPostFunComput(url, false, sb.toString());
								computeModes = Parse.parseFundProfit(result);
								funIncome = 0;
								for(int j = 0; j < computeModes.size(); j++){
									// Each value is parsed with Float.parseFloat, so it must be
									// numeric text. This block runs outside any try.
									Float temp = Float.parseFloat(computeModes.get(j).getValue());
									funIncome = funIncome + temp;
								}
							}
							// 用putLong保存本次推送每周收益的时间
							preferences.edit().putLong("lastAllIncomTime", System.currentTimeMillis()).commit();
							allIncome = depIncome + funIncome + finIncome;
							// Rounds the sum to two decimals before it is shown in the message and
							// the notification.
							allIncome = format_double(allIncome);
							// The count covers every deposit, every fund, and all wealth products
							// from the unfiltered query.
							num = assetsDeposits.size() + assetsFunModels.size() + assetsFinModelsTemp.size();
							// 当有投资的时候,向消息中心添加一条消息
							if(num > 0){
								model = new MessageModel();
								model.setName("您共有" + num + "笔投资,本周共赚了" + allIncome + "元");
								model.setReading(0);
								model.setTime(System.currentTimeMillis());
								// Type 5 marks a weekly income message; types 4 and 3 below mark
								// product and deposit maturities. These match the titles chosen in
								// showNotification.
								model.setType(5);
								if (md.insertMessage(model) > 0) {
									Log.i("@@@", "每周收益插入成功");
								}
								// The weekly notification text is rebuilt from the num and
								// allIncome fields, not taken from model.
								showNotification(5, model);
								//最后重置所有收益
								depIncome = 0;
								funIncome = 0;
								finIncome = 0;
							}
						}
						
						// Any exception in step two ends the step silently, without logging.
						try {
							//第二步，计算理财到期次数
							assetsFinModels = ad.queryFinEndDate(nowDate, endDate);
							if (assetsFinModels != null) {
								if (assetsFinModels.size() > 0 && have_bought_fin_remind) {
									for (int i = 0; i < assetsFinModels.size(); i++) {
										model = new MessageModel();
										model.setName("您投资的理财产品:"+assetsFinModels.get(i).getFin_name()+",将于"+assetsFinModels.get(i).getInterestenddate()+"到期，请注意查看");
										model.setReading(0);
										model.setTime(System.currentTimeMillis());
										model.setType(4);
										// The product id must parse as an int; otherwise the step
										// ends at the catch, and later items get no message.
										model.setProId(Integer.parseInt(assetsFinModels.get(i).getFin_id()));
										if (md.insertMessage(model) > 0) {
											Log.i("@@@", "理财产品到期插入成功");
										}
										showNotification(4, model);
										// This local shadows the field. lastAutoCountTime is
										// rewritten once per notified product.
										SharedPreferences preferences = getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
										preferences.edit().putLong("lastAutoCountTime", System.currentTimeMillis()).commit();
										// Each product's push flag is updated by its own row id
										// right after its message and notification.
										if (ad.updatePushFinById(assetsFinModels.get(i).getFin_self_id()) > 0) {
											Log.i("@@@", "理财产品到期推送状态修改成功");
										}
									}
								}
							}
						} catch (Exception e) {
						}
						
						//第三步，检查所有存款到期列表查询,并产生消息盒子
						try {
							assetsDeposits2 = ad.queryDepositEnd(nowDate, endDate);
							if (assetsDeposits2 != null) {
								// Deposit reminders are gated by the same have_bought_fin_remind
								// switch as product reminders.
								if (assetsDeposits2.size() > 0 && have_bought_fin_remind) {
									BankDao bd = new BankDao(AutoCountService.this);
									for (int i = 0; i < assetsDeposits2.size(); i++) {
										model = new MessageModel();
										// The stored bank id is converted with Integer.valueOf to
										// look up the bank name shown in the message.
										String bankName = bd.queryBankName(Integer.valueOf(assetsDeposits2.get(i).getBank_id()));
										model.setName("您的定期存款:"+bankName+"存款,将于"+assetsDeposits2.get(i).getEnddate()+"到期，请注意查看");
										model.setReading(0);
										model.setTime(System.currentTimeMillis());
										model.setType(3);
										model.setProId(Integer.parseInt(assetsDeposits2.get(i).getDeposit_id()));
										if (md.insertMessage(model) > 0) {
											Log.i("@@@", "定期存款到期插入成功");
										}
										showNotification(3, model);
										SharedPreferences preferences = getSharedPreferences("ivy_data", Context.MODE_PRIVATE);

										preferences.edit().putLong("lastAutoCountTime", System.currentTimeMillis()).commit();

										if (ad.updatepushDepositById(assetsDeposits2.get(i).getDeposit_id()) > 0) {
											Log.i("@@@", "定期存款到期推送状态修改成功");
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				t.start();
			}
		}
	};

	/**
	 * Every call posts under notification id 1, so each notification replaces the previous one and
	 * only the last of a batch stays visible. Tapping it opens MessageCentreActivity. A what other
	 * than 3, 4 or 5 leaves the content text unset.
	 */
	private void showNotification(int what, MessageModel modell) {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;
		CharSequence tickerText = "多赚";
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(getApplicationContext(), MessageCentreActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		if (what == 3){
			notification.setLatestEventInfo(this, "定期存款消息", modell.getName(), contentIntent);
		}else if(what == 4){
			notification.setLatestEventInfo(this, "理财产品消息", modell.getName(), contentIntent);
		}else if(what == 5){
			notification.setLatestEventInfo(this, "每周收益提醒", "您共有"+num+"笔投资,本周共赚了"+allIncome+"元", contentIntent);
		}
		notificationManager.notify(1, notification);
	}
	/**
	 * Simple interest for a number of days: capital times the yearly rate (given in percent)
	 * divided by 365. For example, "10000", "3.65" and 7 days gives 10000*0.0365 = 365, then /365
	 * = 1, then *7 = 7.0.
	 */
	private float countW1Income(String capital,String value,float days){
		float capitalD = Float.parseFloat(capital);
		float valueD = Float.parseFloat(value)/100;
		return (capitalD*valueD)/365*days;
	}
	/**
	 * Rounds to two decimals through text. "#.00" prints 0.5 as ".50", which parseDouble still
	 * reads back as 0.5; the separator is '.' whatever the locale.
	 */
	private double format_double(double value){
		// DecimalFormat rounds HALF_EVEN by default, so an exact tie such as 0.125 becomes 0.12.
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(df.format(value));
	}
}
