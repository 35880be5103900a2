/*
 * Lets the user edit an investment amount with an on-screen digit pad instead of the system
 * keyboard, then checks it and returns it to the caller. onCreate reads flag, product id, record
 * id and the current amount from the Intent, keeps the amount's integer part, and loads the
 * product's start amount and increment for the hint: a fund through FundDao for flag 1, a wealth
 * product through FinaDao for flag 2. Digit and backspace buttons edit totalNum through input,
 * which mirrors it into the text field. On OK the amount is checked, the matching MyAssetsDao
 * record is updated and the amount is returned.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;

/**
 * 金额修改界面，里面可以调出自定义的键盘，输入自己的金额。
 */
public class AmountModificationActivity extends Activity implements View.OnClickListener{

	private Button button_no;
	private Button button_ok;
	private Button button_up_down;
	private EditText edit_input;
	private TextView textView_note;
	private RelativeLayout relativeLayout_keySet;
	private Animation sliding_in; // 自定义动画，键盘进场
	private Animation sliding_out;// 自定义动画，键盘出场
	/**
	 * 1 for a fund, 2 for a wealth product, -1 when the extra is missing, in which case the
	 * database checks and update are skipped.
	 */
	private int flag;
	/**
	 * The asset row passed to updateAssetsFundById or updateAssetsFinById.
	 */
	private int record_id;
	private String id;
	private String values = "";
	FinaDao finaDao;
	FundDao fundDao;
	FundModel fundModel;
	FinancialModel financialModel;
	
	/**
	 * 初始化，设置布局，同时读取Intent内的数据flag，id，record_id，values
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amount_modification);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", -1);
		id = intent.getStringExtra("id");
		record_id = intent.getIntExtra("record_id", -1);
		values = intent.getStringExtra("values") + "";  // 传过来的金额。
		// Keeps everything before the first ".", e.g. "15000.00" becomes "15000".
		values = values.substring(0, values.indexOf("."));  // 去掉小数部分。
		init();  // 初始化函数
		initKeySet();  // 初始化键盘布局
		initAnimation();  // 初始化动画
		// The parse and format drop leading zeros, e.g. "00500" shows as "500".
		edit_input.setText(String.valueOf(Integer.parseInt(values)));
		// Seeding totalNum makes the next key press append to the existing amount: "15000"
		// followed by 5 gives "150005".
		totalNum = values;    // 键盘输入的最终初始是values
		initTextNote();  // 根据不同的标签，对应不同的产品，初始化提示文字。
    }
    
	/**
	 * 初始化产品的提示内容。
	 */
	private void initTextNote(){
		if(flag==1){
			Log.i("@@@", "id = = = "+id);
			fundDao = new FundDao(getApplicationContext());
			fundModel = fundDao.queryFundByCode(id);
			// Concatenating with "" makes both branches leave startpoint and addpoint as Strings,
			// which the OK checks parse with Float.valueOf.
			startpoint=fundModel.getStartpoint()+"";
			addpoint=fundModel.getAddpoint()+"";
		}else if(flag==2){
			finaDao = new FinaDao(getApplicationContext());
			financialModel = finaDao.queryFina(id);
			startpoint=financialModel.getStartpoint();
			addpoint=financialModel.getAddpoint();
		}
		StringBuffer sb=new StringBuffer();
		sb.append("本产品起始金额为"+startpoint+"元，额递增单位"+addpoint+"元");
		textView_note.setText(sb.toString());
	}
    
	/**
	 * 初始化文字显示框，按钮，绑定监听器等。
	 */
    private void init() {
    	button_no = (Button) findViewById(R.id.button_no);
    	button_no.setOnClickListener(this); 
    	button_ok = (Button) findViewById(R.id.button_ok);
    	button_ok.setOnClickListener(this);
    	edit_input = (EditText) findViewById(R.id.edit_input);
    	edit_input.setOnTouchListener(new MyOnTouchListener()); // 触摸事件由自己处理。
    	textView_note=(TextView)findViewById(R.id.textView_note);
    }
    
