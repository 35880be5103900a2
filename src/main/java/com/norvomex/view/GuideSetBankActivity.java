/*
 * Lets the user tick banks from the full BankDao list, with the banks already saved pre-ticked. On
 * confirm it stores the choice in the ivy_data preferences and returns it to the caller. The
 * launching intent's flags pick the preference key: 1 selects bank_interest_banks and any other
 * value selects my_banks. Tick state lives in BanksListAdapter's static isSelected map, keyed by
 * list position, while needSaveBanks holds the matching BankModel objects, and the row click
 * handler keeps the two in step. Confirm accepts one to ten ticks, then writes the string and
 * queues a push-data submission through mHandler before finishing.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.norvomex.adapter.BanksListAdapter;
import com.norvomex.dao.BankDao;
import com.norvomex.model.BankModel;
import com.norvomex.tools.Parse;
import com.norvomex.tools.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideSetBankActivity extends Activity implements View.OnClickListener{
	private ListView list_banks;
	private BanksListAdapter banksListAdapter;
	private List<BankModel> allBanks;
	private Button button_cancel;
	private Button button_sure;
	private boolean isCheck;
	/**
	 * Banks to save: the pre-ticked ones in allBanks order, then each later tick appended at the
	 * end.
	 */
	private List<BankModel> needSaveBanks;
	private SharedPreferences preferences;
	private int flag = 0;// 1 时保存到 bank_interest_banks，否则保存到 my_banks

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_set_bank);
		init();

		BankDao bankDao = new BankDao(this);
		allBanks = bankDao.queryAllBank();
		banksListAdapter = new BanksListAdapter(getApplicationContext(),
				allBanks);
		needSaveBanks = new ArrayList<BankModel>();
		preferences = getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
		// The intent's flags are read as a plain mode number here, not as Intent flag bits.
		flag = getIntent().getFlags();
		String tempBankInfo;
		if (flag == 1) {
			tempBankInfo = preferences.getString("bank_interest_banks", null);
		} else {
			tempBankInfo = preferences.getString("my_banks", null);
		}

		if (tempBankInfo != null && !tempBankInfo.equals("")) {
			// Each bank whose getbId equals a value in the parsed array is ticked at its list
			// position in isSelected and added to needSaveBanks, so view state and saved list
			// start out matching.
			int[] tempBankIDArray = Parse.parseMyBankID(tempBankInfo);
			if (tempBankIDArray.length > 0) {
				for (int i = 0; i < allBanks.size(); i++) {
					for (int j = 0; j < tempBankIDArray.length; j++) {
						if (allBanks.get(i).getbId() == tempBankIDArray[j]) {
							BanksListAdapter.getIsSelected().put(i, true);
							needSaveBanks.add(allBanks.get(i));
						}
					}
				}
			}
		}

		list_banks.setAdapter(banksListAdapter);
		list_banks.setFocusable(false);
	}

	private void init() {
		button_cancel = (Button) findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(this);
		button_sure = (Button) findViewById(R.id.button_sure);
		button_sure.setOnClickListener(this);

		list_banks = (ListView) findViewById(R.id.list_banks);
		list_banks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {

				// The row's tag is the adapter's ViewHolder; toggling its checkbox and then
				// writing the new state into isSelected keeps the row and the map agreeing.
				BanksListAdapter.ViewHolder holder = (BanksListAdapter.ViewHolder) view
						.getTag();
				holder.cb.toggle();
				isCheck = holder.cb.isChecked();
				BanksListAdapter.getIsSelected().put(position, isCheck);
				if (isCheck) {
					// The contains checks mean a row ticked again is not listed twice, and an
					// unticked row is only removed if present.
					if (!needSaveBanks.contains(allBanks.get(position))) {
						needSaveBanks.add(allBanks.get(position));
					}
				} else {
					if (needSaveBanks.contains(allBanks.get(position))) {
						needSaveBanks.remove(allBanks.get(position));
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel:
			finish();
			break;
		case R.id.button_sure:
			StringBuffer myBank = new StringBuffer();
			int num = 0;
			// Builds one character per isSelected entry, 1 for ticked and 0 otherwise, while
			// counting ticks; for example entries true, false, true give "101" and num 2.
			for (int i = 0; i < BanksListAdapter.isSelected.size(); i++) {
				if (BanksListAdapter.isSelected.get(i).toString().equals("true")) {
					myBank.append(1);
					num++;
				} else {
					myBank.append(0);
				}
			}

			// With no ticks a dialog is shown and the method returns before any result is set or
			// anything is saved.
			if (num < 1) {// 至少选择一个银行
				// 实例化Builder
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GuideSetBankActivity.this);
				builder.setMessage(getString(R.string.please_select_bank));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				// 创建提示框
				builder.create().show();
				
				return;
			}
			
			// 选择银行个数有上限
			if(num > 10){
				// More than ten ticks also stops here, with nothing saved and no result set.
				AlertDialog.Builder builder = new AlertDialog.Builder(GuideSetBankActivity.this);
				builder.setMessage(getString(R.string.select_up_to_10_bank));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				// 创建提示框
				builder.create().show();
				
				return;
			}
			
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The caller receives the 0/1 string under the key myBank with result code 2.
			bundle.putString("myBank", myBank.toString());
			intent.putExtras(bundle);
			setResult(2, intent);
			
			StringBuffer bufferBanks = new StringBuffer();
			// Joins entries as name#id with a | between them and none after the last; two banks
			// give "A#3|B#7", an empty list gives an empty string.
			for(int i=0; i<needSaveBanks.size(); i++){
				if(i != needSaveBanks.size()-1){
					bufferBanks.append(needSaveBanks.get(i).getbName() + "#" + needSaveBanks.get(i).getbId() + "|");
				}else{
					bufferBanks.append(needSaveBanks.get(i).getbName() + "#" + needSaveBanks.get(i).getbId());
				}
			}
			Log.i("@@@", "bufferBanks = "+bufferBanks);
		
			SaveBanks(bufferBanks.toString());// 把选中的银行保存
			// The message is handled later on the handler's thread, so the push submission still
			// starts although finish() follows at once.
			mHandler.sendEmptyMessage(1);
			setResult(2, intent);
			finish();
			break;
		default:
			break;
		}
	}

	

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread constructing the
	 * activity; message 1 runs PushUtils.SubmitPushData on a new thread with the application
	 * context, which outlives this activity.
	 */
	Handler mHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 订阅消息
				Thread thread = new Thread() {

					public void run() {
						PushUtils.SubmitPushData(getApplicationContext());
					}
				};
				thread.start();
				break;
			}
		}
	};

	/**
	 * Uses the same flag-selected key that onCreate read from; commit() writes synchronously on
	 * the calling thread.
	 */
	private void SaveBanks(String myBanks) {

		if (flag == 1) {
			preferences.edit().putString("bank_interest_banks", myBanks)
					.commit();
		} else {
			preferences.edit().putString("my_banks", myBanks).commit();
		}
	}
}
