/*
 * Builds the contact list each time the fragment creates its view: it takes the cached contacts,
 * keeps the friends, sorts them by index letter and hands them to ContactAdapter, with the A–Z bar
 * tied to the same ListView.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.widget.Sidebar;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contact list of ChatMainActivity: the friends that the friend list cached
 * (RndApplication.getContactList()), sorted by index letter, in the friend list's ContactAdapter
 * with the A–Z bar.
 */
public class ContactlistFragment2 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contactlist2, container, false);
		List<User> friends = new ArrayList<User>();
		for (User user : RndApplication.getInstance().getContactList().values()) {
			// Entries without a member id are left out, so only friends are listed.
			if (user.friendid != null) {
				friends.add(user);
			}
		}
		Collections.sort(friends, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				// String.valueOf turns a null header into "null" instead of throwing; plain string
				// order puts "#" (code 35) before "A" (code 65).
				return String.valueOf(lhs.getHeader()).compareTo(String.valueOf(rhs.getHeader()));
			}
		});
		ListView listView = (ListView) view.findViewById(R.id.lv_contact_list2);
		listView.setAdapter(new ContactAdapter(getActivity(), R.layout.row_contact, friends));
		((Sidebar) view.findViewById(R.id.sidebar_contact_list2)).setListView(listView);
		return view;
	}
}
