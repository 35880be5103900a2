/*
 * Shows a help menu of questions for one of two product types, chosen by the flags of the Intent
 * that started the screen: flag 1 selects money market funds with eight questions, any other value
 * selects bank wealth-management products with a ninth row shown. Each question row is a layout
 * with a matching text and arrow image at the same index. onTouch recolors a row while it is
 * pressed and returns false, so the same gesture still reaches onClick, which passes the row
 * number and the flag to WhatFundActivity through showProblem.
 */
package com.norvomex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The activity acts as both the click and the touch listener for every question row and for the
 * back button.
 */
public class FundHelpActivity extends Activity implements
		OnClickListener, OnTouchListener {

	private Button button_back;
	private RelativeLayout layout5;
	private RelativeLayout layout2;
	private RelativeLayout layout1;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private RelativeLayout layout6;
	private RelativeLayout layout7;
	private RelativeLayout layout8;
	private RelativeLayout layout9;
	/**
	 * text_problemN and imageViewN belong to layoutN for N from 1 to 9; onTouch depends on this
	 * pairing.
	 */
	private TextView text_problem1, text_problem2, text_problem3, text_problem4,
			text_problem5, text_problem6, text_problem7, text_problem8,
			text_problem9;
	private TextView text_product;
	private TextView text_trait;
	private ImageView imageView1, imageView2, imageView3, imageView4,
			imageView5, imageView6, imageView7, imageView8, imageView9, image;
	// 用来区分货币基金与银行理财产品
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_help);
		// Reads the Intent's flags, not an extra, so the caller has to set the value with setFlags
		// for the screen to choose its content.
		flag = getIntent().getFlags();
		init();
	}

	private void init() {
		image = (ImageView) findViewById(R.id.image);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		layout5 = (RelativeLayout) findViewById(R.id.layout5);
		layout6 = (RelativeLayout) findViewById(R.id.layout6);
		layout7 = (RelativeLayout) findViewById(R.id.layout7);
		layout8 = (RelativeLayout) findViewById(R.id.layout8);
		layout9 = (RelativeLayout) findViewById(R.id.layout9);
		// The header title, the trait text from string resources and the header image are all set
		// from flag below.
		text_product = (TextView) findViewById(R.id.text_product);
		text_trait = (TextView) findViewById(R.id.text_trait);
		text_problem1 = (TextView) findViewById(R.id.text_problem1);
		text_problem2 = (TextView) findViewById(R.id.text_problem2);
		text_problem3 = (TextView) findViewById(R.id.text_problem3);
		text_problem4 = (TextView) findViewById(R.id.text_problem4);
		text_problem5 = (TextView) findViewById(R.id.text_problem5);
		text_problem6 = (TextView) findViewById(R.id.text_problem6);
		text_problem7 = (TextView) findViewById(R.id.text_problem7);
		text_problem8 = (TextView) findViewById(R.id.text_problem8);
		text_problem9 = (TextView) findViewById(R.id.text_problem9);
		imageView1 = (ImageView) findViewById(R.id.image1);
		imageView2 = (ImageView) findViewById(R.id.image2);
		imageView3 = (ImageView) findViewById(R.id.image3);
		imageView4 = (ImageView) findViewById(R.id.image4);
		imageView5 = (ImageView) findViewById(R.id.image5);
		imageView6 = (ImageView) findViewById(R.id.image6);
		imageView7 = (ImageView) findViewById(R.id.image7);
		imageView8 = (ImageView) findViewById(R.id.image8);
		imageView9 = (ImageView) findViewById(R.id.image9);
		// flag==1货币基金帮助界面
		if (flag == 1) {
			// In fund mode only rows one to eight get text here, and layout9's visibility is not
			// changed.
			text_problem1.setText("什么是货币基金?");
			text_problem2.setText("货币基金保本吗?");
			text_problem3.setText("货币基金的收益怎么计算?");
			text_problem4.setText("申购和赎回是否灵活?有没有费用?");
			text_problem5.setText("有没有投资门槛?");
			text_problem6.setText("到哪里可以购买?");
			text_problem7.setText("货币基金的评分是如何计算的?");
			text_problem8.setText("为什么产品列表里少了一些货币基金?");
			text_trait.setText(this.getResources().getString(
					R.string.trait_fund));
			text_product.setText("货币基金");
			image.setImageResource(R.drawable.help_fund);
		} else {
			// Bank mode makes the ninth row visible because it has nine questions.
			layout9.setVisibility(View.VISIBLE);
			text_problem1.setText("什么是银行理财产品?");
			text_problem2.setText("银行理财产品有风险吗，是否保本?");
			text_problem3.setText("有没有投资门槛?");
			text_problem4.setText("银行理财产品的收益如何计算?");
			text_problem5.setText("银行理财产品的收益能保证吗?");
			text_problem6.setText("没到投资期限，能否灵活赎回?");
			text_problem7.setText("购买银行理财产品有没有成本?");
			text_problem8.setText("到哪里可以购买?");
			text_problem9.setText("银行理财产品的评分是如何计算的?");
			text_trait.setText(this.getResources().getString(R.string.trait_fin));
			text_product.setText("银行理财产品");
			image.setImageResource(R.drawable.help_fin);
		}
		// Each row gets both listeners: touch for the pressed look and click for opening the
		// answer.
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout1.setOnTouchListener(this);
		layout2.setOnClickListener(this);
		layout2.setOnTouchListener(this);
		layout3.setOnClickListener(this);
		layout3.setOnTouchListener(this);
		layout4.setOnClickListener(this);
		layout4.setOnTouchListener(this);
		layout5.setOnClickListener(this);
		layout5.setOnTouchListener(this);
		layout6.setOnClickListener(this);
		layout6.setOnTouchListener(this);
		layout7.setOnClickListener(this);
		layout7.setOnTouchListener(this);
		layout8.setOnClickListener(this);
		layout8.setOnTouchListener(this);
		layout9.setOnClickListener(this);
		layout9.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// Row N opens answer N, so the same number means a different question in fund and bank
		// mode; WhatFundActivity tells them apart with the forwarded flag.
		switch (v.getId()) {
		// 返回
		case R.id.button_back:
			finish();
			break;
		// 开始判断哪个按钮被点击 跳转到相应页面
		case R.id.layout1:
			showProblem(1);
			break;

		case R.id.layout2:
			showProblem(2);
			break;
		case R.id.layout3:
			showProblem(3);
			break;
		case R.id.layout4:
			showProblem(4);
			break;
		case R.id.layout5:
			showProblem(5);
			break;
		case R.id.layout6:
			showProblem(6);
			break;
		case R.id.layout7:
			showProblem(7);
			break;
		case R.id.layout8:
			showProblem(8);
			break;
		case R.id.layout9:
			showProblem(9);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each row switches between a pressed look (white text, new_arrow_r1) and a normal look
		// (font_big text, new_arrow_r), based on the event action.
		switch (v.getId()) {
		// 判断哪个布局被点击 从而改变字体颜色背景为被触摸时颜色
		case R.id.layout1:
			// Only ACTION_DOWN sets the pressed look, so a press turns the row white.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				text_problem1.setTextColor(getResources().getColor(R.color.white));
				imageView1
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.new_arrow_r1));
			} else {
				// Any other action, including move, up and cancel, restores the normal look, so
				// the row goes back to normal at the first move or at release.
				text_problem1.setTextColor(getResources().getColor(
						R.color.font_big));
				imageView1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_arrow_r));
			}
			break;
		case R.id.layout2:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				text_problem2.setTextColor(getResources().getColor(R.color.white));
				imageView2
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.new_arrow_r1));
			} else {
				text_problem2.setTextColor(getResources().getColor(
						R.color.font_big));
				imageView2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_arrow_r));
			}
			break;
		case R.id.layout3:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				text_problem3.setTextColor(getResources().getColor(R.color.white));
				imageView3
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.new_arrow_r1));
			} else {
				text_problem3.setTextColor(getResources().getColor(
						R.color.font_big));
				imageView3.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_arrow_r));
			}
			break;
		case R.id.layout4:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				text_problem4.setTextColor(getResources().getColor(R.color.white));
				imageView4
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.new_arrow_r1));
			} else {
				text_problem4.setTextColor(getResources().getColor(
						R.color.font_big));
				imageView4.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_arrow_r));
			}
			break;
		case R.id.layout5:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				text_problem5.setTextColor(getResources().getColor(R.color.white));
				imageView5
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.new_arrow_r1));
			} else {
				text_problem5.setTextColor(getResources().getColor(
						R.color.font_big));
				imageView5.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_arrow_r));
			}
			break;
		case R.id.layout6:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				text_problem6.setTextColor(getResources().getColor(R.color.white));
				imageView6
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.new_arrow_r1));
			} else {
				text_problem6.setTextColor(getResources().getColor(
						R.color.font_big));
				imageView6.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_arrow_r));
			}
			break;
		case R.id.layout7:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				text_problem7.setTextColor(getResources().getColor(R.color.white));
				imageView7
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.new_arrow_r1));
			} else {
				text_problem7.setTextColor(getResources().getColor(
						R.color.font_big));
				imageView7.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_arrow_r));
			}
			break;
		case R.id.layout8:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				text_problem8.setTextColor(getResources().getColor(R.color.white));
				imageView8
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.new_arrow_r1));
			} else {
				text_problem8.setTextColor(getResources().getColor(
						R.color.font_big));
				imageView8.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_arrow_r));
			}
			break;
		case R.id.layout9:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				text_problem9.setTextColor(getResources().getColor(R.color.white));
				imageView9
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.new_arrow_r1));
			} else {
				text_problem9.setTextColor(getResources().getColor(
						R.color.font_big));
				imageView9.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_arrow_r));
			}
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the view's own handling still runs and a
		// release on the row fires onClick. For example, pressing and lifting on layout3
		// highlights it, restores it, then calls showProblem(3).
		return false;
	}

	/**
	 * @param problem
	 *            具体问题所在的界面
	 */
	private void showProblem(int problem) {
		// Opens the answer to one question. It forwards flag as an int extra, unlike the intent
		// flags this screen reads its own type from.
		Bundle bundle = new Bundle();
		Intent intent = new Intent(FundHelpActivity.this,
				WhatFundActivity.class);
		bundle.putInt("flag", flag);// flag==1是货币基金，否则是银行理财产品
		// problem is the row number from onClick, 1 to 9.
		bundle.putInt("problem", problem);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
