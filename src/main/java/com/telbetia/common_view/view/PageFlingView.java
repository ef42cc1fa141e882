/*
 * A pager row of first, previous, an "index/count" label, next and last. The constructor reads
 * text and stroke colours, inflates the layout into itself, colours the buttons and label, and
 * wires the clicks. Each button moves mPageIndex within 1..mPageCount, refreshes the label, then
 * notifies the listener with the new index, old index and count. reset() sets count and index
 * without notifying. Indexes are 1-based, and 0 is used for an empty pager.
 */
package com.telbetia.common_view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.common_view.R;

public class PageFlingView extends LinearLayout {
    private final String TAG = "jue_yue";

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#1976d2");
    private static final int DEFAULT_STROKE_COLOR = Color.parseColor("#1976d2");
    // region 视图控件
    /**首页button*/
    private Button mBtFirstPage;
    /**上一页button*/
    private Button mBtPreviousPage;
    /**下一页button*/
    private Button mBtNextPage;
    /**尾页button*/
    private Button mBtLastPage;
    /**当前页/总页数textview*/
    private TextView mTvPage;
    // endregion

    /**页面切换监听回调*/
    private OnPageChangedListener mOnPageChangedListener;
    /**页数*/
    private int mPageCount = 0;
    /**当前页*/
    private int mPageIndex = 0;

    /**
     * 分页控件：<br>
     * 首页|上一页|1/30|下一页|尾页
     *
     * @param context 上下文
     */
    public PageFlingView(Context context) {
        this(context, null);
    }

    /**
     * 分页控件：<br>
     * 首页|上一页|1/30|下一页|尾页
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public PageFlingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 分页控件：<br>
     * 首页|上一页|1/30|下一页|尾页
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 模板资源
     */
    public PageFlingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //region 取出属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Common_View);
        int textColor = typedArray.getColor(R.styleable.Common_View_labelTextColor, DEFAULT_TEXT_COLOR);
        int strokeColor = typedArray.getColor(R.styleable.Common_View_myStrokeColor, DEFAULT_STROKE_COLOR);
        typedArray.recycle();
        //endregion

        //region 加载视图
        View view = inflate(getContext(), R.layout.view_page_fling, this);
        mBtFirstPage = (Button) view.findViewById(R.id.button_first_page);
        mBtPreviousPage = (Button) view.findViewById(R.id.button_previous_page);
        mBtNextPage = (Button) view.findViewById(R.id.button_next_page);
        mBtLastPage = (Button) view.findViewById(R.id.button_last_page);
        mTvPage = (TextView) view.findViewById(R.id.text_view_page);
        //endregion

        //region 设置属性颜色
        mTvPage.setTextColor(textColor);
        mBtFirstPage.setTextColor(textColor);
        mBtPreviousPage.setTextColor(textColor);
        mBtNextPage.setTextColor(textColor);
        mBtLastPage.setTextColor(textColor);
        // Each background must be a GradientDrawable from the layout for these casts to succeed.
        // The stroke width is 1 pixel, not 1dp.
        GradientDrawable gradientDrawable = (GradientDrawable)mTvPage.getBackground();
        gradientDrawable.setStroke(1,strokeColor );
        gradientDrawable = (GradientDrawable)mBtFirstPage.getBackground();
        gradientDrawable.setStroke(1,strokeColor );
        gradientDrawable = (GradientDrawable)mBtPreviousPage.getBackground();
        gradientDrawable.setStroke(1,strokeColor );
        gradientDrawable = (GradientDrawable)mBtNextPage.getBackground();
        gradientDrawable.setStroke(1,strokeColor );
        gradientDrawable = (GradientDrawable)mBtLastPage.getBackground();
        gradientDrawable.setStroke(1,strokeColor );
        //endregion

