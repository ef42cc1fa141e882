/*
 * A horizontal scroll container whose single child holds a left menu followed by the main content,
 * and which snaps either fully open or fully closed when a touch is released. On the first measure
 * where that child has at least two children, it records the menu and marks itself open. The next
 * layout that reports a change then reads the menu width and closes. Every open or close reports
 * the new state to the listener.
 */
package com.telbetia.common_view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class SlideDeleteView extends HorizontalScrollView {

    /**
     * 滑动的距离
     */
    private int mScrollx = 0;
    /**
     * 是否为首次测量
     */
    private boolean once;
    /**
     * 左侧的宽， 也就是菜单的宽， 也是我们要滑动的宽
     */
    private int mLeftWidth;
    /**
     * 左侧内容
     */
    private ViewGroup mLeftContent;
    /**
     * 右侧内容
     */
    private ViewGroup mContent;
    /**
     * 打开状态
     */
    private boolean isOpen;

    /**
     * 最近一次的触摸事件类型
     */
    private int action;

    /**
     * 回调
     */
    private OnStateChangedListener mListener;

    public SlideDeleteView(Context context) {
        this(context, null);
    }

    public SlideDeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 去除滑动时的阴影效果
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Set here so that onMeasure keeps trying to capture the menu until a pass finds one.
        once = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 处理只需要执行一次
        if (once && getChildCount() > 0) {

            ViewGroup container = (ViewGroup) getChildAt(0);
            // With fewer than two children the menu is never captured, so mLeftWidth stays 0 and
            // both open and close scroll to 0.
            if (container.getChildCount() >= 2) {
                mLeftContent = (ViewGroup) container.getChildAt(0);
                once = false;
                // Setting open here lets onLayout's condition pass, which triggers the initial
                // close.
                isOpen = true;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // 这里做一次判空
        if (changed && isOpen && mLeftContent != null) {
            // The width is only known after layout, which is why it is read here rather than in
            // onMeasure.
            mLeftWidth = mLeftContent.getWidth();// 获取菜单的宽度
            // 初始化时需要初始化位置
            close();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        action = ev.getAction();
        switch (action) {
            /**
             * Up事件就停止状态了
             */
            case MotionEvent.ACTION_UP:
                // The up event is not passed to super; the snap below handles the release instead.
                changedScrollX();
                return true;
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Up 后根据当前滑动位置决定状态，以左侧宽度的一半为界
     * mScrollx <= mLeftWidth / 2 左侧菜单露出超过一半，完全打开
     * mScrollx > mLeftWidth / 2 否则关闭
     */
    protected void changedScrollX() {

        mScrollx = getScrollX();
        // Example: with mLeftWidth 200, a scroll of 100 opens and 101 closes; with 201, integer
        // division still puts the boundary at 100.
        if (mScrollx <= mLeftWidth / 2) {
            open();
        } else {
            close();
        }
    }

    /**
     * 关闭
     */
    public void close() {
        // Scrolling by the full menu width pushes the menu off the left edge.
        smoothScrollTo(mLeftWidth, 0);
        isOpen = false;
        if (mListener != null) {
            mListener.stateChanged(isOpen);
        }
    }

    /**
     * 打开
     */
    public void open() {
        smoothScrollTo(0, 0);
        isOpen = true;
        try {
            if (mListener != null) {
                mListener.stateChanged(isOpen);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 状态改变回调
     */
    public interface OnStateChangedListener {

        /**
         * Also called once by the initial close made during layout.
         */
        void stateChanged(boolean isOpen);
    }

    /**
     * 设置回调
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.mListener = listener;
    }

}
