/*
 * Shows three investment choices and forwards the user to InvestmentInput. The choices are told
 * apart only by the Intent flags value: 1 for button3, 2 for button4 and 3 for button2. Each
 * choice starts the next screen and then finishes this one; the back button just finishes it.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class InvestmentChoice extends Activity implements View.OnClickListener {

	Button back_btn;
	Button fina_btn;
	Button fund_btn;
	Button timeP_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_choice);
		init_wiget();
	}

	private void init_wiget() {
		back_btn = (Button) findViewById(R.id.button_back);
		fina_btn = (Button) findViewById(R.id.button3);
		fund_btn = (Button) findViewById(R.id.button4);
		timeP_btn = (Button) findViewById(R.id.button2);
		back_btn.setOnClickListener(this);
		fina_btn.setOnClickListener(this);
		fund_btn.setOnClickListener(this);
		timeP_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(InvestmentChoice.this,
				InvestmentInput.class);
		switch (v.getId()) {
		case R.id.button_back: 
			finish();
			break;
		case R.id.button3:
			// Finishing right after startActivity removes this chooser, so going back from
			// InvestmentInput skips it.
			intent.setFlags(1);
			startActivity(intent);
			finish();
			break;
		case R.id.button4:
			intent.setFlags(2);
			startActivity(intent);
			finish();
			break;
		case R.id.button2:
			intent.setFlags(3);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}
}