    /**
     * 初始化键盘按钮并为其绑定单击事件。
     */
	private void initKeySet() {
		relativeLayout_keySet = (RelativeLayout)findViewById(R.id.relativeLayout_keySet);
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
	
	
	/**
	 * 对自定义的动画进行一次初始化，同时创建监听器。
	 */
	private void initAnimation() { // 给自定义动画设置一个监听。
		sliding_in = AnimationUtils.loadAnimation(this, R.anim.in); // 滑入
		// Fill-after holds the last frame, and clearing the animation when it ends lets the
		// layout's real visibility take over again.
		sliding_in.setFillAfter(true);
		sliding_in.setAnimationListener(new Animation.AnimationListener() { // 动画结束后清除动画。
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						relativeLayout_keySet.clearAnimation();
					}
				});
		sliding_out = AnimationUtils.loadAnimation(this, R.anim.out); // 滑出
		sliding_out.setFillAfter(true);
		sliding_out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				relativeLayout_keySet.clearAnimation();
			}
		});

	}
	
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_no:  // 取消按钮
			setResult(RESULT_CANCELED); // 重点在于数据不返回。
			finish();
			break;
		case R.id.button_ok:  // 确定按钮
			String str = edit_input.getText().toString();  // 先拿到总的输入字符串。
			
			// More than seven characters is rejected before any parsing, e.g. "10000000" shows the
			// toast and the screen stays open.
			if(str.length()>7){  // 金额的位数不超过七位
				Toast.makeText(getApplicationContext(), "输入金额过大", Toast.LENGTH_LONG)
				.show();
				break;
			}
			// 不仅仅要将金额修改。也要把数据库的内容给更新到最新
			if(flag!=-1) {  
				MyAssetsDao myAssetsDao = new MyAssetsDao(this);
				if(flag==1) {  // 针对基金和理财的不同情况分别判断：不能低于起购金额，且要符合递增单位。
					// The length test runs first, so the || short-circuit keeps Float.valueOf from
					// seeing an empty string; with start 1000 and increment 100, "1050" fails
					// because 1050 % 100 is 50, while "1100" passes.
					if (str.length() < 1 || Float.valueOf(str) < Float.valueOf(startpoint)) {
						Toast.makeText(getApplicationContext(), "不能低于起购金额",
								Toast.LENGTH_LONG).show();
						break;
					} else if (Float.valueOf(addpoint) > 0 && Float.valueOf(str)%Float.valueOf(addpoint) > 0) {
						Toast.makeText(getApplicationContext(), "不能满足递增金额",
								Toast.LENGTH_LONG).show();
						break;
					} else {
						myAssetsDao.updateAssetsFundById(record_id, str); 
					}
				}else if (flag==2) {
					// The wealth product branch reads start and increment from the model again; an
					// increment of "0" makes % return NaN, which is not above 0, so that case
					// passes the check.
					if (str.length() < 1 || Float.valueOf(str) < Float.valueOf(financialModel.getStartpoint())) {
						Toast.makeText(getApplicationContext(), "不能低于起购金额",
								Toast.LENGTH_LONG).show();
						break;
					} else if (Float.valueOf(str) % Float.valueOf(financialModel.getAddpoint()) > 0) {
						Toast.makeText(getApplicationContext(), "不能满足递增金额",
								Toast.LENGTH_LONG).show();
						break;
					} else {
						myAssetsDao.updateAssetsFinById(record_id, str); // 成功就更新数据库。
					}
				}
			}
			// A failed check above leaves the screen open with its message; otherwise the amount
			// goes back with the flag itself as the result code.
			Intent intent = new Intent(this, InvestmentInfoActivity.class); // 标签是1或2，由上一个界面传递过来。
			intent.putExtra("money", str);
			setResult(flag, intent);   // 将数据反馈回去
			finish();
			break;
			
		case R.id.button_up_down:  // 键盘的上下
			// Hiding the pad plays sliding_in and showing it plays sliding_out; the done key below
			// toggles the pad the same way.
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				relativeLayout_keySet.startAnimation(sliding_in);
			} else {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;
		case R.id.Button_1:
			input("1", false);  // 点击后必然调用input来处理。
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
		case R.id.Button_canceled:  // 利用input函数规避边界等等问题。
			input(null, true); // * 退格键
			break;
		case R.id.Button_0:
			input("0", false);
			break;
		case R.id.Button_determine: // 点击完成键。
			if (relativeLayout_keySet.getVisibility() == View.VISIBLE) {
				relativeLayout_keySet.setVisibility(View.GONE);
				relativeLayout_keySet.startAnimation(sliding_in);
			} else {
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			break;

		}
	}
    
    /**
     * 内部类，给文本输入框绑定的监听器。
     */
	private class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int inType = edit_input.getInputType();
			// Switching to TYPE_NULL for one touch lets the field place its cursor without opening
			// the system keyboard, and the saved type is restored straight after.
			edit_input.setInputType(InputType.TYPE_NULL); // 这里的意义是不用弹出系统的键盘
			edit_input.onTouchEvent(event); // 但仍需要使得光标出现。
			edit_input.setInputType(inType);
			// The cursor is put at the end because pad input always appends to or trims the end of
			// totalNum.
			edit_input.setSelection(edit_input.getText().length());
			if (relativeLayout_keySet.getVisibility() == View.GONE) {  // 看是否要动画
				relativeLayout_keySet.setVisibility(View.VISIBLE);
				relativeLayout_keySet.startAnimation(sliding_out);
			}
			// Returning true consumes the touch so the field's own handling does not run a second
			// time.
			return true;
		}
	}

	// ******************************************************************************//
	// 执行键盘输出所取得的值。
	// ******************************************************************************//
	private String totalNum = "";
	private Button Button_1;
	private Button Button_2;
	private Button Button_3;
	private Button Button_4;
	private Button Button_5;
	private Button Button_6;
	private Button Button_7;
	private Button Button_8;
	private Button Button_9;
	private Button Button_0;
	private Button Button_canceled;
	private Button Button_determine;
	String startpoint=null;
	String addpoint=null;

	/**
	 * Appends the digit or drops the last character, e.g. "1500" plus 0 gives "15000" and
	 * backspace returns "1500"; backspace on an empty buffer changes nothing.
	 */
	private void input(String num, boolean delete) { // delete为真，就是删除。
		if (!delete)
			totalNum += num;
		else if (totalNum.length() > 0) {
			totalNum = totalNum.substring(0, totalNum.length() - 1); // 裁切掉最后一个字符
		}
		edit_input.setText(totalNum);
		edit_input.setSelection(edit_input.getText().length());
	}
}
