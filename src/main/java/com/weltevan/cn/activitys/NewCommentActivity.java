/*
 * Lists comments tied to wishes, combining ones already saved locally for the logged-in user with
 * ones announced by pending notifications. The announced ones are fetched from the server and
 * saved. loadData sends one NEW_COMMENT request for each notification entry that has both a wishid
 * and a commentid, then builds the list from the local comment store. Each reply in onResponsed
 * goes to the top of the list and into the store, and all pending notifications are deleted. The
 * 清空 button asks for confirmation, then empties the list, the notifications and the store.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.ListViewAdapterNewComment;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.db.dao.CommentNotification;
import com.weltevan.cn.db.dao.YijiazaiCommentDao;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.NewCommentBean;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 新的评论activity
 */
public class NewCommentActivity extends BaseActivity{
	private Context context;
	private SwipeListView commentListView;//评论的列表
	/**
	 * Backs the adapter: loadData appends stored comments, replies are inserted at index 0, and
	 * the clear action empties it.
	 */
	private ArrayList<NewCommentBean.NewComment> comments;//新的评论
	private ListViewAdapterNewComment adapter;//评论的adapter
	/**
	 * Holds pending comment notifications, read back as maps with commentid and wishid keys.
	 */
	private CommentNotification commentNotification;
	/**
	 * Local store of fetched comments; it is read by user id in loadData and written after each
	 * reply.
	 */
	private YijiazaiCommentDao commentDao;
	private User user;
	
	@Override
	public int getLayout() {
		return R.layout.activity_new_comment;
	}

	@Override
	public void OnActCreate(Bundle saveInstanceState) {
		context=this;
		setTitle("新的评论");
		setRightTextView("清空");
		showRightTextView();
		initView();
		setListener();
		loadData();
	}

	private void initView(){
		commentNotification = new CommentNotification(this);
		commentDao = new YijiazaiCommentDao(this);
		commentListView=(SwipeListView)findViewById(R.id.listView_new_comment);
		// setEmptyView adds a TextView to the list's parent only once. The response handlers
		// call it again.
		setEmptyView();
	}
	
	//设置空视图
	private void setEmptyView(){
		if(commentListView.getEmptyView() != null){
			return;
		}
		TextView emptyView = new TextView(context);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("还没有新的评论");//空视图的提示文字
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		emptyView.setVisibility(View.GONE);
		((ViewGroup)commentListView.getParent()).addView(emptyView);
		commentListView.setEmptyView(emptyView);
	}
	
	private void setListener(){
	}
	
	private void loadData(){
		comments = new ArrayList<NewCommentBean.NewComment>();
		// Reads every pending notification through a separate instance of the same DAO class as
		// the field.
		CommentNotification dao = new CommentNotification(this);
		List<Map> data = dao.getAllComment();
		if(null != data){
			for (int i = 0; i < data.size(); i++) {
				String commentid = (String) data.get(i).get("commentid");
				String wishid = (String) data.get(i).get("wishid");
				
				RequestParams params = new RequestParams();
					// Entries missing either id are skipped; each remaining entry shows the
					// progress dialog and sends its own request, so three complete entries mean
					// three requests.
					if((wishid != null) && (commentid != null)){
						showProgressDialog("加载中...");
						params.put("wishid", wishid);
						params.put("commentid", commentid);
						execApi(ApiType.NEW_COMMENT, params);
					}
					
			}
		}
		user = Store.UserCacheUtil.queryMe();
		// Without a logged-in user, no stored comments are listed.
		List<Map> storedComments = new ArrayList<Map>();
		if(null != user){
			storedComments = commentDao.getComment(user.userid);
		}
		
		commentDao.getAllComment();
		// Store keys map onto bean fields: wishcontent becomes comment, while content, wishid,
		// userid and commentuserphoto keep their names.
		for (int i = 0; i < storedComments.size(); i++) {
			NewCommentBean.NewComment newComment = new NewCommentBean.NewComment() ;
			newComment.comment = (String) storedComments.get(i).get("wishcontent");
			newComment.content = (String) storedComments.get(i).get("content");
			newComment.wishid = (String) storedComments.get(i).get("wishid");
			newComment.userid = (String) storedComments.get(i).get("userid");
			newComment.commentuserphoto = (String) storedComments.get(i).get("commentuserphoto");
			comments.add(newComment);
		}
		
		// The adapter is created after the requests are sent and wraps the same comments list that
		// replies are inserted into.
		adapter = new ListViewAdapterNewComment(context, comments);
		commentListView.setAdapter(adapter);
		
	}
	
	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		
			case R.id.title_right_text:{
				DialogUtil dialogUtil;
				dialogUtil=new DialogUtil(NewCommentActivity.this, true, true, "清空所有新评论", "取消", "确定", new DialogUtil.SureInterfance() {
					@Override
					public void sureTodo() {
						// Clears the on-screen list, the pending notifications and the stored
						// comments, so the next loadData starts from neither source.
						comments.clear();
						adapter.notifyDataSetChanged();
						commentNotification.deleteAllComment();
						commentDao.deleteAllComment();
					}
				});
				dialogUtil.showCustomDialog();
			}
				break;

			default:
				break;
		}
	}
	
	@Override
	public void onResponsed(Request req) {
		if(req.getApi().equals(ApiType.NEW_COMMENT)){
			NewCommentBean data = (NewCommentBean) req.getData();
			if(data != null){
				NewCommentBean.NewComment newComment = new NewCommentBean.NewComment();
				// The bean created just above is discarded; the reply's datas object itself goes
				// into the list.
				newComment = data.datas;
				comments.add(0, newComment);
				// Every pending notification is deleted on the first reply, not only the one this
				// reply answers.
				commentNotification.deleteAllComment();
				adapter.notifyDataSetChanged();
				
				setEmptyView();
				
				// Saved under the same keys loadData reads back, so for the same user this comment
				// is listed from the store on the next load.
				Map<String,String> map = new HashMap<String,String>();
				map.put("content", newComment.content);
				map.put("wishcontent", newComment.comment);
				map.put("wishid", newComment.wishid);
				// Without a logged-in user, the comment is saved with a null userid.
				map.put("userid", user == null ? null : user.userid);
				map.put("commentuserphoto", newComment.commentuserphoto);
				commentDao.saveComment(map);
				commentDao.getAllComment();
				
			}else{
				setEmptyView();
			}
		}
	}
	
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		setEmptyView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
