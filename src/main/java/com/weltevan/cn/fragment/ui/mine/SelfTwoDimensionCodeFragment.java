/*
 * Shows the signed-in user's QR code page. onCreate loads the cached user. initView fills in the
 * name and avatar and builds a bottom popup with save, share and cancel actions. showCode then
 * encodes the login name into a QR bitmap on a background task and shows it when done. The title
 * bar's right action dims an overlay and opens the popup, and dismissing the popup clears the
 * overlay again. showCode reads loginName, which initView sets, so initView has to run first.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.EncodingHandler;
import com.weltevan.cn.utils.ImageUtil;
import com.weltevan.cn.utils.ToastUtil;

@ContentView(R.layout.activity_my_qr_code)
public class SelfTwoDimensionCodeFragment extends PageFragment implements View.OnClickListener {
    @ViewInject(R.id.rootview)
    private View rootView;
    /**
     * 显示用户昵称的TextView
     */
    @ViewInject(R.id.tv_username)
    private TextView usernameText;

    /**
     * 保存图的TextView
     */
    private TextView saveText;

    /**
     * 分享图的TextView
     */
    private TextView shareText;

    /**
     * 取消的TextView
     */
    private TextView cancelText;

    /**
     * 显示二维码的ImageView
     */
    @ViewInject(R.id.imageView_my_qy_code_image)
    private ImageView codeImage;

    /**
     * 显示用户头像的ImageView
     */
    @ViewInject(R.id.imageView_my_qy_code_head)
    private ImageView headImage;

    /**
     * Dimming layer whose alpha is 0.33 while the popup is showing and 0 once it is dismissed.
     */
    @ViewInject(R.id.textView_my_info_overlay)
    private View overlayView;

    private String loginName;
    /**
     * Set in onViewCreated; the background task uses it so the QR code is not built sooner than
     * 200 ms after the view was created.
     */
    private long startTime;
    /**
     * Written on the background thread and read in onPostExecute; it stays null if encoding fails,
     * so the image is then cleared.
     */
    private Bitmap qrBitmap;
    private User user;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in initView; onClickRightLayout and every branch of onClick use it without a null
     * check.
     */
    private PopupWindow morePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user is read from the cache once per fragment creation, and initView, showCode and
        // onClick all use this same object.
        user = KvCache.getUser();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The timestamp is taken before showCode starts its task, so the 200 ms minimum delay is
        // measured from this point.
        startTime = System.currentTimeMillis();
        setTitle("我的二维码");

        initView();

        showCode();
    }

    @Override
    public void onClickRightLayout(View view) {
        // The popup's dismiss listener set in initView resets this alpha to 0.
        overlayView.setAlpha(0.33f);

        morePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void initView() {
        setRightText("更多");

        loginName = user.userloginname;
        // The nickname is used unless it is null, so an empty nickname shows as blank here; the
        // save action below also falls back when the nickname is empty.
        usernameText.setText(user.usernickname != null ? user.usernickname : user.userloginname);

        imageLoader.displayImage(user.userphoto, headImage);

        // Gives the popup a transparent background drawable, which PopupWindow relies on for
        // outside-touch dismissal on older platform versions.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.TRANSPARENT);

        // 显示更多
        View popup_view = LayoutInflater.from(attachedActivity).inflate(R.layout.pop_two_code_more, null);
        saveText = (TextView) popup_view.findViewById(R.id.tv_save);
        shareText = (TextView) popup_view.findViewById(R.id.tv_share);
        cancelText = (TextView) popup_view.findViewById(R.id.tv_cancel);

        cancelText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        shareText.setOnClickListener(this);

        // The popup spans the full width, takes its content's height and is shown anchored at the
        // bottom of rootView.
        morePopup = new PopupWindow(popup_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setBackgroundDrawable(colorDrawable);
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);
        // Making the popup focusable lets it take key events such as back while it is open.
        morePopup.setFocusable(true);
        morePopup.setAnimationStyle(R.style.popwin_anim_style);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                overlayView.setAlpha(0.0f);
            }
        });
    }

    private void showCode() {
        final String contentString = loginName;//内容
        // With an empty login name no task runs, and the image keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(contentString)) {

            // The second value of this pair is passed as the size of the generated bitmap.
            final float[] screenWidthAndHeight = CommonUtils.getScreenWidthAndHeight(attachedActivity);
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // 至少等待200毫秒再生成二维码
                    long endTime = System.currentTimeMillis();
                    // Example: if 50 ms have passed since onViewCreated, the task sleeps 150 ms;
                    // at 200 ms or more it does not sleep.
                    if (endTime - startTime < 200) {
                        try {
                            Thread.sleep(200 - (endTime - startTime));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        qrBitmap = EncodingHandler.createQRCode(contentString,(int) screenWidthAndHeight[1]);
                    } catch (WriterException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(attachedActivity, "二维码生成失败！");
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Runs on the UI thread after doInBackground; qrBitmap is null here if
                    // encoding threw.
                    codeImage.setImageBitmap(qrBitmap);
                }
            }.execute();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_share:
                morePopup.dismiss();

                Bundle bundle = new Bundle();
                String url;
                // Empty values are replaced with the literal text "null" in the shared user object
                // itself, so the change persists for the rest of this fragment.
                if (TextUtils.isEmpty(user.weltevanId)) {
                    user.weltevanId = "null";
                }

                if (TextUtils.isEmpty(user.userphoto)) {
                    user.userphoto = "null";
				}

				// The share link depends only on userid. weltevanId is not part of it.
				url = ApiType.URL_HTML5 + "cardNew/"
						+ user.userid;

                // The photo URL, or "null" as set above, is passed as the share image.
                bundle.putString("shareImage", user.userphoto);
                bundle.putString("shareTitle", "我的名片");
                // A null, empty or whitespace-only signature is replaced by the default text.
                if (user.userpersonalsign == null || TextUtils.isEmpty(user.userpersonalsign.trim())) {
                    bundle.putString("shareContent", "暂时还没有签名哦！");
                } else {
                    bundle.putString("shareContent", user.userpersonalsign);
                }
                bundle.putString("shareTargetUrl", url);

                // Opens the share page with the four share* keys.
                openPage("share", bundle, Anims.NONE);
                break;
            case R.id.tv_cancel:
                morePopup.dismiss();
                break;
            case R.id.tv_save:
                // The current background is kept so it can be restored at the end, after the
                // capture is done with a white background behind the code.
                Drawable drawable = codeImage.getBackground();
                codeImage.setBackgroundColor(Color.parseColor("#ffffff"));
                codeImage.setDrawingCacheEnabled(true);
                // The drawing cache is copied into its own bitmap because the cache is released
                // when it is disabled below.
                Bitmap temp_bit = Bitmap.createBitmap(codeImage.getDrawingCache());
                // The gallery file is named after the nickname, or after the login name when the
                // nickname is empty.
                if (ImageUtil.saveImageToGallery(attachedActivity, temp_bit, TextUtils.isEmpty(user.usernickname) ? user.userloginname
                        : user.usernickname)) {
                    ToastUtil.showShort(attachedActivity, "保存成功");
                } else {
                    ToastUtil.showShort(attachedActivity, "保存图片失败");
                }
                codeImage.setDrawingCacheEnabled(false);
                morePopup.dismiss();
                codeImage.setBackgroundDrawable(drawable);
                break;
            default:
                break;
        }

    }
}
