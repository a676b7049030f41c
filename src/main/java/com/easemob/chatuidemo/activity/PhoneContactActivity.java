/*
 * Reads the phone's address book in the background, keeps one entry per display name (skipping
 * blank names or numbers and the user's own number), and joins the kept numbers into a comma list.
 * When the read finishes, that list is sent with the user id to the FRIEND_PHONELIST API, and
 * onResponsed merges each returned record with the local contact that has the same phone number.
 * The merged records are sorted by alphabet header and shown in the list with a sidebar index. Row
 * taps either open the add-contact screen or prefill an SMS invitation.
 */
package com.easemob.chatuidemo.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.adapter.PhoneListAdapter;
import com.easemob.chatuidemo.widget.SidebarPhone;
import com.easemob.util.HanziToPinyin;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.beans.ContactInfor;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.Detail;
import com.weltevan.cn.protocol.beans.FriendPhonelist;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 手机联系人
 */
@ContentView(R.layout.activity_phone_contact)
public class PhoneContactActivity extends BaseActivity implements View.OnClickListener{

    Context mContext = null;
    private PhoneListAdapter adapter;
    private ListView listView;
    /**
     * Comma-joined numbers of the kept contacts; stays null until the first number is added, and
     * null later means nothing was kept.
     */
    private String linkmanphonelist;
    private ProgressDialog progressDialog;
    private SidebarPhone sidebar;// 侧边栏
    /**
     * Filled on the background thread and read in onPostExecute and onResponsed; entries are
     * unique by contact name.
     */
    private List<ContactInfor> contactList = new ArrayList<ContactInfor>();
    private TextView title_name_text;
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();

    }
    private void initView() {
        setTitle("联系人");
        listView=(ListView)findViewById(R.id.listView_phone_contact);
        sidebar = (SidebarPhone) findViewById(R.id.sidebarPhone);
        // The sidebar is bound to the list before any adapter exists; the adapter is set only once
        // the server reply arrives.
        sidebar.setListView(listView);
        mContext = this;
        getContactList();
    }

    /**
     * Column order here must match the *_INDEX constants below, since the cursor is read by
     * position.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };

    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    private static final int PHONES_NUMBER_INDEX = 1;

    private static final int PHONES_PHOTO_ID_INDEX = 2;

    private static final int PHONES_CONTACT_ID_INDEX = 3;

    /**
     * 得到手机通讯录联系人信息
     **/
    private void getContactList() {
        ContentResolver resolver = mContext.getContentResolver();

        // The query and the photo decoding run off the main thread; the dialog and the server
        // request run on it before and after.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){
            @Override
            protected void onPreExecute() {
                showProgressDialog("正在查找手机联系人，请稍等...");
                super.onPreExecute();
            }
            @Override
            protected Void doInBackground(Void... params) {
                // 获取用户手机号
                String myphone = Store.UserCacheUtil.queryMe().userphone;

                // 获取手机联系人
                Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, PHONES_PROJECTION[0]);

                if (phoneCursor != null) {
                    while (phoneCursor.moveToNext()) {
                        ContactInfor cInfor = new ContactInfor();
                        //得到手机号码
                        String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                        //当手机号码为空的或者为空字段 跳过当前循环
                        if (TextUtils.isEmpty(phoneNumber.trim())) continue;
                        //得到联系人名称
                        String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                        //当联系人姓名为空的或者为空字段 跳过当前循环
                        if (TextUtils.isEmpty(contactName.trim())) continue;
                        //得到联系人ID
                        Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                        //得到联系人头像ID
                        Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                        Bitmap contactPhoto = null;
                        //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他分配一个默认的
                        if (photoid > 0) {
                            Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
                            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                            contactPhoto = BitmapFactory.decodeStream(input);
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException e) {
                                }
                            }
                        }else {
                            contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.head_default);
                        }
                        Boolean flag = false;
                        cInfor.setContactName(contactName);
                        //设置排序字段
                        setUserHearder(contactName,cInfor);
                        cInfor.setPhoneNumber(phoneNumber);
                        cInfor.setContactPhoto(contactPhoto);
                        /**
                         * 排除重复的联系人 flag
                         */
                        for (int i = 0; i < contactList.size(); i++) {
                            flag = contactName.equals(contactList.get(i).getContactName());
                            if (flag) break;
                        }
                        if (!flag)/*当名字没重复时*/ {
                            // Example: kept numbers A then B (neither the user's own) give
                            // linkmanphonelist "A,B".
                            if (!myphone.equals(phoneNumber)/*当手机号码非自己时*/) {
                                contactList.add(cInfor);
                                //拼接字段参
                                if (linkmanphonelist == null){
                                    linkmanphonelist = phoneNumber;
                                }else {
                                    linkmanphonelist += "," + phoneNumber;
                                }
                            }
                        }
                    }
                    phoneCursor.close();
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                disMissDialog();
                // No kept numbers means no request and a toast; the list then stays without an
                // adapter.
                if (linkmanphonelist != null) {
                    String userid = Store.UserCacheUtil.queryMe().userid;
                    // An empty user id also skips the request, and no toast is shown in that case.
                    if (!userid.equals("")) {

                        showProgressDialog(getResources().getString(R.string.contact_list));
                        RequestParams params = new RequestParams();
                        params.put("userid", Store.UserCacheUtil.queryMe().userid);
                        params.put("linkmanphonelist", linkmanphonelist);
                        execApi(ApiType.FRIEND_PHONELIST, params);
                    }
                } else {
                    showToast("您的手机还没有联系人~");
                }

                /**
                 *  排序
                 */
                Collections.sort(contactList, new Comparator<ContactInfor>() {
                    @Override
                    public int compare(ContactInfor lhs, ContactInfor rhs) {
                        return lhs.getHeader().compareTo(rhs.getHeader());
                    }
                });
            }
        };
        task.execute();
    }

    /**
     * Derives a one-letter index key: the first character of the name is converted to pinyin, its
     * first letter is upper-cased, and any result outside A to Z becomes "#". For example, a name
     * beginning with 张 gives "Z", and one beginning with a digit gives "#".
     */
    protected void setUserHearder(String username, ContactInfor user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getContactName())) {
            headerName = user.getContactName();
        } else {
            // Fallback text used only when the stored name is empty, so substring(0, 1) still has
            // a character to read.
            headerName = "1111";
        }

        // 汉语拼音排序
        user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
        char header = user.getHeader().toLowerCase().charAt(0);
        if (header < 'a' || header > 'z') {
            user.setHeader("#");
        }
    }
    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl:
                // The clicked view's tag holds its row position as text, and it indexes the
                // adapter's sorted records.
                int pos = Integer.parseInt(v.getTag().toString());
                Detail user = adapter.getItem(pos);
                Intent intent = new Intent(this, ContactAttentionActivity.class);
                intent.putExtra("toAddUsername", user.phoneNumber);
                startActivity(intent);
                break;
            case R.id.rl2:
                int pos2 = Integer.parseInt(v.getTag().toString());
                Detail user2 = adapter.getItem(pos2);
                // The invitation links to the current user's member page on the project server.
                sendSMS("亲，我在“小在开播”等你，各界名人大家带我们脑洞大开。下载地址：" +ApiType.URL_SERVER_PROJECT + "/show/memberuser/" + Store.UserCacheUtil.queryMe().userid, user2.phoneNumber);
                break;

        }
    }
    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app with the number and the "sms_body"
     * text filled in; the user still has to send it.
     */
    private void sendSMS(String smsBody, String phoneNum) {
        Uri smsToUri = Uri.parse("smsto:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi() == ApiType.FRIEND_PHONELIST) {
            FriendPhonelist friendPhonelist = (FriendPhonelist) req.getData();
            List<Detail> detailList = friendPhonelist.datas.detail;
            // Local fields are copied only when the reply has exactly as many records as there are
            // kept contacts; otherwise the records keep their server values.
            if (contactList.size() == detailList.size()) {
                for (int i = 0; i < contactList.size(); i++) {
                    Detail detail = detailList.get(i);
                    // Matching is by phone number, not by position, because the reply order need
                    // not follow the contact list order.
                    for (int j = 0; j < contactList.size(); j++) {
                        if (detail.phone.equals(contactList.get(j).getPhoneNumber())) {
                            detail.contactName = contactList.get(j).getContactName();
                            detail.contactid = contactList.get(j).getContactid();
                            detail.photoid = contactList.get(j).getPhotoid();
                            detail.contactPhoto = contactList.get(j).getContactPhoto();
                            detail.phoneNumber = contactList.get(j).getPhoneNumber();
                            detail.header =contactList.get(j).getHeader();
                            break;
                        }
                    }
                }
            }
            // The header used here is the one copied from the matched contact above, or "#" when none matched.
            for (Detail d : detailList) {
                if (d.header == null) d.header = "#";
            }
            // Records with equal headers keep their reply order, since Collections.sort is stable.
            Collections.sort(detailList, new Comparator<Detail>() {
                @Override
                public int compare(Detail lhs, Detail rhs) {
                    return lhs.header.compareTo(rhs.header);
                }
            });
            //设置适配器
            adapter = new PhoneListAdapter(this, R.layout.row_contact_phone, detailList);
            // The activity is passed as the row listener, so taps on rows reach OnViewClick.
            adapter.SetListener(this);
            listView.setAdapter(adapter);
        }
    }
}
