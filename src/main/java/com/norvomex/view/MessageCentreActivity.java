/*
 * Lists the stored messages and opens the screen that matches each one. onCreate wires the views
 * and posts two handler messages, which cancel notification 1 and mark all messages as looked at
 * in MessageDao. onResume reloads every message and rebuilds the adapter. A tap routes by message
 * type: 1 and 2 open product details, 3 and 4 look up the matching deposit or investment in
 * MyAssetsDao and open its detail or maturity record, and 5 marks the row read in memory; each tap
 * records the click in the DAO. A long press deletes one message and the empty button deletes all,
 * each after a confirmation dialog.
 */
package com.norvomex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.adapter.MessageCenterAdapter;
import com.norvomex.dao.MessageDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.AssetsFinModel;
import com.norvomex.model.DepositModel;
import com.norvomex.model.MessageModel;
import com.norvomex.tools.DateShare;

import java.util.List;

/**
 * 消息中心
 */
public class MessageCentreActivity extends Activity implements View.OnClickListener {

	private Button button_back;
	private Button button_empty;
	private TextView text_nomessage;
	private ListView list_messages;
	private MessageDao messageDao;
	private MessageCenterAdapter adapter;
	/**
	 * Assigned in onResume, which runs before any row can be tapped; the click and delete handlers
	 * index into it by position.
	 */
	private List<MessageModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_centre);
		messageDao = new MessageDao(getApplicationContext());

		init();

		handler.sendEmptyMessage(0);
		// 将通知设为已读
		handler.sendEmptyMessage(1);
	}

	private void init() {
		text_nomessage = (TextView) findViewById(R.id.text_nomessage);
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

		button_empty = (Button) findViewById(R.id.button_empty);
		button_empty.setOnClickListener(this);

		list_messages = (ListView) findViewById(R.id.list_messages);

		list_messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list the adapter was built from, so the two stay
				// aligned as long as rows are removed from this list before the adapter is
				// notified.
				MessageModel messageModel = list.get(position);
				int type = messageModel.getType();
				Log.i("@@@", "type = " + type);
				if (type == 1 || type == 2) {
					Bundle bundle = new Bundle();
					Intent intent = new Intent(MessageCentreActivity.this,
							ProductDetailsActivity.class);
					// The raw flag 1 or 2 goes with a different code: type 1 passes the message
					// code, type 2 passes the product id as a string.
					if (type == 1) {
						intent.setFlags(1);
						bundle.putString("code", messageModel.getCode());
					} else {
						intent.setFlags(2);
						bundle.putString("code",
								String.valueOf(messageModel.getProId()));
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// 定期到期提醒
				else if (type == 3) {
					MyAssetsDao assetsDao = new MyAssetsDao(
							getApplicationContext());
					DepositModel depositModel = assetsDao.queryDeposit(String
							.valueOf(messageModel.pro_id));
					// A null deposit id means no deposit matches the message's pro_id, so the
					// removed-asset dialog is shown instead.
					if (null != depositModel.getDeposit_id()) {
						String nowTime = DateShare.getDate();
						String endTime = depositModel.getEnddate();
						// A negative result from getQuot opens the deposit detail with type "0";
						// zero or positive opens the maturity record with type "3".
						if (DateShare.getQuot(nowTime, endTime) < 0) {
							Intent intent = new Intent(
									getApplicationContext(),
									DepositInfoActivity.class);
							intent.putExtra("code",
									String.valueOf(messageModel.pro_id));
							intent.putExtra("type", "0");
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									getApplicationContext(),
									RecordInfoActivity.class);
							intent.putExtra("code",
									String.valueOf(messageModel.pro_id));
							intent.putExtra("type", "3");
							intent.putExtra("style", "到期");
							startActivity(intent);
						}
					} else {
						showDialog();
					}
				}
				// 一次投资到期提醒
				else if (type == 4) {
					MyAssetsDao assetsDao = new MyAssetsDao(
							getApplicationContext());
					AssetsFinModel assetsFinModel = assetsDao
							.queryFinByID(messageModel.pro_id);
					if (null != assetsFinModel.getFin_id()) {
						String nowTime = DateShare.getDate();
						String endTime = assetsFinModel.getInterestenddate();
						// Unlike the deposit branch, a result of exactly 0 opens the investment
						// detail here rather than the maturity record.
						if (DateShare.getQuot(nowTime, endTime) <= 0) {
							Intent intent = new Intent(
									getApplicationContext(),
									InvestmentInfoActivity.class);
							intent.setFlags(2);
							intent.putExtra("code",
									String.valueOf(messageModel.pro_id));
							intent.putExtra("record_id",
									assetsFinModel.getFin_self_id());
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									getApplicationContext(),
									RecordInfoActivity.class);
							// The record screen gets the investment's own record id as its code,
							// not the message's pro_id.
							intent.putExtra("code",
									String.valueOf(assetsFinModel.getFin_self_id()));
							intent.putExtra("type", "2");
							intent.putExtra("style", "到期");
							startActivity(intent);
						}
					} else {
						showDialog();
					}
				}
				// 新版本
				else if (type == 5) {
					// Only the in-memory item is marked read, for the redraw; the DAO update below
					// runs for every type, including types not handled above.
					list.get(position).setReading(1);
					adapter.notifyDataSetChanged();
				}
				// 更新点击状态
				MessageDao messageDao = new MessageDao(
						MessageCentreActivity.this);
				// Runs after whichever branch was taken, so the click is recorded even when the
				// asset was not found.
				messageDao.updataMessage(messageModel.getId());
			}
		});

		list_messages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MessageCentreActivity.this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle(R.string.message_delete_str1);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								MessageDao messageDao = new MessageDao(
										MessageCentreActivity.this);
								// The id is read before the row is removed from the list; the
								// other order would read the following row's id, or fail on the
								// last row.
								messageDao.deletePointMessage(list
										.get(position).getId());
								list.remove(position);
								adapter.notifyDataSetChanged();
								if (list.size() == 0)
									text_nomessage.setVisibility(View.VISIBLE);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.create().show();
				// The long press is consumed, so the row's click does not follow it.
				return true;

			}
		});

	}

	@Override
	protected void onResume() {

		super.onResume();
		list = messageDao.queryAllMessage();
		// A new adapter over a freshly queried list is built on each resume, so in-memory changes
		// such as a type 5 read mark are replaced by what the DAO returns.
		adapter = new MessageCenterAdapter(getApplicationContext(), list);
		list_messages.setAdapter(adapter);
		if (list.size() == 0)
			text_nomessage.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancels only the notification posted with id 1.
				nm.cancel(1);
				break;
			case 1:
				// Runs after case 0, since the two messages are handled in the order onCreate sent
				// them.
				messageDao.UpdateAllMessageToLooking();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;

		case R.id.button_empty:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle("提示");
			builder.setMessage("确认清空全部消息?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							messageDao.deleteAllMessage();

							// Removing every element of the list from itself empties the same list
							// object the adapter holds, so notifying the adapter redraws an empty
							// list.
							list.removeAll(list);
							adapter.notifyDataSetChanged();
							text_nomessage.setVisibility(View.VISIBLE);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.create().show();
			break;
		}

	}
	
	/**
	 * 显示对话框
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("这笔资产已经被删除");
		// The button has no action of its own; the dialog closes when it is pressed.
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}
}
