/*
 * Lets the user set an amount, either with six preset buttons or with an on-screen keypad that
 * slides in and out, and passes it on to GuideSecondActivity. totalNum holds the typed digits and
 * value holds their parsed number. The presets and input always write both together, so keypad
 * digits extend whatever a preset set. The next button is shown only after the animation played on
 * closing the keypad ends. The launching intent's flags are copied forward and decide whether exit
 * is shown.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class GuideFristActivity extends Activity implements View.OnClickListener{

	private ImageButton button_money_1;
	private ImageButton button_money_2;
	private ImageButton button_money_3;
	private ImageButton button_money_4;
	private ImageButton button_money_5;
	private ImageButton button_money_6;
	private Button button_next;
	private Button button_exit;
	private EditText editTextMoney;
	
	/**
	 * Digits entered so far, at most 8; it is empty while the field shows the starting "0".
	 */
	private String totalNum = "";
	/**
	 * Parsed form of totalNum, or 0 when totalNum is empty; this number goes into the next step's
	 * intent.
	 */
	private long value;
	
	private Button button_up_down;
	private Button Button_1;
	private Button Button_2;
	private Button Button_3;
	private Button Button_4;
	private Button Button_5;
	private Button Button_6;
	private Button Button_7;
	private Button Button_8;
	private Button Button_9;
	private Button Button_canceled;
	private Button Button_0;
	private Button Button_determine;
	private RelativeLayout relativeLayout_keySet;
	
	private Animation sliding_in;
	private Animation sliding_out;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidefrist);
        
        init();
        
        initKeySet();

        initAnimation();
        
        // Only the display is set here while totalNum stays empty, so the first key press replaces
        // the "0": pressing 5 shows "5", not "05".
        editTextMoney.setText("0");
        editTextMoney.setSelection(editTextMoney.getText().length());//设置光标位于EditText的最后位置
        
        // Stays hidden until the keypad is closed, when the end listener of sliding_in shows it.
        button_next.setVisibility(View.GONE);
	}

	private void init() {
		value = 0l;
		
		button_exit = (Button) findViewById(R.id.button_exit);
		button_exit.setOnClickListener(this);
		// A launch with no intent flags hides exit; button_next copies the same flags to the next
		// step.
		if (getIntent().getFlags() == 0) {
			button_exit.setVisibility(View.GONE);
		}
		
		editTextMoney = (EditText) findViewById(R.id.editTextMoney);
		editTextMoney.setOnTouchListener(new MyOnTouchListener());
		
		button_money_1 = (ImageButton) findViewById(R.id.button_money_1);
		button_money_1.setOnClickListener(this);
		button_money_2 = (ImageButton) findViewById(R.id.button_money_2);
		button_money_2.setOnClickListener(this);
		button_money_3 = (ImageButton) findViewById(R.id.button_money_3);
		button_money_3.setOnClickListener(this);
		button_money_4 = (ImageButton) findViewById(R.id.button_money_4);
		button_money_4.setOnClickListener(this);
		button_money_5 = (ImageButton) findViewById(R.id.button_money_5);
		button_money_5.setOnClickListener(this);
		button_money_6 = (ImageButton) findViewById(R.id.button_money_6);
		button_money_6.setOnClickListener(this);
		
		button_next = (Button) findViewById(R.id.button_next);
		button_next.setOnClickListener(this);
	}
	
	private void initKeySet() {
		relativeLayout_keySet = (RelativeLayout) findViewById(R.id.relativeLayout_keySet);
		
		button_up_down = (Button) findViewById(R.id.button_up_down);
		Button_1 = (Button) findViewById(R.id.Button_1);
		Button_2 = (Button) findViewById(R.id.Button_2);
		Button_3 = (Button) findViewById(R.id.Button_3);
		Button_4 = (Button) findViewById(R.id.Button_4);
		Button_5 = (Button) findViewById(R.id.Button_5);
		Button_6 = (Button) findViewById(R.id.Button_6);
		Button_7 = (Button) findViewById(R.id.Button_7);
		Button_8 = (Button) findViewById(R.id.Button_8);
		Button_9 = (Button) findViewById(R.id.Button_9);
		Button_0 = (Button) findViewById(R.id.Button_0);
		Button_canceled = (Button) findViewById(R.id.Button_canceled);
		Button_determine = (Button) findViewById(R.id.Button_determine);
		
		button_up_down.setOnClickListener(this);
		Button_1.setOnClickListener(this);
		Button_2.setOnClickListener(this);
		Button_3.setOnClickListener(this);
		Button_4.setOnClickListener(this);
		Button_5.setOnClickListener(this);
		Button_6.setOnClickListener(this);
		Button_7.setOnClickListener(this);
		Button_8.setOnClickListener(this);
		Button_9.setOnClickListener(this);
		Button_0.setOnClickListener(this);
		Button_canceled.setOnClickListener(this);
		Button_determine.setOnClickListener(this);
	}

	private void initAnimation() {
		sliding_in = AnimationUtils.loadAnimation(this, R.anim.in);
		sliding_in.setFillAfter(true); // 让动画执行完组件保持在动画执行完毕后位置
		sliding_in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画执行后清掉动画
				relativeLayout_keySet.clearAnimation();
				
				// sliding_in is the animation played when the keypad closes, so its end reveals
				// next.
				button_next.setVisibility(View.VISIBLE);
			}
		});
		
		sliding_out = AnimationUtils.loadAnimation(this, R.anim.out);
		sliding_out.setFillAfter(true); // 让动画执行完组件保持在动画执行完毕后位置
		sliding_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画执行后清掉动画
				relativeLayout_keySet.clearAnimation();
				
				// sliding_out is the animation played when the keypad opens, so next is hidden
				// again while digits are entered.
				button_next.setVisibility(View.GONE);
				
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_up_down:
			// Visibility switches at once and the animation only plays over it; the end listeners
			// then show or hide next.
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				
				relativeLayout_keySet.startAnimation(sliding_in);
			}else{
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;
		case R.id.Button_1:
			input("1", false);
			break;
		case R.id.Button_2:
			input("2", false);
			break;
		case R.id.Button_3:
			input("3", false);
			break;
		case R.id.Button_4:
			input("4", false);
			break;
		case R.id.Button_5:
			input("5", false);
			break;
		case R.id.Button_6:
			input("6", false);
			break;
		case R.id.Button_7:
			input("7", false);
			break;
		case R.id.Button_8:
			input("8", false);
			break;
		case R.id.Button_9:
			input("9", false);
			break;
		case R.id.Button_canceled:
			//点击清空
			input("", true);
			break;
		case R.id.Button_0:
			input("0", false);
			break;
		case R.id.Button_determine:
			// Confirm toggles the keypad in the same way as button_up_down; it neither reads nor
			// checks the amount.
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				
				relativeLayout_keySet.startAnimation(sliding_in);
			}else{
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;
		case R.id.button_exit:
			finish();
			break;
		case R.id.button_money_1:
			// Each preset sets value and totalNum together, so later keypad digits append to it:
			// 10000 followed by 5 gives "100005", which is 100005.
			value = 10000l;
			totalNum = "10000";
			editTextMoney.setText(totalNum);
			editTextMoney.setSelection(editTextMoney.getText().length());//设置光标位于EditText的最后位置
			break;
		case R.id.button_money_2:
			value = 30000l;
			totalNum = "30000";
			editTextMoney.setText(totalNum);
			editTextMoney.setSelection(editTextMoney.getText().length());//设置光标位于EditText的最后位置
			break;
		case R.id.button_money_3:
			value = 50000l;
			totalNum = "50000";
			editTextMoney.setText(totalNum);
			editTextMoney.setSelection(editTextMoney.getText().length());//设置光标位于EditText的最后位置
			break;
		case R.id.button_money_4:
			value = 100000l;
			totalNum = "100000";
			editTextMoney.setText(totalNum);
			editTextMoney.setSelection(editTextMoney.getText().length());//设置光标位于EditText的最后位置
			break;
		case R.id.button_money_5:
			value = 200000l;
			totalNum = "200000";
			editTextMoney.setText(totalNum);
			editTextMoney.setSelection(editTextMoney.getText().length());//设置光标位于EditText的最后位置
			break;
		case R.id.button_money_6:
			value = 300000l;
			totalNum = "300000";
			editTextMoney.setText(totalNum);
			editTextMoney.setSelection(editTextMoney.getText().length());//设置光标位于EditText的最后位置
			break;
		case R.id.button_next:
			// Only value goes forward as an extra. This activity finishes, and GuideSecondActivity
			// reopens it itself on back.
			Intent intent = new Intent(GuideFristActivity.this,GuideSecondActivity.class);
			intent.setFlags(getIntent().getFlags());
			intent.putExtra("value", value);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 对文本框判断和赋值
	 * @param isClean 是否需要删除
	 */
	private void input(String num, boolean isClean){
		if (!isClean) {
			//不是删除
			if (totalNum.length() >= 8) {
				showDialog(getString(R.string.input_money_to_big));
				return;
			}else{
				// A 0 typed on empty input is kept, so "0" then "5" shows "05" while value becomes
				// 5.
				totalNum = totalNum+num;
			}
		}else{
			//是删除
			if (totalNum.length() > 0) {
				//清空输入的金额
				totalNum = "";
			}
		}
		//判断交易金额是否为空
		if(totalNum != null && !totalNum.equals("")){
			// Parsing the whole digit string on every call keeps value equal to the number the
			// field shows.
			value = Long.parseLong(totalNum);
		}else{
			value = 0l;
		}
		editTextMoney.setText(totalNum);
		editTextMoney.setSelection(editTextMoney.getText().length());//设置光标位于EditText的最后位置
	}
	
	/**
	 * 显示提示Dialog
	 * @param str
	 */
	private void showDialog(String str){
		AlertDialog.Builder builder = new AlertDialog.Builder(GuideFristActivity.this);  
		builder.setMessage(str);  
		builder.setTitle("提示");  
		// The button only dismisses the dialog; nothing else happens when it is tapped.
		builder.setNegativeButton("好", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  

			}  
		});  
		builder.create().show();  
	}
	
	/**
	 * 对输入框的监听
	 */
	private class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Input is switched off only while the field handles the touch, so the cursor moves
			// without the system keyboard opening, and the app's own keypad is used instead.
			int inType = editTextMoney.getInputType();       //备份EditText的输入模式
			editTextMoney.setInputType(InputType.TYPE_NULL); //设置EditText的输入模式，使其不可用
			editTextMoney.onTouchEvent(event);               //给EditText设置触摸事件
			editTextMoney.setInputType(inType);              //恢复EditText的输入模式
			editTextMoney.setSelection(editTextMoney.getText().length());//设置光标位于EditText的最后位置
			
			// A touch opens the keypad only when it is closed; if the keypad is already open, it
			// is left as it is.
			if (relativeLayout_keySet.getVisibility() == View.GONE) {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			// Returning true consumes the touch, so the field gets only the handling above.
			return true;
		}
	}
}
