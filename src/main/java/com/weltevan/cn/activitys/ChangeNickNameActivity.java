/*
 * Lets the user edit their nickname. The cached nickname is prefilled into the injected EditText.
 * The annotated save handler either closes the screen when nothing changed or posts a USER_UPDATE
 * with the cached profile and the new name. On success the cache is updated and the name is
 * returned with result code 4.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;

/**
 * 修改昵称
 */
@ContentView(R.layout.activity_change_nick_name)
public class ChangeNickNameActivity extends BaseActivity {
    @ViewInject(R.id.editText_change_nick_name)
    private EditText nickNameEditText;

    private String oldNickName;
    private String newNickName;
    private Context context;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("修改昵称");
        context = this;
        loadData();
    }

    private void loadData() {
        User user = Store.UserCacheUtil.queryMe();
        if (user != null) {
            oldNickName = user.usernickname;
            if (!TextUtils.isEmpty(oldNickName)) {
                nickNameEditText.setText(oldNickName);
            }
        }
    }

    @Event(R.id.button_change_nick_name_save)
    private void saveChangedNickName(View v) {
        newNickName = nickNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newNickName)) {
            ToastUtil.showShort(context,"请输入昵称");
        }else {
            if (newNickName.equals(oldNickName)) {
                finish();
            }else {
                // Assumes a cached user; an empty userid stops here with a toast.
                String userID = Store.UserCacheUtil.queryMe().userid;
                if (TextUtils.isEmpty(userID)) {
                    ToastUtil.showShort(context,"空的用户ID");
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("userid", Store.UserCacheUtil.queryMe().userid);
                params.put("usernickname", newNickName);
                params.put("userpersonalsign", Store.UserCacheUtil.queryMe().userpersonalsign);
                params.put("usersex", Store.UserCacheUtil.queryMe().usersex);
                params.put("userbirthday", Store.UserCacheUtil.queryMe().userbirthday);
                params.put("useraddress", Store.UserCacheUtil.queryMe().useraddress);
                showProgressDialog("正在提交修改...");
                execApi(ApiType.USER_UPDATE, params);
            }
        }
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.USER_UPDATE)) {
            if (req.isSuccess()) {
                ToastUtil.showShort(context,"修改昵称成功");
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("nick_name",newNickName);
                result.putExtras(bundle);
                // Result code 4 carries "nick_name", and the cache is updated so later reads show
                // the new name.
                setResult(4, result);

                User user = Store.UserCacheUtil.queryMe();
                if (user != null) {
                    user.usernickname = newNickName;
                    Store.UserCacheUtil.saveMe(user);
                }

                finish();
            }else {
                // The screen stays open on failure so the user can edit and retry.
                ToastUtil.showShort(context,req.getData().getMessage());
            }
        }
    }


}
