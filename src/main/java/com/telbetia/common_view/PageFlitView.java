/*
 * Horizontal pager bar of five equal-width cells (first, previous, a "current/total" label, next,
 * last), built in code and kept in step with two counters, mPageCount and mPageIndex. setPageCount
 * clamps the index to 1..count, or to 0 when the count is 0, and reports count changes. The four
 * buttons move the index and report page changes through OnPageChangedListener. setPageIndex and
 * getPageIndex let the host force or read the index directly. onMeasure turns a non-exact size
 * into a fixed default size.
 */
package com.telbetia.common_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PageFlitView extends LinearLayout {
    private final String TAG = "jue_yue";

    /**
     * Callbacks pass the new value first and the previous one second; onPageChanged also passes
     * the current page count.
     */
    public interface OnPageChangedListener {
        void onPageChanged(int index, int againstIndex, int count);

        void onPageCountChanged(int count, int againstCount);
    }

    /**
     * Default content size in pixels, used by onMeasure when the parent does not impose an exact
     * size; padding is added on top.
     */
    public static final int DEFAULT_WIDTH = 600;
    public static final int DEFAULT_HEIGHT = 40;
    public static final int DEFAULT_STROKE_COLOR = Color.parseColor("#5DD5D4");
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#1976d2");
    private Button mBtPreviousPage;
    private Button mBtFirstPage;
    private Button mBtNextPage;
    private Button mBtLastPage;
    private TextView mTvPage;
    private ViewPager mUp;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // wrap_content or unspecified falls back to the default size plus padding
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            // With 10 px padding on each side the width becomes 10 + 600 + 10 = 620, forced to
            // EXACTLY so the weighted children share that width.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingLeft() + DEFAULT_WIDTH + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingTop() + DEFAULT_HEIGHT + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public PageFlitView(Context context) {
        this(context,null);
    }

    public PageFlitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0 );
    }

    public PageFlitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children and click listeners are created here, so mTvPage and the buttons exist before
        // any public setter can be called.
        initView1();
    }

    /**
     * Pages are 1-based: while the count is 0 the index is 0; otherwise setPageCount and the
     * buttons keep it within 1..count.
     */
    private int mPageCount = 0;
    private int mPageIndex = 0;
    private OnPageChangedListener mOnPageChangedListener; // 监听


    public void setPageCount(int pageCount) {
        Log.d(TAG, "setPageCount: pageCount = "+pageCount);
        if(pageCount<0) {
            throw new IllegalArgumentException("pageCount 不能小于0");
        }
        // The old count is kept so the listener gets both values and fires only on a real change.
        int mAgainstPageCount = mPageCount;
        mPageCount = pageCount;
        if (mPageCount == 0) {
            mPageIndex = 0;
            mTvPage.setText("0/0");
        } else {
            // An index of 7 with a new count of 5 becomes 5 and the label reads 5/5. An index of 0
            // with a new count of 3 becomes 1. This clamping sends no onPageChanged.
            if (mPageIndex <= 0) {
                mPageIndex = 1;
            } else if (mPageIndex > mPageCount) {
                mPageIndex = mPageCount;
            }
            mTvPage.setText(mPageIndex+"/"+pageCount);
        }
        if (mOnPageChangedListener != null) {
            if (mPageCount != mAgainstPageCount) {
                mOnPageChangedListener.onPageCountChanged(mPageCount, mAgainstPageCount);
            }
        }
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListener = listener;
    }
    private void initView1() {
        // One drawable instance, a white fill with a 1 px outline, is set as the background of all
        // five cells.
        GradientDrawable mBackgroundDrawable = new GradientDrawable();
        mBackgroundDrawable.setStroke(1,DEFAULT_STROKE_COLOR);
        mBackgroundDrawable.setColor(Color.WHITE);

        mBtFirstPage = new Button(getContext());
        mBtPreviousPage = new Button(getContext());
        mBtNextPage = new Button(getContext());
        mBtLastPage = new Button(getContext());
        mTvPage = new TextView(getContext());

        mBtFirstPage.setTextColor(DEFAULT_TEXT_COLOR);
        mBtPreviousPage.setTextColor(DEFAULT_TEXT_COLOR);
        mBtNextPage.setTextColor(DEFAULT_TEXT_COLOR);
        mBtLastPage.setTextColor(DEFAULT_TEXT_COLOR);
        mTvPage.setTextColor(DEFAULT_TEXT_COLOR);

        mBtFirstPage.setText("首页");
        mBtPreviousPage.setText("上一页");
        mBtNextPage.setText("下一页");
        mBtLastPage.setText("尾页");
        mTvPage.setText("0/0");

        mBtFirstPage.setGravity(Gravity.CENTER);
        mBtPreviousPage.setGravity(Gravity.CENTER);
        mBtNextPage.setGravity(Gravity.CENTER);
        mBtLastPage.setGravity(Gravity.CENTER);
        mTvPage.setGravity(Gravity.CENTER);

        mBtFirstPage.setBackground(mBackgroundDrawable);
        mBtPreviousPage.setBackground(mBackgroundDrawable);
        mBtNextPage.setBackground(mBackgroundDrawable);
        mBtLastPage.setBackground(mBackgroundDrawable);
        mTvPage.setBackground(mBackgroundDrawable);

        // Width 0 with weight 1 gives each cell an equal share of the width. layoutP1 has no
        // margin and is used only for the last cell; layoutP2 leaves a 5 px gap to the right of
        // the other four.
        LayoutParams layoutP1 = new LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutP1.weight = 1;

        layoutP1.setMargins(0,0,0,0);

        LayoutParams layoutP2 = new LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutP2.weight = 1;
        layoutP2.setMargins(0,0,5,0);
        // The add order fixes the on-screen order: first, previous, label, next, last.
        addView(mBtFirstPage,layoutP2);
        addView(mBtPreviousPage,layoutP2);
        addView(mTvPage,layoutP2);
        addView(mBtNextPage,layoutP2);
        addView(mBtLastPage,layoutP1);
        initListener();
    }

    private void initListener() {
        mBtFirstPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler checks that the move is possible, saves the old index, updates the
                // index, refreshes the label, then notifies. With a count of 0 the index is 0, so
                // no guard passes and no button acts.
                if (mPageIndex > 1) {
                    int againstPageIndex = mPageIndex;
                    mPageIndex = 1;
                    onPageLabelChanged(mPageIndex,mPageCount);
                    if (mOnPageChangedListener != null) {
                        mOnPageChangedListener.onPageChanged(mPageIndex, againstPageIndex, mPageCount);
                    }
                }
            }
        });
        mBtLastPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Last jumps straight to mPageCount; from page 3 of 8 the listener gets (8, 3, 8).
                if (mPageIndex < mPageCount) {
                    int againstPageIndex = mPageIndex;
                    mPageIndex = mPageCount;
                    onPageLabelChanged(mPageIndex,mPageCount);
                    if (mOnPageChangedListener != null) {
                        mOnPageChangedListener.onPageChanged(mPageIndex, againstPageIndex, mPageCount);
                    }
                }
            }
        });
        mBtPreviousPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPageIndex > 1) {
                    int againstPageIndex = mPageIndex;
                    mPageIndex--;
                    onPageLabelChanged(mPageIndex,mPageCount);
                    if (mOnPageChangedListener != null) {
                        mOnPageChangedListener.onPageChanged(mPageIndex, againstPageIndex, mPageCount);
                    }
                }
            }
        });
        mBtNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next steps by one only while below the count, so the buttons never push the
                // index past mPageCount.
                if (mPageIndex < mPageCount) {
                    int againstPageIndex = mPageIndex;
                    mPageIndex++;
                    onPageLabelChanged(mPageIndex,mPageCount);
                    if (mOnPageChangedListener != null) {
                        mOnPageChangedListener.onPageChanged(mPageIndex, againstPageIndex, mPageCount);
                    }
                }
            }
        });
    }

    private void onPageLabelChanged(int pageIndex,int pageCount){
        mTvPage.setText(pageIndex+"/"+pageCount);
    }
    /**
     * Stores the index as given, with no check against mPageCount and no listener call. The label
     * shows it directly, for example 9/5 if 9 is passed while the count is 5.
     */
    public void setPageIndex(int pageIndex){
        this.mPageIndex = pageIndex;
        mTvPage.setText(mPageIndex+"/"+mPageCount);
    }
    public int getPageIndex(){
        return this.mPageIndex;
    }
}
