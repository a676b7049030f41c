/*
 * Lets the user pick a region from a list of provinces parsed from the cities.xml asset and save
 * it as their address. Selection state lives in selectedPositions, a map handed to
 * ListViewAdapterChangeCity that holds at most one row index. selectedCity holds the name that
 * will be sent. Save posts a USER_UPDATE with the cached profile and the new address. On success
 * the cache is updated and the name is returned with result code 3.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.ListViewAdapterChangeCity;
import com.weltevan.cn.beans.mine.Province;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.utils.XMLParserUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改城市
 */
@ContentView(R.layout.activity_change_city)
public class ChangeCityActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView listView;
    private List<Province> provinces;
    private ListViewAdapterChangeCity cityAdapter;

    private TextView saveTextView;

    /**
     * Stays null until a row is tapped. The row pre-highlighted from the cached address does not
     * set it, so saving without a tap shows the "请选择城市" toast.
     */
    private String selectedCity = null;//选中的城市
    private Context context;

    /**
     * Keys are list positions and the values are unused empty strings. The same map is passed to
     * the adapter, and each change is followed by notifyDataSetChanged so the list redraws.
     */
    private Map<Integer,String> selectedPositions = new HashMap<Integer,String>();

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        context = this;
        setTitle("修改地区");
        initView();
        setListener();
        loadData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView_change_city);
        saveTextView = (TextView) findViewById(R.id.textView_change_city_save);
    }

    private void setListener() {
        listView.setOnItemClickListener(this);
        saveTextView.setOnClickListener(this);
    }

    private void loadData() {
        try {
            InputStream inputStream = getAssets().open("cities.xml");
            provinces = XMLParserUtils.getProvinceList(inputStream);

            User user = Store.UserCacheUtil.queryMe();
            if (user != null) {
                String city = user.useraddress;
                if (!TextUtils.isEmpty(city)) {
                    selectedPositions.clear();
                    // 查找城市列表中是否包含这个城市
                    int index = -1;
                    // A linear search by exact name. An address that matches no province name
                    // leaves index at -1, and no row is highlighted.
                    for (int i = 0; i < provinces.size(); i++) {
                        if (provinces.get(i).getName().equals(city)) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) selectedPositions.put(index, "");
                    Log.i(TAG,"---->index=" + index);
                }
            }

            cityAdapter = new ListViewAdapterChangeCity(context,provinces,selectedPositions);
            listView.setAdapter(cityAdapter);
        } catch (Exception e) {
            // Any failure opening or parsing the asset is only printed, which leaves provinces and
            // the adapter unset.
            e.printStackTrace();
        }
    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()){
            case R.id.textView_change_city_save:
                // The cached user is dereferenced directly, so this path assumes a logged-in user.
                // The id check and the selection check each return early with a toast and send
                // nothing.
                String userID = Store.UserCacheUtil.queryMe().userid;
                if (TextUtils.isEmpty(userID)) {
                    ToastUtil.showShort(context,"空的用户ID");
                    return;
                }
                if (TextUtils.isEmpty(selectedCity)) {
                    ToastUtil.showShort(context,"请选择城市");
                    return;
                }

                RequestParams params = new RequestParams();
                params.put("userid", Store.UserCacheUtil.queryMe().userid);
                params.put("usernickname", Store.UserCacheUtil.queryMe().usernickname);
                params.put("userpersonalsign", Store.UserCacheUtil.queryMe().userpersonalsign);
                params.put("usersex", Store.UserCacheUtil.queryMe().usersex);
                params.put("userbirthday", Store.UserCacheUtil.queryMe().userbirthday);
                params.put("useraddress", selectedCity);
                showProgressDialog("正在提交修改...");
                execApi(ApiType.USER_UPDATE, params);
                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.USER_UPDATE)) {
            if (req.isSuccess()) {
                ToastUtil.showShort(context,"修改城市成功");
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("region",selectedCity);
                result.putExtras(bundle);
                // Result code 3 with the "region" extra reports the new city to the caller. The
                // cache is updated so that later reads of the user see it.
                setResult(3, result);

                User user = Store.UserCacheUtil.queryMe();
                if (user != null) {
                    user.useraddress = selectedCity;
                    Store.UserCacheUtil.saveMe(user);
                }

                finish();
            }else {
                ToastUtil.showShort(context,req.getData().getMessage());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing first keeps the map to a single entry, so only the tapped row is marked. The
        // name is read from provinces, the list the adapter was built from.
        selectedPositions.clear();
        selectedPositions.put(position,"");
        cityAdapter.notifyDataSetChanged();
        selectedCity = provinces.get(position).getName();
    }
}
