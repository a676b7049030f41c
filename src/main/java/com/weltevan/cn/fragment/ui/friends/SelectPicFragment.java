/*
 * Lets the user pick images from the device's media store in a grid, up to the "max_count"
 * argument. init reads that limit and the screen height, and loadData checks external storage,
 * shows a progress dialog and scans the media store on a worker thread. The result is posted
 * through handler so the dialog stays up at least 600 ms before data2View builds the grid adapter.
 * The selection lives in the adapter's static selectedPics list, which the preview page also
 * reads. The cancel, back and key-up paths clear it; complete keeps it and sets RESULT_OK.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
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
 * 图片选择页面
 */
@ContentView(R.layout.fragment_selector_pic)
public class SelectPicFragment extends PageFragment {

    private PicSelectAdapterPicSelect picAdapter;

    @ViewInject(R.id.tv_pic_count)
    private TextView picCountView;

    @ViewInject(R.id.gv_selector_pic)
    private GridView gridView;

    private ProgressDialog progressDialog;
    private List<String> picPaths;

    // 可选择图片的最大张书
    private int maxCount;
    private int selectedCount = 0;
    private int screenHeight;

    private HashSet<String> selectedPaths = new HashSet<String>();

    private List<ImageFloder> folders = new ArrayList<ImageFloder>();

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
        // selectedPics is static and outlives this page, so leaving without completing must empty
        // it.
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
        // Any key-up clears the selection, not only the back key, before the default handling
        // runs.
        PicSelectAdapterPicSelect.selectedPics.clear();
        return super.onKeyUp(keyCode, event);
    }

    @Event(R.id.btn_pic_preview)
    private void preview(View v){
        if(PicSelectAdapterPicSelect.selectedPics.size()>0){
            Bundle bundle = new Bundle();
            // The cast requires selectedPics to be an ArrayList at runtime.
            bundle.putStringArrayList("pics", (ArrayList<String>) PicSelectAdapterPicSelect.selectedPics);
            openPage("preview", bundle, Anims.DEFAULT);
        }
    }

    private void init() {

        // Bundle.getInt returns 0 when "max_count" is absent; the value is handed to the adapter
        // as the selection limit.
        maxCount = getArguments().getInt("max_count");

        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;

        loadData();
    }

    /**
     * to load images.
     */
    private void loadData() {
        // 判断SD卡是否存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted storage there is no scan, no dialog and no grid.
            Toast.makeText(activity, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = ProgressDialog.show(activity, null, "正在加载...");

        new Thread(new Runnable() {

            @Override
            public void run() {
                // getImagess fills picPaths on this worker thread before the posted Runnable reads
                // it.
                getImagess();
                long diffTime = System.currentTimeMillis()-startTime;
                // 至少显示600毫秒的加载框
                long delay = diffTime<600 ? (600-diffTime) : 0;
                // A scan that took 250 ms posts after a further 350 ms; one that took 900 ms posts
                // at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        data2View();
                    }
                }, delay);
            }
        }).start();
    }

    private void data2View() {
        // picPaths is null when the query returned no cursor and empty when nothing matched;
        // either way no adapter is set.
        if (picPaths == null || picPaths.size() < 1) {
            Toast.makeText(activity, "擦，一张图片没扫描到", Toast.LENGTH_SHORT).show();
            return;
        }

        picAdapter = new PicSelectAdapterPicSelect(activity, picPaths, R.layout.item_pic_pitch_on, null, picCountView, maxCount);
        gridView.setAdapter(picAdapter);
    }

    @Event(R.id.btn_pic_complete)
    private void complete(View v){
        // Unlike the cancel paths, this one leaves selectedPics filled.
        setResult(Activity.RESULT_OK);
        popToBack();
    }

    public void getImagess() {
        Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = activity.getContentResolver();

        // 只查询jpeg,jpg和png的图片
        String[] projection = { Media._ID, Media.DISPLAY_NAME, Media.DATA, Media.SIZE};
        // The three MIME types are joined with OR and bound in order to selectionArgs.
        String selection = MediaStore.Images.Media.MIME_TYPE+"=? or "+MediaStore.Images.Media.MIME_TYPE+" =? or "+MediaStore.Images.Media.MIME_TYPE+"=?";
        String[] selectionArgs = new String[] { "image/jpeg", "image/png", "image/jpg" };
        // Newest modified images come first.
        String sortOrder = Media.DATE_MODIFIED + " desc";
        Cursor mCursor = mContentResolver.query(mImageUri, projection, selection, selectionArgs, sortOrder);


        if (mCursor != null) {
            // The list is created only when null, so a second call appends to it.
            if(picPaths==null)picPaths = new ArrayList<String>();

            while (mCursor.moveToNext()) {
                // Integer division gives whole kilobytes, so files under 1024 bytes yield 0 and
                // are skipped; 2048 bytes gives 2 and is kept.
                long size = mCursor.getLong(mCursor.getColumnIndex(Media.SIZE)) / 1024;
                if(size>=1){
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    picPaths.add(path);
                }
            }
            mCursor.close();
        }
    }
}
