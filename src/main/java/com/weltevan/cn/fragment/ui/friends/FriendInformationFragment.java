/*
 * Shows a user's profile and adapts it to whether that user is the viewer, a friend or a stranger.
 * onViewCreated reads the cached current user and asks the FRIEND_INFO API for the profile named
 * by the "select_userid" argument. onResponsed stores the result in info, collects up to three
 * picture URLs for the grid, and picks a state that notifyView uses to lay out the page. The send
 * button then opens a chat for a friend or the friend-request page for a stranger. A RESULT_OK
 * coming back from that page marks the request as sent.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.FriendInfoBean;
import com.weltevan.cn.protocol.bean.FriendInfoResponse;
import com.weltevan.cn.protocol.bean.FriendNetPageData;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_friend_information)
public class FriendInformationFragment extends PageFragment {

    @ViewInject(R.id.hiv_head)
    private ImageView headImage;

    @ViewInject(R.id.tv_nickname)
    private TextView nicknameText;

    @ViewInject(R.id.tv_area)
    private TextView areaText;

    @ViewInject(R.id.tv_align_or_signature)
    private TextView labelText;

    @ViewInject(R.id.tv_signature)
    private TextView signatureText;

    @ViewInject(R.id.gv_pic_group)
    private GridView picGroup;

    @ViewInject(R.id.iv_sex)
    private ImageView sexImage;

    @ViewInject(R.id.iv_signature_arrow)
    private ImageView signatureArrow;

    @ViewInject(R.id.btn_send_msg)
    private Button sendButton;

    @ViewInject(R.id.rl_signature_setting_box)
    private View signatureBox;

    /**
     * Profile from the last FRIEND_INFO response. It is null until the response arrives, so the
     * click handlers check it first.
     */
    private FriendInfoBean info;

    /**
     * Set in onResponsed right after notifyView; it keeps its previous value if isFriend is
     * neither "0" nor "1".
     */
    private int state; //0=自己, 1=好友, 2=陌生人

    private User me;

    /**
     * Picture URLs for the grid, at most three; null until a response is parsed.
     */
    private List<String> picUrls;

    /**
     * Feeds picUrls to the picture grid; a null list gives zero items.
     */
    private BaseAdapter adapter = new BaseAdapter(){

        @Override
        public int getCount() {
            return picUrls == null ? 0 : picUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return picUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new 70dp square, center-cropped ImageView is built for every position instead of
            // reusing convertView, and the image loader fills it asynchronously.
            ImageView imageView = new ImageView(attachedActivity);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(CommonUtils.dp2px(attachedActivity, 70), CommonUtils.dp2px(attachedActivity, 70));
            imageView.setLayoutParams(params);
            params.width = params.height;

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoader.getInstance().displayImage(picUrls.get(position),imageView);

            return imageView;
        }
    };

    @Event(R.id.btn_send_msg)
    private void send(View v){
        // State 1 opens the chat keyed by the friend's mobile number. State 2 opens the request
        // page only while friend_state is not 1, so after a request has been sent the button does
        // nothing. State 0 hides this button.
        if(null != info){
            if(state == 1){
                Bundle bundle = new Bundle();
                bundle.putString("userId", info.memberUserNew.mobile);
                startActivity(new Intent(attachedActivity, ChatActivity.class).putExtras(bundle));
            }else if(state == 2){
                if(1 != info.memberUserNew.friend_state){
                    Bundle bundle = new Bundle();
                    bundle.putString("friendId", info.memberUserNew.loginName);
                    // Uses request code 30001 and sets friendId to the login name; the answer
                    // arrives in onFragmentResult.
                    openPageForResult(30001, "friend/checkmsg", bundle, com.weltevan.cn.fragment.manager.Anims.DEFAULT);
                }
            }
        }
    }

    @Event(R.id.iv_entry_net)
    private void entryNet(View v){
        // Needs a loaded profile, which is converted into serializable page data and handed to the
        // friend/net page under "page_data".
        if(null != info){
            FriendNetPageData data = new FriendNetPageData();
            data.convertFromFriendInfoBean(info);

            Bundle bundle = new Bundle();
            bundle.putSerializable("page_data", data);

            openPage("friend/net", bundle, Anims.SLIDE_IN_RIGHT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // me must be set before loadData, which reads its userid for the request.
        me = Store.UserCacheUtil.queryMe();
        setTitle("详细资料");
        loadData();
    }

    /**
     * Lays out the page for a type equal to the new state. Type 0 shows the user's own signature
     * and hides the send button, types 1 and 2 hide the signature box, and type 2 relabels the
     * button for adding a friend. The adapter is attached here, after picUrls has been filled.
     */
    private void notifyView(int type){
        picGroup.setAdapter(adapter);
        Resources res = attachedActivity.getResources();
        Drawable sexDrawable = null;
        ImageLoader.getInstance().displayImage(info.memberUserNew.photo, headImage);
        // sex values "1" and "2" each select a drawable; any other value leaves it null, and the
        // icon is hidden below.
        if("1".equals(info.memberUserNew.sex)){
            sexDrawable =  res.getDrawable(R.drawable.man);
        }else if("2".equals(info.memberUserNew.sex)){
            sexDrawable =  res.getDrawable(R.drawable.woman);
        }
        areaText.setText(info.memberUserNew.area);

        // Falls back to the login name when no nickname is set.
        nicknameText.setText(TextUtils.isEmpty(info.memberUserNew.nickName) ? info.memberUserNew.loginName :
                info.memberUserNew.nickName);

        switch (type){
            case 0:
                sendButton.setVisibility(View.GONE);
                signatureArrow.setVisibility(View.GONE);
                signatureText.setVisibility(View.VISIBLE);
                labelText.setText("签名");
                signatureText.setText(info.memberUserNew.personalSign);
                break;
            case 1:
                sendButton.setVisibility(View.VISIBLE);
                signatureArrow.setVisibility(View.VISIBLE);
                signatureText.setVisibility(View.GONE);
                signatureBox.setVisibility(View.GONE);
                break;
            case 2:
                sendButton.setVisibility(View.VISIBLE);
                sendButton.setText("加好友");
                signatureArrow.setVisibility(View.VISIBLE);
                signatureText.setVisibility(View.GONE);
                signatureBox.setVisibility(View.GONE);
                break;
        }

        if(null == sexDrawable){
            sexImage.setVisibility(View.GONE);
        }else{
            sexImage.setImageDrawable(sexDrawable);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any RESULT_OK is taken as a sent request, whatever the requestCode. Setting friend_state
        // to 1 stops send from reopening the request page.
        if(resultCode == Activity.RESULT_OK){
            sendButton.setText("已发送好友请求");
            sendButton.setBackgroundColor(Color.GRAY);
            info.memberUserNew.friend_state = 1;
        }
    }

    private void loadData(){
        String friendid = getArguments().getString("select_userid");
        showProgressDialog("");
        RequestParams params = new RequestParams();
        params.put("memberId",me.userid);
        params.put("friendMemberId",friendid);
        execApi(ApiType.FRIEND_INFO,params);
    }

    @Override
    public void onResponsed(Request req) {
        super.onResponsed(req);
        if(req.getApi() == ApiType.FRIEND_INFO){
            FriendInfoResponse result = (FriendInfoResponse)req.getData();
            if(null != result && result.datas != null){
                info = result.datas;
                // imgName is a comma-separated list. Each non-empty piece loses its first and last
                // character, so a piece of length 7 keeps characters 1 to 5. The loop stops once
                // three URLs are kept, and empty pieces are skipped without counting: for pieces
                // p1, an empty piece, p2, p3 and p4, the URLs come from p1, p2 and p3.
                String[] images = info.imgName.split(",");
                for (int i = 0; i < images.length; i++) {
                    if(null == picUrls){
                        picUrls = new ArrayList<String>();
                    }
                    if(picUrls.size() >= 3){
                        break;
                    }else{

                        if(!TextUtils.isEmpty(images[i])){
                            String url = images[i].substring(1,images[i].length() - 1);
                            picUrls.add(url);
                        }
                    }
                }
                // An id equal to the cached user's means this is the viewer's own profile.
                // Otherwise isFriend "0" means a stranger and "1" a friend, and any other value
                // leaves the page unchanged.
                if(info.memberUserNew.id.equals(me.userid)){
                    notifyView(0);
                    state = 0;
                }else{
                    if("0".equals(info.isFriend)){
                        notifyView(2);
                        state = 2;
                    }else if("1".equals(info.isFriend)){
                        notifyView(1);
                        state = 1;
                    }
                }

            }
        }
    }
}
