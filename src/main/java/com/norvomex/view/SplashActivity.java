/*
 * Splash screen that picks the first screen, prepares the local SQLite database and starts
 * background work before handing off. onCreate reads the saved guide step to choose the next
 * screen and schedules a repeating broadcast alarm. It then either asks the handler to copy the
 * bundled database from assets, or runs in-place schema upgrades and then a delayed fund refresh.
 * The handler orders these steps by message code: 1 copies the file on a worker thread and then
 * posts 2, which starts location and navigates. Code 0 checks bank data, may post 5 to rebuild the
 * home shortcut, and navigates after one second; both paths start the intent field chosen in
 * onCreate.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.norvomex.dao.BankDao;
import com.norvomex.dao.DBadapter;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.FundRecordDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.AssetsFinModel;
import com.norvomex.model.AssetsFunModel;
import com.norvomex.model.DepositModel;
import com.norvomex.model.ProfitComputeMode;
import com.norvomex.receiver.AutoBootReceiver;
import com.norvomex.service.GetProductClass;
import com.norvomex.service.Service_main;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.GetCityToGPS;
import com.norvomex.tools.GetLocalVersion;
import com.norvomex.tools.Network;
import com.norvomex.tools.Parse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	/**
	 * Next screen chosen from guide_status and started by handler cases 0 and 2; it stays null if
	 * the stored value is not 0, 1 or 2.
	 */
	private Intent intent;
	private SharedPreferences preferences;
	private int guide_status;// 开机引导状态0准备进引导页，1进入引导页三，2进入主界面
	private int version_code;// 当前手机api版本号
	private String version;// 版本名
	private GetCityToGPS getCity;
	/**
	 * Set true after a first-run database copy or a bank data update; saved as isfirst, and
	 * onDestroy uses it to decide whether to stop location.
	 */
	private boolean first = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		preferences = getSharedPreferences("ivy_data", MODE_PRIVATE);
		guide_status = preferences.getInt("guide_status", 0);
		version_code = getApiLevel();
		version = GetLocalVersion.getVersionName(getApplicationContext());
		System.out.println("android版本号是：" + version_code);
		// The identifier is kept in the static DateShare field and in preferences under sn, so
		// later code can read it without a Context.
		DateShare.sn = DateShare.getImei(SplashActivity.this);// 获取手机唯一标识串号
		preferences.edit().putString("sn", DateShare.sn).commit();
		Log.i("@@@", "sn = " + DateShare.sn);
		// Below API 8 a warning dialog is shown whose OK button finishes the activity; the rest of
		// onCreate still runs meanwhile.
		if (version_code < 8) {
			handler.sendEmptyMessage(4);
		}
		// The install report (handler case 3) is sent only when guide_status is 0.
		if (guide_status == 0) {
			handler.sendEmptyMessage(3);
			intent = new Intent(SplashActivity.this, GuideStartActivity.class);
		} else if (guide_status == 1) {
			intent = new Intent(SplashActivity.this, GuideThirdActivity.class);
		} else if (guide_status == 2) {
			intent = new Intent(SplashActivity.this, MainTabActivity.class);
		}
		// Re-registered on every launch; the same request code 999 and action give an equal
		// PendingIntent, so the alarm is replaced rather than added twice.
		setAlarm();
		String myPath = DBadapter.DB_PATH + DBadapter.DB_NAME;
		File file = new File(myPath);
		// No database file means a first run: the copy from assets already has the latest schema,
		// so db_version is recorded as 2 before copying.
		if (!file.exists()) {
			preferences.edit().putInt("db_version", 2).commit();
			handler.sendEmptyMessage(1);
		} else {
			// Message 0 is only queued here and handled after onCreate returns, so the schema
			// upgrades below run first on the main thread.
			handler.sendEmptyMessage(0);
			//数据库版本号
			int db_version = preferences.getInt("db_version", -1);
			// Schema 1 drops the bank table; db_version advances only if the drop succeeds, so a
			// failed drop is tried again next launch.
			if(db_version<1){
				BankDao bd = new BankDao(this);
				if(bd.dropBankTable()){//删除银行表
					db_version = 1;
					preferences.edit().putInt("db_version", 1).commit();
				}
			}
			
			// Schema 2 creates the transaction-record table and a new fund column before the
			// migration calls that follow write into them.
			if(db_version<2){
				FundRecordDao frd = new FundRecordDao(this);
				frd.creatTable();//创建新的交易记录表
				FundDao fd = new FundDao(this);
				fd.addColume();//在基金信息表中添加字段
				preferences.edit().putInt("db_version", 2).commit();
				MyAssetsDao mad =new MyAssetsDao(this);
				//查询在途基金
				List<AssetsFunModel> afmList = mad.queryPresentAllFunAssets();
				//添加到交易记录数据库
				frd.insertOldRecord(afmList);
				//查询已赎回的基金
				List<AssetsFunModel> afmReList = mad.queryHistoryAllFunAssets();
				//添加到交易记录数据库
				frd.insertOldRedemptionRecord(afmReList);
				//将用户所持有的基金添加到基金信息表
				fd.updateFundOldData(afmList);
				//将用户赎回的基金添加到基金信息表
				fd.updateFundOldData(afmReList);
				//增加用户理财信息表表字段
				mad.addTableIvyDepositColume();
			}
		}
		// This local shadows the intent field, which still holds the navigation target.
		Intent intent = new Intent(this,Service_main.class);
		startService(intent);
	}

	// 设置定时任务
	private void setAlarm() {
		// Three hours in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000.
		int interval_time = 3*60*60*1000;

		Intent intent = new Intent(SplashActivity.this, AutoBootReceiver.class);
		intent.setAction("action_alert_start");
		PendingIntent sender = PendingIntent.getBroadcast(SplashActivity.this,
				999, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP with the current time as trigger fires at once and then every interval,
		// waking the device if it sleeps.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				interval_time, sender);
	}

	// 复制外部数据库
	public void createDataBase() throws IOException {

		InputStream myInput;
		OutputStream myOutput;
		// Streams the bundled asset to DB_PATH + DB_NAME in 1 KB chunks, overwriting any file
		// there; read returns -1 at end of stream, which ends the loop.
		myInput = this.getAssets().open(DBadapter.DB_NAME);
		String outFileName = DBadapter.DB_PATH + DBadapter.DB_NAME;
		myOutput = new FileOutputStream(outFileName);// 把新的外部数据库复制到系统数据库中
		byte[] buffer = new byte[1024];
		int length;
		length = myInput.read(buffer);
		while (length > 0) {
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Created during field initialisation on the main thread, so it runs there; worker threads
	 * post back to it to start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				FundDao fun_dao = new FundDao(getApplicationContext());
				//删除代码为161615的基金
				fun_dao.deleteFundByCode("161615");
				//检查银行数据版本
				boolean is_update = fun_dao.checkVersion(SplashActivity.this, "ivy_bank.sql");
				// A refreshed bank data file resets the push settings to their defaults.
				if(is_update){
					//更新了银行数据库，重置推送相关设置
					preferences.edit().remove("last_time").commit();
					preferences.edit().putBoolean("bank_push", true).commit();
					preferences.edit().putString("filter_banks", "").commit();
					preferences.edit().putString("filter_citys","").commit();
					first = true;
					preferences.edit().putBoolean("isfirst", first).commit();
					// Only a shortcut that was created before (create_logo true) is rebuilt, via
					// message 5.
					boolean is_creat_logo = preferences.getBoolean("create_logo", false);
					if(is_creat_logo){
						//重建桌面快捷方式
						Log.i("@@@", "需要删除");
						handler.sendEmptyMessage(5);
					}
				}
				// The fund refresh and navigation run one second later on the Timer's own thread,
				// keeping update_fund off the main thread.
				Timer timer = new Timer();
				TimerTask tast = new TimerTask() {
					
					@Override
					public void run() {
						//获取更新在后台检测到的产品信息
						GetProductClass gpc = new GetProductClass(SplashActivity.this);
						gpc.update_fund();//更新本地基金信息
						startActivity(intent);
						finish();
					}
				};
				timer.schedule(tast, 1000);
				break;
			case 1:
				// The copy runs on a worker thread; an IOException becomes an Error that ends the
				// thread, so message 2 is posted only after a successful copy.
				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							File dir = new File(DBadapter.DB_PATH);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							File dbf = new File(DBadapter.DB_PATH
									+ DBadapter.DB_NAME);
							if (dbf.exists()) {
								dbf.delete();
							}
							createDataBase();
						} catch (IOException e) {
							throw new Error("数据库创建失败");
						}
						handler.sendEmptyMessage(2);
					}
				};
				thread.start();
				break;
			case 2:
				//先启动定位再跳转
				getCity = new GetCityToGPS(
						getApplicationContext());
				// onDestroy stops this location request because first is set true just below.
				getCity.locationStart();
				first = true;
				preferences.edit().putBoolean("isfirst", first).commit();
				startActivity(intent);
				finish();
				break;
			case 3:
				DisplayMetrics displaysMetrics = new DisplayMetrics();
				SplashActivity.this.getWindowManager().getDefaultDisplay()
						.getMetrics(displaysMetrics);
				// Width and height in pixels joined by a comma, e.g. 720,1280; captured as a final
				// local for the upload thread.
				final String resolution = String.valueOf(displaysMetrics.widthPixels)
						+ "," + String.valueOf(displaysMetrics.heightPixels);
				Thread thread_sub = new Thread() {
					@Override
					public void run() {
						// The report carries sn, app version name, OS release, device model and
						// resolution; its result is ignored.
						Network.httpPostInstall(
								getResources().getString(
										R.string.urls_app_install), false,
								DateShare.sn, version, Build.VERSION.RELEASE,Build.MODEL,resolution);
					}
				};
				thread_sub.start();
				break;
			case 4:
				// Sign 1 makes the OK button finish this activity.
				showAlert("您正在使用的手机操作系统版本过低，可能导致功能异常。建议升级到Android 2.2以上版本",1);
				break;
			case 5:
				// The old shortcut is removed before the new one is installed, so the launcher is
				// not left with two.
				delShortcut();
				createShortCut();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Returns the platform API level.
	 */
	private int getApiLevel() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Sign 0 only closes the dialog, sign 1 also finishes this activity, and any other value
	 * behaves like 0.
	 */
	private void showAlert(String msg, int sign) {
		final int temp_sign = sign;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Android版本过低");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(temp_sign == 0){
							return;
						}else if(temp_sign == 1){
							SplashActivity.this.finish();
						}
					}
				});
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(msg);
		builder.show();
	}

	@Override
	protected void onDestroy() {
		// getCity is set only in handler case 2, hence the null check even when first is true.
		if(first){
			if(getCity != null){
				getCity.locationStop();
			}
		}
		super.onDestroy();
	}
	
	// 计算用户历史收益
		private void updateHistoryToFreeMoney() {
			// For each finished deposit, redeemed financing product and redeemed fund, passes the
			// principal and the computed earnings to DateShare.saveMoney, one call per amount.
			MyAssetsDao mad = new MyAssetsDao(this);
			
			// 获取历史所有定期理财信息
			List<DepositModel> deposit_list = mad.queryHistoryAllDeposit();
			// 获取已赎回所有融资理财信息
			List<AssetsFinModel> fin_list = mad.queryHistoryAllFinAssets();
			// 获取已赎回所有基金信息
			List<AssetsFunModel> fun_list = mad.queryHistoryAllFunAssets();
			
			// 计算历史总收益
			if(deposit_list != null && deposit_list.size()>0){
				for(DepositModel dpm : deposit_list){
					float buy_value = Float.valueOf(dpm.getAmount());
					float interest = Float.valueOf(dpm.getInterest());
					// The start date is found by counting the duration back from the end date;
					// getQuot turns the span between them into the value fed to getProfit_addDay.
					String startDate = DateShare.getDaysBefore(dpm.getEnddate(), dpm.getDuration());
					float dat_skip = Float.valueOf(DateShare.getQuot(dpm.getEnddate(), startDate));
					String earn = String.valueOf(DateShare.getProfit_addDay(buy_value, interest, dat_skip));
					DateShare.saveMoney(this, dpm.getAmount());
					DateShare.saveMoney(this, earn);

				}
			}
			if(fin_list != null && fin_list.size()>0){
				for(AssetsFinModel afinm : fin_list){
					float buy_value = Float.valueOf(afinm.getBuy_value());
					float interest = Float.valueOf(afinm.getInterest());
					float dat_skip = Float.valueOf(DateShare.getQuot(afinm.getInterestenddate(), afinm.getInterestenddate()));
					String earn = String.valueOf(DateShare.getProfit_addDay(buy_value, interest, dat_skip));
					DateShare.saveMoney(this, afinm.getBuy_value());
					DateShare.saveMoney(this, earn);

				}
			}
			if(fun_list != null && fun_list.size()>0){
				String url_profit = getResources().getString(R.string.urls_fun_comput_profit);
				StringBuffer sb = new StringBuffer();
				float fun_profit = 0.0F;
				for (AssetsFunModel afun : fun_list) {
					// Each fund becomes value#id#buy#end#| so the server can split records on |
					// and fields on #.
					sb.append(afun.getBuy_value() + "#" + afun.getFun_id() + "#"
							+ afun.getBuy_date() + "#" + afun.getEnd_date()
							+ "#|");
					DateShare.saveMoney(this, afun.getBuy_value());
				}
				System.out.println("xmls = " + sb.toString());
				String result = Network.httpPostFunComput(url_profit, false,
						sb.toString());
				// Null means the request failed; the loop sleeps 10 seconds between attempts with
				// no limit, so this method blocks and must run off the main thread.
				if (result == null) {
					// 请求失败时每隔10秒重试，直到成功
					do {
						thread_sleep();
						result = Network.httpPostFunComput(url_profit, false,
								sb.toString());
					} while (result == null);
				}
				ArrayList<ProfitComputeMode> pcm_list = Parse
						.parseFundProfit(result);
				// Parsed profits are summed and rounded by formatFloat; a null parse result leaves
				// 0.0, which is still saved.
				if (pcm_list != null) {
					for (ProfitComputeMode pcm : pcm_list) {
						fun_profit += Float.parseFloat(pcm.getValue());
					}
					fun_profit = DateShare.formatFloat(fun_profit);
				}
				DateShare.saveMoney(this, String.valueOf(fun_profit));
			}
		}
		
		private void thread_sleep() {
			try {
				// An interrupt is logged and swallowed, so the retry loop keeps going.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		protected void createShortCut() {
			// Installs a home-screen shortcut through the launcher broadcast; duplicate false asks
			// the launcher not to add a second copy.
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
			shortcut.putExtra("duplicate",false);
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this,R.drawable.icon); 
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconRes); 

			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			ComponentName comp=new ComponentName(getPackageName(), "." + getLocalClassName());
			mainIntent.setComponent(comp);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) ;
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// setClass replaces the component set above, so the shortcut opens SplashActivity.
			mainIntent.setClass(this, SplashActivity.class);
			shortcut.putExtra("android.intent.extra.shortcut.INTENT", mainIntent);
			sendBroadcast(shortcut);

		}
		protected void delShortcut() {
			Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT"); 
			// The launcher matches the shortcut to remove by this name and the intent below.
			String title = "多多理财";
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
			String appClass = getPackageName() + "." +getLocalClassName(); 
			ComponentName comp = new ComponentName(getPackageName(), appClass); 
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.setComponent(comp);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setClass(this, SplashActivity.class);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
			sendBroadcast(shortcut);
		}
		
}
