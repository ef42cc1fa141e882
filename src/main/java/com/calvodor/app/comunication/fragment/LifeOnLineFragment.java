/*
 * Builds a three-column grid of six labeled icons in code instead of from a layout, and returns it
 * as the fragment's view. Tapping a cell only shows a short toast with its position.
 */
package com.calvodor.app.comunication.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.community.fragment.MyGridAdapterTwo;

public class LifeOnLineFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getGridView();
	}
	
	private GridView getGridView(){
		final String[] texts = new String[]{"能工巧匠","家政","拼车","跳蚤市场","周边商圈","二手房"};
		
		GridView gridView = new GridView(getActivity());
		gridView.setNumColumns(3);
		
		// Icons are listed in the same order as texts, and both arrays go to the adapter together,
		// so adding or reordering an entry means changing both. Six entries in three columns give
		// two rows.
		final  int[] resids = new int[]{
				R.mipmap.ngqj,
				R.mipmap.jiazheng,
				R.mipmap.pinche,
				R.mipmap.tzsc,
				R.mipmap.zbsq,
				R.mipmap.esf
		};
		
		MyGridAdapterTwo adapter = new MyGridAdapterTwo(getActivity(),texts,resids);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(getActivity(), "ID:"+position, Toast.LENGTH_SHORT).show();
			}
		});
		return gridView;
	}
}
