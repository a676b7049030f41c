package com.weltevan.cn.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.beans.mine.UploadHead;
import com.weltevan.cn.camare.CustomCamera_Activity;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.db.dao.AttendMatserDao;
import com.weltevan.cn.db.dao.CollectionVideoDao;
import com.weltevan.cn.db.dao.NativateAttendMatserDao;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.BottomPopUtil;
import com.weltevan.cn.utils.Contacts;
import com.weltevan.cn.utils.SDCardUtil;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.DialogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.elralio.util.msg.MsgCenter;
import net.elralio.util.msg.MsgListener;

/**
 * Implementing DialogUtil.SureInterfance lets a confirm dialog call sureTodo, which runs the same
 * sign-out steps as the bottom pop.
 */
public class MyInfomationActivity extends BaseActivity implements DialogUtil.SureInterfance {
    private Context context;

    /**
     * Action of the broadcast sent on sign-out; it is public static so receivers elsewhere can
     * match the same string.
     */
    public static String EXIT_LOGIN_ACTION = "exitLogin";
    public static String INFO_CHANGED_ACTION = "infoChanged";

    private ImageView headImage;
    private LinearLayout nickNameLayout;
    private LinearLayout signatureLayout;
    private LinearLayout sexLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout regionLayout;
    private LinearLayout accountLayout;
    private LinearLayout phoneLayout;

    private TextView nickNameText;
    private TextView signatureText;
    private TextView sexText;
    private TextView birthdayText;
    private TextView regionText;
    private TextView accountText;
    private TextView phoneText;
    private TextView changeAccountText;

    /**
     * Bottom popup holding the album and camera choices; it is built in initView and shown from
     * OnViewClick.
     */
    private PopupWindow headPopup;
    private RelativeLayout rootLayout;
    private TextView cameraText;
    private TextView albumText;
    /**
     * Dimming layer over the page: its alpha is set to 0.33 when the popup opens and back to 0
     * when it closes.
     */
    private TextView overlayText;

    /**
     * Registered in initView and removed in onDestroy, so MsgCenter stops delivering head paths
     * once the activity is gone.
     */
    private MsgListener msgListener;

    /**
     * Local file path of the new head image, taken from the MsgCenter message and sent as the
     * "userphoto" file part.
     */
    private String headImagePath;
    /**
     * Each animation fades alpha over 160 ms (0 to 0.4 to show, 0.4 to 0 to hide) and keeps its
     * end value.
     */
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;

    private String[] sexOptions;

    private BottomPopUtil logoutPop;

    private String signature;


    private int startCode = 2;

    /**
     * Set to true when an upload starts. The next loadData then skips redrawing the cached head
     * URL once and clears the flag, so the resume that follows the picker does not paint the old
     * photo over the view.
     */
    private boolean uploadingHead;

    /**
     * Fixed temp file at the root of external storage. The crop step writes its output here and
     * getImageToView reads it back through headTempUri.
     */
    File headTempFile = new File(Environment.getExternalStorageDirectory() + File.separator + "headTemp.jpg");
    Uri headTempUri = Uri.fromFile(headTempFile);

    /**
     * Created on the UI thread, so handleMessage runs there. It ignores the message contents and
     * shows whatever userphoto the cache holds, which onResponsed has already replaced by the time
     * the 1000 ms delay ends.
     */
    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageLoader.getInstance().displayImage(Store.UserCacheUtil.queryMe().userphoto
                    ,headImage);

