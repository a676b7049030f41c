/*
 * Shows the detail screen for a live video: a tab bar swaps a conversation, info or description
 * fragment into one container, and a follow control lets the user follow the video's masters.
 * OnActCreate reads the "video" extra, then initView builds the views, the first fragment and a
 * picker popup, and initData works out login state, rebuilds the shared master lists and sets the
 * follow icon. initView must run first because initData writes into its views. Clicks go to
 * OnViewClick, which switches tabs or starts a follow through followMaster, and the server reply
 * arrives in onResponsed, which updates the lists and the icon.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.demand.DescriptionFragment;
import com.weltevan.cn.fragment.demand.InfoFragment;
import com.weltevan.cn.fragment.live.ConversationFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.Masterlist;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频直播-详情页面
 */
public class VideoLiveActivity extends BaseActivity {
    /**
     * Deserialized "video" intent extra; its masterlist feeds the static master lists and it is
     * handed to the conversation fragment.
     */
    private VideoList videoList;
    private LinearLayout rootLayout;
    private TextView conversationTab, infoTag, descriptionTag, attentionMaster;
    /**
     * These static lists are shared by every instance of this screen and filled in parallel by
     * index from masterlist. They are rebuilt when masterlist is non-empty and set to null
     * otherwise.
     */
    public static List<String> masterNames;
    public static List<String> masterIds;
    public static List<String> attentionFlags;
    public static List<Masterlist> masterList;
    /**
     * selectedMasterId is the id sent when the popup is confirmed, and also the key onResponsed
     * matches to mark a master as followed.
     */
    private String collectFlag = "", selectedMasterId;
    private ImageView follow, collect;
    private PopupWindow attentionPopup;
    private View popupView;
    private PickerView pickerView;
    /**
     * Indexes 0 to 2 are the switchable tabs; index 3 holds the follow label, which
     * setTabTextColor never grays.
     */
    private TextView[] tags;
    /*---个人信息---*/
    private boolean loggedIn;
    /**
     * Stays "" unless a cached user exists and the chat SDK reports a login; followMaster treats
     * an empty value as logged out.
     */
    private String userId = "";
    private String selectedMasterName;
    private TextView confirmText;
    /*---Fragment管理器---*/
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /* fragment */
    private ConversationFragment conversationFragment;
    private InfoFragment infoFragment;
    private DescriptionFragment descriptionFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_video_demand;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        this.setTitle("视频直播的标题");
        videoList = (VideoList) this.getIntent().getSerializableExtra("video");
        // initView has to come first: initData sets the follow icon and the picker data on views
        // that initView looks up.
        this.initView();
        this.initData();
    }

    private void initView() {
        rootLayout = (LinearLayout) this.findViewById(R.id.layout_video_demand_root);
        conversationTab = (TextView) this.findViewById(R.id.textView_video_demand_comment);
        infoTag = (TextView) this.findViewById(R.id.textView_video_demand_info);
        descriptionTag = (TextView) this.findViewById(R.id.textView_video_demand_description);
        attentionMaster = (TextView) this.findViewById(R.id.textView_video_demand_follow);
        follow = (ImageView) this.findViewById(R.id.imageView_video_demand_follow);
        conversationTab.setText("会话");

        tags = new TextView[4];
        tags[0] = conversationTab;
        tags[1] = infoTag;
        tags[2] = descriptionTag;
        tags[3] = attentionMaster;

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        conversationFragment = new ConversationFragment();
        fragmentTransaction.replace(R.id.fragment_video_demand, conversationFragment);
        fragmentTransaction.show(conversationFragment);
        // The video goes in under the key "master" and the arguments are set before commit,
        // because a fragment's arguments cannot be set once it is added.
        Bundle bundle = new Bundle();
        bundle.putSerializable("master", videoList);
        conversationFragment.setArguments(bundle);
        fragmentTransaction.commit();
        this.setOnClick();

        // The background drawable, together with the outside-touchable and focusable flags, lets a
        // tap outside the popup or the back key close it.
        ColorDrawable dw = new ColorDrawable(0xa0000000);
        popupView = LayoutInflater.from(this).inflate(R.layout.popupview_video_attention, null);
        attentionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        attentionPopup.setBackgroundDrawable(dw);
        attentionPopup.setTouchable(true);
        attentionPopup.setOutsideTouchable(true);
        attentionPopup.setFocusable(true);
        attentionPopup.setAnimationStyle(R.style.popwin_anim_style);
        attentionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        confirmText = (TextView) popupView.findViewById(R.id.textView_video_attention_ok);
        // The activity is the listener; OnViewClick has a case for this id that follows
        // selectedMasterId.
        confirmText.setOnClickListener(this);
        pickerView = (PickerView) popupView.findViewById(R.id.pickerView_video_attention);
    }

    private void initData() {
        User user = Store.UserCacheUtil.queryMe();
        // Login requires all three: a cached user, a chat login, and a non-empty user id.
        if (user != null && DemoHXSDKHelper.getInstance().isLogined()) {
            userId = user.userid;
            if (TextUtils.isEmpty(userId)) {
                loggedIn = false;
            } else {
                loggedIn = true;
            }
        } else {
            loggedIn = false;
        }
        masterList = videoList.masterlist;
        // The lists are static, so they are nulled first so that another instance's masters are
        // not left behind when this video has none.
        masterNames = null;
        masterIds = null;
        attentionFlags = null;

        if (masterList != null && !masterList.isEmpty()) {
            masterNames = new ArrayList<>();
            masterIds = new ArrayList<>();
            attentionFlags = new ArrayList<>();
            // The three lists stay aligned by index with masterList, so position i in each refers
            // to the same master.
            for (int i = 0; i < masterList.size(); i++) {
                masterIds.add(masterList.get(i).masterid);
                masterNames.add(masterList.get(i).masterfahao);
                attentionFlags.add(masterList.get(i).masterattentionflag);
            }
            // The default id is the middle entry, found with integer division; for example, 3
            // masters give index 1 and 1 master gives index 0.
            selectedMasterId = masterIds.get(masterIds.size() / 2);
            selectedMasterName = masterNames.get(0);
            // The filled heart means every master's flag is "1"; any other value, even for one
            // master, gives the outline heart.
            if (attentionFlags != null) {
                if (attentionFlags.size() == 1){
                    if ("1".equals(attentionFlags.get(0))) {
                        follow.setImageResource(R.drawable.heart);
                    } else {
                        follow.setImageResource(R.drawable.heart1);
                    }
                } else if (attentionFlags.size() > 1){
                    boolean attentionAll =true;
                    for (int i = 0; i < attentionFlags.size(); i++) {
                        if (!"1".equals(attentionFlags.get(i))) {
                            attentionAll =false;
                        }
                    }
                    if (attentionAll){
                        follow.setImageResource(R.drawable.heart);
                    } else {
                        follow.setImageResource(R.drawable.heart1);
                    }
                }
            }
        }

        // 收藏标志
        if (!TextUtils.isEmpty(collectFlag)) {
            if ("1".equals(collectFlag)) {  // 已收藏标志
                collect.setImageResource(R.drawable.star1);
            } else if ("0".equals(collectFlag)) { // 未收藏标志
                collect.setImageResource(R.drawable.star2);
            }
        }

        if (masterNames != null) {
            // The picker starts with all master names; the follow click later swaps in only the
            // unfollowed ones.
            pickerView.setData(masterNames);
            pickerView.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectedMasterName = text;
                    masterNames.indexOf(text);
                    // The name is mapped back to an id by searching the full masterList. With
                    // duplicate names the first match wins. This lookup still works after the
                    // picker holds only the filtered list.
                    for (int i = 0; i < masterList.size(); i++) {
                        if (text.equals(masterList.get(i).masterfahao)) {
                            selectedMasterId = masterList.get(i).masterid;
                            break;
                        }
                    }
                }
            });
        }
    }

    private void setOnClick() {
        this.setViewClick(R.id.textView_video_demand_comment);
        this.setViewClick(R.id.textView_video_demand_info);
        this.setViewClick(R.id.textView_video_demand_description);
        this.setViewClick(R.id.imageView_video_demand_follow);
        this.setViewClick(R.id.layout_video_demand_follow);
    }

    @Override
    public void OnViewClick(View view) {
        // Each click opens a fresh transaction, and each tab branch commits it exactly once.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (view.getId()) {
            case R.id.textView_video_demand_comment:
                setTabTextColor(0);
                // Fragments are created and added the first time their tab is picked; after that
                // they are only hidden and shown, so they keep their state.
                if (conversationFragment == null) {
                    conversationFragment = new ConversationFragment();
                    transaction.add(R.id.fragment_video_demand, conversationFragment);
                }
                if (infoFragment != null) {
                    transaction.hide(infoFragment);
                }
                if (descriptionFragment != null) {
                    transaction.hide(descriptionFragment);
                }
                transaction.show(conversationFragment);
                transaction.commit();
                break;
            case R.id.textView_video_demand_info:
                setTabTextColor(1);
                if (conversationFragment != null) {
                    transaction.hide(conversationFragment);
                }
                if (infoFragment == null) {
                    infoFragment = new InfoFragment();
                    // The info and description fragments get the video through a field instead of
                    // arguments, so it is read again from the intent extras here.
                    if (this.getIntent().getExtras().get("video") != null) {
                        infoFragment.video = (VideoList) this.getIntent().getExtras().get("video");
                    }
                    transaction.add(R.id.fragment_video_demand, infoFragment);
                }
                if (descriptionFragment != null) {
                    transaction.hide(descriptionFragment);
                }
                transaction.show(infoFragment);
                transaction.commit();
                break;
            case R.id.textView_video_demand_description:
                setTabTextColor(2);
                if (conversationFragment != null) {
                    transaction.hide(conversationFragment);
                }
                if (infoFragment != null) {
                    transaction.hide(infoFragment);
                }
                if (descriptionFragment == null) {
                    descriptionFragment = new DescriptionFragment();
                    if (this.getIntent().getExtras().get("video") != null) {
                        descriptionFragment.video = (VideoList) this.getIntent().getExtras().get("video");
                    }
                    transaction.add(R.id.fragment_video_demand, descriptionFragment);
                }
                transaction.show(descriptionFragment);
                transaction.commit();
                break;
            case R.id.layout_video_demand_follow:
                // The follow action needs the lists built by initData; when the video has no
                // masters, this or the later branches show a toast.
                if (attentionFlags != null && masterNames != null) {
                    if (attentionFlags.size() == 1) {
                        // With one master there is no picker: the follow request goes out at once,
                        // even if that master is already followed. selectedMasterId already points
                        // to this master (index 0 from initData), which onResponsed relies on.
                        followMaster(masterList.get(0).masterid);
                    } else if (attentionFlags.size() > 1) {
                        List<String> unAttentionName = new ArrayList<>();
                        List<String> unAttentionId = new ArrayList<>();
                        unAttentionName.clear();
                        // Only masters whose flag is not "1" are offered, and the names and ids
                        // are gathered side by side so they stay aligned.
                        for (int i = 0; i < attentionFlags.size(); i++) {
                            if (!"1".equals(attentionFlags.get(i))) {
                                unAttentionName.add(masterNames.get(i));
                                unAttentionId.add(masterIds.get(i));
                            }
                        }
                        if (unAttentionName.size() == 0){
                            ToastUtil.showShort(this, "没有可关注的法师");
                        } else {
                            pickerView.setData(unAttentionName);
                            // The middle entry is preselected for both id and name; for example, 5
                            // unfollowed masters give index 2. Confirming without scrolling
                            // follows that master.
                            selectedMasterId = unAttentionId.get(unAttentionId.size() / 2);
                            selectedMasterName = unAttentionName.get(unAttentionName.size() / 2);
                            // The popup is centered on the root layout and shifted 200 pixels
                            // down.
                            attentionPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 200);
                        }
                    } else {
                        ToastUtil.showShort(this, "没有可关注的法师");
                    }
                } else {
                    ToastUtil.showShort(this, "没有可关注的法师");
                }
                break;
            case R.id.textView_video_attention_ok:
                // The id comes from the preselection above or from the picker's onSelect callback.
                followMaster(selectedMasterId);
                break;
        }
    }

    /**
     * 设置tabs的文字颜色
     *
     * @param selectedTab 当前被选中的tab下标
     */
    private void setTabTextColor(int selectedTab) {
        // Only the first three tabs are reset, so callers pass 0 to 2; passing 3 would color the
        // follow label and leave the others unchanged.
        for (int i = 0; i < 3; i++) {
            tags[i].setTextColor(Color.GRAY);
        }
        // The chosen tab gets the highlight color after all three are grayed, so exactly one tab
        // stands out.
        tags[selectedTab].setTextColor(0xff660000);
    }

    @Override
    public void onResponsed(Request req) {
        // One callback serves every request, so the branches check which API returned; unrelated
        // APIs fall through.
        if (req.getApi().equals(ApiType.RES_COLLECT)) {
            if (req.isSuccess()) {
                ToastUtil.showShort(this, "添加收藏成功");
                collect.setImageResource(R.drawable.star1);
            } else {
                ToastUtil.showShort(this, "添加收藏失败");
            }
        }

        if (req.getApi().equals(ApiType.USER_ATTENTIONMASTER)) {
            if (req.isSuccess()) {
                ToastUtil.showShort(this, "关注大师成功");
                // The matching master is marked in both masterList and attentionFlags, so the next
                // follow click leaves it out of the picker.
                for (int i = 0; i < masterList.size(); i++) {
                    if (selectedMasterId.equals(masterList.get(i).masterid)) {
                        masterList.get(i).masterattentionflag = "1";
                        attentionFlags.set(i, "1");
                        break;
                    }
                }
                boolean attentionAll = true;
                // The icon is recomputed over all flags: it becomes the filled heart only after
                // the last unfollowed master is followed.
                for (String flag : attentionFlags) {
                    if (!"1".equals(flag)) {
                        attentionAll = false;
                    }
                }
                follow.setImageResource(attentionAll ? R.drawable.heart : R.drawable.heart1);
                // The popup closes only on success, so after an error the user can retry from the
                // same selection.
                attentionPopup.dismiss();
            } else {
                // On failure the server's own message is shown, and the lists and icon stay
                // unchanged.
                ToastUtil.showShort(this, req.getData().getMessage());
            }
        }
    }


    /**
     * 关注大师
     */
    private void followMaster(String masterID) {
        // The check is on userId rather than a login flag, so an empty id sends the user to
        // LoginActivity.
        if (!TextUtils.isEmpty(userId)) {
            if (!TextUtils.isEmpty(masterID)) {
                this.showProgressDialog("关注提交中...");
                RequestParams params = new RequestParams(this);
                params.put("userid", userId);
                params.put("masterid", masterID);
                // The request runs asynchronously; its result comes back through onResponsed under
                // USER_ATTENTIONMASTER.
                this.execApi(ApiType.USER_ATTENTIONMASTER, params);
            } else {
                ToastUtil.showShort(this, "masterID为空");
            }
        } else {
            ToastUtil.showShort(this, "请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }
}
