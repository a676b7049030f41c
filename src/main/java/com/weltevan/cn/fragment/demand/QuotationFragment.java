/*
 * Shows a paged list of quotations for the master whose id is placed in masterId, inside a
 * pull-to-refresh list. Creating the view fetches page pageNo from MASTER_QUOTATIONS at once.
 * Pull-down resets pageNo to 1 and load-more advances it, and both go through loadData.
 * onResponsed either replaces the shared quotations list and builds a new adapter over it, or
 * appends to that list. Errors roll pageNo back, and a text view for the empty state is attached
 * beside the list the first time it is needed.
 */
package com.weltevan.cn.fragment.demand;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.QuotationFragmentAdapter;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.MasterQuotations;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/*
	报价
 */
public class QuotationFragment extends BaseFragment {

    private View rootView;

    private RefreshListView listView;

    public QuotationFragmentAdapter adapter;

    //当前页面状态  1.第一页
    private int pageNo = 1;

    /**
     * Rows shown by the adapter; the adapter is built over this same list object, so appending and
     * then calling notifyDataSetChanged shows a new page without building a new adapter.
     */
    private List<MasterQuotations.Datas.ListInfo> quotations;

    /**
     * Must be set before the view is created, because onCreateView runs initView, which calls
     * loadData and sends this value straight away.
     */
    public String masterId; //masterid 请求参数 (公用)

    /**
     * Handed to every QuotationFragmentAdapter built in onResponsed.
     */
    private LinearLayout container; //ll_quotation

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quotation, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // Created before the first request so onResponsed always has a list to clear or append to.
        quotations = new ArrayList<>();
        listView = (RefreshListView) rootView.findViewById(R.id.fragment_quotation_lv);
        container = (LinearLayout) rootView.findViewById(R.id.ll_quotation);
        loadData();
        setOnClick();
    }

    private void loadData() {
        showProgressDialog(getResources().getString(R.string.load_data));
        RequestParams params = new RequestParams();
        params.put("masterid",masterId);
        User user = Store.UserCacheUtil.queryMe();
        if(user != null){
            params.put("userid",user.userid);
        }
        params.put("pageno",pageNo);
        // Ten rows per page; pages are counted from 1, as the pull-down handler resets pageNo to
        // 1.
        params.put("pagesize",10);
        execApi(ApiType.MASTER_QUOTATIONS,params);

        // The list's refresh state is ended here, right after sending, not in onResponsed or
        // onResponsedError.
        listView.completeRefresh();
    }

    private void setOnClick() {
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadingMore() {
                // pageNo moves ahead before the request; onResponsedError moves it back if this
                // page fails.
                pageNo++;
                loadData();
            }
        });
    }

    private void setEmptyView() {
        // The empty view is built only once; later empty replies and errors reuse the one already
        // registered.
        if(listView.getEmptyView() != null){
            return;
        }
        TextView emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("没有更多信息");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);

        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        // Starts hidden; once registered through setEmptyView, the list shows it only while its
        // adapter is missing or empty.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(emptyView);

        listView.setEmptyView(emptyView);
    }

    @Override
    public void onResponsed(Request req) {
        // Closes the progress dialog opened by loadData for every reply, whatever its API.
        disMissDialog();
        if(req.getApi() == ApiType.MASTER_QUOTATIONS){
            MasterQuotations masterQuotations = (MasterQuotations) req.getData();
            List<MasterQuotations.Datas.ListInfo> list = masterQuotations.datas.list;
            // An empty page leaves both the rows and pageNo unchanged.
            if(list == null || list.size() == 0){
                setEmptyView();
            }else{
                // Page 1 replaces the rows and builds the adapter. Later pages call
                // adapter.notifyDataSetChanged, or build the adapter if none exists yet.
                if(pageNo == 1){
                    quotations.clear();
                    quotations.addAll(list);
                    adapter = new QuotationFragmentAdapter(getActivity(),quotations,container);
                    listView.setAdapter(adapter);
                }else{
                    // For pageNo above 1, a reply reporting page 1 is treated as the end of the
                    // data: a toast is shown and nothing is appended. For example, asking for page
                    // 3 and getting pageno 1 back keeps only the rows of pages 1 and 2.
                    if(masterQuotations.datas.pageno == 1){
                        Toast.makeText(getActivity(),"没有更多内容了~",Toast.LENGTH_SHORT).show();
                    }else{
                        quotations.addAll(list);
                        if(adapter == null){
                            adapter = new QuotationFragmentAdapter(getActivity(),quotations,container);
                            listView.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        // Undoes the increment from onLoadingMore so the failed page is asked for again: if page 2
        // fails, pageNo drops to 1 and the next load-more requests 2.
        if(req.getApi() == ApiType.MASTER_QUOTATIONS && pageNo > 1){
            pageNo--;
        }
        // The attached empty view becomes visible only if no rows are loaded.
        setEmptyView();
    }



}
