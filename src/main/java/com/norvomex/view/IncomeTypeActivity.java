/*
 * Lets the user pick income types with four check rows and saves the choice as a four-character
 * string of 0s and 1s under income_type_1 in the ivy_data preferences. onCreate loads the saved
 * string into the boxes. Row taps keep the first box exclusive of the other three. The confirm
 * button writes the string back, sets result code 6 and closes, but refuses to save when nothing
 * is checked.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class IncomeTypeActivity extends Activity implements View.OnClickListener{


	private SharedPreferences sharedPreferences;
	private Button button_back;
	private Button button_determine;
	private int flag;
	private  RelativeLayout relative_check1 ;
	private  RelativeLayout relative_check2 ;
	private  RelativeLayout relative_check3 ;
	private  RelativeLayout relative_check4 ;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;
	  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_type);
		sharedPreferences = this.getSharedPreferences("ivy_data",
				MODE_PRIVATE);
		flag = this.getIntent().getFlags();
		init();
		initCheckBox();
	}
	 
	private void init() {
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		button_determine = (Button) findViewById(R.id.button_determine);
		button_determine.setOnClickListener(this);
		relative_check1 = (RelativeLayout) findViewById(R.id.relative_check1);
		relative_check1.setOnClickListener(this);
		checkBox1 = (CheckBox) findViewById(R.id.check1);
		
		relative_check2 = (RelativeLayout) findViewById(R.id.relative_check2);
		relative_check2.setOnClickListener(this);
		checkBox2 = (CheckBox) findViewById(R.id.check2);
		
		relative_check3 = (RelativeLayout) findViewById(R.id.relative_check3);
		relative_check3.setOnClickListener(this);
		checkBox3 = (CheckBox) findViewById(R.id.check3);
		
		relative_check4 = (RelativeLayout) findViewById(R.id.relative_check4);
		relative_check4.setOnClickListener(this);
		checkBox4 = (CheckBox) findViewById(R.id.check4);
	}
	
	public void initCheckBox(){
		// The default 1000 checks only the first box. Each 1 at index 0 to 3 checks the matching
		// box, while other characters and anything past the fourth are ignored. No box is
		// unchecked here.
		String tempIncomType = sharedPreferences.getString("income_type_1", "1000");
		for (int i = 0; i < tempIncomType.length(); i++){
			if(tempIncomType.substring(i, i+1).equals("1")){
				if(i==0){
					checkBox1.setChecked(true);
				}
				if(i==1){
					checkBox2.setChecked(true);
				}
				if(i==2){
					checkBox3.setChecked(true);
				}
				if(i==3){
					checkBox4.setChecked(true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			this.finish();
			break;
		case R.id.button_determine:
			// The string is built in box order, so with the second and fourth boxes checked it
			// becomes 0101.
			StringBuffer str  = new StringBuffer();
			 
			boolean anyChecked = false;
			if(checkBox1.isChecked()){
				str.append(1);
				anyChecked = true;
			}else{
				str.append(0);
			}
			
			if(checkBox2.isChecked()){
				str.append(1);
				anyChecked = true;
			}else{
				str.append(0);
			}
			
			if(checkBox3.isChecked()){
				str.append(1);
				anyChecked = true;
			}else{
				str.append(0);
			}
			if(checkBox4.isChecked()){
				str.append(1);
				anyChecked = true;
			}else{
				str.append(0);
			}
			// With nothing checked, the stored value is left as it was and the screen stays open
			// behind a toast.
			if(anyChecked){
				sharedPreferences.edit().putString("income_type_1",
						str.toString()).commit(); 
				// Result code 6 is set only on a successful save; the back button finishes without
				// setting a result.
				setResult(6); 
				finish();
			}else{
				Toast.makeText(getApplicationContext(), "最少选择一个吧", Toast.LENGTH_LONG).show();
			}		
			break;
		case R.id.relative_check1:
			// The first box excludes the others: checking it clears boxes 2 to 4. Unchecking it
			// leaves all four clear, which confirm then rejects.
			if(checkBox1.isChecked()){
				 
				checkBox1.setChecked(false);
			}else{
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(false);
			}
		break;
		case R.id.relative_check2:
			// Boxes 2 to 4 can be combined, and checking any of them clears the first box. When
			// one is unchecked, box 1 is re-checked if none of 2 to 4 remain; box 2 is already
			// false at that test, so only boxes 3 and 4 decide it.
			if(checkBox2.isChecked()){
				 
				checkBox2.setChecked(false);
				if(checkBox2.isChecked()||checkBox3.isChecked()||checkBox4.isChecked()){}else{
					checkBox1.setChecked(true);
				}
			}else{
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
			}
		break;
		case R.id.relative_check3:
			if(checkBox3.isChecked()){
				 
				checkBox3.setChecked(false);
				// Same fallback as for box 2: with none of boxes 2 to 4 left checked, box 1 is
				// re-checked.
				if(checkBox2.isChecked()||checkBox3.isChecked()||checkBox4.isChecked()){}else{
					checkBox1.setChecked(true);
				}
			}else{
				checkBox1.setChecked(false);
				checkBox3.setChecked(true);
			}
		break;
		case R.id.relative_check4:
			if(checkBox4.isChecked()){
				 
				checkBox4.setChecked(false);
				// Same fallback again, so at least one box stays checked after unchecking any of
				// boxes 2 to 4.
				if(checkBox2.isChecked()||checkBox3.isChecked()||checkBox4.isChecked()){}else{
					checkBox1.setChecked(true);
				}
			}else{
				checkBox1.setChecked(false);
				checkBox4.setChecked(true);
			}
		break;
		default:
			break;
		}
	}
}
