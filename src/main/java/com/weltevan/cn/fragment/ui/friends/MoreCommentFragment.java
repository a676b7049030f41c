/*
 * Shows one friend post with all of its comments. onCreate reads the post from the "friendNetBean"
 * argument and the current user; onViewCreated builds a list header with author, text, images,
 * like and share controls, then requests the full comment list. Replies arrive in onResponsed and
 * onResponsedError, keyed by ApiType: fetched comments are URL-decoded into commentList, which the
 * anonymous adapter renders as "nickname:content" rows with a bold, colored name. A comment sent
 * from the input bar is added locally at once and taken off the end again if the send request
 * fails.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weltevan.cn.ImageAnimBaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.beans.ImageBDInfo;
import com.weltevan.cn.beans.ImageInfo;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.demand.PreviewImage;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.FriendNetBean;
import com.weltevan.cn.protocol.bean.SingleWishBean;
import com.weltevan.cn.protocol.bean.SingleWishResponse;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.DateUtil;
import com.weltevan.cn.utils.ImageLoaders;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.LinkMovementClickMethod;
import com.weltevan.cn.widget.inputbar.InputBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

@ContentView(R.layout.fragment_more_comment)
public class MoreCommentFragment extends PageFragment implements
        InputBar.IinputAction {

    @ViewInject(R.id.lv)
    private ListView listView;

    @ViewInject(R.id.inputbar)
    private InputBar inputBar;

    /**
     * Shared with commentAdapter, which reads it directly; null until loadData first runs.
     */
    private ArrayList<SingleWishBean.CommentList> commentList;

    private User user;

    private FriendNetBean friendNetBean;
    /**
     * Matched by index with gridImageViews: slot i of the nine-cell grid is found from
     * imageViewIds[i] in initView.
     */
    private int[] imageViewIds = { R.id.img_0, R.id.img_1, R.id.img_2,
            R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6, R.id.img_7,
            R.id.img_8 };
    private ImageView[] gridImageViews = new ImageView[9];
    private float screenWidth;

    /**
     * One instance shared by both image click listeners; setShowData fills it from the tapped view
     * before each preview launch.
     */
    private ImageBDInfo imageBdInfo;

	private BaseAdapter commentAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so everything below sets its state from the current position
			// instead of relying on a fresh layout.
			if (convertView == null) {
				convertView = View.inflate(attachedActivity, R.layout.item_comment, null);
			}
			TextView tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			// Only the first row gets an extra 10dp top margin. The layout's own top margin is
			// kept in a tag so recycled rows always start from it.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_content.getLayoutParams();
			if (tv_content.getTag(R.id.tv_content) == null) {
				tv_content.setTag(R.id.tv_content, params.topMargin);
			}
			int baseTopMargin = (Integer) tv_content.getTag(R.id.tv_content);
			if (position == 0) {
				params.setMargins(params.leftMargin, baseTopMargin + CommonUtils.dp2px(attachedActivity, 10), params.rightMargin, params.bottomMargin);
			} else {
				params.setMargins(params.leftMargin, baseTopMargin, params.rightMargin, params.bottomMargin);
			}
			// The span range is the nickname plus the colon: nickname "Ann" styles the first four
			// characters, "Ann:", of "Ann:hi".
			SpannableString ss = new SpannableString(commentList.get(position).nickName + ":" + commentList.get(position).commentContent);
			ForegroundColorSpan golden_little = new ForegroundColorSpan(Color.parseColor("#B7A47C"));
			StyleSpan span = new StyleSpan(Typeface.BOLD);
			ss.setSpan(span, 0, commentList.get(position).nickName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(golden_little, 0, commentList.get(position).nickName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_content.setText(ss);
			tv_content.setMovementMethod(LinkMovementClickMethod.getInstance());
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			// getView reads commentList directly rather than going through getItem or getItemId,
			// so these return fixed values.
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			// Zero until loadData has created the list.
			return commentList == null ? 0 : commentList.size();
		}
	};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be opened with a serializable FriendNetBean under "friendNetBean"; the
        // header, the title and every request read it.
        friendNetBean = (FriendNetBean) getArguments().getSerializable(
                "friendNetBean");
        user = Store.UserCacheUtil.queryMe();
        // Element 0 of the returned pair is the width in pixels, used later to size grid cells.
        screenWidth = CommonUtils.getScreenWidthAndHeight(attachedActivity)[0];
        imageBdInfo = new ImageBDInfo();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(friendNetBean.nickName);
        initView();
        loadData();
    }

    private void loadData() {
        // Created once; a reload starts from an empty list so the server result is not added twice.
        if (commentList == null) {
            commentList = new ArrayList<SingleWishBean.CommentList>();
        } else {
            commentList.clear();
        }
        RequestParams params = new RequestParams();
        // memberId here is the post's author; like and comment requests send the current user's id
        // instead.
        params.put("memberId", friendNetBean.memberId);
        params.put("wishId", friendNetBean.id);
        execApi(ApiType.WISH_ALL_COMMENT, params);
    }

    private void initView() {
    	if (friendNetBean != null) {
    		View head_view = View.inflate(attachedActivity, R.layout.mix_view, null);
    		View comment_layout = head_view.findViewById(R.id.comment_layout);
    		// The layout's own comment section is hidden; comments are shown as list rows under
    		// this header.
    		comment_layout.setVisibility(View.GONE);
    		ImageView hiv_listuserimg = (ImageView) head_view
    				.findViewById(R.id.hiv_listuserimg);
    		ImageLoader.getInstance().displayImage(friendNetBean.merberPhoto,
    				hiv_listuserimg);
    		TextView tv_username = (TextView) head_view
    				.findViewById(R.id.tv_username);
    		tv_username.setText(friendNetBean.nickName);
    		TextView tv_time = (TextView) head_view.findViewById(R.id.tv_time);
    		View share_layout = head_view.findViewById(R.id.share_layout);
    		final ImageView iv_dianzan_icon = (ImageView) head_view.findViewById(R.id.iv_dianzan_icon);
    		final TextView tv_dianzan = (TextView) head_view.findViewById(R.id.tv_dianzan);
    		if (friendNetBean.paiseStatus == 1) {
    			iv_dianzan_icon.setImageResource(R.drawable.dianzan_bright);
    			tv_dianzan.setTextColor(Color.parseColor("#B7A47C"));
    		} else {
    			iv_dianzan_icon.setImageResource(R.drawable.dianzan_gray);
    			tv_dianzan.setTextColor(Color.parseColor("#8c8c8c"));
    		}
    		tv_time.setText(DateUtil.getStringData(Long
    				.parseLong(friendNetBean.createLongDate)));
    		TextView tv_usercontent = (TextView) head_view
    				.findViewById(R.id.tv_usercontent);
    		tv_usercontent.setText(friendNetBean.content);
    		View gl_net_gridview = head_view.findViewById(R.id.gl_net_gridview);
    		ImageView showimage = (ImageView) head_view
    				.findViewById(R.id.showimage);
    		// The header is added before setAdapter below, since older ListView versions throw if
    		// a header is added after an adapter is set.
    		listView.addHeaderView(head_view);
    		for (int i = 0; i < 9; i++) {
    			gridImageViews[i] = (ImageView) head_view
    					.findViewById(imageViewIds[i]);
    		}
    		// One image goes into a single view sized when it loads, two or more fill the grid,
    		// none hides both; imgData must not be null.
    		if (friendNetBean.imgData.size() == 1) {
    			ImageInfo imageInfo = friendNetBean.imgData.get(0);
    			showimage.setVisibility(View.VISIBLE);
    			gl_net_gridview.setVisibility(View.GONE);
    			ImageLoader.getInstance().displayImage(imageInfo.url,
    					showimage, new AnimateFirstDisplayListener(imageInfo));
    			showimage.setOnClickListener(new SingleOnclick());
    		} else if (friendNetBean.imgData.size() > 1) {
    			showimage.setVisibility(View.GONE);
    			gl_net_gridview.setVisibility(View.VISIBLE);
    			// 九宫格的行数
    			int rowCount = friendNetBean.imgData.size() / 3;
    			if (friendNetBean.imgData.size() % 3 > 0)
    				rowCount += 1;
    			// Cell side is the screen width minus 30dp on each side and two 4dp gaps, split in
    			// three. At 1080px and density 3: (1080 - 180 - 24) / 3 = 292px.
    			float width = (screenWidth - (CommonUtils.dp2px(attachedActivity, 30) * 2) - (CommonUtils
    					.dp2px(attachedActivity, 4) * 2)) / 3;
    			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gl_net_gridview
    					.getLayoutParams();
    			layoutParams.height = (int) (rowCount * width);
    			layoutParams.setMargins(CommonUtils.dp2px(attachedActivity, 30),
    					layoutParams.topMargin, layoutParams.rightMargin,
    					layoutParams.bottomMargin);
    			// All nine slots are hidden first, then each image shows the slot with its own
    			// index, so at most nine images fit.
    			for (int i = 0; i < 9; i++) {
    				gridImageViews[i].setVisibility(View.GONE);
    			}
    			for (int i = 0; i < friendNetBean.imgData.size(); i++) {
    				ImageInfo imageInfo = friendNetBean.imgData.get(i);
    				gridImageViews[i].setVisibility(View.VISIBLE);
    				gridImageViews[i].getLayoutParams().width = (int) width;
    				gridImageViews[i].getLayoutParams().height = (int) width;
    				ImageLoaders.setsendimg(imageInfo.url, gridImageViews[i]);
    				gridImageViews[i].setOnClickListener(new GridOnclick(i));
    			}
    		} else if (friendNetBean.imgData.size() == 0) {
    			showimage.setVisibility(View.GONE);
    			gl_net_gridview.setVisibility(View.GONE);
    		}
    		listView.setAdapter(commentAdapter);
    		inputBar.setInputActionListener(this);
    		inputBar.hideGiftIcon();
    		iv_dianzan_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a post not yet liked sends a like. The icon turns bright at once, but
					// paiseStatus becomes 1 only when FRIEND_NET_GOOD succeeds, so taps before
					// that send again.
					if (friendNetBean.paiseStatus != 1) {
		    			iv_dianzan_icon.setImageResource(R.drawable.dianzan_bright);
		    			tv_dianzan.setTextColor(Color.parseColor("#B7A47C"));
		    			RequestParams params = new RequestParams();
		    			params.put("memberId", user.userid);
		    			params.put("wishId", friendNetBean.id);
		    			execApi(ApiType.FRIEND_NET_GOOD, params);
		    		}
				}
			});
    		share_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					String content = friendNetBean.content;
					if (TextUtils.isEmpty(content)) {
						// A post without text still gets share content.
						content = "动态信息";
					}
					bundle.putString("shareContent", content);
					bundle.putString("shareTitle", friendNetBean.nickName + "的动态");
					bundle.putString("shareTargetUrl", ApiType.URL_HTML5 + "friend/" + friendNetBean.id);
					// The first picture becomes the share image; with no pictures the "shareImage"
					// key is left out.
					if (friendNetBean.getPicArrays() != null
							&& friendNetBean.getPicArrays().size() > 0) {
						bundle.putString("shareImage", friendNetBean.getPicArrays().get(0));
					}
					openPage("share", bundle, Anims.NONE);
				}
			});
    		
    		hiv_listuserimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
		            bundle.putString("select_userid", friendNetBean.memberId);
		            openPage("friend/information", bundle, Anims.DEFAULT);
				}
			});
    	}
    }

    /**
     * Opens the preview at image 0 with type 0; GridOnclick below passes the tapped index with
     * type 3.
     */
    class SingleOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ImageAnimBaseActivity.setShowData(imageBdInfo, v, attachedActivity);
            Intent intent = new Intent(attachedActivity, PreviewImage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ArrayList<ImageInfo> info = friendNetBean.imgData;
            intent.putExtra("data", info);
            intent.putExtra("bdinfo", imageBdInfo);
            intent.putExtra("index", 0);
            intent.putExtra("type", 0);
            attachedActivity.startActivity(intent);
        }

    }

    class GridOnclick implements View.OnClickListener {
        private int imageIndex;

        public GridOnclick(int imageIndex) {
            this.imageIndex = imageIndex;
        }

        @Override
        public void onClick(View v) {
            ImageAnimBaseActivity.setShowData(imageBdInfo, v, attachedActivity);
            Intent intent = new Intent(attachedActivity, PreviewImage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ArrayList<ImageInfo> info = friendNetBean.imgData;
            intent.putExtra("data", info);
            intent.putExtra("bdinfo", imageBdInfo);
            intent.putExtra("index", imageIndex);
            intent.putExtra("type", 3);
            attachedActivity.startActivity(intent);
        }
    }

    /**
     * Scales the single image so its longer side is 160dp while keeping its aspect ratio, and
     * writes that size back into the imageInfo that is also passed to the preview. Example: an
     * 800x400 bitmap at density 2 becomes 320x160 px.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        private ImageInfo imageInfo;

        public AnimateFirstDisplayListener(ImageInfo imageInfo) {
            this.imageInfo = imageInfo;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                int width = loadedImage.getWidth();
                int height = loadedImage.getHeight();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // A square image takes the else branch, so both sides become 160dp.
                if (width > height) {
                    imageInfo.width = CommonUtils.dp2px(attachedActivity, 160);
                    imageInfo.height = (float) CommonUtils.dp2px(attachedActivity, 160)
                            / width * height;
                    params.width = (int) imageInfo.width;
                    params.height = (int) imageInfo.height;
                } else {
                    imageInfo.height = CommonUtils.dp2px(attachedActivity, 160);
                    imageInfo.width = (float) CommonUtils.dp2px(attachedActivity, 160)
                            / height * width;
                    params.width = (int) imageInfo.width;
                    params.height = (int) imageInfo.height;
                }
                view.setLayoutParams(params);
                view.requestLayout();
                view.invalidate();
            }
        }
    }

    @Override
    public void onResponsed(Request req) {
        super.onResponsed(req);
        if (req.getApi() == ApiType.WISH_ALL_COMMENT) {
            SingleWishResponse result = (SingleWishResponse) req.getData();
            // A null result or null datas leaves the list unchanged and the adapter is not
            // notified.
            if (result != null && result.datas != null) {
                // The new results are URL-decoded, then appended to whatever the list already
                // holds.
                for (int i = 0; i < result.datas.size(); i++) {
                    SingleWishBean.CommentList comment = result.datas.get(i);
                    try {
                        // If decoding fails, the content stays as received.
                        comment.commentContent = URLDecoder.decode(
                        		comment.commentContent, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                commentList.addAll(result.datas);
                commentAdapter.notifyDataSetChanged();
            }
        } else if (req.getApi() == ApiType.SEND_COMMENT) {
            // The comment was already added in sendContent, which does not notify the adapter, so
            // it appears on screen when this success arrives.
            commentAdapter.notifyDataSetChanged();
        } else if (req.getApi() == ApiType.FRIEND_NET_GOOD) {
            friendNetBean.paiseStatus = 1;
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        if (req.getApi() == ApiType.SEND_COMMENT) {
            // 发送失败, 移除本地先加入的评论
            commentList.remove(commentList.get(commentList.size() - 1));
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void sendContent(String conent) {
        // Empty or null text only shows a toast; nothing is sent or added.
        if (TextUtils.isEmpty(conent)) {
            ToastUtil.showShort(attachedActivity, "评论不能为空");
        } else {
            RequestParams params = new RequestParams();
            params.put("wishId", friendNetBean.id);
            params.put("memberId", user.userid);
            params.put("content", conent);
            execApi(ApiType.SEND_COMMENT, params);
            SingleWishBean.CommentList newComment = new SingleWishBean.CommentList();
            // The typed text is kept as it is; only the server's copies come URL-encoded.
            newComment.commentContent = conent;
            // Falls back to the login name when the user has no nickname.
            newComment.nickName = user.usernickname == null ? user.userloginname
                    : user.usernickname;
            newComment.id = user.userid;
            // Added without notifying the adapter; the list redraws once SEND_COMMENT succeeds or
            // fails.
            commentList.add(newComment);
        }
    }

    /**
     * The input bar's gift and penta-click callbacks do nothing here; the gift icon is hidden in
     * initView.
     */
    @Override
    public void sendGift(String giftName, String giftId, int giftCount) {
    }

    @Override
    public void setPentaClickVisibility(boolean b) {
    }
}
