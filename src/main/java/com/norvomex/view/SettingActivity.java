/*
 * Connects each row of the settings tab to the screen it opens and keeps the message-centre badge
 * in step with the unread count. The badge is a static field set in init, so code outside the
 * activity can reach the current view. onResume recounts unread messages through MessageDao every
 * time the tab is shown and hides the badge at zero.
 */
package com.norvomex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.dao.MessageDao;

/**
 * 更多：设置界面（MainTabActivity 的第四个标签）。每一行打开一个设置或帮助界面；消息中心一行显示未读消息数。
 */
public class SettingActivity extends MainActivity implements View.OnClickListener {

	/**
	 * The unread badge of the message-centre row. AutoBootReceiver sets its text when a push
	 * message arrives; it is null until this screen is created.
	 */
	public static TextView textView_message_num;

	private RelativeLayout relativeLayout_message; // 消息中心
	private RelativeLayout relativeLayout_amount; // 金额设置
	private RelativeLayout relativeLayout_push; // 消息推送设置
	private RelativeLayout relativelayout_help; // 新手帮助
	private RelativeLayout relativelayout_feedback; // 意见反馈

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	}

	private void init() {
		// Assigning the static here points it at this instance's view and replaces any view left
		// by an earlier instance.
		textView_message_num = (TextView) findViewById(R.id.textView_message_mun);
		relativeLayout_message = (RelativeLayout) findViewById(R.id.relativeLayout_message);
		relativeLayout_message.setOnClickListener(this);
		// This row's view id is relativeLayout1, the id onClick matches to open the amount screen.
		relativeLayout_amount = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout_amount.setOnClickListener(this);
		relativeLayout_push = (RelativeLayout) findViewById(R.id.relativeLayout_push);
		relativeLayout_push.setOnClickListener(this);
		relativelayout_help = (RelativeLayout) findViewById(R.id.relativelayout_help);
		relativelayout_help.setOnClickListener(this);
		relativelayout_feedback = (RelativeLayout) findViewById(R.id.relativelayout_feedback);
		relativelayout_feedback.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从消息中心返回后未读数会变，所以每次都重新读
		int unReading = new MessageDao(getApplicationContext()).selectUnreading();
		// Zero hides the badge completely instead of showing 0; any other count, such as 3, is
		// shown as the text "3".
		if (unReading == 0) {
			textView_message_num.setVisibility(View.GONE);
		} else {
			textView_message_num.setVisibility(View.VISIBLE);
			textView_message_num.setText(String.valueOf(unReading));
		}
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id. Each one starts its screen on top of this one, so going
		// back returns here and onResume refreshes the badge.
		switch (v.getId()) {
		case R.id.relativeLayout_message:
			startActivity(new Intent(this, MessageCentreActivity.class));
			break;
		case R.id.relativeLayout1:
			startActivity(new Intent(this, AmountSetting.class));
			break;
		case R.id.relativeLayout_push:
			startActivity(new Intent(this, PushSetActivity.class));
			break;
		case R.id.relativelayout_help:
			startActivity(new Intent(this, NewbieGuideActivity.class));
			break;
		case R.id.relativelayout_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		default:
			break;
		}
	}
}
