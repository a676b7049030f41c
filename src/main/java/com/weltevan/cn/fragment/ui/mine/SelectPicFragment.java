/*
 * A picture picker over the device's image gallery. init reads the "max_count" argument and the
 * screen height, then loadData queries MediaStore on a worker thread and posts data2View through
 * handler, which fills the grid with PicSelectAdapterPicSelect. Picked paths live in that
 * adapter's static selectedPics list, which this page shares. preview opens the "preview" page
 * with those paths, and complete returns RESULT_OK and leaves them in place, while cancel, back
 * and key-up clear them.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.PicSelectAdapterPicSelect;
import com.weltevan.cn.beans.ImageFloder;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 选择相机胶卷中的图片
 * 
 */
@ContentView(R.layout.fragment_selector_pic)
public class SelectPicFragment extends PageFragment {

    @ViewInject(R.id.gv_selector_pic)
    private GridView gridView;

    @ViewInject(R.id.tv_pic_count)
    private TextView countView;

    private PicSelectAdapterPicSelect picAdapter;

    /**
     * Shown while the scan runs and dismissed in the delayed runnable, just before the grid is
     * filled.
     */
    private ProgressDialog loadingDialog;

    /**
     * 用于存储扫描图片以后的路径
     */
    private List<String> imagePaths;

    private HashSet<String> selectedPaths = new HashSet<>();

    private List<ImageFloder> folders = new ArrayList<>(); // 记录所有的文件夹

    /**
     * 最多能选择多少张图片
     */
    private int maxCount;

    private int pickedCount = 0;
    private int screenHeight;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("相机胶卷");
        setTitleBarBackground(R.color.gray_half_transparent_color);
        setRightText("取消");

        init();
    }

    @Override
    public void onClickRightLayout(View view) {
        // The selection is static and outlives this page, so it is cleared whenever the user
        // leaves without completing.
        PicSelectAdapterPicSelect.selectedPics.clear();

        popToBack();
    }

    @Override
    public void onClickLeftLayout(View view) {
        PicSelectAdapterPicSelect.selectedPics.clear();

        popToBack();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Clears the selection on every key release, not only the back key, then lets the base
        // class handle the event.
        PicSelectAdapterPicSelect.selectedPics.clear();

        return super.onKeyUp(keyCode, event);
    }

    @Event(R.id.tv_pic_preview)
    private void preview(View v) {

        // Preview opens only when at least one picture is picked, and the static list itself is
        // passed in the bundle under "pics".
        if (PicSelectAdapterPicSelect.selectedPics.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("pics", PicSelectAdapterPicSelect.selectedPics);
            openPage("preview", bundle, Anims.DEFAULT);
        }
    }

    private void init() {

        // The limit is handed to the adapter in data2View, together with countView.
        maxCount = getArguments().getInt("max_count");

        DisplayMetrics outMetrics = new DisplayMetrics();
        attachedActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;

        loadData();
    }

    private void loadData() {
        // 先判断SD卡是否挂载

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage, nothing is scanned and the grid stays empty.
            Toast.makeText(attachedActivity, "暂无外部存储", Toast.LENGTH_SHORT).show();
        }
        else {
            // The start time lets the loading dialog stay up for a minimum time.
            final long startTime = System.currentTimeMillis();
            loadingDialog = ProgressDialog.show(attachedActivity, null, "正在加载...");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The query runs on the new thread so it does not block onViewCreated.
                    getImagess();
                    long diffTime = System.currentTimeMillis() - startTime;
                    // 加载框至少显示600毫秒
                    long delay = diffTime < 600 ? 600 - diffTime : 0;
                    // For example, if the scan took 250 ms the dialog stays up another 350 ms, and
                    // after 800 ms it closes at once; dismiss and data2View then run through
                    // handler rather than on the worker thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            data2View();
                        }
                    }, delay);
                }
            }).start();
        }
    }

    private void data2View() {
        // A null or empty result shows a toast and leaves the grid without an adapter.
        if (imagePaths == null || imagePaths.size() < 1) {
            Toast.makeText(attachedActivity, "擦，一张图片没扫描到", Toast.LENGTH_SHORT).show();
            return;
        }
        // The adapter is built only once the scan is done, because it takes imagePaths when it is
        // constructed.
        picAdapter = new PicSelectAdapterPicSelect(attachedActivity, imagePaths, R.layout.item_pic_pitch_on, null,
                countView, maxCount);
        gridView.setAdapter(picAdapter);
    }

    @Event(R.id.tv_complete)
    private void complete(View v) {

        // Returns without a bundle; the picks stay in PicSelectAdapterPicSelect.selectedPics
        // rather than being cleared.
        setResult(Activity.RESULT_OK);
        popToBack();    
    }

    public void getImagess() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = attachedActivity.getContentResolver();
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
        // Matches any of three MIME types whose values come from selectionArgs, and sorts with the
        // most recently modified first.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + " =? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[] { "image/jpeg", "image/png", "image/jpg" };
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        Cursor nullableCursor = mContentResolver.query(mImageUri, projection, selection, selectionArgs, sortOrder);
        // A null cursor leaves imagePaths as it was.
        if (nullableCursor != null) {
            // 防止每次都新建一个imagePaths集合
            if (imagePaths == null)
                imagePaths = new ArrayList<>();
            while (nullableCursor.moveToNext()) {
                // Integer division makes this a 1024-byte minimum: 1023 bytes gives 0 and is
                // skipped, while 1024 gives 1 and is kept.
                if (nullableCursor.getLong(nullableCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024 >= 1) { // 不小于1K
                    // Stores the DATA column value, which is the image's file path.
                    imagePaths.add(nullableCursor.getString(nullableCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                }
            }
            // Closed after the loop so the cursor is released once all rows are read.
            nullableCursor.close();
        }
    }
}
