/*
 * Binds a list of quotations to rows showing the text, the name and the time, each with a share
 * button and a collect star. A tap on the star stores the row in collectPosition, shows a progress
 * dialog and sends a collect or uncollect request through execApi. onResponsed closes the dialog,
 * flips iscollection on the stored row and redraws the list. Only one position is kept, so a
 * response always updates the row clicked most recently. A tap on share builds URLs from ApiType
 * constants and opens a share popup anchored at anchorView.
 */
package com.weltevan.cn.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.MasterQuotations;
import com.weltevan.cn.utils.PopupWindowUtils;

import java.util.List;

/**
 * 语录适配器
 */
public class QuotationFragmentAdapter extends MyBaseAdapter implements View.OnClickListener{
	
	private Context context;
	private List<MasterQuotations.Datas.ListInfo> quotations; //语录集合
	private Activity activity;
	/**
	 * Holds -1 until the first star tap. onResponsed uses it as a list index, so a click must set
	 * it before any response arrives.
	 */
	private int collectPosition = -1; //当前正在(取消)收藏的位置
	private View anchorView; //用于分享，弹出分享菜单
	
	public QuotationFragmentAdapter(Context context, List<MasterQuotations.Datas.ListInfo> quotations,View ll_quotation) {
		this.context = context;
		this.quotations = quotations;
		// The cast means the context passed in must be an Activity. The share popup is built from
		// it.
		this.activity = (Activity) context;
		this.anchorView = ll_quotation;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return quotations == null ? 0 : quotations.size();
	}

	@Override
	public Object getItem(int position) {
		return quotations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for new rows. Recycled rows get their holder back
		// from the view's tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_quotation_item, null);
			holder.shareButton = (ImageView) convertView.findViewById(R.id.iv_quotation_item_share);
			holder.collectButton =  (ImageView)convertView.findViewById(R.id.iv_quotation_item_collect);
			holder.quotationText = (TextView) convertView.findViewById(R.id.tv_quotation_item_quatation);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_quotation_item_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_quotation_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Null fields are shown as empty text. iscollection gets no such guard and must be
		// non-null below.
		holder.quotationText.setText(quotations.get(position).content==null?"":quotations.get(position).content);
		holder.nameText.setText(quotations.get(position).masterfahao==null?"":quotations.get(position).masterfahao);
		holder.timeText.setText(quotations.get(position).publishdate==null?"":quotations.get(position).publishdate);
		// A value ending in "1" shows star1 (collected) and one ending in "0" shows star2. Any
		// other value leaves the image the recycled view already had.
		if (quotations.get(position).iscollection.endsWith("1")) {
			holder.collectButton.setImageResource(R.drawable.star1);
		}else if (quotations.get(position).iscollection.endsWith("0")) {
			holder.collectButton.setImageResource(R.drawable.star2);
		}
		// The position is stored in each button's tag so the click handlers can find the row.
		holder.shareButton.setTag(position);
		holder.shareButton.setOnClickListener(this);
		holder.collectButton.setTag(position);
		holder.collectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores the row so onResponsed knows which entry to update.
				collectPosition = position;
				if (quotations.get(position).iscollection.endsWith("1")) {
					//取消收藏
					int tag = Integer.parseInt(v.getTag().toString());
					showProgressDialog(context, "正在取消收藏");
					RequestParams params = new RequestParams();
					params.put("userid", Store.UserCacheUtil.queryMe().userid);
					// restype 2 is sent for both the collect and the uncollect request on a
					// quotation.
					params.put("restype", 2);
					params.put("resid", quotations.get(tag).quotationid);
					execApi(ApiType.RES_DELETECOLLECT, params);
				}else if (quotations.get(position).iscollection.endsWith("0")){
					//收藏
					int tag = Integer.parseInt(v.getTag().toString());
					showProgressDialog(context, "正在收藏");
					RequestParams params = new RequestParams();
					params.put("userid", Store.UserCacheUtil.queryMe().userid);
					params.put("restype", 2);
					params.put("resid", quotations.get(tag).quotationid);
					execApi(ApiType.RES_COLLECT, params);
				}
				
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the share button is routed here; the star has its own listener.
		switch (v.getId()) {
		case R.id.iv_quotation_item_share: {// 分享
			int tag = Integer.parseInt(v.getTag().toString());
			String shareContent = quotations.get(tag).content;
			String shareTitle = quotations.get(tag).masterfahao + "语录";
			// For example, quotationid "42" gives URL_SERVER_PROJECT +
			// "/show/master/quotations/42".
			String shareTargetUrl = ApiType.URL_SERVER_PROJECT + "/show/master/quotations/" + quotations.get(tag).quotationid;
			// The image URL is the server base plus the entry's relative image path.
			String shareImage = ApiType.URL_SERVER + quotations.get(tag).quotationimgurl;
			PopupWindowUtils sharePopWindow = new PopupWindowUtils(activity, shareContent, shareTitle,shareTargetUrl,shareImage);
			sharePopWindow.showPopupWindow(anchorView);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		disMissDialog();
	    if (req.getApi()== ApiType.RES_COLLECT) {// 收藏
			// Updates the local flag so the star redraws without reloading the data.
			quotations.get(collectPosition).iscollection = "1";
			notifyDataSetChanged();
			Toast.makeText(context, "收藏成功", -1).show();
		} else if (req.getApi()== ApiType.RES_DELETECOLLECT) {// 取消收藏
			Toast.makeText(context, "取消收藏成功", -1).show();
			quotations.get(collectPosition).iscollection = "0";
			notifyDataSetChanged();
		}
	}

	class ViewHolder{
		TextView quotationText;//语录
		TextView nameText;//发送人名
		TextView timeText;//发送时间
		ImageView shareButton;
		ImageView collectButton;
	}
}
