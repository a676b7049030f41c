/*
 * Collects an application form for either a personal channel or an organisation and submits it
 * through execApi. The two tabs switch which fields show and which validation branch runs. On
 * creation the fragment requests the category list, whose response preselects the first category
 * and builds the picker dialog. It also builds a bottom popup that offers camera or album as the
 * photo source, and the chosen image's local path is kept in picturePath. In personal mode, submit
 * fills requestParams, uploads the photo to OSS and only then sends the apply request with the
 * returned URL; organisation mode sends directly. A successful apply response shows a confirmation
 * dialog and then calls finishAffinity.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.PicSelectAdapterPicSelect;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.HomeCategoryList;
import com.weltevan.cn.utils.OssUpload;
import com.weltevan.cn.widget.SelectCategoryDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_apply_channel)
public class ApplyChannelFragment extends PageFragment implements View.OnClickListener, SelectCategoryDialog.ISelectCategoryListener {

    /*************************************
     * 申请频道
     **************************************/
    @ViewInject(R.id.gender_rb)
    private RadioGroup genderGroup;
    @ViewInject(R.id.phone_ed)
    private EditText phoneEdit;
    @ViewInject(R.id.mail_ed)
    private EditText mailEdit;
    @ViewInject(R.id.category_tv)
    private TextView categoryText;
    @ViewInject(R.id.upload_photo_layout)
    private View uploadPhotoLayout;
    @ViewInject(R.id.click_upload_photo_tv)
    private TextView uploadPhotoText;
    @ViewInject(R.id.card_iv)
    private ImageView cardImage;
    @ViewInject(R.id.detail_content_ed)
    private EditText detailContentEdit;

    /**
     * Filled from the CAGETORY_LIST response and null until that response arrives.
     */
    private ArrayList<HomeCategoryList.HomeCategory> categoryList;
    /**
     * Set to the first list entry when the list loads and replaced through onSelect; submit
     * refuses to proceed while it is null.
     */
    private HomeCategoryList.HomeCategory selectedCategory;
    /**
     * Created only in the category list response, so onClickSelectCategory treats null as "not
     * loaded yet" and re-requests the list.
     */
    private SelectCategoryDialog categoryDialog;
    /**
     * Rebuilt on every submit, but kept as a field because the OSS success callback adds "photo"
     * to it later and sends it from there.
     */
    private RequestParams requestParams;
    private String picturePath;
    @ViewInject(R.id.yl_layout_progress_layout)
    private View progressLayout;

    /*************************************
     * 最上层标题布局 (机构申请和频道申请)
     **************************************/
    @ViewInject(R.id.apply_channel_layout)
    private View applyChannelLayout;// 频道申请布局
    @ViewInject(R.id.apply_org_layout)
    private View applyOrgLayout;// 机构申请布局
    @ViewInject(R.id.apply_channel_line)
    private View applyChannelLine;// 频道申请底部线
    @ViewInject(R.id.apply_org_line)
    private View applyOrgLine;// 机构申请底部线
    @ViewInject(R.id.apply_reference_txt)
    private TextView referenceText;// 参考图片txt
    private final int channelType = 1;// 频道申请类型
    private final int orgType = 2;// 机构申请类型
    /**
     * Decides which branch onClickSubmit runs and mirrors the highlighted tab; it starts as
     * channelType to match the tab selected in onViewCreated.
     */
    private int currentType = channelType;// 当前点击的类型

    /*************************************
     * PopWindow
     **************************************/
    @ViewInject(R.id.textView_my_info_overlay)
   private View overlayView;// 遮盖层
    @ViewInject(R.id.rootview)
    private View rootView;// 根view
    private PopupWindow popupWindow;
    /**
     * File URI handed to the camera, read back when the result with request code 0 arrives.
     */
    private Uri cameraImageUri;

    /*************************************
     * 机构申请布局
     **************************************/
    @ViewInject(R.id.org_name_layout)
    private View orgNameLayout;// 机构名称
    @ViewInject(R.id.org_name_et)
    private EditText orgNameEdit;
    @ViewInject(R.id.name_tv)
    private TextView nameText;// 真实姓名（联系人名称）
    @ViewInject(R.id.name_et)
    private EditText nameEdit;
    @ViewInject(R.id.card_layout)
    private View cardLayout;// 身份证布局
    @ViewInject(R.id.card_ed)
    private EditText cardEdit;
    @ViewInject(R.id.gender_layout)
    private View genderLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("申请信息");
        applyChannelLayout.setSelected(true);
        // Stays visible until the category list response or an error hides it.
        progressLayout.setVisibility(View.VISIBLE);
        execApi(ApiType.CAGETORY_LIST, new RequestParams());
        ColorDrawable colorDrawable = new ColorDrawable();
        // Colour 0 has alpha 0, so the popup's own background is fully transparent; a background
        // drawable is still set so outside touches can dismiss it on platform versions where
        // PopupWindow needs one for that.
        colorDrawable.setColor(0);
        View popup_view = LayoutInflater.from(attachedActivity)
                .inflate(R.layout.menu_select_head_img, null);
        // All three popup items route to onClick, which dismisses the popup before branching, so
        // cancel needs no case of its own.
        popup_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        popup_view.findViewById(R.id.textView_select_image_from_camera)
                .setOnClickListener(this);
        popup_view.findViewById(R.id.textView_select_image_from_album)
                .setOnClickListener(this);
        popupWindow = new PopupWindow(popup_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.33 dimming applied in onClickUploadPhoto, however the popup was
                // closed.
                overlayView.setAlpha(0.0f);
            }
        });
    }

    @Override
    public boolean onBackPressedPre() {
        // Returning true consumes the back press after finishAffinity has been called.
        finishAffinity();
        return true;
    }

    /*************************************
     * 点击事件
     **************************************/
    // 点击频道申请
    @Event(R.id.apply_channel_layout)
    private void onClickChannel(View view) {
        currentType = channelType;
        applyChannelLayout.setSelected(true);
        applyOrgLayout.setSelected(false);
        applyChannelLine.setBackgroundColor(getResources().getColor(R.color.login_txt_gold));
        applyOrgLine.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Switching tabs only toggles visibility; values already typed are kept, and submit reads
        // only the fields of the active mode.
        applyChannel();
    }

    // 点击机构申请
    @Event(R.id.apply_org_layout)
    private void onClickOrg(View view) {
        currentType = orgType;
        applyOrgLayout.setSelected(true);
        applyChannelLayout.setSelected(false);
        applyChannelLine.setBackgroundColor(getResources().getColor(R.color.transparent));
        applyOrgLine.setBackgroundColor(getResources().getColor(R.color.login_txt_gold));
        applyOrg();
    }

    // 申请频道
    private void applyChannel() {
        // Personal mode shows the ID card, gender and photo rows and hides the organisation name;
        // applyOrg is its exact inverse.
        orgNameLayout.setVisibility(View.GONE);
        nameText.setText("真实姓名：");
        cardLayout.setVisibility(View.VISIBLE);
        genderLayout.setVisibility(View.VISIBLE);
        uploadPhotoLayout.setVisibility(View.VISIBLE);
    }

    // 申请机构
    private void applyOrg() {
        orgNameLayout.setVisibility(View.VISIBLE);
        nameText.setText("联系人姓名：");
        cardLayout.setVisibility(View.GONE);
        genderLayout.setVisibility(View.GONE);
        uploadPhotoLayout.setVisibility(View.GONE);
    }

    @Event(R.id.click_upload_photo_tv)
    private void onClickUploadPhoto(View view) {
        // Dims the overlay behind the popup; the dismiss listener resets it to 0.
        overlayView.setAlpha(0.33f);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Event(R.id.category_tv)
    private void onClickSelectCategory(View view) {
        // If the list never loaded, this retries the request; the response builds the dialog
        // without showing it, so a second tap is needed to open it.
        if (categoryDialog != null) {
            categoryDialog.show();
        } else {
            execApi(ApiType.CAGETORY_LIST, new RequestParams());
        }
    }

    @Override
    public void onSelect(HomeCategoryList.HomeCategory category) {
        // Callback from SelectCategoryDialog; the chosen entry replaces the preselected first
        // category.
        selectedCategory = category;
        categoryText.setText(selectedCategory.name);
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.textView_select_image_from_camera:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Target file in the external storage root, named with the current time in
                // milliseconds plus ".jpg", so successive shots get distinct names.
                cameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis() + ".jpg"));
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                // A value of 0 asks the camera for low quality.
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                // Started with request code 0, the code that onFragmentResult checks for the
                // camera branch.
                getActivity().startActivityForResult(cameraIntent, 0);
                break;
            case R.id.textView_select_image_from_album:
                Bundle bundle = new Bundle();
                // Limits the picker to one image, since the result reads only index 0 of the
                // selected paths.
                bundle.putInt("max_count", 1);
                openPageForResult(1001, "friend/sendpic/selectpic", bundle, Anims.DEFAULT);
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        if (resultCode == Activity.RESULT_OK) {
            if (1001 == requestCode) {
                // The path comes from the adapter's static selectedPaths list, not from the result
                // bundle.
                picturePath = PicSelectAdapterPicSelect.selectedPaths.get(0);
                ImageLoader.getInstance().displayImage(
                        ImageDownloader.Scheme.FILE.wrap(picturePath), cardImage);
            }
            if (requestCode == 0) {
                picturePath = cameraImageUri.toString();
                ImageLoader.getInstance().displayImage(picturePath, cardImage);
                if (picturePath.startsWith("file://")) {
                    picturePath = picturePath.substring(7);
                }
            }
            // Any OK result, from either source, clears the reference hint and relabels the upload
            // prompt.
            referenceText.setText("");
            uploadPhotoText.setText("点击更换照片");
        }
    }

    @Event(R.id.submit_apply_btn)
    private void onClickSubmit(View view) {
        // A fresh object per attempt, so a "photo" value added by an earlier upload never carries
        // into this one.
        requestParams = new RequestParams();
        // Common checks run in order (category, phone, email); the first failure shows a toast and
        // aborts without sending anything.
        if (selectedCategory == null) {
            Toast.makeText(getAttachedActivity(), "请选择文化分类", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getAttachedActivity(), "联系电话不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String mail = mailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mail)) {
            Toast.makeText(getAttachedActivity(), "邮箱地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        requestParams.put("phone", phone);
        requestParams.put("email", mail);
        requestParams.put("classId1", selectedCategory.id);
        // 判断点击的是个人申请还是机构申请
        if (currentType == channelType) {
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(getAttachedActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String cardNo = cardEdit.getText().toString().trim();
            if (TextUtils.isEmpty(cardNo)) {
                Toast.makeText(getAttachedActivity(), "身份证号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(picturePath)) {
                Toast.makeText(getAttachedActivity(), "请上传本人手持身份证照片", Toast.LENGTH_SHORT).show();
                return;
            }
            // Female maps to "0" and male to "1"; with no button checked the id matches neither,
            // and "sex" is left out.
            int id = genderGroup.getCheckedRadioButtonId();
            if (id == R.id.female_rb) {
                requestParams.put("sex", "0");
            } else if (id == R.id.male_rb) {
                requestParams.put("sex", "1");
            }
            requestParams.put("idNumber", cardNo);
            requestParams.put("mstName", name);
            // mstType "0" marks a personal application; the organisation branch sends "1".
            requestParams.put("mstType", "0");
            requestParams.put("detail", detailContentEdit.getText().toString());
            requestParams.put("memberId", KvCache.getUser().userid);
            // The apply request is sent from the upload success callback, after "photo" has been
            // added.
            uploadPicture();// 上传图片
        } else if (currentType == orgType) {
            String orgname = orgNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(orgname)) {
                Toast.makeText(getAttachedActivity(), "机构名称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(getAttachedActivity(), "联系人姓名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // For organisations, mstName carries the organisation name and contactName the person;
            // no photo is required, so the request goes out at once.
            requestParams.put("mstName", orgname);
            requestParams.put("contactName", name);
            requestParams.put("mstType", "1");
            requestParams.put("detail", detailContentEdit.getText().toString());
            requestParams.put("memberId", KvCache.getUser().userid);
            execApi(ApiType.APPLY_CHANNHEL, requestParams);
        }
    }

    /**
     * 上传照片到OSS
     */
    private void uploadPicture() {
        // One-element list; the success callback reads index 0 of the returned OSS paths to match
        // it.
        ArrayList<String> pathArr = new ArrayList<String>();
        pathArr.add(picturePath);
        showProgressDialog("正在上传照片。。。");
        OssUpload ossUpload = new OssUpload(attachedActivity, pathArr, new OssUpload.OssUtilInnerListener() {

            @Override
            public void success(PutObjectRequest request, PutObjectResult result, final List<String> ossFilePaths) {
                disMissDialog();
                // The new progress dialog and the request are posted through handler rather than
                // run directly inside the upload callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog("提交审核中。。。");
                        String url = ossFilePaths.get(0);
                        requestParams.put("photo", url);
                        execApi(ApiType.APPLY_CHANNHEL, requestParams);
                    }
                });
            }

            @Override
            public void progress(PutObjectRequest request, long currentSize, long totalSize) {
            }


            @Override
            public void fail(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure nothing is sent; the user must submit again, which rebuilds the
                // parameters and repeats the upload.
                disMissDialog();
                Toast.makeText(getAttachedActivity(), "上传图片失败", Toast.LENGTH_SHORT).show();
            }
        });
        ossUpload.uploadOSS();
    }


    @Override
    public void onResponsedError(Request req) {
        // Hides the loading layout shown for the category request before the default error
        // handling runs.
        progressLayout.setVisibility(View.GONE);
        super.onResponsedError(req);
    }

    @Override
    public void onResponsed(Request req) {
        super.onResponsed(req);
        if (req.getApi() == ApiType.APPLY_CHANNHEL) {
            // The confirmation dialog closes either after 2000 ms through mRunnable or when the
            // user dismisses it.
            final Dialog mDialog = new Dialog(getAttachedActivity(), R.style.LockDialog);
            View view = View.inflate(getAttachedActivity(), R.layout.submit_ok_dialog, null);
            mDialog.setContentView(view);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
            final Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                    finishAffinity();
                }
            };
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Every dismissal, including the one mRunnable triggers, calls finishAffinity
                    // and removes the pending runnable, so a manual close never leaves it to fire
                    // later.
                    finishAffinity();
                    handler.removeCallbacks(mRunnable);

                }
            });
            handler.postDelayed(mRunnable, 2000);
        } else if (req.getApi() == ApiType.CAGETORY_LIST) {
            progressLayout.setVisibility(View.GONE);
            HomeCategoryList mHomeCategoryList = (HomeCategoryList) req.getData();
            categoryList = mHomeCategoryList.datas.classifyContentList;
            // Preselects the first category so submit can pass the category check without the user
            // opening the picker.
            selectedCategory = categoryList.get(0);
            categoryText.setText(selectedCategory.name);
            // The dialog keeps the list and reports choices back through onSelect on this
            // fragment.
            categoryDialog = new SelectCategoryDialog(getAttachedActivity(), categoryList, this);
        }
    }
}
