/*
 * Lets the user manage one chat contact: pin its conversation to the top, switch its reminders,
 * clear the chat history, or delete the friend. onCreate reads the contact from the "user"
 * argument and records whether its phone is already in the stored top and remind lists. initView
 * copies that into the switches, and the listeners then track edits in topChecked and
 * remindDisabled. Nothing is saved while the page is open: onDestroy compares the final flags with
 * the starting ones, and for each list that changed it saves the list and sends a broadcast.
 * Deleting goes through the FRIEND_DELETE API and finishes in onResponsed or onResponsedError.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_chat_setting)
public class ChatSettingFragment extends PageFragment {

    @ViewInject(R.id.sb_to_top)
    private SwitchButton topSwitch;

    @ViewInject(R.id.sb_chat_remind)
    private SwitchButton remindSwitch;

    @ViewInject(R.id.rl_clear)
    private View clearView;

    /**
     * Contact passed in under the "user" argument; its friendphone is the key used in both stored
     * lists and for the chat conversation.
     */
    private User friend;
    /**
     * Phones whose conversations are pinned. It stays null when nothing is stored, and onDestroy
     * then starts from an empty list.
     */
    private List<String> topList;
    /**
     * Phones whose remind switch is off, so membership here matches remindDisabled being true.
     */
    private List<String> remindList;

    /**
     * Current state of the top switch, kept up to date by its listener.
     */
    private boolean topChecked = false;
    /**
     * True when the remind switch is off; the switch shows reminders as on, so this is its
     * inverse.
     */
    private boolean remindDisabled = false;

    /**
     * Starting membership in topList and remindList, kept so that onDestroy writes only what
     * changed.
     */
    private boolean wasTop = false;
    private boolean wasRemind = false;

    @Event(R.id.tv_ok)
    private void delete(View v){
        attachedActivity.showProgressDialog("正在删除");
        if(!TextUtils.isEmpty(Store.UserCacheUtil.queryMe().userid)){
            RequestParams params = new RequestParams();
            params.put("userid",Store.UserCacheUtil.queryMe().userid);
            params.put("friendid",friend.friendid);
            execApi(ApiType.FRIEND_DELETE,params);
        }
    }

    @Event(R.id.iv_back)
    private void click_back(View v){
        popToBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        friend = (User) getArguments().get("user");

        topList = Store.MsgTopUtil.queryAll();
        // queryAll may return null, and a missing list means the contact is neither pinned nor in
        // the remind list.
        if(topList != null){
            wasTop = topList.contains(friend.friendphone);
        }else{
            wasTop = false;
        }

        remindList = Store.MsgRemindUtil.queryAll();
        if(remindList != null){
            wasRemind = remindList.contains(friend.friendphone);
        }else{
            wasRemind = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        initListener();
    }

    private void initView(){
        if(wasTop){
            topSwitch.setChecked(true);
        }else{
            topSwitch.setChecked(false);
        }

        // The switch is inverted against the list: a contact not in remindList shows reminders on.
        if(!wasRemind){
            remindSwitch.setChecked(true);
        }else{
            remindSwitch.setChecked(false);
        }

        // The listeners are attached afterwards, so mirror the initial switch states here
        topChecked = wasTop;
        remindDisabled = wasRemind;
    }

    private void initListener(){
        topSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                topChecked = isChecked;
            }
        });

        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                remindDisabled = !isChecked;
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the conversation keyed by the friend's phone, then reports RESULT_OK to
                // the opening page before closing.
                EMChatManager.getInstance().clearConversation(friend.friendphone);

                setResult(Activity.RESULT_OK);

                popToBack();
            }
        });
    }

    @Override
    public void onResponsed(Request req) {
        super.onResponsed(req);
        disMissDialog();
        // Only the delete request is handled here; after a successful delete the page returns
        // result 30100 and closes.
        if(req.getApi() == ApiType.FRIEND_DELETE){
            ToastUtil.showShort(attachedActivity,"删除成功");
            setResult(30100);
            popToBack();
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        disMissDialog();
        if(req.getApi() == ApiType.FRIEND_DELETE){
            ToastUtil.showShort(attachedActivity,"删除失败");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gives the add and remove calls below a list even when nothing was stored.
        if(null == topList){
            topList = new ArrayList<String>();
        }

        if(null == remindList){
            remindList = new ArrayList<String>();
        }

        String username = friend.friendphone;

        // Each list has four cases, and an unchanged state writes nothing. For example, wasTop
        // true with topChecked false removes the phone, and wasTop false with topChecked true adds
        // it. Each write is followed by a has_msg_top broadcast.
        if(wasTop){
            if(!topChecked){
                topList.remove(username);
                Store.MsgTopUtil.save(topList);

                Intent intent = new Intent();
                intent.setAction("has_msg_top");
                attachedActivity.sendBroadcast(intent);
            }
        }else{
            if(topChecked){
                topList.add(username);
                Store.MsgTopUtil.save(topList);

                Intent intent = new Intent();
                intent.setAction("has_msg_top");
                attachedActivity.sendBroadcast(intent);
            }
        }

        // Same pattern for reminders: the list is saved and msg_remind_changed is broadcast only
        // when remindDisabled differs from wasRemind.
        if(wasRemind){
            if(!remindDisabled){
                remindList.remove(username);
                Store.MsgRemindUtil.save(remindList);

                Intent intent = new Intent();
                intent.setAction("msg_remind_changed");
                attachedActivity.sendBroadcast(intent);
            }
        }else{
            if(remindDisabled){
                remindList.add(username);
                Store.MsgRemindUtil.save(remindList);

                Intent intent = new Intent();
                intent.setAction("msg_remind_changed");
                attachedActivity.sendBroadcast(intent);
            }
        }
    }
}
