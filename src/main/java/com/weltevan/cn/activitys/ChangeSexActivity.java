/*
 * Lets the user choose between man, woman and secret, stored as codes 1, 2 and 0. The cached
 * user's usersex string is parsed to preselect an option. Each option tap swaps the xuanzhong and
 * weixuan drawables and records the code plus a display label. Save posts a USER_UPDATE with the
 * cached profile and the new code. On success the code goes back into the cache and the label is
 * returned with result code 6; with no cached user, the login screen is opened instead.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;

/**
 * 修改性别
 */
public class ChangeSexActivity extends BaseActivity {

    private TextView saveTextView;

    private LinearLayout manLayout;
    private LinearLayout womanLayout;
    private LinearLayout secrecyLayout;

    private ImageView manImage;
    private ImageView womanImage;
    private ImageView secrecyImage;

    /**
     * The display text returned to the caller. It is set only by a tap, so it is null when the
     * user saves the preselected value unchanged.
     */
    private String sexLabel;
    private int sex;
    private Context context = this;

    @Override
    public int getLayout() {
        return R.layout.activity_change_sex;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("修改性别");
        context = this;
        initView();
        initData();
        setListener();
    }

    private void initView() {
        saveTextView = (TextView) findViewById(R.id.textView_change_sex_save);

        //布局组件
        manLayout = (LinearLayout) findViewById(R.id.layout_man);
        womanLayout = (LinearLayout) findViewById(R.id.layout_woman);
        secrecyLayout = (LinearLayout) findViewById(R.id.layout_secrecy);

        manImage = (ImageView) findViewById(R.id.img_man);
        womanImage = (ImageView) findViewById(R.id.img_woman);
        secrecyImage = (ImageView) findViewById(R.id.img_secrecy);
    }

    private void initData() {

        User user = Store.UserCacheUtil.queryMe();
        if (user != null) {

            // usersex must not be null, since it is trimmed before the emptiness check. An empty
            // value is treated as 0, and a non-numeric one makes parseInt throw.
            String _sexType = user.usersex.trim();
            //根据性别设置选择项
            if (!TextUtils.isEmpty(_sexType)) {
                sex = Integer.parseInt(_sexType);
            } else {
                sex = 0;
            }

            // Only the preselected icon is set here, and codes outside 0 to 2 leave every icon at
            // its layout default.
            if (sex == 0) {
                //保密
                secrecyImage.setBackgroundResource(R.drawable.xuanzhong);
            } else if (sex == 1) {
                manImage.setBackgroundResource(R.drawable.xuanzhong);
            } else if (sex == 2) {
                womanImage.setBackgroundResource(R.drawable.xuanzhong);
            }
        } else {
            // Without a cached user the login screen is started, but this screen is not finished.
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    private void setListener() {
        saveTextView.setOnClickListener(this);
        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
        secrecyLayout.setOnClickListener(this);
    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            // Each option sets all three icons, so exactly one shows as selected after any tap.
            case R.id.layout_man:
                manImage.setBackgroundResource(R.drawable.xuanzhong);
                womanImage.setBackgroundResource(R.drawable.weixuan);
                secrecyImage.setBackgroundResource(R.drawable.weixuan);
                sex = 1;
                sexLabel = "男";
                break;
            case R.id.layout_woman:
                manImage.setBackgroundResource(R.drawable.weixuan);
                womanImage.setBackgroundResource(R.drawable.xuanzhong);
                secrecyImage.setBackgroundResource(R.drawable.weixuan);
                sex = 2;
                sexLabel = "女";
                break;
            case R.id.layout_secrecy:
                manImage.setBackgroundResource(R.drawable.weixuan);
                womanImage.setBackgroundResource(R.drawable.weixuan);
                secrecyImage.setBackgroundResource(R.drawable.xuanzhong);
                sex = 0;
                sexLabel = "保密";
                break;
            case R.id.textView_change_sex_save:
                // Save re-checks the cache and opens login instead of sending when no user is
                // stored.
                if (Store.UserCacheUtil.queryMe() == null) {
                    startActivity(new Intent(context, LoginActivity.class));
                    break;
                }
                showProgressDialog("正在提交修改...");
                RequestParams params = new RequestParams();
                params.put("userid", Store.UserCacheUtil.queryMe().userid);
                params.put("usernickname", Store.UserCacheUtil.queryMe().usernickname);
                params.put("userpersonalsign", Store.UserCacheUtil.queryMe().userpersonalsign);
                // The numeric code is sent, not the label; for example, choosing woman sends 2.
                params.put("usersex", sex);
                params.put("userbirthday", Store.UserCacheUtil.queryMe().userbirthday);
                params.put("useraddress", Store.UserCacheUtil.queryMe().useraddress);
                execApi(ApiType.USER_UPDATE, params);
                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.USER_UPDATE)) {
            if (req.isSuccess()) {
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("sex",sexLabel);
                result.putExtras(bundle);
                setResult(6, result);

                User user = Store.UserCacheUtil.queryMe();
                if (user != null) {
                    // Stored back as a string, such as "2", in the same form that initData parses.
                    user.usersex = sex + "";
                    Store.UserCacheUtil.saveMe(user);
                }

                finish();
            }else {
                ToastUtil.showShort(context,req.getData().getMessage());
            }
        }
    }
}
