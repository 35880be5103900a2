/*
 * Shows one FAQ answer chosen by two Intent extras: flag selects the question set and problem
 * selects the question within it. With flag 1, problems 1..8 map to the money-fund strings
 * problem1..problem8. With any other flag, problems 1..9 map to the bank-product strings
 * problem9..problem17. A match sets both the title and the answer text, while an unmatched problem
 * leaves both views as laid out.
 */
package com.norvomex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class WhatFundActivity extends Activity {

	private Bundle bundle;
	private Button button_back;
	private TextView text_problem_title;
	private TextView text_problem_info;
	private int flag,problem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_what_fund);
		 bundle = getIntent().getExtras();
		 // getInt returns 0 for a missing key, so an absent flag falls into the bank-product
		 // branch and an absent problem matches no question.
		 flag = bundle.getInt("flag");
		 problem = bundle.getInt("problem");
		 	
		text_problem_title = (TextView) findViewById(R.id.text_problem_title);
		text_problem_info = (TextView) findViewById(R.id.text_problem_info);
		 // Money-fund set: the answer string number equals problem.
		 if(flag==1){
			 if(problem==1){
				 text_problem_info.setText(getResources().getString(R.string.problem1));
				 text_problem_title.setText("什么是货币基金?");
			 }else if(problem==2){
				 text_problem_info.setText(getResources().getString(R.string.problem2));
				 text_problem_title.setText("货币基金保本吗?");
			 }else if(problem==3){
				 text_problem_info.setText(getResources().getString(R.string.problem3));
				 text_problem_title.setText("货币基金的收益怎么计算?");
			 }else if(problem==4){
				 text_problem_info.setText(getResources().getString(R.string.problem4));
				 text_problem_title.setText("申购和赎回是否灵活?有没有费用?");
			 }else if(problem==5){
				 text_problem_info.setText(getResources().getString(R.string.problem5));
				 text_problem_title.setText("有没有投资门槛?");
			 }else if(problem==6){
				 text_problem_info.setText(getResources().getString(R.string.problem6));
				 text_problem_title.setText("到哪里可以购买?");
			 }else if(problem==7){
				 text_problem_info.setText(getResources().getString(R.string.problem7));
				 text_problem_title.setText("货币基金的评分是如何计算的?");
			 }else if(problem==8){
				 text_problem_info.setText(getResources().getString(R.string.problem8));
				 text_problem_title.setText("为什么产品列表里少了一些货币基金?");
			 }
		 }else{
			 // Bank-product set: the answer string number is problem plus 8, so problem 3 shows
			 // problem11.
			 if(problem==1){
				 text_problem_info.setText(getResources().getString(R.string.problem9));
				 text_problem_title.setText("什么是银行理财产品?");
			 }else if(problem==2){
				 text_problem_info.setText(getResources().getString(R.string.problem10));
				 text_problem_title.setText("银行理财产品有风险吗，是否保本?");
			 }else if(problem==3){
				 text_problem_info.setText(getResources().getString(R.string.problem11));
				 text_problem_title.setText("有没有投资门槛?");
			 }else if(problem==4){
				 // This answer joins problem12, an inline worked yield example and problem12a, in
				 // that order.
				 text_problem_info.setText(getResources().getString(R.string.problem12)+"4%×(120÷365)=1.315%，投入10万元，120后得到的收益是10万元×1.315=1315元。"+getResources().getString(R.string.problem12a));
				 text_problem_title.setText("银行理财产品的收益如何计算?");
			 }else if(problem==5){
				 text_problem_info.setText(getResources().getString(R.string.problem13));
				 text_problem_title.setText("银行理财产品的收益能保证吗?");
			 }else if(problem==6){
				 text_problem_info.setText(getResources().getString(R.string.problem14));
				 text_problem_title.setText("没到投资期限，能否灵活赎回?");
			 }else if(problem==7){
				 text_problem_info.setText(getResources().getString(R.string.problem15));
				 text_problem_title.setText("购买银行理财产品有没有成本?");
			 }else if(problem==8){
				 text_problem_info.setText(getResources().getString(R.string.problem16));
				 text_problem_title.setText("到哪里可以购买?");
			 }else if(problem==9){
				 text_problem_info.setText(getResources().getString(R.string.problem17));
				 text_problem_title.setText("银行理财产品的评分是如何计算的?");
			 }
		 }
		
		button_back = (Button) findViewById(R.id.button_back);
		// Back only finishes the activity; no result is set.
		button_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
			
	}

}
