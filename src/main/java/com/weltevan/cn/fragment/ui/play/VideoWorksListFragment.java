/*
 * Shows one channel's videos as a paged list and opens the player for a tapped item. onViewCreated
 * reads channelId and fromLive from the arguments and calls onRefresh. The paging base class then
 * builds each page from onRequestList and getApi and passes the response to onRequestSuccess,
 * which fills videoList, the list ItemAdapter shows. When fromLive is "1", a different API is
 * used, type "2" rows are hidden, and replays first pop back to the "liveshow" page. Locked items
 * go through VideoLockDialog, which calls back into pwdCorrect.
 */
package com.weltevan.cn.fragment.ui.play;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.bean.VideoReplayMore;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.widget.VideoLockDialog;

import java.util.ArrayList;

@ContentView(R.layout.fragment_video_works_list)
public class VideoWorksListFragment extends AbsRecyclerPagingFragment implements VideoLockDialog.ILockDialogListener {


	/**
	 * channelId is sent with every page request; fromLive is only ever compared with "1", so null
	 * or any other value takes the non-live branches.
	 */
	private String channelId , fromLive;
	/**
	 * videoList and adapter are created together in getListAdapter; onRequestSuccess and
	 * onItemClick dereference both, so getListAdapter has to have run before a response or click
	 * arrives.
	 */
	private ArrayList<VideoInfo> videoList;
	private ItemAdapter adapter;

