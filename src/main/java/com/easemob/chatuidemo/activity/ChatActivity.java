package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.exceptions.EaseMobException;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.protocol.Request;

/**
 * The 1:1 chat with the IM user of extra "userId" (a phone number): the conversation of the
 * logged-in account with that user, oldest first, read again each time the screen shows, and a
 * box that sends a text message to that user.
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {

	@ViewInject(R.id.tv_chat_title)
	private TextView titleText;

	@ViewInject(R.id.lv_chat_messages)
	private ListView messageList;

	@ViewInject(R.id.et_chat_input)
	private EditText inputEdit;

	private String toChatUsername;
	private ArrayAdapter<EMMessage> adapter;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		toChatUsername = getIntent().getStringExtra("userId");
		titleText.setText(toChatUsername);
		adapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				EMMessage message = getItem(position);
				boolean mine = message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
				view.setText(new SpannableStringBuilder(mine ? "我" : message.getFrom()).append("：")
						.append(SmileUtils.getSmiledText(getContext(), message.getText())));
				return view;
			}
		};
		messageList.setAdapter(adapter);
		setViewClick(R.id.btn_chat_send);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/** Shows the conversation as the IM server holds it now, scrolled to the newest message. */
	private void refresh() {
		adapter.clear();
		adapter.addAll(EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages());
		messageList.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void OnViewClick(View v) {
		if (v.getId() == R.id.btn_chat_send) {
			String text = inputEdit.getText().toString().trim();
			if (text.length() == 0) {
				return;
			}
			try {
				EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
				inputEdit.setText("");
				refresh();
			} catch (EaseMobException e) {
				showToast("发送失败：" + e.getMessage());
			}
		}
	}

	@Override
	public void onResponsed(Request req) {
	}
}
