/*
 * Lets the user write and publish a wish, which can be tied to a photo or a video. The creating
 * intent supplies a local photo path or a server image URL, an optional video duration, prefilled
 * text, the wish type and a video id, and a local photo takes precedence over the URL. Submitting
 * sends USER_WISH_PUBLISH with the trimmed text and the type, adding the photo file for type 2 or
 * the video id for type 1. On success it fires the "android.action.WishFragment" message and
 * closes.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.ToastUtil;

import net.elralio.util.msg.MsgCenter;

public class WishActivity extends BaseActivity {

    /**
     * Per instance, so each screen keeps its own value. It is overwritten from the intent on every
     * create and reset to 0 after a successful publish.
     */
    private int wishType = 0;

    private EditText contentEditText;

    private TextView durationText;

    private ImageView playImage;

    private String wishContent;

    // 照片路径
    private String photoPath;
    // 图片地址
    private String imgURL;
    // 视频时长
    private String videoDuration;

    // 视频ID
    private String videoId = "";

    @Override
    public int getLayout() {
        return R.layout.activity_wish;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("许愿");
        setViewClick(R.id.txt_commit);

        durationText = (TextView) findViewById(R.id.textView_wish_duration);
        playImage = (ImageView) findViewById(R.id.imageView_wish_play);

        Intent intent = getIntent();
        photoPath = intent.getStringExtra("photoPath");
        imgURL = intent.getStringExtra("imgURL");
        videoDuration = intent.getStringExtra("videoDuration");
        wishContent = intent.getStringExtra("wishContent");

        // Defaults to -1 when the extra is absent; only types 1 and 2 add extra request fields.
        wishType = intent.getIntExtra("WISH_TYPE", -1);
        videoId = intent.getStringExtra("videoID");

        ImageView imageView_photo = (ImageView) findViewById(R.id.img_photo);
        contentEditText = (EditText) findViewById(R.id.editText_discover_wish_content);
        // A local file is decoded directly, while the duration and play icon are shown only in the
        // server-image branch and only when a duration is given.
        if (photoPath != null) {
            imageView_photo.setImageBitmap(BitmapFactory.decodeFile(photoPath));

        } else if (imgURL != null) {
            ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + imgURL, imageView_photo);
            if (videoDuration != null) {
                Log.i(TAG, "---->第二次得到videoDuration=" + videoDuration);
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(videoDuration);
                playImage.setVisibility(View.VISIBLE);
            }
        }

        // A null extra leaves the field empty.
        contentEditText.setText(wishContent);

        // The back arrow is handled in OnViewClick by finishing the activity.
        this.setViewClick(R.id.title_back_img);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "---->调用了onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "---->调用了onDestroy");
    }

    @Override
    public void OnViewClick(View v) {
        if (v.getId() == R.id.txt_commit) {
            // 提交
            performSubmit();
        } else if (v.getId() == R.id.title_back_img) {
            this.finish();
        }
    }

    @Override
    public void onResponsed(Request req) {
        // Responses for any other API are ignored here.
        if (req.getApi().equals(ApiType.USER_WISH_PUBLISH)) {
            if (req.isSuccess()) {
                ToastUtil.showShort(this, "发布许愿成功");
                wishType = 0;
                // An open VideoSortActivity listens for this name and closes too.
                MsgCenter.fireNull("android.action.WishFragment");
                this.finish();
                Log.i(TAG, "---->调用了finish");
            } else {
                ToastUtil.showShort(this, "发布许愿失败");
            }
        }
    }

    private void performSubmit() {

        // Trimmed so that text made only of spaces counts as empty and shows the prompt instead of
        // sending.
        String wish_content = contentEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(wish_content)) {
            showProgressDialog("提交许愿中...");

            RequestParams params = new RequestParams();
            Log.i(TAG, "----->userid=" + Store.UserCacheUtil.queryMe().userid);
            // The user id comes from the current user cached in Store.
            params.put("userid", Store.UserCacheUtil.queryMe().userid);
            params.put("content", wish_content);
            params.put("wishtype", wishType);
            // For type 2 the photo is uploaded as the file part wishimg; if the path is empty, a
            // toast only warns and the request is still sent without it.
            if (wishType == 2) {
                if (!TextUtils.isEmpty(photoPath)) {
                    params.putFile("wishimg", photoPath);
                } else {
                    ToastUtil.showShort(this, "图片地址为空");
                }
            }
            // Type 1 sends the video id; an empty id likewise only shows a warning.
            if (wishType == 1) {
                if (!TextUtils.isEmpty(videoId)) {
                    params.put("videoid", videoId);
                } else {
                    ToastUtil.showShort(this, "视频ID为空");
                }
            }

            // Sent for any wish type, including the -1 default; the result is handled in
            // onResponsed.
            execApi(ApiType.USER_WISH_PUBLISH, params);
        } else {
            ToastUtil.showShort(this, "写点内容吧");
        }
    }
}
