package com.weltevan.cn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.weltevan.cn.db.KvCache;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

/** A text sent in the chat by one account is in the other account's chat with it, under the sender's name. */
public class ChatTest extends AppTestCase {

	@Test
	public void textSentFromOneAccountReachesTheOther() throws Exception {
		BackendServer.reset();
		KvCache.clearUser();
		AppSteps.logIn("13800000001", "123456");
		ChatActivity chat = openChat("13800000002");
		((EditText) chat.findViewById(R.id.et_chat_input)).setText("你好");
		chat.findViewById(R.id.btn_chat_send).performClick();
		assertEquals("我：你好", row(chat, 0));

		AppSteps.switchTo("13800000002", "123456");
		ChatActivity other = openChat("13800000001");
		assertEquals(1, ((ListView) other.findViewById(R.id.lv_chat_messages)).getAdapter().getCount());
		assertEquals("13800000001：你好", row(other, 0));
	}

	/** The chat with userId, built from the Intent its callers send. */
	private static ChatActivity openChat(String userId) {
		Intent intent = new Intent(RndApplication.getInstance(), ChatActivity.class).putExtra("userId", userId);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private static String row(ChatActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.lv_chat_messages);
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}
}
