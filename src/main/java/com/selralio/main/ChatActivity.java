/*
 * Shows one conversation kept by the EaseMob chat manager and sends text messages into it.
 * onCreate opens the conversation named by the userId extra and binds an adapter that reads the
 * conversation's message list on every call, so refresh only needs to notify the adapter and
 * scroll. A priority-2 receiver for new-message broadcasts consumes only this partner's messages,
 * clears the unread count and refreshes. The static activityInstance is set in onCreate and
 * cleared in onDestroy, so it names the open chat while this screen exists.
 */
package com.selralio.main;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selralio.R;

/**
 * 单聊页面：与一个用户(userId)的会话，发送文字消息；打开即标为已读
 */
public class ChatActivity extends Activity {

	/** 正在显示的聊天页面，没有时为 null；各页面的新消息广播据此放过这个会话的消息 */
	public static ChatActivity activityInstance;
	/** 要重发的消息位置，my_dialog 写入 */
	public static int resendPos;

	/**
	 * The partner's id from the userId extra, used as the conversation key, as the receipt of sent
	 * messages and as the sender matched in incoming broadcasts.
	 */
	private String toChatUsername;
	private EMConversation conversation;
	private ListView listView;
	private EditText editText;
	private MessageAdapter adapter;
	private NewMessageBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		activityInstance = this;

		toChatUsername = getIntent().getStringExtra("userId");
		String alias = getIntent().getStringExtra("alias");
		((TextView) findViewById(R.id.name)).setText(alias);

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// 记下对方的昵称，私信列表显示用
		conversation.setExtField(alias);
		conversation.resetUnreadMsgCount();

		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Jumps to the last, newest message once the adapter is bound.
		listView.setSelection(adapter.getCount() - 1);

		editText = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				// Whitespace-only input is ignored, but non-blank text is sent untrimmed, spaces
				// included.
				if (content.trim().length() > 0) {
					sendText(content);
				}
			}
		});

		// 优先级低于其他页面的接收器(3)：它们放过的正是这个会话的消息
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(2);
		registerReceiver(receiver, intentFilter);
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/**
	 * Builds a TXT message for the partner and hands it to the chat manager, which reports back
	 * asynchronously. The input is cleared and the list is refreshed at once without waiting for
	 * the result, and an error only produces a toast.
	 */
	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				// The send callback may run off the UI thread, so the toast is posted to it.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		editText.setText("");
		refresh();
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops other code from treating this chat as open, and
		// unregistering pairs with the registerReceiver call in onCreate.
		activityInstance = null;
		unregisterReceiver(receiver);
	}

	/** 对方发来的消息：显示并标为已读 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts from other senders are not aborted, so they continue to lower-priority
			// receivers.
			if (!toChatUsername.equals(intent.getStringExtra("from"))) {
				return;
			}
			// Ends the ordered broadcast here so that no lower-priority receiver also handles a
			// message that is already on screen.
			abortBroadcast();
			conversation.resetUnreadMsgCount();
			refresh();
		}
	}

	/** 消息列表：发出的和收到的各用一种行 */
	private class MessageAdapter extends BaseAdapter {
		/**
		 * Timestamps show month-day and hour:minute without the year.
		 */
		private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		/**
		 * Read fresh on each call, so getCount and getItem follow the conversation's current list
		 * without keeping a copy.
		 */
		private List<EMMessage> messages() {
			return conversation.getAllMessages();
		}

		@Override
		public int getCount() {
			return messages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is sent and 1 is received, matching the count of 2, so a recycled convertView
			// always comes from a row with the same direction.
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			if (convertView == null) {
				// The layout is chosen only when a row is inflated, and reuse relies on
				// getItemViewType keeping sent and received rows apart.
				int layout = message.direct == EMMessage.Direct.SEND ? R.layout.row_sent_message : R.layout.row_received_message;
				convertView = getLayoutInflater().inflate(layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.timestamp)).setText(format.format(new Date(message.getMsgTime())));
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(((TextMessageBody) message.getBody()).getMessage());
			return convertView;
		}
	}
}
