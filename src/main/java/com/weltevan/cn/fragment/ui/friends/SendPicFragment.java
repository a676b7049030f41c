/*
 * Lets the user pick pictures, shows them in a fixed grid of nine cells and posts them with
 * optional text to the WISH_PUBLISH API. onViewCreated caches each cell's views and fillData
 * redraws the grid from selectedPaths whenever that list changes: after a pick returns through
 * onFragmentResult, or after a delete. Pressing the right title button starts a two-step upload.
 * OssUpload sends the local files first, and its success callback hands the returned remote paths
 * to uploadServer. One progress dialog spans both steps and is closed by the OSS failure callback
 * or by either server response handler.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.PicSelectAdapterPicSelect;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.OssUpload;
import com.weltevan.cn.utils.ToastUtil;

import java.util.LinkedList;
import java.util.List;

@ContentView(R.layout.fragment_send_pic)
public class SendPicFragment extends PageFragment {
    @ViewInject(R.id.gl_net_gridview)
    private GridLayout gridView;
    @ViewInject(R.id.et_send_content)
    private EditText contentEdit;
    private User currentUser;
    /**
     * Local file paths of the chosen pictures, in grid order. Index i here is drawn into cell i,
     * and the upload reads the same list.
     */
    private List<String> selectedPaths = new LinkedList<>();
    /**
     * Three parallel arrays indexed by grid position, filled once in onViewCreated and reused by
     * every fillData call.
     */
    private ViewGroup[] cells;
    private ImageView[] thumbs;
    private ImageView[] deleteButtons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. uploadServer later takes the userid from it.
        currentUser = Store.UserCacheUtil.queryMe();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("发图片");
        setRightText("发表");
        // The layout must supply at least nine grid children. Each must be a ViewGroup with the
        // thumbnail as child 0 and the delete button as child 1, because the loop casts them by
        // position.
        cells = new ViewGroup[9];
        thumbs = new ImageView[9];
        deleteButtons = new ImageView[9];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (ViewGroup) gridView.getChildAt(i);
            thumbs[i] = (ImageView) cells[i].getChildAt(0);
            deleteButtons[i] = (ImageView) cells[i].getChildAt(1);
        }

        // With an empty list this shows only cell 0, as the add button.
        fillData();
    }

    @Override
    public void onClickRightLayout(View view) {
        // A picture post needs at least one picture. The text may be empty, since uploadServer
        // sends it as it is.
        if (selectedPaths == null || selectedPaths.size() == 0) {
            ToastUtil.showShort(attachedActivity, "请选择图片");
            return;
        }
        // The dialog stays open through both the OSS upload and the server request.
        showProgressDialog("正在上传，请稍等");
        uploadOSS();
    }

    private void uploadOSS() {
        // progress is ignored. fail closes the dialog, while success leaves it open until the
        // server request answers.
        OssUpload ossTool = new OssUpload(attachedActivity, selectedPaths, new OssUpload.OssUtilInnerListener() {

            @Override
            public void success(PutObjectRequest put, PutObjectResult result, List<String> ossFilePaths) {
                uploadServer(ossFilePaths);
            }

            @Override
            public void progress(PutObjectRequest put, long currentSize, long totalSize) {
            }

            @Override
            public void fail(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                disMissDialog();
                ToastUtil.showShort(attachedActivity, "上传图片失败");
            }

        });
        ossTool.uploadOSS();
    }

    private void uploadServer(List<String> paths) {
        // Trimmed, so whitespace-only text is sent as an empty string.
        final String content = contentEdit.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("userid",currentUser.userid);
        params.put("content",content);
        // wishtype is 2 here, where the text-only page sends 0.
        params.put("wishtype",2);
        // The remote paths become a JSON array with single quotes, for example ["a.jpg","b.jpg"]
        // becomes ['a.jpg','b.jpg']. Every double quote is replaced, including any inside a path.
        params.put("wishimg", JSON.toJSONString(paths).replace("\"","'"));
        execApi(ApiType.WISH_PUBLISH,params);
    }

    /**
     * Every pass hides all three views of every cell, then shows cells 0 to size-1 as pictures and
     * cell size as the add button. For example, 3 paths give pictures in cells 0-2, the add button
     * in cell 3, and cells 4-8 stay hidden. Listeners are set again on each pass, so each reused
     * view ends up with handlers for its current role.
     */
    private void fillData() {

        for (int i = 0; i < thumbs.length; i++) {
            cells[i].setVisibility(View.GONE);
            thumbs[i].setVisibility(View.GONE);
            deleteButtons[i].setVisibility(View.GONE);
            // Taken only when all nine cells hold pictures and i is the last index. The last cell
            // gets a picture, no add button is shown, and the loop stops.
            if (thumbs.length == selectedPaths.size() && i == (thumbs.length-1)) {
                thumbs[i].setVisibility(View.VISIBLE);
                cells[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        ImageDownloader.Scheme.FILE.wrap(selectedPaths.get(i)), thumbs[i]);
                thumbs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A plain tap leaves delete mode by hiding the delete button on every
                        // picture cell.
                        for (int j = 0; j < selectedPaths.size(); j++) {
                            deleteButtons[j].setVisibility(View.GONE);
                        }
                    }
                });
                thumbs[i].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // A long press shows a delete button on every picture cell and binds each
                        // one to its own index. Returning true consumes the press, so no tap
                        // follows it.
                        for (int j = 0; j <selectedPaths.size(); j++) {
                            deleteButtons[j].setVisibility(View.VISIBLE);
                            final int finalJ = j;
                            deleteButtons[j].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removes by value, so if the same path was picked twice the
                                    // first copy goes. fillData then hides all delete buttons and
                                    // rebinds the indices.
                                    selectedPaths.remove(selectedPaths.get(finalJ));
                                    fillData();
                                }
                            });
                        }
                        return true;
                    }
                });
                break;
            }

            if (i == selectedPaths.size()) {
                thumbs[i].setVisibility(View.VISIBLE);
                cells[i].setVisibility(View.VISIBLE);
                thumbs[i].setImageResource(R.drawable.white_add);
                final int finalI = i;
                thumbs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the picker only while this cell is still the add cell, meaning its
                        // index equals the current count.
                        if (finalI == selectedPaths.size()) {
                            // 跳转到图片选择界面
                            Bundle bundle = new Bundle();
                            // The picker is limited to the free cells. For example, with 3
                            // selected it may return at most 6.
                            bundle.putInt("max_count", 9 - selectedPaths.size());
                            // onFragmentResult matches this request code.
                            openPageForResult(30401,
                                    "friend/sendpic/selectpic", bundle,
                                    Anims.DEFAULT);
                        }
                    }
                });

            } else if (i < selectedPaths.size()) {
                thumbs[i].setVisibility(View.VISIBLE);
                cells[i].setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(selectedPaths.get(i)), thumbs[i]);
                thumbs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < selectedPaths.size(); j++) {
                            deleteButtons[j].setVisibility(View.GONE);
                        }
                    }
                });
                thumbs[i].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        for (int j = 0; j < selectedPaths.size(); j++) {
                            deleteButtons[j].setVisibility(View.VISIBLE);
                            final int finalJ = j;
                            deleteButtons[j].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectedPaths.remove(selectedPaths.get(finalJ));
                                    fillData();
                                }
                            });
                        }
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Picked paths are read from PicSelectAdapterPicSelect.selectedPics rather than from data. The list
        // is cleared after copying so the same paths are not appended again.
        if (resultCode == Activity.RESULT_OK && requestCode == 30401) {
            // An empty result leaves the grid unchanged.
            if (PicSelectAdapterPicSelect.selectedPics.size() > 0) {
                // No count check is made here, so the total stays within nine only as far as the
                // picker keeps to max_count.
                selectedPaths.addAll(PicSelectAdapterPicSelect.selectedPics);
                PicSelectAdapterPicSelect.selectedPics.clear();
                fillData();
            }
        }
    }

    @Override
    public void onResponsed(Request req) {
        super.onResponsed(req);
        // The dialog is closed for any response, but only WISH_PUBLISH leaves the page.
        disMissDialog();
        if (req.getApi() == ApiType.WISH_PUBLISH) {
            ToastUtil.showShort(attachedActivity, "上传成功");
            popToBack();
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        disMissDialog();
        if (req.getApi() == ApiType.WISH_PUBLISH) {
            // The page stays open with selectedPaths kept, so pressing the button again uploads
            // all the pictures to OSS again.
            ToastUtil.showShort(attachedActivity, "上传失败");
        }
    }
}
