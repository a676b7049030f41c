/*
 * Shows another user's profile header and their paged wish list, and offers add-friend,
 * delete-friend and chat actions. initView proceeds only when the intent carries a "userid". It
 * then looks up the views and calls loadData, which sends a FRIEND_WISHLIST request for the
 * current pageNo. Pull-to-refresh resets pageNo to 1 and load-more increments it. onResponsed
 * fills the header, sets the add/delete label from the friendship flag, and either replaces or
 * appends list rows. Deleting goes through a confirmation dialog that sends FRIEND_DELETE; its
 * response removes the local contact and invitation records and closes the page.
 */
package com.weltevan.cn.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ContactAttentionActivity;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.PersonalHomePageAdapter_2;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.FriendWishlist;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.widget.MyAddDialog;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 个人主页界面
 */
public class PersonalHomePageActivity extends BaseActivity {
    private RefreshListView listView;
    private PersonalHomePageAdapter_2 adapter;
    private ImageView spaceImage;
    private ImageView photoImage;
    private TextView nameText;
    private TextView wordText;
    private TextView addText;
    private FriendWishlist wishlist;
    private String otherUserId;
    /**
     * Page number sent with each request; a response for page 1 rebuilds the list, while any
     * higher page appends to it.
     */
    private int pageNo = 1;
    private List<FriendWishlist.Datas.Memberwishlist> memberWishlist;
    private String otherPhone;
    private LinearLayout backLayout;
    private MyAddDialog deleteDialog;

    /**
     * Set when the page was opened from a chat, so the talk action returns by finishing instead of
     * starting a second ChatActivity.
     */
    private boolean fromChat = false;

    @Override
    public int getLayout() {
        return R.layout.activity_personal_homepage;
    }

    @Override
    public void OnActCreate(Bundle save) {
        initView();

    }

