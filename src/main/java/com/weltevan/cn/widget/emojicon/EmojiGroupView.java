/*
 * Shows emoji groups as swipeable pages, one page per group, each a seven-column grid, with a dot
 * indicator bound to the pager. init inflates the layout and builds the pager adapter, whose
 * constructor calls initData. initData returns the groups at once and starts a worker thread that
 * renders each emoji to a Spannable, then posts the filled list back to the main thread. Cell
 * height is derived from the view's height in initItemHeight whenever the size or layout params
 * change, and is read when pages and grid cells are built. Grid taps go through onItemClick to
 * either the backspace listener or the emoji listener.
 */
package com.weltevan.cn.widget.emojicon;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsBasePagerAdapter;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.widget.CirclePageIndicator;
import com.weltevan.cn.widget.emojicon.emoji.Display1;
import com.weltevan.cn.widget.emojicon.emoji.Display2;
import com.weltevan.cn.widget.emojicon.emoji.Display3;
import com.weltevan.cn.widget.emojicon.emoji.Display4;
import com.weltevan.cn.widget.emojicon.emoji.Display5;
import com.weltevan.cn.widget.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表情分组显示View
 */
public class EmojiGroupView extends RelativeLayout implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	private EmojiPagerAdapter pagerAdapter;
	private OnEmojiconClickedListener clickedListener;
	private OnEmojiconBackspaceClickedListener backspaceClickedListener;
	/**
	 * Main-thread handler, so the worker in initData hands its results to the adapter on the UI
	 * thread.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	private boolean initialized = false;
	private Context context;
	/**
	 * Pixel height of one grid cell; 0 means no height is known yet, and pages and cells then keep
	 * their layout-file heights.
	 */
	private int itemHeight = 0;

	public EmojiGroupView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EmojiGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public void reset() {
		viewPager.setCurrentItem(0, false);
	}

	private void init() {
		if (!initialized) {
			initialized = true;
			inflate(getContext(), R.layout.widget_emoji_group_view, this);
			viewPager = (ViewPager) findViewById(R.id.emoji_view_pager);
			indicator = (CirclePageIndicator) findViewById(R.id.emoji_indicator);
			pagerAdapter = new EmojiPagerAdapter(getContext());
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOffscreenPageLimit(2);
			indicator.setViewPager(viewPager);
			indicator.setIndicatorIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_point_normal));
			indicator.setIndicatorPointer(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_point_selected));
			viewPager.setCurrentItem(0, false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked();
	}

	public void setOnEmojiconClickedListener(OnEmojiconClickedListener lis) {
		this.clickedListener = lis;
	}

	public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener lis) {
		this.backspaceClickedListener = lis;
	}

	/**
	 * 初始化表情数据
	 */
	private ArrayList<ArrayList<PakageEmoji>> initData() {
		// icons is what the adapter gets at once; each Display array becomes one inner list in
		// this order, so page 0 holds the face group.
		ArrayList<ArrayList<PakageEmoji>> icons = new ArrayList<ArrayList<PakageEmoji>>();
		addToArray(Display1.faceEmojis, icons);
		addToArray(Display2.expressionEmojis, icons);
		addToArray(Display3.gestureEmojis, icons);
		addToArray(Display4.peopleAnimalEmojis, icons);
		addToArray(Display5.foodTravelEmojis, icons);
		// A second outer list holding the same inner lists and PakageEmoji objects, so the worker
		// fills content on objects the adapter already shows.
		final ArrayList<ArrayList<PakageEmoji>> data = new ArrayList<ArrayList<PakageEmoji>>();
		data.addAll(icons);
		new Thread() {
			@Override
			public void run() {
				int fontSize = DensityUtil.getFontHeight(DensityUtil.dip2px(context, 24));
				for (int i = 0; i < data.size(); i++) {
					List<PakageEmoji> sub = data.get(i);
					for (int j = 0; j < sub.size(); j++) {
						PakageEmoji model = sub.get(j);
						model.setContent(EmojiconHandler.initEmojis(getContext(), model.getIcon().getEmoji(), fontSize));
					}
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						pagerAdapter.setDataSet(data);
						pagerAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
		// Returned before the worker finishes, so every content starts out null and cells show no
		// text until the posted refresh.
		return icons;
	}

	/**
	 * 添加到列表
	 */
	private void addToArray(Emojicon[] array, ArrayList<ArrayList<PakageEmoji>> data) {
		// Wraps each Emojicon in a new PakageEmoji with no content and appends them as one group;
		// an empty array adds an empty group.
		List<Emojicon> sub = Arrays.asList(array);
		ArrayList<PakageEmoji> parent = new ArrayList<PakageEmoji>();
		for (int i = 0; i < sub.size(); i++) {
			PakageEmoji model = new PakageEmoji();
			model.setIcon(sub.get(i));
			parent.add(model);
		}
		data.add(parent);
	}

	/**
	 * 监测高度
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initItemHeight(h);
	}

	private void initItemHeight(int height) {
		// Zero and negative heights, such as the MATCH_PARENT and WRAP_CONTENT values passed from
		// setLayoutParams, leave itemHeight unchanged.
		if (height > 0) {
			int emojiDefHeight = DensityUtil.dip2px(context, 30);
			// Takes 20, 15 and 10 dp of fixed space off the height and splits the rest into three
			// rows; if these convert to the same pixel counts, 300 px gives (300 - 45) / 3 = 85.
			itemHeight = (height - DensityUtil.dip2px(context, 20) - DensityUtil.dip2px(context, 15) - DensityUtil.dip2px(context, 10)) / 3;
			float scale = 2.4f;
			// Caps a cell at 2.4 times a 30 dp emoji; at 30 px the cap is 72, so the 85 above
			// becomes 72, while a 180 px height gives 45 and is kept.
			int maxHeight = (int) (emojiDefHeight * scale);
			if (itemHeight > maxHeight) {
				itemHeight = maxHeight;
			}
			// Posted with a 200 ms delay, so the refresh runs after the current size or layout
			// call returns; pages built after it read the new itemHeight.
			viewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					pagerAdapter.notifyDataSetChanged();
				}
			}, 200);
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		if (params != null) {
			initItemHeight(params.height);
		}
	}

	/**
	 * 适配器
	 */
	class EmojiPagerAdapter extends AbsBasePagerAdapter<ArrayList<PakageEmoji>> implements View.OnTouchListener, AbsRecyclerAdapter.OnItemClickListener {

		public EmojiPagerAdapter(Context context) {
			super(context, initData());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
			if (convertView == null) {
				// Reuses convertView when given, but sets a fresh layout manager and EmojiAdapter
				// every time, so a reused view always shows the group at position.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.widget_emoji_group_child, parent, false);
			}
			RecyclerView mRecyclerView = (RecyclerView) convertView;
			GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 7);
			mRecyclerView.setHasFixedSize(true);
			mRecyclerView.setLayoutManager(mLayoutManager);
			EmojiAdapter adapter = new EmojiAdapter(getContext(), getItem(position));
			mRecyclerView.setAdapter(adapter);
			mRecyclerView.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
			if (itemHeight > 0) {
				mRecyclerView.getLayoutParams().height = itemHeight * 3;
			}
			adapter.setOnItemClickListener(this);
			return convertView;
		}

		@Override
		public void onItemClick(View view, int position) {
			// Looks the emoji up in the group of the page now shown, using the grid position, not
			// in the adapter that raised the click.
			PakageEmoji emojicon = pagerAdapter.getItem(viewPager.getCurrentItem()).get(position);
			if (emojicon != null) {
				// The back icon counts as backspace and never reaches the emoji listener; when the
				// matching listener is null, the tap is ignored.
				if (emojicon.getIcon().isBackIcon()) {
					if (backspaceClickedListener != null) {
						backspaceClickedListener.onEmojiconBackspaceClicked();
					}
				} else {
					if (clickedListener != null) {
						clickedListener.onEmojiconClicked(emojicon.getIcon());
					}
				}
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}

	/**
	 * child Recycler适配器
	 */
	public final class EmojiAdapter extends AbsRecyclerAdapter<PakageEmoji> {

		public EmojiAdapter(Context context, ArrayList<PakageEmoji> data) {
			super(context, data, R.layout.widget_emoji_group_child_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View mConvertView) {
			return new NormalCardViewHolder(mConvertView, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, PakageEmoji data, int position, int realPosition) {
			NormalCardViewHolder holder = (NormalCardViewHolder) viewHolder;
			// INVISIBLE rather than GONE keeps both views' space, so cells line up whether they
			// show the image or the text.
			if (data.getIcon().isBackIcon()) {
				holder.textView.setVisibility(View.INVISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.textView.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.INVISIBLE);
				// Content stays null until the worker in initData has rendered it, and until then
				// the text view keeps whatever text it had.
				if (data.getContent() != null) {
					holder.textView.setText(data.getContent());
				}
			}
		}

		class NormalCardViewHolder extends AbsViewHolder {
			TextView textView;
			ImageView imageView;

			NormalCardViewHolder(View itemView, AbsRecyclerAdapter<PakageEmoji> adapter) {
				super(itemView, adapter);
				textView = (TextView) itemView.findViewById(R.id.emoji_child_item_tv);
				imageView = (ImageView) itemView.findViewById(R.id.emoji_child_item_iv);
				ViewGroup.LayoutParams params = itemView.getLayoutParams();
				// itemHeight is read when the holder is created, so holders made before a height
				// is known keep the item layout's height.
				if (params.height != itemHeight && itemHeight > 0) {
					params.height = itemHeight;
					itemView.setLayoutParams(params);
				}
			}
		}
	}

	/**
	 * 自定义Emoji实体类
	 */
	class PakageEmoji {
		private Emojicon icon;
		/**
		 * Rendered form of icon, set by the worker thread in initData and null before that.
		 */
		private Spannable content;

		private PakageEmoji() {
		}

		public Spannable getContent() {
			return content;
		}

		public void setContent(Spannable content) {
			this.content = content;
		}

		public Emojicon getIcon() {
			return icon;
		}

		public void setIcon(Emojicon icon) {
			this.icon = icon;
		}
	}
}
