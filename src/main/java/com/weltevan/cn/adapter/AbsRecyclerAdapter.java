package com.weltevan.cn.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * Base adapter for RecyclerView lists. It inflates one item layout per view type, keeps optional
 * header and footer views around the data rows, and reports item clicks and long clicks.
 * <p>
 * Positions: onBindItemViewHolder gets the index in the data set and the adapter position.
 * Click listeners get the adapter position, which counts the header rows.
 */
public abstract class AbsRecyclerAdapter<T> extends RecyclerView.Adapter<AbsRecyclerAdapter.AbsViewHolder> {

	private static final int TYPE_HEADER = 100000;
	private static final int TYPE_FOOTER = 200000;

	private ArrayList<T> dataSet;
	private int[] layoutIds;
	private LayoutInflater inflater;

	private ArrayList<View> headerViews = new ArrayList<View>();
	private ArrayList<Integer> headerTypes = new ArrayList<Integer>();
	private int nextHeaderType = TYPE_HEADER;
	private ArrayList<View> footerViews = new ArrayList<View>();

	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	/**
	 * @param layoutIds item layouts, one per view type: getRecyclerItemViewType returns an index
	 *                  into this array.
	 */
	public AbsRecyclerAdapter(Context context, ArrayList<T> dataSet, int... layoutIds) {
		this.dataSet = dataSet != null ? dataSet : new ArrayList<T>();
		this.layoutIds = layoutIds;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Builds the holder for an item view already inflated from the layout of this view type.
	 */
	public abstract AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View itemView);

	/**
	 * @param position     index of data in the data set
	 * @param realPosition adapter position, header rows included
	 */
	public abstract void onBindItemViewHolder(AbsViewHolder holder, T data, int position, int realPosition);

	/**
	 * View type of the data row at position (an index in the data set); 0 by default.
	 */
	public int getRecyclerItemViewType(int position) {
		return 0;
	}

	public ArrayList<T> getDataSet() {
		return dataSet;
	}

	/**
	 * Null when position is outside the data set.
	 */
	public T getItem(int position) {
		if (position < 0 || position >= dataSet.size()) {
			return null;
		}
		return dataSet.get(position);
	}

	/**
	 * True when there are no data rows; headers and footers are not counted.
	 */
	public boolean isEmpty() {
		return dataSet.isEmpty();
	}

	/**
	 * A null view or one already added is ignored, so a page may add its cached header again.
	 */
	public void addHeaderView(View view) {
		if (view != null && !headerViews.contains(view)) {
			headerViews.add(view);
			headerTypes.add(nextHeaderType++);
			notifyDataSetChanged();
		}
	}

	public void removeHeaderView(View view) {
		int index = headerViews.indexOf(view);
		if (index >= 0) {
			headerViews.remove(index);
			headerTypes.remove(index);
			notifyDataSetChanged();
		}
	}

	public void addFooterView(View view) {
		if (view != null && !footerViews.contains(view)) {
			footerViews.add(view);
			notifyDataSetChanged();
		}
	}

	public int getHeaderCount() {
		return headerViews.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return headerViews.size() + dataSet.size() + footerViews.size();
	}

	@Override
	public int getItemViewType(int position) {
		int headerCount = headerViews.size();
		if (position < headerCount) {
			return headerTypes.get(position);
		}
		int dataPosition = position - headerCount;
		if (dataPosition >= dataSet.size()) {
			return TYPE_FOOTER + dataPosition - dataSet.size();
		}
		return getRecyclerItemViewType(dataPosition);
	}

	@Override
	public final AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType >= TYPE_FOOTER) {
			return new AbsViewHolder(prepareFixedView(parent, footerViews.get(viewType - TYPE_FOOTER)), null);
		}
		if (viewType >= TYPE_HEADER) {
			return new AbsViewHolder(prepareFixedView(parent, headerViews.get(headerTypes.indexOf(viewType))), null);
		}
		int layoutId = layoutIds[viewType >= 0 && viewType < layoutIds.length ? viewType : 0];
		View itemView = inflater.inflate(layoutId, parent, false);
		return onCreateViewHolder(parent, viewType, itemView);
	}

	@Override
	public final void onBindViewHolder(AbsViewHolder holder, int position) {
		int dataPosition = position - headerViews.size();
		if (dataPosition >= 0 && dataPosition < dataSet.size()) {
			onBindItemViewHolder(holder, dataSet.get(dataPosition), dataPosition, position);
		}
	}

	/**
	 * Headers and footers take the full row of a grid.
	 */
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager gridManager = (GridLayoutManager) manager;
			final GridLayoutManager.SpanSizeLookup itemLookup = gridManager.getSpanSizeLookup();
			gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					if (isFixedView(position)) {
						return gridManager.getSpanCount();
					}
					return itemLookup != null ? itemLookup.getSpanSize(position) : 1;
				}
			});
		}
	}

	private boolean isFixedView(int position) {
		return position < headerViews.size() || position >= headerViews.size() + dataSet.size();
	}

	/**
	 * A header or footer kept by its page may still sit in the list of an earlier view; it is
	 * taken out of it, and given full-width layout params.
	 */
	private View prepareFixedView(ViewGroup list, View view) {
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup && parent != list) {
			((ViewGroup) parent).removeView(view);
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else if (!(params instanceof RecyclerView.LayoutParams)) {
			RecyclerView.LayoutParams recyclerParams;
			if (params instanceof ViewGroup.MarginLayoutParams) {
				recyclerParams = new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) params);
			} else {
				recyclerParams = new RecyclerView.LayoutParams(params);
			}
			recyclerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			view.setLayoutParams(recyclerParams);
		}
		return view;
	}

	private void performItemClick(View view, int position) {
		if (onItemClickListener != null && position != RecyclerView.NO_POSITION && !isFixedView(position)) {
			onItemClickListener.onItemClick(view, position);
		}
	}

	private boolean performItemLongClick(View view, int position) {
		if (onItemLongClickListener != null && position != RecyclerView.NO_POSITION && !isFixedView(position)) {
			return onItemLongClickListener.onItemLongClick(view, position);
		}
		return false;
	}

	public interface OnItemClickListener {
		/**
		 * @param position adapter position, header rows included
		 */
		void onItemClick(View view, int position);
	}

	public interface OnItemLongClickListener {
		/**
		 * @param position adapter position, header rows included
		 * @return true when the long click was handled
		 */
		boolean onItemLongClick(View view, int position);
	}

	/**
	 * Holder of one row. Built with its adapter, it passes clicks on the row to the adapter's
	 * listeners; header and footer holders have no adapter.
	 */
	public static class AbsViewHolder extends RecyclerView.ViewHolder {

		public AbsViewHolder(View itemView, final AbsRecyclerAdapter adapter) {
			super(itemView);
			if (adapter != null) {
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapter.performItemClick(v, getAdapterPosition());
					}
				});
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return adapter.performItemLongClick(v, getAdapterPosition());
					}
				});
			}
		}
	}
}