    private void initView() {

        // Without a "userid" extra, no view is looked up and no request is sent.
        if (getIntent().getStringExtra("userid") != null) {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Bundle.getBoolean yields false when the key is absent.
                fromChat = bundle.getBoolean("is_from_chatActivity");
            }


            otherUserId = getIntent().getStringExtra("userid");
            listView = (RefreshListView) findViewById(R.id.listView_personal_homepage);
            spaceImage = (ImageView) findViewById(R.id.iv_personal_homepage_userspaceimg);//个人主页背景图
            photoImage = (ImageView) findViewById(R.id.iv_personal_homepage_photo);//个人头像
            nameText = (TextView) findViewById(R.id.tv_personal_homepage_name);//用户名
            wordText = (TextView) findViewById(R.id.tv_personal_homepage_word);
            addText = (TextView) findViewById(R.id.tv_personal_homepage_add);
            backLayout = (LinearLayout) findViewById(R.id.linear_back_personal);
            // A single list instance that the adapter keeps; later pages append to it instead of
            // replacing it.
            memberWishlist = new ArrayList<FriendWishlist.Datas.Memberwishlist>();

            loadData();
            setOnClick();
        }
    }

    private void setOnClick() {
        setViewClick(R.id.tv_personal_homepage_add);
        setViewClick(R.id.textView_personal_homepage_discourse);
        setViewClick(R.id.linear_back_personal);

        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {


            @Override
            public void onPullDownRefresh() {
                // For example, after two load-mores pageNo is 3; pulling down resets it to 1, so
                // onResponsed clears the list and builds a new adapter.
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadingMore() {
                // The next page's rows are appended by onResponsed when its response arrives.
                pageNo++;
                loadData();
            }
        });
    }


    private void loadData() {


        // Each request shows a progress dialog; onResponsed dismisses it on success.
        showProgressDialog("加载中...");
        RequestParams params = new RequestParams();
        params.put("userid", Store.UserCacheUtil.queryMe().userid);
        params.put("othermemberid", otherUserId);
        // pageno is sent as an int and pagesize is fixed at "10" rows per page.
        params.put("pageno", pageNo);
        params.put("pagesize", "10");
        // 发送请求
        execApi(ApiType.FRIEND_WISHLIST, params);

    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {

            case R.id.tv_personal_homepage_add:
                // The button's label doubles as the friendship state, because onResponsed sets it
                // to "删除善友" (delete friend) when the user is already a friend.
                if (addText.getText().equals("删除善友")) {
                    deleteFriend();
                } else {
                    // otherPhone is filled only by a wish-list response, so before the first page
                    // arrives this branch shows the "网络繁忙" (network busy) toast.
                    if (!TextUtils.isEmpty(otherPhone)) {
                        Intent intent = new Intent(this, ContactAttentionActivity.class);
                        intent.putExtra("toAddUsername", otherPhone);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        Toast.makeText(this, "网络繁忙", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.linear_back_personal:
                finish();
                break;

            case R.id.textView_personal_homepage_discourse:
                // Ignores the click until a wish-list response has been stored.
                if(wishlist!=null && wishlist.datas!=null) {


                    // An isfriend value of "0" means not yet friends, and then no chat is opened.
                    if (wishlist.datas.isfriend.equals("0")) {
                        showToast("对方还不是你的好友呦~");
                    } else {
                        if (!TextUtils.isEmpty(wishlist.datas.otheruser.userphone)) {
                            if (fromChat) {
                                finish();
                            } else {
                                startActivity(new Intent(PersonalHomePageActivity.this, ChatActivity.class).putExtra("userId", wishlist.datas.otheruser.userphone));
                            }

                        }
                    }
                }
                break;


        }

    }


    /**
     * Creates a new confirmation dialog on each call. Confirming sends FRIEND_DELETE for
     * otherUserId and dismisses the dialog; the result is handled in onResponsed.
     */
    public void deleteFriend() {
        deleteDialog = new MyAddDialog(this, "确定删除善友吗？", new MyAddDialog.OnCustomDialogListener() {

            @Override
            public void back(String name) {
                showProgressDialog("正在删除中...");
                RequestParams params = new RequestParams();
                params.put("userid", Store.UserCacheUtil.queryMe().userid);
                params.put("friendid", otherUserId);
                // 发送请求
                execApi(ApiType.FRIEND_DELETE, params);

                deleteDialog.dismiss();

            }
        });
        // The title feature must be requested before show() creates the dialog's content, and the
        // resizing runs after show() so the window is set up.
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.show();
        setDialogSize(deleteDialog);
    }

    /*
     *
     * 调整dialog的size
     */
    private void setDialogSize(Dialog dialog) {
        // Anchors the dialog to the bottom of the screen at full display width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        params.width = d.getWidth(); // 宽度设置为屏幕
        // Clearing the decor view's padding lets the content reach both screen edges at the screen
        // width set above.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
    }


    @Override
    public void onResponsed(Request req) {
        disMissDialog();
        if (req.getApi() == ApiType.FRIEND_WISHLIST) {
            // Ends the pull or load-more state, which is also done on the error path.
            listView.completeRefresh();
            wishlist = (FriendWishlist) req.getData();

            // The background image loads only for a non-empty path, while the avatar is always
            // requested with photoOptions.
            if (!TextUtils.isEmpty(wishlist.datas.otheruser.userspaceimg)) {
                ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + wishlist.datas.otheruser.userspaceimg, spaceImage);
            }
            // Kept for the add-friend flow and for removing the invitation record after a delete.
            otherPhone = wishlist.datas.otheruser.userphone;
            ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + wishlist.datas.otheruser.userphoto, photoImage, ConstantUtils.photoOptions);
            nameText.setText(wishlist.datas.otheruser.usernickname.equals("") ? "" : wishlist.datas.otheruser.usernickname);
            wordText.setText(TextUtils.isEmpty(wishlist.datas.otheruser.userpersonalsign) ? "" : wishlist.datas.otheruser.userpersonalsign);

            if (wishlist.datas.isfriend.equals("0")) {
                addText.setText("添加善友");
            } else {
                addText.setText("删除善友");
            }
            List<FriendWishlist.Datas.Memberwishlist> list = wishlist.datas.memberwishlist;
            // On page 1 the list is cleared, refilled and bound to a new adapter. On later pages
            // rows are appended; for example, a second page of 10 grows the list from 10 to 20
            // rows.
            if (pageNo == 1) {
                memberWishlist.clear();
                memberWishlist.addAll(list);
                adapter = new PersonalHomePageAdapter_2(this, memberWishlist);
                listView.setAdapter(adapter);
            } else {
                memberWishlist.addAll(list);
                adapter.notifyDataSetChanged();
            }
        } else if (req.getApi() == ApiType.FRIEND_DELETE) {
            //将联系人从本地删除
            UserDao userDao = new UserDao(this);
            // The local contact is removed by the displayed nickname, and the invitation record by
            // the phone number.
            userDao.deleteContact(nameText.getText().toString());
            addText.setText("添加善友");
            //删除请求记录
            InviteMessgeDao dao = new InviteMessgeDao(this);
            dao.deleteMessage(otherPhone);
            // The page closes after a delete, so the label change just above lasts only until
            // finish().
            finish();
        }
    }

    @Override
    public void onResponsedError(Request req) {
        // Stops the refresh or loading indicator on failure as well, so the list does not stay
        // stuck in its loading state.
        super.onResponsedError(req);
        listView.completeRefresh();
    }


}
