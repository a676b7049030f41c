/*
 * Shows a searchable, swipeable message list, filled with nine default-constructed entries when
 * the view is created. Pressing the keyboard's search key or the search icon only shows a toast
 * with the trimmed keyword. Tapping a row calls hiddenRight on it and opens a chat screen with a
 * fixed user id.
 */
package com.weltevan.cn.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.ListViewAdapterDiscoverMessage;
import com.weltevan.cn.beans.discover.MessageDiscover;
import com.weltevan.cn.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息模块
 */
public class MessageFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private View rootView;
    private View emptyView;
    
    private EditText searchEdit;
    private ImageView searchButton;
    private SwipeListView listView;
    private List<MessageDiscover> messages;
    private ListViewAdapterDiscoverMessage adapter;
    private String keyword;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discover_message, container, false);
        // Inflated without being attached to the container; initView hands it to the list as its
        // empty view.
        emptyView = inflater.inflate(R.layout.empty_view_message, container, false);
        initView();
        setListener();
        loadData();
        return rootView;
    }
    
    private void initView() {
        searchEdit = (EditText) rootView.findViewById(R.id.editText_discover_message_search);
        searchButton = (ImageView) rootView.findViewById(R.id.imageView_discover_message_search);
        listView = (SwipeListView) rootView.findViewById(R.id.swipeListView_discover_message_list);
        listView.setEmptyView(emptyView);
        // Only the IME search action is handled and consumed. Other actions return false, so the
        // editor keeps its default behaviour.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }
    
    private void setListener() {
        searchButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }
    
    /**
     * Builds a fresh list and a new adapter bound to it and to the list view on each call,
     * replacing any earlier adapter.
     */
    private void loadData() {
        messages = new ArrayList<MessageDiscover>();
        
        for(int i=0;i<9;i++){
            MessageDiscover message = new MessageDiscover();
            messages.add(message);
        }
        
        adapter = new ListViewAdapterDiscoverMessage(getActivity(), messages,listView);
        listView.setAdapter(adapter);
    }

    /*
     * 搜索
     * */
    private void performSearch() {
        // Stores the trimmed text in keyword. An empty field still shows the toast, with an empty
        // keyword.
        keyword = searchEdit.getText().toString().trim();
        Toast.makeText(getActivity(), "搜索:"+keyword, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageView_discover_message_search://搜索
            performSearch();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // The userId extra is the same for every row, whatever position was tapped.
        listView.hiddenRight(view);
        startActivity(new Intent(getActivity(),ChatActivity.class).putExtra("userId", "testuser123"));
    }

}
