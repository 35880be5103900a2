/*
 * First guide screen. Start opens GuideFristActivity with intent flags 0, while Skip writes
 * guide_status 2 to the ivy_data preferences and opens MainTabActivity. Either way this screen
 * finishes, so Back does not return to it.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class GuideStartActivity extends Activity implements View.OnClickListener{

	private Button button_start;
	private RelativeLayout text_skip;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidestart);
		
		init();
		
	}
	
	private void init() {
		button_start =(Button) findViewById(R.id.button_start);
		text_skip = (RelativeLayout) findViewById(R.id.text_skip);
		
		button_start.setOnClickListener(this);
		text_skip.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.button_start:
			
			Intent intent = new Intent(GuideStartActivity.this,
					GuideFristActivity.class);
			// setFlags replaces every flag, so the next screen sees getFlags() equal to 0.
			intent.setFlags(0);
			startActivity(intent);
			finish();
			
			break;
			
		case R.id.text_skip:			
			
			SharedPreferences preferences = getSharedPreferences("ivy_data",
					Context.MODE_PRIVATE);
			// commit() stores the value synchronously before the main screen is started.
			preferences.edit().putInt("guide_status", 2).commit();
			Intent intent_1 = new Intent(GuideStartActivity.this, MainTabActivity.class);
			startActivity(intent_1);
			finish();
			
			break;

		default:
			break;
		}
		
	}
	
}
