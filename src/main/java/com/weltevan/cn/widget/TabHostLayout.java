/*
 * Horizontal bottom tab bar that creates one child view per adapter item and, when a tab is
 * chosen, swaps the matching fragment into a container. The adapter supplies the tab count, the
 * tab layout, item binding and the fragment classes, and its change notifications rebuild the
 * tabs. Tab clicks, setCurrentPosition and state restore all go through onTabChanged, which
 * updates the selected state, notifies the listener and then calls onTabFragmentChanged. That
 * method hides the old fragment and shows or adds the new one in one transaction, caching
 * fragments by a tag built from the class simple name and position. setup must supply a
 * FragmentManager and container id before fragment work runs while attached; requests made while
 * detached wait in pendingBundles until onAttachedToWindow.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.OnTabChangedFragmentListener;

import java.util.HashMap;

/**
 * tab底栏控件
 */
public class TabHostLayout extends LinearLayout {

	/** 页面数据适配器 */
	private TabHostAdapter adapter;
	
	/** 底栏标签点击回调 */
	private OnTabChangListener tabChangListener;
	
	/** 打开播放界面回调 */
	private OpenPlayerListener openPlayerListener;
	
	/** fragment管理,用于add加载fragment */
	private FragmentManager fragmentManager;
	
	/** 标签界面fragment容器id,启动fragment之后,会将其添加到界面上 */
	private int containerId;
	
	/** 存贮fragment的hashmap集合 */
	private HashMap<String, PageFragment> fragmentMap = new HashMap<>();
	
	/** 选中的底栏标签 */
	private int selectedPosition = -1;
    /**
     * Tag of the fragment last shown; compared with the new tag to decide between a real switch
     * and a data reset only.
     */
    private String currentTag;
    /**
     * True from onAttachedToWindow until onDetachedFromWindow; while false, fragment transactions
     * are deferred.
     */
    private boolean attached;
    private Handler handler = new Handler();
    /**
     * Bundles for switches requested while detached, keyed by position, null bundles included; a
     * later request for the same position replaces the earlier one.
     */
    private HashMap<Integer, Bundle> pendingBundles = new HashMap<>();
    
	/**
	 * 	底栏适配器数据监听
	 */
	private DataSetObserver dataSetObserver = new DataSetObserver() {
		
		@Override
		public void onChanged() {
			super.onChanged();
			// Change and invalidation both rebind existing children and inflate only the missing
			// ones.
			onTabItemSet();
		}
		
		@Override
		public void onInvalidated() {
			super.onInvalidated();
			onTabItemSet();
		}
	};
	