	/**
	 * Only when this is true does onItemClick show the lock dialog for items whose isLock is "1";
	 * pwdCorrect also forwards it as "isPlaying".
	 */
	private boolean lockEnabled = false;


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view , savedInstanceState);

		setTitle("直播作品");
		setLeftImageResource(R.drawable.titlebar_back_icon);
		setListEmptyImg(R.drawable.empty_works_list);
		setListEmptyText("暂无作品集");



		// Both arguments must be read before onRefresh, because the first request uses channelId
		// and getApi depends on fromLive.
		channelId = getArguments().getString("channelId");
		fromLive = getArguments().getString("fromLive");
		onRefresh();
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter(){

		// The list and adapter are built once, so every later call returns the same adapter bound
		// to the same list.
		if(adapter == null){
			videoList = new ArrayList<VideoInfo>();
			adapter = new ItemAdapter(getAttachedActivity() , videoList);
		}

		return adapter;
	}

	@Override
	public RequestParams onRequestList(int pageNo, int pageSize){
		RequestParams params = new RequestParams();
		params.put("channelId" , channelId);
		params.put("pageNo" , String.valueOf(pageNo));
		params.put("pageSize" , String.valueOf(pageSize));
		return params;
	}

	@Override
	public ApiType getApi(){
		// Writing the literal first means a null fromLive selects VIDEO_REPLAY_MORE instead of
		// throwing.
		return "1".equals(fromLive) ? ApiType.VIDEO_REPLAY_LIVE_MORE : ApiType.VIDEO_REPLAY_MORE;
	}

	@Override
	public int getDividerHeight(){
		return 1;
	}

	@Override
	public void onRequestSuccess(int page, Request req){

		// Page 1 is a refresh, so old rows are dropped and the view notified at once; an empty
		// response then leaves an empty list on screen.
		if(page == 1){
			videoList.clear();
			adapter.notifyDataSetChanged();
		}

		VideoReplayMore videoReplayMore = (VideoReplayMore) req.getData();
		// On a null response or a zero count nothing is appended and the max page is left as it
		// was.
		if(videoReplayMore == null || videoReplayMore.datas == null || videoReplayMore.datas.count == 0){
			return;
		}

		// The server's count, not the list length, decides paging: with pageSize 20 and count 12
		// the current page becomes the last one, while a full page sets Integer.MAX_VALUE so
		// another page can be fetched.
		if(videoReplayMore.datas.count < pageSize){
			setMaxPage(getCurrPage());
		} else{
			setMaxPage(Integer.MAX_VALUE);
		}

		videoList.addAll(videoReplayMore.datas.replayLiveList);
		adapter.notifyDataSetChanged();

	}


	/**
	 * Binds each VideoInfo into a video_works_list_item row; ItemHolder looks up the row's views
	 * once.
	 */
	public final class ItemAdapter extends AbsRecyclerAdapter<VideoInfo> {

		public ItemAdapter(Context mContext , ArrayList<VideoInfo> mDataSet){
			super(mContext , mDataSet , R.layout.video_works_list_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent , int viewType , View view){
			return new ItemHolder(view , this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder , final VideoInfo item , int position , int realPosition){

			ItemHolder itemHolder = (ItemHolder) viewHolder;
			ImageLoader.getInstance().displayImage(item.imgUrl , itemHolder.videoImage);
			// Holders are recycled, so visibility is reset first; otherwise a row hidden for one
			// item would stay hidden for the next.
			itemHolder.rootLayout.setVisibility(View.VISIBLE);
			//如果从直播播放点击的作品直播则只显示录播
			if("1".equals(fromLive)){
				// Hidden type "2" rows stay in videoList, so adapter positions passed to
				// onItemClick still index the list directly.
				if("2".equals(item.type)){
					itemHolder.rootLayout.setVisibility(View.GONE);
				}
			}

			// Type "2" shows the online count and blanks the duration and date; type "3" shows the
			// date, play count and duration; any other type leaves those views as a recycled
			// holder had them.
			if("2".equals(item.type)){
				itemHolder.liveBackImage.setBackgroundResource(R.drawable.live_small_icon);
				itemHolder.peopleCountIcon.setBackgroundResource(R.drawable.people_online_count);
				itemHolder.peopleCount.setText(item.onlineCount);
				itemHolder.backDurationIcon.setVisibility(View.GONE);
				itemHolder.backDuration.setVisibility(View.GONE);
				itemHolder.createTime.setText("");
			} else if("3".equals(item.type)){
				itemHolder.liveBackImage.setBackgroundResource(R.drawable.replay_small_icon);
				// Keeps the part of createDate before the first space and turns each "-" into ".";
				// with no space the whole string is used.
				String[] createTime = item.createDate.split(" ");
				String timeStr = createTime[0].replace("-" , ".");
				itemHolder.createTime.setText(timeStr);
				itemHolder.peopleCountIcon.setBackgroundResource(R.drawable.video_play_count);
				itemHolder.peopleCount.setText("人气" + item.playCount);
				itemHolder.backDurationIcon.setVisibility(View.VISIBLE);
				itemHolder.backDuration.setVisibility(View.VISIBLE);
				itemHolder.backDurationIcon.setBackgroundResource(R.drawable.video_back_duration);
				itemHolder.backDuration.setText(item.calculateTimeStr2());
			}

			itemHolder.videoName.setText(item.videoName);
			itemHolder.worksTitle.setText(item.tag);
			itemHolder.channelName.setText(item.liveMstname);

		}

		class ItemHolder extends AbsViewHolder {

			ImageView videoImage;
			ImageView lockImage;
			ImageView lockBgImage;
			TextView videoName;
			TextView worksTitle;
			TextView channelName;
			TextView peopleCount;
			ImageView peopleCountIcon;
			TextView backDuration;
			ImageView backDurationIcon;
			RelativeLayout rootLayout;
			ImageView liveBackImage;
			TextView createTime;

			public ItemHolder(View itemView , AbsRecyclerAdapter adapter){
				super(itemView , adapter);
				videoImage = (ImageView) itemView.findViewById(R.id.video_iv);
				lockImage = (ImageView) itemView.findViewById(R.id.lock_iv);
				lockBgImage = (ImageView) itemView.findViewById(R.id.video_lock_bg_iv);
				videoName = (TextView) itemView.findViewById(R.id.video_name_tv);
				worksTitle = (TextView) itemView.findViewById(R.id.works_title_tv);
				channelName = (TextView) itemView.findViewById(R.id.video_channel_name_tv);
				peopleCount = (TextView) itemView.findViewById(R.id.people_count_tv);
				peopleCountIcon = (ImageView) itemView.findViewById(R.id.people_count_icon);
				backDuration = (TextView) itemView.findViewById(R.id.video_back_duration_tv);
				backDurationIcon = (ImageView) itemView.findViewById(R.id.video_back_duration_icon);
				rootLayout = (RelativeLayout) itemView.findViewById(R.id.video_root_layout);
				liveBackImage = (ImageView) itemView.findViewById(R.id.live_back_img_iv);
				createTime = (TextView) itemView.findViewById(R.id.live_create_time_txt);

			}
		}
	}


	@Override
	public void onItemClick(View view , int position){

		// Positions at or past the end of videoList are ignored.
		if(position < videoList.size()){

			final VideoInfo item = videoList.get(position);
			if(item != null){


				// The lock check comes first, so a locked item shows the dialog instead of
				// opening, whatever its type.
				if(lockEnabled && "1".equals(item.isLock)){ //1代表该视频加锁
					final VideoLockDialog dialog = new VideoLockDialog(getAttachedActivity(), item, this);
					dialog.show();
				} else if("2".equals(item.type)){//直播

					Bundle bundle = new Bundle();
					bundle.putSerializable("videoid" , item.id);
					bundle.putSerializable("deviceId" , DeviceUtils.getDeviceId());
					bundle.putBoolean("isPlaying" , true);

					openPage("video" , bundle , Anims.DEFAULT);
				} else if("3".equals(item.type)){//回放

					final Bundle bundle = new Bundle();
					bundle.putSerializable("videoid" , item.id);
					bundle.putSerializable("deviceId" , DeviceUtils.getDeviceId());
					bundle.putInt("pageNo" , 1);
					bundle.putInt("pageSize" , 20);
					bundle.putSerializable("videoInfo" , item);

					// From a live page, the stack is popped back to "liveshow" first and the
					// replay page is opened 150 ms later on the handler, so it lands on top of the
					// popped stack.
					if("1".equals(fromLive)){
						popToBack("liveshow",bundle,Anims.NONE);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								openPage("video/replay" , bundle , Anims.DEFAULT);
							}
						},150);
					} else {
						openPage("video/replay" , bundle , Anims.DEFAULT);
					}
				}

			}

		}

	}

	//视频密码正确
	@Override
	public void pwdCorrect(final VideoInfo info){

		// Runs after VideoLockDialog accepts the password. Type "3" navigates only when fromLive
		// is "1", going to "liveshow" and opening the replay page 150 ms later without animation;
		// every other type opens the "video" page.
		final Bundle bundle = new Bundle();
		bundle.putBoolean("isPlaying" , lockEnabled);
		bundle.putString("videoid" , info.id);
		bundle.putSerializable("videoInfo" , info);

		if("3".equals(info.type)){
			if("1".equals(fromLive)){

				gotoPage("liveshow",bundle);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						openPage("video/replay" , bundle , Anims.NONE);
					}
				},150);
			}

		} else{
			openPage("video" , bundle , Anims.DEFAULT);//跳转到视频详情界面
		}
	}

}
