/*
 * Lets the user pick a yield threshold with a seek bar and saves it under "areturn_1" in the
 * shared preferences file "ivy_data". init reads the stored value and wires the views, then
 * initState moves the bar and label to that value. Each progress change updates percent and the
 * label. Only the confirm button commits percent, before setting result 3 and closing; back closes
 * without saving.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/**
 * 收益区间界面
 */
public class ScreeningIncomeActivity extends Activity implements
		OnClickListener {

	private Button button_determine;
	// 收益区间指示器
	private SeekBar mySeekBar;
	private int flag;
	private float percent;
	// % 无限制
	private TextView textView_no_limit;
	private SharedPreferences sharedPreferences;
	private Button button_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screening_income);
		sharedPreferences = getSharedPreferences("ivy_data",
				MODE_PRIVATE);
		flag = getIntent().getFlags();

		init();
		initState();
	}

	// 初始化收益率状态
	private void initState() {
		// Setting the progress fires onProgressChanged, which writes the same label again; the
		// cast drops any fraction of the stored float.
		mySeekBar.setProgress((int) percent);
		textView_no_limit.setText(percent == 0 ? "不限" : percent / 10 + "%");
	}

	private void init() {
		percent = sharedPreferences.getFloat("areturn_1", 0.0f);
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		button_determine = (Button) findViewById(R.id.button_determine);
		button_determine.setOnClickListener(this);

		textView_no_limit = (TextView) findViewById(R.id.textView_no_limit);

		mySeekBar = (SeekBar) findViewById(R.id.mySeekBar);
		mySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is kept raw and the label divides it by 10, so progress 35 reads "3.5%"
				// and 0 reads "不限".
				percent = progress;
				textView_no_limit.setText(percent == 0 ? "不限" : percent / 10
						+ "%");

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_back:
			this.finish();
			break;

		case R.id.button_determine:
			// 确定
			sharedPreferences.edit()
					.putFloat("areturn_1", percent).commit();
			// ScreeningConditionsActivity opens this screen with startActivity and picks up the
			// saved value in its onResume, not from this result.
			setResult(3);
			ScreeningIncomeActivity.this.finish();
			break;
		}

	}

}
