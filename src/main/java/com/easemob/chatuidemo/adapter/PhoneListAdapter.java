/*
 * Lists phone contacts as rows, each with a name, an optional letter header and one of three
 * action areas chosen from the contact's ismember and isfriend flags. getView binds a recycled row
 * through a ViewHolder, and taps on the action areas go to one listener set by SetListener, which
 * can read the row position from the tapped view's tag. getSections builds the maps that the two
 * SectionIndexer lookups read, so it must run before them. Filtering searches copyUserList, a
 * snapshot of every contact, and shows the matches by refilling userList; notifyDataSetChanged
 * refreshes that snapshot, except while a filter result is being published.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.util.EMLog;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.beans.Detail;
import com.weltevan.cn.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

public class PhoneListAdapter extends ArrayAdapter<Detail> implements
		SectionIndexer {

	private static final String TAG = "PhoneListAdapter";
	private int res;
	List<String> list;
	private LayoutInflater layoutInflater;
	private SparseIntArray positionOfSection;
	private SparseIntArray sectionOfPosition;

	List<Detail> userList;
	/**
	 * Full copy of the contacts, kept apart from userList so that filtering can empty and refill
	 * userList without losing entries; the filter holds this same list object, so refreshing it in
	 * place keeps the filter current.
	 */
	List<Detail> copyUserList;
	private MyFilter myFilter;
	/**
	 * True only while publishResults calls notifyDataSetChanged, so that a filtered subset is not
	 * copied back over the full snapshot.
	 */
	private boolean notiyfyByFilter;
	private OnClickListener listener;
	/**
	 * Overwritten on every bind of a member row, so it holds the label of whichever such row was
	 * bound last.
	 */
	public String addorNot;
	private Context context;
	private int clickPosition;

	public PhoneListAdapter(Context context, int textViewResourceId,
			List<Detail> objects) {
		super(context, textViewResourceId, objects);
		res = textViewResourceId;
		this.userList = objects;
		copyUserList = new ArrayList<Detail>();
		copyUserList.addAll(objects);
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(res, null);
			holder.head = (HeadImageView) convertView
					.findViewById(R.id.haed_phone_contact_item);
			holder.name = (TextView) convertView.findViewById(R.id.name_phone_contact_item);
			holder.add = (TextView) convertView.findViewById(R.id.tv_contact_phone_add);
			// The layout's own colours and pixel size are captured once per inflated row, so a
			// recycled row that last showed the added label can get its original look back in the
			// add branch.
			holder.addColors = holder.add.getTextColors();
			holder.addSize = holder.add.getTextSize();
			holder.tvHeader = (TextView) convertView.findViewById(R.id.header_contact_phone);
			holder.tvHeader2 = (TextView) convertView.findViewById(R.id.header2_contact_phone);
			holder.message = (ImageView) convertView.findViewById(R.id.iv_contact_phone_message);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.rl2 = (RelativeLayout) convertView.findViewById(R.id.rl2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both clickable areas carry the row position, so the shared listener can tell which
		// contact was tapped.
		holder.rl2.setTag(Integer.valueOf(position));
		holder.rl.setTag(Integer.valueOf(position));
		
		final Detail user = getItem(position);
		if(user==null){
			Log.d("PhoneContactAdapter",""+position);
		}
		String username = user.contactName;
		String header = user.header;

		holder.name.setText(username);
		// Every branch sets the visibility of add, rl, message and rl2, because a recycled row may
		// still show another contact's state: a member who is a friend gets an inert added label,
		// a member who is not a friend gets the clickable add area rl, and a non-member gets the
		// message area rl2.
		if(user.ismember.equals("1")){
			if(user.isfriend.equals("1")){
				addorNot="已添加";
				System.out.println("1111111111_______"+user.phoneNumber);
				holder.add.setText("已添加");
				holder.add.setTextColor(context.getResources().getColor(R.color.notes));
				holder.add.setTextSize(14);
				holder.rl2.setEnabled(false);
				holder.add.setVisibility(View.VISIBLE);
				holder.rl.setVisibility(View.VISIBLE);
				// A recycled row may still carry the add listener from an earlier bind, so it is
				// cleared here.
				holder.rl.setOnClickListener(null);
				holder.message.setVisibility(View.GONE);
				holder.rl2.setVisibility(View.GONE);
			}else{
				addorNot="添加";
				System.out.println("222222222222_______"+user.phoneNumber+"___"+user.isfriend);
				holder.add.setText("添加");
				holder.add.setTextColor(holder.addColors);
				// getTextSize returned pixels, so the size is restored in px; the plain
				// setTextSize(14) in the friend branch is in scaled pixels.
				holder.add.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.addSize);
				holder.add.setVisibility(View.VISIBLE);
				holder.message.setVisibility(View.GONE);
				holder.rl2.setVisibility(View.GONE);
				holder.rl2.setEnabled(true);
				holder.rl.setVisibility(View.VISIBLE);
				holder.rl.setTag(Integer.valueOf(position));
				if (listener!=null) {
					holder.rl.setOnClickListener(listener);
				}
			}
		}else{
			holder.add.setVisibility(View.GONE);
			holder.rl.setVisibility(View.GONE);
			holder.message.setVisibility(View.VISIBLE);
			holder.rl2.setVisibility(View.VISIBLE);
			holder.rl2.setEnabled(true);
			if (listener!=null) {
				holder.rl2.setOnClickListener(listener);
			}
		}

		// Show the section header only on the first item of each group
		if (position == 0
				|| header != null
				&& !header.equals(getItem(position - 1).header)) {
			if (TextUtils.isEmpty(header)) {
				holder.tvHeader.setVisibility(View.GONE);
			} else {
				holder.tvHeader.setVisibility(View.VISIBLE);
				holder.tvHeader.setText(header);
			}
		} else {
			holder.tvHeader.setVisibility(View.GONE);
		}
		
		System.out.println("点击了"+position);
		return convertView;
	}

	@Override
	public Detail getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getPositionForSection(int section) {
		return positionOfSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}

	@Override
	public Object[] getSections() {
		// Section 0 is always the search header string at row 0. From row 1 on, a new section
		// opens whenever a row's header differs from the last section name. For headers A, A, B on
		// rows 0 to 2: row 0 is in section 0, row 1 opens section 1 (A) and row 2 opens section 2
		// (B). The header of row 0 is never read.
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		int count = getCount();
		list = new ArrayList<String>();
		list.add(getContext().getString(com.weltevan.cn.R.string.search_header));
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		for (int i = 1; i < count; i++) {

			String letter = getItem(i).header;

			EMLog.d(TAG, "contactadapter getsection getHeader:" + letter
					+ " name:" + getItem(i).contactName);

			int section = list.size() - 1;
			// Once a null header has been added as a section name, the null check keeps any later
			// section from opening, so every following row stays in that section.
			if (list.get(section) != null && !list.get(section).equals(letter)) {
				list.add(letter);
				section++;
				positionOfSection.put(section, i);
			}
			sectionOfPosition.put(i, section);
		}
		return list.toArray(new String[list.size()]);
	}

	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			// The filter holds copyUserList, the full snapshot. A non-empty prefix therefore
			// searches all contacts, not only the rows currently shown.
			myFilter = new MyFilter(copyUserList);
		}
		return myFilter;
	}
	
	public void SetListener(OnClickListener listener) {
		this.listener=listener;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// 重新将ListView的数据设到自定义的filter中，否则filter只会对第一次获取的数据进行过滤
		if (!notiyfyByFilter) {
			copyUserList.clear();
			copyUserList.addAll(userList);
		}
	}

	class MyFilter extends Filter {

		List<Detail> mOriginalList = null;

		public MyFilter(List<Detail> myList) {
			this.mOriginalList = myList;
		}

		@Override
		protected synchronized FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			
			if (mOriginalList == null) {
				mOriginalList = new ArrayList<Detail>();
			}
			EMLog.d(TAG, "contacts original size: " + mOriginalList.size());
			EMLog.d(TAG, "contacts copy size: " + copyUserList.size());
			
			if (prefix == null || prefix.length() == 0) {
				// An empty or null prefix returns the snapshot list object itself, so
				// publishResults refills userList with every contact.
				results.values = copyUserList;
				results.count = copyUserList.size();
			} else {
				String prefixString = prefix.toString();
				final int count = mOriginalList.size();
				final ArrayList<Detail> newValues = new ArrayList<Detail>();

				for (int i = 0; i < count; i++) {
					final Detail user = mOriginalList.get(i);
					String username = user.contactName;

					if (username.startsWith(prefixString)) {
						newValues.add(user);
					} else {
						final String[] words = username.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(user);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			EMLog.d(TAG, "contacts filter results size: " + results.count);
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected synchronized void publishResults(CharSequence constraint,
				FilterResults results) {
			// userList is the list given to the ArrayAdapter constructor, so refilling it changes
			// the rows shown. With matches, notifyDataSetChanged runs under the flag; with none,
			// notifyDataSetInvalidated runs, and the override does not touch it. Either way the
			// snapshot is kept.
			userList.clear();
			userList.addAll((List<Detail>) results.values);
			EMLog.d(TAG, "publish contacts filter results size: " + results.count);
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
				notiyfyByFilter = false;
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Holds a row's views plus the add label's original colours and size, and is stored on the row
	 * view as its tag.
	 */
	static class ViewHolder {
		HeadImageView head;
		TextView name;
		TextView add;
		ColorStateList addColors;
		float addSize;
		TextView tvHeader;
		TextView tvHeader2;
		ImageView message;
		RelativeLayout rl;
		RelativeLayout rl2;
	}
}
