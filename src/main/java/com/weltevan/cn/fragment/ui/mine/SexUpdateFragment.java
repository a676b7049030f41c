/*
 * Gender editor. It reads the cached user's sex code and marks the matching option. Each tap on an
 * option updates the code and the markers. Saving sends the code with the user id in an update
 * request. On response, the code is written back into the cached user and returned to the caller
 * as the string "sex" with RESULT_OK before the page is popped.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weltevan.cn.R;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;

@ContentView(R.layout.fragment_update_sex)
public class SexUpdateFragment extends PageFragment {
    @ViewInject(R.id.iv_boy)
    private ImageView boyImage;

    @ViewInject(R.id.iv_gril)
    private ImageView girlImage;

    @ViewInject(R.id.iv_secret)
    private ImageView secretImage;

    /**
     * Code used throughout: 0 secret, 1 boy, 2 girl, following selectShow's cases.
     */
    private int sex = 0;
    private User user;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = KvCache.getUser();
        setTitle("性别");

        try {
            // A null or non-numeric usersex is only logged, so the selection falls back to 0.
            sex = Integer.parseInt(user.usersex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        selectShow();
    }

    @Event(R.id.rel_boy)
    private void selectedBoy(View view) {
        sex = 1;
        selectShow();
    }

    @Event(R.id.rel_gril)
    private void selectedGirl(View view) {
        sex = 2;
        selectShow();
    }

    @Event(R.id.rel_secret)
    private void selectedSecret(View view) {
        sex = 0;
        selectShow();
    }


    @Event(R.id.rl_update_name_save)
    private void save(View view) {
        // 当点击提交后 跳回个人基本信息
        showProgressDialog("正在提交修改...");
        // Sends the current code even if it matches what was loaded.
        RequestParams params = new RequestParams();
        params.put("id", user.userid);
        params.put("sex", sex);
        execApi(ApiType.UPDATE_USER_INFO, params);
    }

    private void selectShow() {
        switch (sex) {
            case 0: //保密
                boyImage.setVisibility(View.GONE);
                girlImage.setVisibility(View.GONE);
                secretImage.setVisibility(View.VISIBLE);
                break;
            case 1: //男
                boyImage.setVisibility(View.VISIBLE);
                girlImage.setVisibility(View.GONE);
                secretImage.setVisibility(View.GONE);
                break;
            case 2: //女
                boyImage.setVisibility(View.GONE);
                girlImage.setVisibility(View.VISIBLE);
                secretImage.setVisibility(View.GONE);
                break;
            // Any other code, for example 5, shows the boy marker while sex keeps that value and
            // would be sent as is.
            default:
                boyImage.setVisibility(View.VISIBLE);
                girlImage.setVisibility(View.GONE);
                secretImage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.UPDATE_USER_INFO)) {
            // The user is re-read from the cache rather than reusing the field, so only the sex
            // field is replaced in whatever is stored now.
            User me = KvCache.getUser();
            // 请求成功缓存保存对象
            if (null != me) {
                me.usersex = "" + sex;
                KvCache.saveUser(me);
            }
            //修改成功 不用通知 直接跳回
            Bundle bundle = new Bundle();
            // The code is returned as a string, for example "2" for girl.
            bundle.putString("sex", "" + sex);
            setResult(Activity.RESULT_OK, bundle);
            popToBack();
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        // Shows the server's message for a failed update and stays on the page.
        if (req.getApi().equals(ApiType.UPDATE_USER_INFO)) {
            // 提示错误信息
            ToastUtil.showShort(attachedActivity, req.getData().getMessage());
        }
    }
}
