/*
 * Lets the user change their birthday. The cached user's birthday is shown in a text view, and
 * tapping it or the calendar icon opens a DatePickerDialog preset to that date, or to today when
 * none is stored; the picked date replaces the birthday field. Save posts a USER_UPDATE carrying
 * the cached profile with only the birthday replaced. On success the new date is written back to
 * the cache and returned to the caller under result code 7. Year, month and day wheel pickers are
 * also filled with fixed value lists.
 */
package com.weltevan.cn.activitys;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 修改生日
 */
@ContentView(R.layout.activity_change_birthday)
public class ChangeBirthdayActivity extends BaseActivity {
    private TextView birthdayTextView;
    private TextView saveTextView;
    private ImageView calendarImageView;

    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    /**
     * The current birthday as a "year-month-day" string. It starts from the cache, is overwritten
     * by each date picked, and is sent on save.
     */
    private String birthday;
    private Context context;

    // 带年月日的滚轮选择器
    private RelativeLayout birthdaySelectorLayout;
    // 年份滚轮选择器
    private PickerView yearPicker;
    // 月份滚轮选择器
    private PickerView monthPicker;
    // 日期滚轮选择器
    private PickerView dayPicker;


    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        context = this;
        setTitle("修改生日");
        initView();
        iniData();
        setListener();
    }

    private void iniData() {
        initTimeSelector();
        User user = Store.UserCacheUtil.queryMe();
        if (user != null) {
            birthday = user.userbirthday;
            if (!TextUtils.isEmpty(birthday)) {
                birthdayTextView.setText(birthday);
            }
        }
    }

    private void initTimeSelector() {
        yearPicker = (PickerView) findViewById(R.id.pickerView_year);
        monthPicker = (PickerView) findViewById(R.id.pickerView_month);
        dayPicker = (PickerView) findViewById(R.id.pickerView_day);

        List<String> yearList = new ArrayList<String>();
        List<String> monthList = new ArrayList<String>();
        List<String> dayList = new ArrayList<String>();

        // Years run from 1900 through 2015 inclusive, giving 116 entries. Months and days are
        // zero-padded to two digits, so 3 becomes "03" and 12 stays "12".
        for (int i = 1900; i <= 2015; i++) {
            yearList.add("" + i);
        }
        for (int i = 1; i <= 12; i++) {
            monthList.add(i < 10 ? "0" + i : "" + i);
        }
        // The day list always holds 31 entries and does not vary with the chosen month.
        for (int i = 1; i <= 31; i++) {
            dayList.add(i < 10 ? "0" + i : "" + i);
        }

        yearPicker.setData(yearList);
        monthPicker.setData(monthList);
        dayPicker.setData(dayList);
    }

    private void initView() {
        birthdayTextView = (TextView) findViewById(R.id.textView_change_birthday);
        saveTextView = (TextView) findViewById(R.id.textView_change_birthday_save);
        calendarImageView = (ImageView) findViewById(R.id.imageView_change_birthday);

        // 带年月日的滚轮选择器
        birthdaySelectorLayout = (RelativeLayout) findViewById(R.id.layout_birthday_selector);
        // 年份滚轮选择器
        yearPicker = (PickerView) findViewById(R.id.pickerView_year);
        // 月份滚轮选择器
        monthPicker = (PickerView) findViewById(R.id.pickerView_month);
        // 日期滚轮选择器
        dayPicker = (PickerView) findViewById(R.id.pickerView_day);

    }

    private void setListener() {
        setViewClick(R.id.birthday_selector_ok);
        birthdayTextView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        calendarImageView.setOnClickListener(this);
    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.textView_change_birthday:
            case R.id.imageView_change_birthday:
                // Defaults to today's date when no birthday is stored.
                calendar = Calendar.getInstance();
                int y = calendar.get(Calendar.YEAR);
                int m = calendar.get(Calendar.MONTH);
                int d = calendar.get(Calendar.DAY_OF_MONTH);

                if (!TextUtils.isEmpty(birthday)) {
                    // A stored birthday such as "1990-3-7" splits into 1990, 3 and 7. The month is
                    // reduced by one because DatePickerDialog months are zero-based, giving month
                    // index 2 for March. The string must have three numeric parts, or parseInt or
                    // the array access throws.
                    String[] strs = birthday.split("-");
                    if (strs != null) {
                        y = Integer.parseInt(strs[0]);
                        m = Integer.parseInt(strs[1]) - 1;
                        d = Integer.parseInt(strs[2]);
                    }
                }
                datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                        // The dialog reports a zero-based month, so one is added back. Parts are
                        // not zero-padded, so March 7, 1990 is stored as "1990-3-7".
                        birthday = "" + y + "-" + (m + 1) + "-" + d;
                        birthdayTextView.setText(birthday);
                    }
                }, y, m, d);
                datePickerDialog.show();
                break;
            case R.id.textView_change_birthday_save:
                showProgressDialog("正在提交修改...");
                RequestParams params = new RequestParams();
                // Every profile field except userbirthday is copied from the cached user, since
                // the update call sends the whole profile. This path expects a cached user,
                // because queryMe() is dereferenced directly.
                params.put("userid", Store.UserCacheUtil.queryMe().userid);
                params.put("usernickname", Store.UserCacheUtil.queryMe().usernickname);
                params.put("userpersonalsign", Store.UserCacheUtil.queryMe().userpersonalsign);
                params.put("usersex", Store.UserCacheUtil.queryMe().usersex);
                params.put("userbirthday", birthday);
                params.put("useraddress", Store.UserCacheUtil.queryMe().useraddress);
                execApi(ApiType.USER_UPDATE, params);
                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.USER_UPDATE)) {
            if (req.isSuccess()) {
                ToastUtil.showShort(context,"修改生日成功");
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("birthday",birthday);
                result.putExtras(bundle);
                // Result code 7 with the "birthday" extra tells the caller the new value. The
                // cache is also updated so that later reads from Store see the change.
                setResult(7, result);

                User user = Store.UserCacheUtil.queryMe();
                if (user != null) {
                    user.userbirthday = birthday;
                    Store.UserCacheUtil.saveMe(user);
                }

                finish();
            }else {
                // On failure the server's message is shown and the screen stays open, so the user
                // can retry.
                ToastUtil.showShort(context,req.getData().getMessage());
            }
        }
    }
}
