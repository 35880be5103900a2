/*
 * Lets the user pick one of four period buttons and passes the amount from the first step,
 * together with the period code, to RecommendationActivity. button_a_year sets 0,
 * button_half_a_year 1, button_month_3 2 and button_at_any_time 3. Each button also resets all
 * four backgrounds so that only the chosen one uses its _1 drawable. Next checks the "update_ok"
 * flag in the "ivy_data" preferences. When the flag is false, the handler shows a spinner, polls
 * the flag from a background thread and starts the next screen once the flag turns true.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class GuideSecondActivity extends Activity implements View.OnClickListener{


	private ImageButton button_a_year;
	private ImageButton button_half_a_year;
	private ImageButton button_month_3;
	private ImageButton button_at_any_time;
	private Button button_next;
	private Button button_exit;
	
	private long value;
	/**
	 * Starts at 0, the code button_a_year sets, so pressing next without a pick sends 0.
	 */
	private int time_type = 0;
	
	private ProgressDialog myDialog;
	private SharedPreferences sharedPreferences;
	
	
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidesecond);
        
        // If the extra is missing, the amount is 0.
        value = getIntent().getLongExtra("value", 0);
        
        init();
        
	}

	private void init() {
		sharedPreferences = getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
		
		button_exit = (Button) findViewById(R.id.button_exit);
		button_exit.setOnClickListener(this);
		if (getIntent().getFlags() == 0) {
			button_exit.setVisibility(View.GONE);
		}
		
		button_a_year = (ImageButton) findViewById(R.id.button_a_year);
		button_a_year.setOnClickListener(this);
		button_half_a_year = (ImageButton) findViewById(R.id.button_half_a_year);
		button_half_a_year.setOnClickListener(this);
		button_month_3 = (ImageButton) findViewById(R.id.button_month_3);
		button_month_3.setOnClickListener(this);
		button_at_any_time = (ImageButton) findViewById(R.id.button_at_any_time);
		button_at_any_time.setOnClickListener(this);
		
		button_next = (Button) findViewById(R.id.button_next);
		button_next.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_exit:
			finish();
			break;
		case R.id.button_next:
			// A missing key reads as true, so the waiting path runs only when the flag was stored
			// as false.
			if (sharedPreferences.getBoolean("update_ok", true)) {
				Intent intent = new Intent(GuideSecondActivity.this,RecommendationActivity.class);
				intent.putExtra("value", value);
				intent.putExtra("time_type", time_type);
				// from_recommend is sent only on this direct path; the delayed path in case 2
				// leaves it out.
				intent.putExtra("from_recommend", true);
				startActivity(intent);
				finish();
			}else {
				handler.sendEmptyMessage(1);
			}
			break;
		case R.id.button_month_3:
			time_type = 2;
			button_a_year.setBackgroundDrawable(getResources().getDrawable(R.drawable.year_1));
			button_half_a_year.setBackgroundDrawable(getResources().getDrawable(R.drawable.month_6));
			button_month_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.month_3_1));
			button_at_any_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.any_time));
			break;
		case R.id.button_half_a_year:
			time_type = 1;
			button_a_year.setBackgroundDrawable(getResources().getDrawable(R.drawable.year_1));
			button_half_a_year.setBackgroundDrawable(getResources().getDrawable(R.drawable.month_6_1));
			button_month_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.month_3));
			button_at_any_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.any_time));
			break;
		case R.id.button_a_year:
			time_type = 0;
			button_a_year.setBackgroundDrawable(getResources().getDrawable(R.drawable.year_1_1));
			button_half_a_year.setBackgroundDrawable(getResources().getDrawable(R.drawable.month_6));
			button_month_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.month_3));
			button_at_any_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.any_time));
			break;
		case R.id.button_at_any_time:
			time_type = 3;
			button_a_year.setBackgroundDrawable(getResources().getDrawable(R.drawable.year_1));
			button_half_a_year.setBackgroundDrawable(getResources().getDrawable(R.drawable.month_6));
			button_month_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.month_3));
			button_at_any_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.any_time_1));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Because this is a field initializer, the Handler is created with the activity on the main
	 * thread, so case 2 runs there even when the polling thread sends the message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showProgress();
				// 每秒检查一次数据是否更新完成
				Thread thread = new Thread() {
					@Override
					public void run() {
						while (true) {
							try {
								boolean isUpdate = sharedPreferences.getBoolean("update_ok", true);
								if (isUpdate) {
									handler.sendEmptyMessage(2);
									break;
								}
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
				};
				thread.start();
				break;
			case 2:
				// Sends the same extras as the direct path, except from_recommend.
				Intent intent = new Intent(GuideSecondActivity.this, RecommendationActivity.class);
				intent.putExtra("value", value);
				intent.putExtra("time_type", time_type);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * The dialog cannot be cancelled, so the user waits on the spinner until the flag turns true.
	 */
	private void showProgress(){
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
		myDialog.setMessage("数据加载中,请稍候...");
		myDialog.setIndeterminate(false);//设置进度条是否为不明确
		myDialog.setCancelable(false);//设置进度条是否可以按退回键取消
		myDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens the first step with the same flags and finishes this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,GuideFristActivity.class);
			intent.setFlags(getIntent().getFlags());
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
