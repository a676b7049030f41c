/*
 * Shows the cached user's nickname, region, head image and sex icon, and renders a QR code that
 * encodes the user's phone number. OnActCreate runs initView, then initData, then getCode, because
 * initData fills the views and the fields that getCode reads. Without a cached phone number, it
 * shows a toast and opens LoginActivity instead of drawing a code.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;

public class MyQRCodeActivity extends BaseActivity{

    private Context context;
    private ImageView qrHeadImage;//二维码头像
    private ImageView sexIcon;//二维码性别
    private ImageView codeImage;//二维码

    private TextView nameText;//二维码用户名
    private TextView regionText;//二维码用户地区

    /**
     * Fields start as empty strings, but a cached user may overwrite them with null, so later
     * checks treat null and empty alike.
     */
    private String phone = "";//手机号码
    private String nickName = "";//昵称
    private String address = "";//地址
    private String photo = "";//头像
    private String sex = "";//性别

    @Override
    public int getLayout() {
        return R.layout.activity_my_qr_code;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
         setTitle("我的二维码");
         context = this;
         initView();
        initData();
        getCode();
    }

    private void initData() {
        User me = Store.UserCacheUtil.queryMe();
        if(me != null){
            phone = me.userphone;
            nickName = me.usernickname;
            address = me.useraddress;
            photo = me.userphoto;
            sex = me.usersex;
        }

        if(!TextUtils.isEmpty(nickName)){
            nameText.setText(nickName);
        }

        if(!TextUtils.isEmpty(address)){
            regionText.setText(address);
        }

        if(!TextUtils.isEmpty(photo)){
            ImageLoader.getInstance().displayImage(photo,qrHeadImage);
        }

        // "0" and unknown codes hide the icon, "1" shows man and "2" shows woman; an empty code
        // leaves the icon as laid out.
        if(!TextUtils.isEmpty(sex)){
            if("0".equals(sex)){
                //保密
                sexIcon.setVisibility(View.INVISIBLE);
            }else if("1".equals(sex)){
                //男
                sexIcon.setImageResource(R.drawable.man);
            }else if("2".equals(sex)){
                //女
                sexIcon.setImageResource(R.drawable.woman);
            }else{
                sexIcon.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void initView() {
        qrHeadImage = (ImageView) findViewById(R.id.imageView_my_qy_code_head);
        codeImage = (ImageView) findViewById(R.id.imageView_my_qy_code_image);
        sexIcon = (ImageView) findViewById(R.id.imageView_my_qr_code_sex);

        nameText = (TextView) findViewById(R.id.textView_my_qr_code_name);
        regionText = (TextView) findViewById(R.id.textView_my_qr_code_region);

    }

    /**
     * A WriterException from encoding is only printed, and codeImage keeps its layout image.
     */
    private void getCode() {
        if(TextUtils.isEmpty(phone)){
            ToastUtil.showShort(context, "请先登录");
            Intent intent = new Intent(context,LoginActivity.class);
            startActivity(intent);
        }else{
            // 生成
            Bitmap bmp = null;
            try {
                if (null != phone && !"".equals(phone)) {
                    bmp = CreateTwoDCode(phone);

                }
            } catch (WriterException e) {
                e.printStackTrace();
            }

            if (bmp != null) {
                codeImage.setImageBitmap(bmp);
            }
        }
    }


    /**
     * Encodes str as a 300×300 QR matrix and maps it row-major into pixels[y * width + x]; for
     * x=5, y=2 with width 300 the index is 605. Set modules become opaque black, and every other
     * pixel stays 0, which ARGB_8888 shows as fully transparent.
     */
    public Bitmap CreateTwoDCode(String str) throws WriterException {
        // 生成二维矩阵,编码时指定大小
        BitMatrix matrix = new MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE, 300, 300);
        int width = matrix.getWidth();
        int height = matrix.getHeight();// 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }

            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * This screen handles no clicks and issues no requests, so both callbacks are empty.
     */
    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public void onResponsed(Request req) {

    }
}
