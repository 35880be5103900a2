/*
 * Collects feedback text and an optional email, checks both, and sends them as URL query
 * parameters to a feedback address on a background thread. The worker thread posts 0 for success
 * or 1 for failure to the handler hd, which runs on the main thread and shows a result dialog. The
 * dialog's button closes the screen. init must run before any send because it loads the base URL
 * into mUrl.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvomex.tools.DateShare;
import com.norvomex.tools.Network;
import com.norvomex.tools.Parse;

import java.net.URLEncoder;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	
	private Button button_cancel;
	private Button button_sure;
	private EditText edit_feedback_content;
	private EditText edit_feedback_email;
	String mUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}
	
	//初始化
	private void init(){
		// The resource string is used as a bare prefix: "content=" is appended straight after it,
		// and no separator is added here.
		mUrl=getResources().getString(R.string.urls_free_feedback);
		button_cancel=(Button)findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(this);
		
		button_sure=(Button)findViewById(R.id.button_sure);
		button_sure.setOnClickListener(this);
		edit_feedback_content=(EditText)findViewById(R.id.edit_feedback_content);
		edit_feedback_email=(EditText)findViewById(R.id.edit_feedback_email);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.button_cancel:
			finish();
			break;
		case R.id.button_sure:
			String sn_=DateShare.getImei(FeedbackActivity.this);
			// Only content of 10 to 500 characters inclusive goes on to be sent. For example, 9
			// characters shows the first toast and 501 shows the second.
			if(edit_feedback_content.getText().toString().length()<10){
				Toast.makeText(this, "请至少输入10个字", 2).show();
			}else if(edit_feedback_content.getText().toString().length()>500){
				Toast.makeText(this, "最多输入500字", 2).show();
			}else{
				String email=edit_feedback_email.getText().toString();
				if(email.length()>0){
					if(email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")){
						sendMessage(edit_feedback_content.getText().toString(), email);
					}else{
						Toast.makeText(this, "请输入正确的邮箱地址！", 2).show();
					}
				}else{
					sendMessage(edit_feedback_content.getText().toString(), email);
				}
			}
			break;
		}
		
	}
	
	//发送消息
	private void sendMessage(String content_,String email){
		try {
			final String sn=DateShare.getImei(FeedbackActivity.this);
			// Both values are URL-encoded as UTF-8 so spaces, "&" and Chinese text stay inside
			// their parameter. If encoding throws, the catch below prints the trace and no thread
			// is started.
			final String url=mUrl+"content="
					+ URLEncoder.encode(content_,"utf-8")
					+"&email="+URLEncoder.encode(email,"utf-8");
			System.out.println("内容是:"+url);
			Thread thread=new Thread(){
				public void run() {
					// The blocking request runs on this worker thread. Only a parsed result
					// exactly equal to "1" counts as success; null or any other string posts 1.
					String str = Network.httpFreeFeedBack(url, false, sn);
					str = Parse.parseBackJson(str);
					if(str!=null&&str.equals("1")){
						hd.sendEmptyMessage(0);
					}else{
						hd.sendEmptyMessage(1);
					}
				};
			};
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//创建一个handle
	Handler hd=new Handler(){
		// hd is created while the activity is constructed on the main thread, so this method runs
		// on the UI thread, where the dialog can be shown.
		public void handleMessage(Message msg) {
			// A reply that comes after the screen was closed is not shown.
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
			case 0:
				showResultDialog("提交成功，非常感谢！");
				break;
			case 1:
				showResultDialog("信息反馈失败！");
				break;
			}
		}
	};
	
	//显示提示框
	public void showResultDialog(String message) {
		// The button both dismisses the dialog and finishes the activity, so after either success
		// or failure the user leaves the screen.
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage(message)
                .setIcon(R.drawable.icon)
                .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                }).create();
        alertDialog.show();
	}
	
}
