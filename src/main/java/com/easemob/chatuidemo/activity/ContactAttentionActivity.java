package com.easemob.chatuidemo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.Request;

import net.elralio.util.msg.MsgCenter;

/**
 * Confirmation screen for sending a friend request to the user named in the "toAddUsername" extra.
 */
@ContentView(R.layout.activity_contact_attention)
public class ContactAttentionActivity extends BaseActivity implements
		View.OnClickListener {

	
	private Button sure;
	private LinearLayout ll;

	private ProgressDialog progressDialog;
	
	private String toAddUsername;
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		sure = (Button) findViewById(R.id.btn_contact_attention_sure);
		sure.setOnClickListener(this);
		
		ll = (LinearLayout) findViewById(R.id.ll_contact_attentione_finish);
		ll.setOnClickListener(this);
		
		// toAddUsername stays null when the extra is absent.
		if (getIntent().getStringExtra("toAddUsername") != null) {
			toAddUsername = getIntent().getStringExtra("toAddUsername");
		}
	}
	
	public void addContact() {
		// Adding yourself is refused with an alert.
		if (RndApplication.getInstance().getUserName().equals(toAddUsername)) {
			String st = getString(R.string.not_add_myself);
			startActivity(new Intent(ContactAttentionActivity.this, AlertDialog.class).putExtra("msg", st));
			return;
		}
		
		// An existing contact is refused. If that contact is blacklisted, a different message
		// tells the user to remove them from the blacklist instead.
		if (RndApplication.getInstance().getContactList().containsKey(toAddUsername)) {
		    //提示已在好友列表中(在黑名单列表里)
		    if (EMContactManager.getInstance().getBlackListUsernames().contains(toAddUsername)) {
		        startActivity(new Intent(ContactAttentionActivity.this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
		        return;
		    }
			String st = getString(R.string.This_user_is_already_your_friend);
			startActivity(new Intent(ContactAttentionActivity.this, AlertDialog.class).putExtra("msg", st));
			return;
		}

		// The dialog cannot be closed by touching outside it while the request runs.
		progressDialog = new ProgressDialog(ContactAttentionActivity.this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		// addContact blocks, so it runs off the UI thread. The dialog and toasts are updated
		// through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {

				try {
					//demo写死了个reason，实际应该让用户手动填入
					String s = getResources().getString(R.string.Add_a_friend);
					EMContactManager.getInstance().addContact(toAddUsername, s);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							showToast(getResources().getString(R.string.send_successful));
							
							// Other listeners are notified only after the request succeeds.
							MsgCenter.fireNull("android.action.AddFriend", toAddUsername);
							
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
	}).start();
		
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.ll_contact_attentione_finish:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
			
		case R.id.btn_contact_attention_sure:
			// finish is called right after addContact returns, so the request and its UI callbacks
			// complete after this screen starts closing.
			addContact();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		
	}
}
