/*
 * Callbacks a list adapter raises for taps on separate controls within a row, such as play, alarm
 * list, picture, playback, video, settings, defence and delete. Each passes the adapter, the
 * tapped view and the row position, so one host can route every action.
 */
package com.calvodor.app.interfaces;

import android.view.View;
import android.widget.BaseAdapter;

public interface EZOnItemClickListener{
	public void onPlayClick(BaseAdapter adapter, View view, int position);
	
	public void onAlarmListClick(BaseAdapter adapter, View view, int position);
	
	public void onDevicePictureClick(BaseAdapter adapter, View view, int position);
	
	public void  onRemotePlayBackClick(BaseAdapter adapter, View view, int position);
	
	public void  onDeviceVideoClick(BaseAdapter adapter, View view, int position);
	
	public void  onItemPlayClick(BaseAdapter adapter, View view, int position);

	public void onSetDeviceClick(BaseAdapter adapter, View view, int position);

	public void onDeviceDefenceClick(BaseAdapter adapter, View view, int position);

	public void onDeleteClick(BaseAdapter adapter, View view, int position);
}