	/**
	 * 	底栏按钮点击事件监听
	 */
	private OnClickListener tabClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null) {
				// The tab index is the clicked view's index in its parent, so child order must
				// match adapter positions; clicking the selected tab again still notifies the
				// listener.
				int position = parent.indexOfChild(v);
				onTabChanged(position, null);
			}
		}
	};
	
	public TabHostLayout(Context context) {
		this(context, null);
	}
	
	public TabHostLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Horizontal so that each tab's weight of 1 splits the width evenly.
		setOrientation(HORIZONTAL);
	}

	/**
	 * 	设置底栏适配器
	 * @param adapter
	 */
	public void setAdapter(TabHostAdapter adapter) {
		// The old adapter is detached first so its later notifications no longer rebuild this bar.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
			this.adapter = null;
		}
		// Clears selectedPosition to -1, so the rebuild auto-selects the first tab.
		resetTabs();
		if (adapter != null) {
			this.adapter = adapter;
			this.adapter.registerDataSetObserver(dataSetObserver);
			// Notifying at once makes the observer run onTabItemSet and inflate the tabs now.
			this.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 	TabHost底栏适配器抽象类,子类必须实现getFragments和getItemView方法
	 */
	public static abstract class TabHostAdapter {
		
		private final DataSetObservable observable = new DataSetObservable(); 

		/** 上下文 */
		private Context context;
		
		/** 底栏标签layout布局 */
		private int layout;

		public TabHostAdapter(Context context, int layout) {
			this.context = context;
			this.layout = layout;
		}

		public final int getLayout() {
			return layout;
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}

		public void notifyDataSetChanged() {
			observable.notifyChanged();
		}
		
		/**
		 * onAttachedToWindow reads getFragments entries for indices 0 to getCount()-1.
		 */
		public abstract int getCount();
		
		/**
		 * 	获取底栏布局
		 * @param convertView 底栏view
		 * @param position
		 */
		public abstract void getItemView(View convertView, int position);
		
		/**
		 * 	获取底栏标签对应的fragment
		 */
		public abstract Class<PageFragment>[] getFragments();
	}
	
	/**
	 * 	重置底栏布局
	 */
	private void resetTabs() {
		selectedPosition = -1;
		removeAllViews();
	}
	
	/**
	 * 	底栏标签布局添加
	 */
	private void onTabItemSet() {
		if (adapter != null) {
			int count = adapter.getCount();
			
			LayoutInflater inflater = LayoutInflater.from(getContext());
			
			for (int i = 0; i < count; i++) {
				// An existing child at this index is reused; only a missing one is inflated with
				// attachToRoot false, given weight 1 and the click listener.
				View tabView = getChildAt(i);
				if (tabView == null) {
					tabView = inflater.inflate(adapter.getLayout(), this, false);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
					tabView.setLayoutParams(params);

					addView(tabView);
					tabView.setOnClickListener(tabClickListener);
					// Selection happens as each new view is added: with selectedPosition -1 tab 0
					// is chosen, and a position stored earlier, e.g. 2, is chosen when view 2 is
					// inflated.
					if ((i == selectedPosition) || (selectedPosition == -1 && i == 0)) {
						onTabChanged(i, null);
					}
				}
				// Runs for every position on each notification, so reused views are rebound too.
				adapter.getItemView(tabView, i);
			}
		}
	}
	
	/**
	 * 	底栏标签切换
	 * @param position
	 */
	private void onTabChanged(int position, Bundle bundle) {
		int lastPosition = selectedPosition;
		// A position with no child view, out of range or not inflated yet, is ignored and
		// selectedPosition stays as it was.
		View view = getChildAt(position);
		if (view != null) {
			// 设置底栏标签点击效果
			if (lastPosition != position) {
				// For the first selection lastPosition is -1, getChildAt returns null and there is
				// nothing to deselect.
				View lastSelectedView = getChildAt(lastPosition);
				if (lastSelectedView != null) {  // 取消选中状态
					lastSelectedView.setSelected(false);
				}
				view.setSelected(true); // 添加选中状态
			}

			// 回调底栏标签选中效果
			if (tabChangListener != null) {
				// The listener runs before selectedPosition changes, so getCurrentPosition still
				// returns lastPosition inside it.
				tabChangListener.onTabChanged(position, lastPosition);
			}

			onTabFragmentChanged(position, bundle);
			selectedPosition = position;
		}
	}
	
	private void onTabFragmentChanged(int position, Bundle bundle) {
		if (!attached) {  // 没有加在窗口上
			// Only the bundle is recorded; onAttachedToWindow replays the request for the current
			// position.
			pendingBundles.put(position, bundle);
		} else {
			pendingBundles.remove(position);
			if (adapter != null) {
				Class<PageFragment>[] fragments = adapter.getFragments();	
				FragmentTransaction ft = fragmentManager.beginTransaction();
				
				// With no fragment classes, an empty transaction is committed and only the tab
				// state changes.
				if (fragments != null && fragments.length > 0) {
					String lastTag = currentTag;
					// The tag is the simple class name plus " #" and the position, e.g.
					// "FooFragment #1", so two positions never share a tag even with the same
					// class.
					String newTag = getFragmentTag(fragments[position], position);
					
					// The tab is already showing: a non-null bundle goes to onFragmentDataReset,
					// and the method returns before any commit.
					if (newTag.equals(lastTag)) {
						PageFragment currentFragment = fragmentMap.get(newTag);
						if (bundle != null && currentFragment != null) {
							currentFragment.onFragmentDataReset(bundle);
						}
						return;
					}
					
					// 隐藏上一个fragment
					if (!TextUtils.isEmpty(lastTag) && !lastTag.equals(newTag)) {
						// Falls back to the FragmentManager for fragments it holds but the map
						// lacks, such as ones it re-created on restore.
						PageFragment lastFragment = fragmentMap.get(lastTag);
						if (lastFragment == null) {
							lastFragment = (PageFragment) fragmentManager.findFragmentByTag(lastTag);
						}
						if (lastFragment != null) {
							ft.hide(lastFragment);
						}
						
						// 告诉上一个fragment进行隐藏了
						if (lastFragment instanceof OnTabChangedFragmentListener) {
							((OnTabChangedFragmentListener) lastFragment).onTabPageHide();
						}
					}

					// 获取fragment对象
					PageFragment newFragment = fragmentMap.get(newTag);
                    /**
                     * 界面Fragment实例不存在，则需要生成
                     */
					if (newFragment == null) {
                        // Looking up the tag first reuses an existing fragment instead of adding a
                        // second one. Only when none exists is a new one instantiated with the
                        // bundle as arguments and added to containerId. A fragment found this way
                        // gets neither arguments nor a data reset, while a cached one gets the
                        // bundle through onFragmentDataReset.
                        newFragment = (PageFragment) fragmentManager.findFragmentByTag(newTag);
                        if (newFragment == null) {
                            // 直接实例化fragment
							newFragment = (PageFragment)Fragment.instantiate(getContext(), fragments[position].getName(), bundle);
							// 添加到事物
							ft.add(containerId, newFragment, newTag);
                        }
						// 存贮到集合
						fragmentMap.put(newTag, newFragment);
                    /**
                     * 当前fragment已存在，则通知刷新数据
                     */
                    } else {
						//将数据传递给fragment
						newFragment.onFragmentDataReset(bundle);
					}
					
					
					if (newFragment != null) {
						// Showing undoes a hide from an earlier switch or from onAttachedToWindow.
						ft.show(newFragment);
					}

					/**
					 * 当前显示的fragment,执行显示的操作(若有数据需要加载)
					 */
					if (newFragment instanceof OnTabChangedFragmentListener) {
						((OnTabChangedFragmentListener) newFragment).onTabPageVisible();
					}
					// currentTag changes only here, after a real switch.
					currentTag = newTag;
				}
				// Allows the commit after the host has saved its state, at the cost that this
				// change may not survive a restore.
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	/**
	 * 	设置标签被选中
	 * @param position
	 */
	public void setCurrentPosition(int position, Bundle bundle) {
		onTabChanged(position, bundle);
		// Stored even when onTabChanged ignored the position for lack of a child view, so
		// onTabItemSet can select it once the tabs exist.
		selectedPosition = position;
	}
	
	/**
	 * 	获取当前选中标签
	 * @return
	 */
	public int getCurrentPosition() {
		return selectedPosition;
	}
	
	public interface OnTabChangListener {
		/**
		 * lastPosition is -1 on the first selection.
		 */
		public void onTabChanged(int currentPosition, int lastPosition);
	}
	
	/**
	 * 	播放器调起回调接口
	 */
	public interface OpenPlayerListener {
		
	}
	
	/**
	 * 	设置底栏切换监听器
	 * @param listener
	 */
	public void setOnTabChangListener(OnTabChangListener listener) {
		tabChangListener = listener;
	}
	
	/**
	 * 	设置打开播放界面监听
	 * @param openPlayerListener
	 */
	public void setOpenPlayerListener(OpenPlayerListener openPlayerListener) {
		this.openPlayerListener = openPlayerListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 窗口加载后再显示当前标签的fragment,其他标签的fragment需要隐藏掉
        if (adapter != null) {
            // Hides every tab's fragment except the current one in one transaction, including ones
            // the FragmentManager already holds, so that after attachment only the selected page
            // is visible.
            FragmentTransaction ft = fragmentManager.beginTransaction();

            int position = getCurrentPosition();
            Class<PageFragment>[] fragments = adapter.getFragments();

            int totalSize = adapter.getCount();
            for (int i = 0; i < totalSize; i++) {
                if (i != position) {
                    String tag = getFragmentTag(fragments[i], i);
                    PageFragment frag = fragmentMap.get(tag);
                    if (frag == null) {
                        frag = (PageFragment) fragmentManager.findFragmentByTag(tag);
                        // 存贮到集合
                        fragmentMap.put(tag, frag);
                    }
                    if (frag != null) {
                        ft.hide(frag);
                    }
                }
            }
            ft.commitAllowingStateLoss();
        }
        // Set before the replay so onTabFragmentChanged runs the transaction instead of deferring
        // again.
        attached = true;
        // Replays the bundle stored for the current position, or null; if currentTag already
        // matches, only a data reset can happen.
        onTabFragmentChanged(getCurrentPosition(), pendingBundles.get(getCurrentPosition()));
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// From now on switches are queued in pendingBundles until the view is attached again.
		attached = false;
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// Only the selected position is saved here; the fragments are not.
		int position = getCurrentPosition();
		SavedState savedState = new SavedState(superState);
		savedState.position = position;
		return savedState;
	}

	/**
	 * The parcel holds the superclass state followed by one int; writeToParcel and the Parcel
	 * constructor must keep that order.
	 */
	static class SavedState extends BaseSavedState {
		int position;
		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			this.position = in.readInt();
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
		}
		
		/**
		 * The framework uses CREATOR to rebuild SavedState from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<TabHostLayout.SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}
			
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
	
	/**
	 * 	重写保存界面状态恢复界面状态
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State that this class did not write goes straight to the superclass.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// The restored position goes through setCurrentPosition with no bundle, so it selects the
		// tab or records it for later.
		setCurrentPosition(ss.position, null);
	}

	public void setup(FragmentManager fm, int containerId) {
		this.fragmentManager = fm;
		this.containerId = containerId;
	}

	/**
	 * Returns "" without an adapter or fragment classes, else the same tag used in transactions;
	 * position must be a valid index into the array.
	 */
	public String getFragmentTag(int position) {
		if (adapter == null || adapter.getFragments() == null || adapter.getFragments().length == 0) {
			return "";
		}
		return getFragmentTag(adapter.getFragments()[position], position);
	}

    public PageFragment findFragmentByTag(String tag) {
        // Checks only the local cache, so a fragment the map does not hold yields null.
        return fragmentMap.get(tag);
    }

    private String getFragmentTag(Class<PageFragment> fragment, int position) {
		// A null class gives "", which the switch logic treats as no previous fragment.
		if (fragment == null) {
			return "";
		}
		return fragment.getSimpleName() + " #" + position;
	}

	public HashMap<String, PageFragment> getFragments() {
		// Returns the live map, so changes made by callers affect lookups here.
		return fragmentMap;
	}
}
