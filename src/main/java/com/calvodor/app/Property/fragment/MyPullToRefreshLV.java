/*
 * A pull-to-refresh list view that stops its parent from intercepting touches, so drags inside it
 * reach the list rather than an enclosing scroll container. It can also set its header and footer
 * refresh labels in one call.
 */
package com.calvodor.app.Property.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyPullToRefreshLV extends PullToRefreshListView{
	public MyPullToRefreshLV(Context context) {
		super(context);
	}
	public MyPullToRefreshLV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyPullToRefreshLV(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}
	public MyPullToRefreshLV(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This is requested on every event because a parent clears the disallow flag at the start
		// of each new gesture.
		getParent().requestDisallowInterceptTouchEvent( true );
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Pull and release labels are left blank, so text appears only while the header is refreshing
	 * or the footer is loading more.
	 */
	public void initRefreshTips(){
		ILoadingLayout startLabels = this
				.getLoadingLayoutProxy(true, false);// 得到下拉刷新listView的头部
		startLabels.setPullLabel("");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = this.getLoadingLayoutProxy(false, true);// 刷新的listView底部
		endLabels.setPullLabel("");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("");// 上拉达到一定距离时，显示的提示
	}
}