            ToastUtil.showShort(context,"修改头像成功");
        }
    };

    @Override
    public int getLayout() {

        return R.layout.activity_my_information;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("我的资料");
        context= this;
        // initView must come before setListener, which calls methods on the views and popup items
        // that initView creates.
        initView();
        setListener();

        // Display order is male, female, secret, while the cached usersex codes are "1", "2", "0".
        sexOptions = new String[]{"男","女","保密"};


        logoutPop = new BottomPopUtil(context, getWindow(), "退出当前账户", "取消", new BottomPopUtil.InterfanceSure() {
            @Override
            public void Todo() {
                AttendMatserDao dao=new AttendMatserDao(MyInfomationActivity.this);
                NativateAttendMatserDao nativateDao = new NativateAttendMatserDao(MyInfomationActivity.this);
                CollectionVideoDao collectionVideoDao=new CollectionVideoDao(MyInfomationActivity.this);

                // logout only starts the asynchronous IM sign-out; every step below runs at once,
                // without waiting for its callback.
                logout();
                RndApplication.currentUser=null;
                Store.UserCacheUtil.removeMe();

                Intent intent = new Intent();
                intent.setAction(EXIT_LOGIN_ACTION);
                context.sendBroadcast(intent);

                Intent intent2 = new Intent();
                intent2.setAction("loginsuccess");
                sendBroadcast(intent2);
                dao.deleteAllMaster();
                nativateDao.deleteAllMaster();
                //清空本地视频收藏数据库
                collectionVideoDao.deleteAllCollection();

                Intent loginIntent = new Intent(context, LoginActivity.class);
                startActivity(loginIntent);
            }
        });
    }

    private void initView(){
        headImage = (ImageView) findViewById(R.id.imageView_my_info_head);
        nickNameLayout = (LinearLayout) findViewById(R.id.layout_my_info_nick_name);
        signatureLayout = (LinearLayout) findViewById(R.id.layout_my_info_signature);
        sexLayout = (LinearLayout) findViewById(R.id.layout_my_info_sex);
        birthdayLayout = (LinearLayout) findViewById(R.id.layout_my_info_birthday);
        regionLayout = (LinearLayout) findViewById(R.id.layout_my_info_region);
        accountLayout = (LinearLayout) findViewById(R.id.layout_my_info_account);
        phoneLayout = (LinearLayout) findViewById(R.id.layout_my_info_phone);

        nickNameText = (TextView) findViewById(R.id.textView_my_info_nick_name);
        signatureText = (TextView) findViewById(R.id.textView_my_info_signature);
        sexText = (TextView) findViewById(R.id.textView_my_info_sex);
        birthdayText = (TextView) findViewById(R.id.textView_my_info_birthday);
        regionText = (TextView) findViewById(R.id.textView_my_info_region);
        accountText = (TextView) findViewById(R.id.textView_my_info_account);
        phoneText = (TextView) findViewById(R.id.textView_my_info_phone);
        overlayText = (TextView) findViewById(R.id.textView_my_info_overlay);
        changeAccountText = (TextView) findViewById(R.id.textView_my_info_change_account);

        rootLayout = (RelativeLayout) findViewById(R.id.layout_my_info_root);

        // Semi-transparent black (alpha 0xa0) behind the popup content; the popup is also
        // focusable and outside-touchable, so a tap outside it dismisses it.
        ColorDrawable colorDrawable = new ColorDrawable(0xa0000000);
        View popup_view = LayoutInflater.from(this).inflate(R.layout.menu_select_head_img, null);
        albumText = (TextView) popup_view.findViewById(R.id.textView_select_image_from_album);
        cameraText = (TextView) popup_view.findViewById(R.id.textView_select_image_from_camera);
        headPopup = new PopupWindow(popup_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headPopup.setBackgroundDrawable(colorDrawable);
        headPopup.setTouchable(true); // 设置popupwindow可点击
        headPopup.setOutsideTouchable(true); // 设置popupwindow外部可点击
        headPopup.setFocusable(true); // 获取焦点
        headPopup.setAnimationStyle(R.style.popwin_anim_style);

        showAnimation = new AlphaAnimation(0.00f, 0.40f);
        showAnimation.setDuration(160);
        showAnimation.setFillAfter(true);
        hideAnimation = new AlphaAnimation(0.40f, 0.00f);
        hideAnimation.setDuration(160);
        hideAnimation.setFillAfter(true);

        // Runs on every dismissal (an outside tap, back, or picking album or camera), so the
        // overlay never stays dimmed.
        headPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                overlayText.setAlpha(0.0f);
            }
        });

        msgListener = new MsgListener() {
            @Override
            public void onMsg(Object sender, String msg, Object... args) {
                // 获得存储路径
                headImagePath = (String) args[0];
                if(!TextUtils.isEmpty(headImagePath)){
                    uploadingHead = true;

                    upLoadHeader();
                    Log.i("MyInfomationActivity","头像上传中");

                    Log.i("MyInfomationActivity","--->设置新头像到imageView");

                }
            }
        };
        // Head paths published under this key reach msgListener.
        MsgCenter.addListener(msgListener,"com.action.MYINFORMATIONACTIVITY");
    }

    private void setListener(){
        // Every listener is the activity itself; OnViewClick switches on these same view ids.
        headImage.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        albumText.setOnClickListener(this);
        cameraText.setOnClickListener(this);

        changeAccountText.setOnClickListener(this);
    }

    /**
     * Each text view is replaced only when its cached field is non-empty, so a blank field keeps
     * the text already shown; with no cached user, every view is reset through cleanViewData.
     */
    private void loadData(){
        User me = Store.UserCacheUtil.queryMe();
        if(me != null){
            String nikeName = me.usernickname;
            signature = me.userpersonalsign;
            String sex = me.usersex;
            String birthday = me.userbirthday;
            String region = me.useraddress;
            String email = me.email;
            String phone = me.userphone;
            String head = me.userphoto;

            if(!TextUtils.isEmpty(nikeName)){
                nickNameText.setText(nikeName);
            }
            if(!TextUtils.isEmpty(signature)){
                signatureText.setText(signature);
            }
            // Sex mapping: "0" or an empty value gives 保密, "1" gives 男, "2" gives 女, and any other
            // code, such as "3", leaves an empty string.
            String _sex = "";
            if(!TextUtils.isEmpty(sex)) {
                if ("0".equals(sex)) {
                    _sex = "保密";
                } else if ("1".equals(sex)) {
                    _sex = "男";
                }else if ("2".equals(sex)) {
                    _sex = "女";
                }
            } else {
                _sex = "保密";
            }
            sexText.setText(_sex);
            if(!TextUtils.isEmpty(birthday)){
                birthdayText.setText(birthday);
            }
            if(!TextUtils.isEmpty(region)){
                regionText.setText(region);
            }
            // The cached phone fills accountText and the email fills phoneText.
            if(!TextUtils.isEmpty(phone)){
                accountText.setText(phone);
            }
            if(!TextUtils.isEmpty(email)){
                phoneText.setText(email);
            }

            // After an upload starts, this branch skips one redraw and resets uploadingHead; the
            // delayed handler later draws the new URL.
            if(!TextUtils.isEmpty(head)){
                if(!uploadingHead){
                    Log.i("MyInfomationActivity","头像----->"+head);
                    ImageLoader.getInstance().displayImage(head,headImage);
                }else{
                    Log.i("MyInfomationActivity","----->刚刚上传完新头像，不再重置ImageView");
                    uploadingHead =false;
                }
            }

        }else{
            cleanViewData();
        }
    }

    @Override
    public void OnViewClick(View view) {
        // Every action needs a cached user with a non-empty userid; otherwise the user gets a
        // toast and is sent to LoginActivity.
        User me = Store.UserCacheUtil.queryMe();
        if(me != null){
            String userID =Store.UserCacheUtil.queryMe().userid;
            if(!TextUtils.isEmpty(userID)){
                Intent intent ;
                switch (view.getId()){
                    case R.id.imageView_my_info_head:
                        headPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                        overlayText.setAlpha(0.33f);
                        break;
                    case R.id.layout_my_info_nick_name:
                        intent = new Intent(context,ChangeNickNameActivity.class);
                        // Request codes: 3 region, 4 nickname, 5 signature, 6 sex, 7 birthday;
                        // onActivityResult reads the matching extra for each code.
                        startActivityForResult(intent,4);
                        break;
                    case R.id.layout_my_info_signature:
                        intent = new Intent(context,ChangeSignatureActivity.class);
                        // Passes the signature captured by the last loadData, not the text
                        // currently on screen.
                        intent.putExtra("sign",signature);
                        startActivityForResult(intent,5);
                        break;
                    case R.id.layout_my_info_sex:
                        intent = new Intent(context,ChangeSexActivity.class);
                        startActivityForResult(intent,6);
                        break;
                    case R.id.layout_my_info_birthday:
                        intent = new Intent(context,ChangeBirthdayActivity.class);
                        // Passes the birthday text as currently displayed, which may be an unsaved
                        // value returned earlier.
                        intent.putExtra("birthday",birthdayText.getText().toString());
                        startActivityForResult(intent,7);
                        break;
                    case R.id.layout_my_info_region:
                        intent = new Intent(context,ChangeCityActivity.class);
                        startActivityForResult(intent,3);
                        break;
                    case R.id.layout_my_info_account:
                        break;
                    case R.id.layout_my_info_phone:
                        break;
                    case R.id.textView_my_info_change_account:
                        // 弹出退出当前账号
                        logoutPop.showPop();
                        break;
                    case R.id.textView_select_image_from_album:
                        // The popup is dismissed first, so its dismiss listener clears the overlay
                        // before the camera screen opens.
                        headPopup.dismiss();
                        // Resets the shared counter Contacts.contactCount before launching. The
                        // FirstStart extra picks album or camera mode, and the result arrives
                        // through MsgCenter instead of onActivityResult.
                        Contacts.contactCount =0;
                        intent = new Intent(this,CustomCamera_Activity.class);
                        intent.putExtra("FirstStart","相册");
                        startActivity(intent);
                        break;
                    case R.id.textView_select_image_from_camera:
                        headPopup.dismiss();
                        Contacts.contactCount =0;
                        intent = new Intent(this,CustomCamera_Activity.class);
                        intent.putExtra("FirstStart","相机");
                        startActivity(intent);
                        break;
                }
            }else{

                ToastUtil.showShort(this,"请先登录");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }else {
            ToastUtil.showShort(this,"请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResponsed(Request req) {
        // Only head-upload responses are handled here; other APIs are ignored.
        if(req.getApi().equals(ApiType.UPLOAD_USER_HEAD)){
            if(req.isSuccess()){
                // Posted first but run 1000 ms later, after the cache update and image-loader
                // cache clearing below.
                refreshHandler.sendEmptyMessageDelayed(1,1000);
                // The response data is cast to UploadHead, whose datas field carries the new photo
                // URL.
                String head = ((UploadHead)req.getData()).datas;
                Log.i("MyInfomationActivity","新的头像---->"+head);

                User me = Store.UserCacheUtil.queryMe();
                if(me != null){
                    me.userphoto = head;
                    Store.UserCacheUtil.saveMe(me);
                }

                // 清除imageLoader的缓存
                ImageLoader.getInstance().clearDiscCache();
                ImageLoader.getInstance().clearMemoryCache();

            }else{
                ToastUtil.showShort(context,"上传头像失败");
            }
        }
    }

    /**
     * This needs a cached user, because userid is read from queryMe without a null check; the
     * response comes back through onResponsed.
     */
    private void upLoadHeader(){
        showProgressDialog("头像上传中...");
        RequestParams params = new RequestParams();
        params.put("userid", Store.UserCacheUtil.queryMe().userid);
        params.putFile("userphoto", headImagePath);
        execApi(ApiType.UPLOAD_USER_HEAD,params);
    }

    /**
     * logout
     */
    private void logout() {
        // The progress dialog cannot be closed by an outside tap; both EMCallBack outcomes dismiss
        // it on the UI thread, and only success also clears the views.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.Are_logged_out));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        RndApplication.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        cleanViewData();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Resets only the on-screen views to the default head and empty text; the cached user is left
     * untouched.
     */
    private void cleanViewData(){
        headImage.setImageResource(R.drawable.head_default);
        nickNameText.setText("");
        signatureText.setText("");
        sexText.setText("");
        birthdayText.setText("");
        regionText.setText("");
        accountText.setText("");
        phoneText.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("MyInfomationActivity","---->onResume开始");
        // Reloading on each resume picks up cache changes made by other screens and by the upload
        // response.
        loadData();
        Log.i("MyInfomationActivity","---->onResume结束");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED is handled; bundle is null when no Intent came
        // back.
        if (resultCode != RESULT_CANCELED) {
            Bundle bundle = data != null ? data.getExtras() : null;

            switch (requestCode) {
                case 0:
                    // Code 0: a picked image URI is sent to the cropper.
                    startPhotoZoom(data.getData());
                    break;
                case 1:
                    /**
                     * 设置文件保存路径这里放在跟目录下
                     */

                    if (SDCardUtil.hasSdcard()) {
                        // Code 1: the camera is expected to have written headTempFile, so its Uri
                        // is cropped, provided an SD card is present.
                        startPhotoZoom(headTempUri);
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                                .show();
                    }

                    break;
                case 2:
                    if (data != null) {
                        // Code 2: the crop has finished; a non-null Intent is only a signal,
                        // because the image itself is read from headTempUri.
                        getImageToView(data);
                    }
                    break;
                case 3:
                    Log.i("MyInfomationActivity","------>获得地区");
                    // 地区
                    String newRegion = bundle.getString("region");
                    if(newRegion != null){
                        regionText.setText(newRegion);
                    }
                    break;
                case 4:
                    Log.i("MyInfomationActivity","------>获得昵称");
                    // 昵称
                    String newNickName = bundle.getString("nick_name");
                    if(newNickName != null){
                        nickNameText.setText(newNickName);
                    }
                    break;
                case 5:
                    Log.i("MyInfomationActivity","------>获得签名");
                    // 签名
                    String newSignature = bundle.getString("signature");
                    if(newSignature != null){
                        signatureText.setText(newSignature);
                    }
                    break;
                case 6:
                    Log.i("MyInfomationActivity","------>获得性别");
                    // 性别
                    String sex = bundle.getString("sex");
                    if(sex != null){
                        sexText.setText(sex);
                    }
                    break;
                case 7:
                    Log.i("MyInfomationActivity","------>获得生日");
                    // 生日
                    String newBirthday = bundle.getString("birthday");
                    if(newBirthday != null){
                        birthdayText.setText(newBirthday);
                    }
                    break;
                default:
                    break;
            }
        }


        // The base class sees every result after the local handling, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void startPhotoZoom(Uri uri) {

        // Asks the system cropper for a 1:1 crop at 600×600 px, saved as a JPEG into headTempUri
        // instead of being returned in the Intent (return-data false). The result comes back with
        // request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        /**
         * 设置裁剪
         *
         */
        intent.putExtra("crop", "true");

        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        /**
         * 裁剪图片宽高
         */
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("return-data", false);
        intent.putExtra("output", headTempUri);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 2);
    }


    /**
     * 显示裁剪之后的图片
     *
     */
    private void getImageToView(Intent data) {
        // The data argument is not read; the cropped image is decoded from headTempUri.
        Bitmap photo = decodeUriAsBitmap(headTempUri);
        headImage.setImageBitmap(photo);
    }

    /**
     * Returns null when the URI cannot be opened or when BitmapFactory cannot decode the stream;
     * the stream is closed in finally either way.
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    public void sureTodo() {
        AttendMatserDao dao=new AttendMatserDao(this);
        NativateAttendMatserDao nativateDao = new NativateAttendMatserDao(this);
        CollectionVideoDao collectionVideoDao=new CollectionVideoDao(this);

        logout();
        RndApplication.currentUser=null;
        Store.UserCacheUtil.removeMe();

        Intent intent = new Intent();
        intent.setAction(EXIT_LOGIN_ACTION);
        context.sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("loginsuccess");
        sendBroadcast(intent2);
        dao.deleteAllMaster();
        nativateDao.deleteAllMaster();
        //清空本地视频收藏数据库
        collectionVideoDao.deleteAllCollection();

        Intent loginIntent = new Intent(context, LoginActivity.class);
        startActivity(loginIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initView.
        MsgCenter.remove(msgListener);
    }
}
