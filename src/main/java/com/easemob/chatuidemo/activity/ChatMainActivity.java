/*
 * Hosts the contacts screen: on creation it titles the page and places one ContactlistFragment2
 * into the fragment_contacts_list container with a single fragment transaction. The activity
 * itself handles no clicks or requests; its back action runs the base handling and then closes the
 * screen.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.Request;

@ContentView(R.layout.contacts_main)
public class ChatMainActivity extends BaseActivity {
	
	private ContactlistFragment2 contactListFragment2;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@Override
	public int getLayout() {
		return R.layout.contacts_main;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("通讯录");

		contactListFragment2 = new ContactlistFragment2();
		
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes any fragment already in the container, so this instance becomes the only
		// one shown there.
		fragmentTransaction.replace(R.id.fragment_contacts_list, contactListFragment2);
		fragmentTransaction.show(contactListFragment2);
		fragmentTransaction.commit();
	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void onResponsed(Request req) {

	}
	
	@Override
	public void back(View view) {
		super.back(view);
		// finish is called after the base back handling, so the activity closes whatever that
		// handling does.
		finish();
	}

}
