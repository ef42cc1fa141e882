/*
 * Inflates the smart-home layout and, once the activity exists, fills its grid with a
 * MyGridAdapter. The view lookup waits for onActivityCreated because getView() is only set after
 * onCreateView returns. mContent is read back from saved state when the key is present.
 */
package com.calvodor.app.household.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvodor.R;
import com.calvodor.app.community.fragment.MyGridAdapter;
import com.calvodor.app.view.MyGridView;

public final class SmartFragment extends Fragment {
	private static final String KEY_CONTENT = "TestFragment:Content";
	
	private MyGridView gridview;
	private String mContent = "???";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_smart, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gridview = (MyGridView) getView().findViewById(R.id.gridview);
		gridview.setAdapter(new MyGridAdapter(getActivity()));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
}
