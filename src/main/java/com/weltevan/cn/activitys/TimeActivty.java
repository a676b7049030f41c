/*
 * Shows the title and content of the AlarmEntity passed as the "data" extra, and closes when the
 * sure button is tapped.
 */
package com.weltevan.cn.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.utils.alarmutils.AlarmEntity;

public class TimeActivty extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the intent has extras; if the entity is null, the text views keep their layout
		// text.
		AlarmEntity entitey = (AlarmEntity) getIntent().getExtras().get("data");

		setContentView(R.layout.activity_time_layout);

		findViewById(R.id.sure).setOnClickListener(this);
		TextView remind_title = (TextView) findViewById(R.id.remind_title);
		TextView remind_content = (TextView) findViewById(R.id.remind_content);
		if (entitey != null) {
			remind_title.setText(entitey.getTitle());
			remind_content.setText(entitey.getContent());
		}

	}

	@Override
	public void onClick(View v) {
		// Only the sure button has this listener, so any click here closes the screen.
		finish();
	}

}
