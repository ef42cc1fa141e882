/*
 * Screen built on BaseActivity that, on creation, runs the base setup, sets the
 * activity_add_contacts layout as its content and only then calls initViews, once the layout is
 * inflated.
 */
package com.calvodor.app.comunication.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.adapter.MessageAdapter;

public class AddContactsActivity extends BaseActivity {

	private LinearLayout callLL;
	private TextView nameTV;
	
	private ListView mListView;
	private MessageAdapter mMessageAdapter;
	private String mFriendSipId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_contacts);
		
		initViews();
	}
	
	private void initViews() {
	}
}
