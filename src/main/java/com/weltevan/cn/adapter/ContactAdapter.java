package com.weltevan.cn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;
import com.weltevan.cn.R;
import com.weltevan.cn.utils.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend list sorted by index letter: each row shows the avatar and the nickname (the user name
 * when there is none), and the first row of a letter shows the letter above it. The sections are
 * the letters, so a Sidebar can scroll the list to one.
 */
public class ContactAdapter extends ArrayAdapter<User> implements SectionIndexer {

	private final int resource;
	/** Section letters, and the first position of each. */
	private final List<String> sections = new ArrayList<String>();
	private final List<Integer> sectionPositions = new ArrayList<Integer>();

	public ContactAdapter(Context context, int resource, List<User> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		TextView headerText = (TextView) convertView.findViewById(R.id.tv_contact_header);
		ImageView avatarView = (ImageView) convertView.findViewById(R.id.iv_contact_avatar);
		TextView nameText = (TextView) convertView.findViewById(R.id.tv_contact_name);

		User user = getItem(position);
		String header = header(position);
		if (!TextUtils.isEmpty(header) && (position == 0 || !header.equals(header(position - 1)))) {
			headerText.setVisibility(View.VISIBLE);
			headerText.setText(header);
		} else {
			headerText.setVisibility(View.GONE);
		}
		nameText.setText(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
		ImageLoaders.setsendimg(user.getAvatar(), avatarView, R.drawable.head_default);
		return convertView;
	}

	private String header(int position) {
		String header = getItem(position).getHeader();
		return header == null ? "" : header;
	}

	@Override
	public Object[] getSections() {
		sections.clear();
		sectionPositions.clear();
		for (int i = 0; i < getCount(); i++) {
			String header = header(i);
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(header)) {
				sections.add(header);
				sectionPositions.add(i);
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		return section < sectionPositions.size() ? sectionPositions.get(section) : 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		while (section + 1 < sectionPositions.size() && sectionPositions.get(section + 1) <= position) {
			section++;
		}
		return section;
	}
}
