/*
 * onViewCreated builds the list and fills it through refresh. refresh reads every conversation
 * from EMChatManager, keeps each party's last message and sorts the rows by message time.
 * onPageResume calls refresh again, but only once onViewCreated has set the adapter. The adapter
 * holds the only copy of the rows, so a tap reads the party id back from it.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The logged-in account's IM conversations, newest first: the other party and its last message.
 * A tap on a row opens the chat with that party.
 */
@ContentView(R.layout.fragment_friend_msglist)
public class MessageListFragment extends PageFragment {

    @ViewInject(R.id.lv_msg_list)
    private ListView listView;

    @ViewInject(R.id.tv_msg_empty)
    private View emptyView;

    /** The other party of each row with its last message. */
    private ArrayAdapter<Map.Entry<String, EMMessage>> adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("消息");
        // simple_list_item_2 has two text views. text1 is the field ArrayAdapter fills with the
        // entry's toString(), and getView then overwrites it.
        adapter = new ArrayAdapter<Map.Entry<String, EMMessage>>(attachedActivity, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // text1 gets the party id; text2 gets the last message's text passed through
                // SmileUtils.getSmiledText.
                Map.Entry<String, EMMessage> item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.getKey());
                ((TextView) row.findViewById(android.R.id.text2)).setText(SmileUtils.getSmiledText(getContext(), item.getValue().getText()));
                return row;
            }
        };
        listView.setAdapter(adapter);
        // While the adapter holds no rows, emptyView shows in place of the list.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's key, the other party's id, goes to ChatActivity as extra "userId".
                startActivity(new Intent(attachedActivity, ChatActivity.class).putExtra("userId", adapter.getItem(position).getKey()));
            }
        });
        refresh();
    }

    /** Read again when the page shows again, as after a chat. */
    @Override
    public void onPageResume() {
        super.onPageResume();
        // onPageResume can come before onViewCreated has built the adapter, and refresh would then
        // call clear on null.
        if (adapter != null) {
            refresh();
        }
    }

    /** Lists the conversations that hold a message, the one with the latest message first. */
    private void refresh() {
        List<Map.Entry<String, EMMessage>> items = new ArrayList<Map.Entry<String, EMMessage>>();
        for (Map.Entry<String, EMConversation> conversation : EMChatManager.getInstance().getAllConversations().entrySet()) {
            List<EMMessage> messages = conversation.getValue().getAllMessages();
            // A conversation with no messages has no last message to show, so it gets no row.
            if (!messages.isEmpty()) {
                // The last element of getAllMessages is the one shown in the row and the one the
                // sort orders by.
                items.add(new AbstractMap.SimpleEntry<String, EMMessage>(conversation.getKey(), messages.get(messages.size() - 1)));
            }
        }
        Collections.sort(items, new Comparator<Map.Entry<String, EMMessage>>() {
            @Override
            public int compare(Map.Entry<String, EMMessage> a, Map.Entry<String, EMMessage> b) {
                // b is compared with a, so the order is descending: a message at time 200 sorts
                // above one at 100.
                return Long.compare(b.getValue().getMsgTime(), a.getValue().getMsgTime());
            }
        });
        // clear then addAll replaces every row, and by default each of these calls tells the list
        // to redraw.
        adapter.clear();
        adapter.addAll(items);
    }
}
