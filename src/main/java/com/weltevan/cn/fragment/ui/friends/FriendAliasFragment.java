/*
 * Page for editing a friend's remark: it sets its title when the view is created and binds save to
 * the save button, which trims the entered alias and shows a toast when the alias is empty.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;

@ContentView(R.layout.fragment_friend_alias)
public class FriendAliasFragment extends PageFragment {

    @ViewInject(R.id.et_alias)
    private EditText aliasInput;

    @Event(R.id.tv_save)
    private void save(View v){
        // Trimming first means an alias made only of spaces counts as empty.
        String new_alias = aliasInput.getText().toString().trim();
        if (TextUtils.isEmpty(new_alias)) {
            Toast.makeText(attachedActivity, "备注不能为空", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("备注信息");
    }
}