        //region 加载监听
        initListener();
        //endregion
    }

    /**
     * The guards make clicks at an edge do nothing. With count 0 and index 0 no button acts, since
     * 0 > 1 and 0 < 0 are both false.
     */
    private void initListener() {
        mBtFirstPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // previous is captured before the overwrite so the listener receives the old
                // index. The label is refreshed before the listener runs.
                if (mPageIndex > 1) {
                    int previous = mPageIndex;
                    mPageIndex = 1;
                    invalidatePageText();
                    if (mOnPageChangedListener != null) {
                        mOnPageChangedListener.onPageChanged(mPageIndex, previous, mPageCount);
                    }
                }
            }
        });

        mBtLastPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, count 30 at index 12 jumps to 30 and reports (30, 12, 30).
                if (mPageIndex < mPageCount) {
                    int previous = mPageIndex;
                    mPageIndex = mPageCount;
                    invalidatePageText();
                    if (mOnPageChangedListener != null) {
                        mOnPageChangedListener.onPageChanged(mPageIndex, previous, mPageCount);
                    }
                }
            }
        });

        mBtPreviousPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 goes to 1. On page 1 the click does nothing.
                if (mPageIndex > 1) {
                    int previous = mPageIndex;
                    mPageIndex--;
                    invalidatePageText();
                    if (mOnPageChangedListener != null) {
                        mOnPageChangedListener.onPageChanged(mPageIndex, previous, mPageCount);
                    }
                }
            }
        });

        mBtNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up by one until the index reaches the count.
                if (mPageIndex < mPageCount) {
                    int previous = mPageIndex;
                    mPageIndex++;
                    invalidatePageText();
                    if (mOnPageChangedListener != null) {
                        mOnPageChangedListener.onPageChanged(mPageIndex, previous, mPageCount);
                    }
                }
            }
        });
    }

    /**
     * 重置分页控件的页数<br>
     * <br>
     * 如果页数大于零，会将页面索引重置为1<br>
     * 如果页数等于零，会将页面索引设置为0<br>
     * 不会回调{@link OnPageChangedListener#onPageChanged(int, int, int)}<br>
     *
     * @param pageCount 页数
     */
    public void reset(int pageCount) {
        // Count 0 gives index 0, and count 1 or more starts at page 1. A negative count reaches
        // the two-argument reset, which throws.
        reset(pageCount, pageCount < 1 ? 0 : 1);
    }

    /**
     * 重置分页控件的页数和索引<br>
     * <br>
     * 刷新时不会回调{@link OnPageChangedListener#onPageChanged(int, int, int)}<br>
     *
     * @param pageCount 页数
     * @param pageIndex 页面索引
     */
    public void reset(int pageCount, int pageIndex) {
        // All checks run before any field changes, so a rejected call leaves the previous count,
        // index and label.
        if (pageCount < 0) {
            throw new IllegalArgumentException("pageCount can not < 0");
        }
        if (pageIndex < 0) {
            throw new IllegalArgumentException("pageIndex can not < 0");
        }
        if (pageIndex == 0 && pageCount > 0) {
            throw new IllegalArgumentException("when pageCount > 0,pageIndex can not = 0");
        }
        mPageCount = pageCount;
        mPageIndex = pageIndex;
        // Only the label is refreshed. The page listener is not called on this path.
        invalidatePageText();
    }

    /**
     * 设置页码文本
     */
    private void invalidatePageText() {
        // For example, index 3 of 30 pages shows "3/30".
        mTvPage.setText(mPageIndex + "/" + mPageCount);
    }

    /**
     * 设置翻页监听
     *
     * @param onPageChangedListener 翻页监听
     */
    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        // Only one listener is kept. Passing null stops notifications.
        mOnPageChangedListener = onPageChangedListener;
    }

    /**
     * 获取页面索引
     *
     * @return 页面索引
     */
    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * 获取页数
     *
     * @return 页数
     */
    public int getPageCount() {
        return mPageCount;
    }

    /**
     * 翻页监听
     */
    public interface OnPageChangedListener {

        /**
         * 翻页回调
         *
         * @param currentPageIndex 当前页数
         * @param previousPageIndex 切换前页数
         * @param pageCount 总页数
         */
        void onPageChanged(int currentPageIndex, int previousPageIndex, int pageCount);
    }
}
