/*
 * Places children left to right, starting a new row when the next item would overflow the content
 * width. Every item gets a fixed height and a padding box around it. Children come from a
 * BaseAutoWrapAdapter. notifyDataChanged reuses views that are already shown, then cached ones,
 * and asks the adapter for new views only when that pool runs out. It binds each position and
 * moves surplus shown views into the cache. onMeasure counts rows with the same overflow rule that
 * onLayout uses to place items, so the measured height matches the rows actually laid out.
 */
package com.telbetia.common_view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapLayout extends FrameLayout {

    /*******************常量***********************/
    protected final String TAG = "jun_yue";
    /**
     * Item padding on every side, used directly as pixels in the measure and layout math.
     */
    private static final int DEFAULT_ITEM_PADDING = 5;
    private static final int DEFAULT_Item_HEIGHT = 30;
    /**
     * Width used in place of the parent's size whenever the width mode is not EXACTLY.
     */
    private static final int DEFAULT_Item_WIDTH = 300;

    /*********************视图相关*********************/
    protected BaseAutoWrapAdapter mAdapter;

    private int mItemPaddingTop;
    private int mItemPaddingBottom;
    private int mItemPaddingLeft;
    private int mItemPaddingRight;
    private int mItemHeight;
    /**
     * Params given to each added item; onMeasure still forces each item's height to exactly
     * mItemHeight.
     */
    private ViewGroup.LayoutParams mItemParams;

    /**
     * 缓存视图的列表，移除视图时
     */
    protected List<View> mViewCacheList = new ArrayList<>();

    /**
     * 包含视图的列表
     *
     */
    protected List<View> mChildViewList = new ArrayList<>();

    /**
     * True only while setAdapter is running notifyDataChanged for a different adapter instance.
     */
    protected boolean mIsAdapterChanged = false;

    public AutoWrapLayout(Context context) {
        super(context);
        init();
    }

    public AutoWrapLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoWrapLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        mItemHeight = 30;//默认高度
        mItemPaddingTop = DEFAULT_ITEM_PADDING;
        mItemPaddingBottom = DEFAULT_ITEM_PADDING;
        mItemPaddingLeft = DEFAULT_ITEM_PADDING;
        mItemPaddingRight = DEFAULT_ITEM_PADDING;

        mItemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasure = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasure = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0, lines = 0;
        // Only an EXACTLY width is honoured; for example, a wrap_content parent offering 1080
        // still yields a width of 300.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED){
            //取默认宽度
            widthMeasure = DEFAULT_Item_WIDTH;
        }
        int count = getChildCount();
        // Room for one row of items: the measured width minus this view's own padding.
        int tempWidth = widthMeasure - getPaddingLeft() - getPaddingRight();
        int itemPaddingHorizontal = mItemPaddingLeft + mItemPaddingRight;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE){
                // Each visible child is limited to the row width and forced to exactly the item
                // height.
                child.measure(MeasureSpec.makeMeasureSpec(tempWidth,MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mItemHeight,MeasureSpec.EXACTLY));

                // Sets a minimum width of one full row for an oversized child; the measured width
                // read below in this pass is unchanged.
                if (child.getMeasuredWidth() > tempWidth - itemPaddingHorizontal){
                    child.setMinimumWidth(tempWidth - itemPaddingHorizontal);
                }
                // Running row width; for example, with a row width of 290, padding 10 and three
                // 100-wide items, the sums are 110 and 220, then 330 > 290 starts a new row
                // holding 110.
                width += child.getMeasuredWidth() + itemPaddingHorizontal;
                if (width > tempWidth){
                    lines++;
                    width = child.getMeasuredWidth() + itemPaddingHorizontal;
                }
            }
        }
        // Counts the last, unfinished row; with no visible children the result is still one row.
        lines +=1;

        int verticalPadding = mItemPaddingTop + mItemPaddingBottom;

        if(heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED){
            // With the defaults and two rows this is 2 * (30 + 10) = 80 plus this view's top and
            // bottom padding.
            heightMeasure = lines * (mItemHeight + verticalPadding) + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthMeasure,heightMeasure);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Same row width as onMeasure's tempWidth when the layout gets the measured width.
        int viewGroupWidth = r - l - getPaddingLeft() - getPaddingRight();
        int childLeft, childTop;
        childLeft = childTop = 0;
        int left, right, bottom;
        int width,height;
        left = mItemPaddingLeft;
        right = mItemPaddingRight;
        int horizontalPadding = left + right;
        int verticalPadding = mItemPaddingTop + mItemPaddingBottom;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE){
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                // childLeft is the right edge of the current item's padded slot and childTop the
                // bottom edge of the current row, both relative to the content area.
                childLeft += child.getMeasuredWidth() + horizontalPadding ;
                // Uses > like onMeasure, so an item that exactly fills the row stays on it in both.
                if(childLeft > viewGroupWidth){
                    childLeft = child.getMeasuredWidth() + horizontalPadding;
                    childTop += height + verticalPadding;
                }else if (childTop == 0){
                    childTop += height + verticalPadding;
                }
                // Subtracts the trailing padding and size from the slot edges; for a 100 x 30 item
                // with padding 5, childLeft 110 and childTop 40 give left 5, top 5, right 105,
                // bottom 35, plus this view's padding.
                child.layout(getPaddingLeft() + childLeft - width  - mItemPaddingRight, getPaddingTop() + childTop - height - mItemPaddingBottom
                        , getPaddingLeft() + childLeft - mItemPaddingRight, getPaddingTop() + childTop  - mItemPaddingBottom);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Values are pixels; a negative value throws before any field changes.
     */
    public void setItemPadding(int left, int top, int right, int bottom) {
        if (left < 0 || top < 0 || right < 0 || bottom < 0){
            throw new IllegalArgumentException("left、top、right 、bottom padding不能小于0");
        }
        mItemPaddingLeft = left;
        mItemPaddingTop = top;
        mItemPaddingRight = right;
        mItemPaddingBottom = bottom;

        requestLayout();
    }

   /**
    * A null adapter removes all child views but leaves both lists as they are. The pool lists
    * shown views before cached ones, so with an unchanged item count each position gets the same
    * view again. For example, with 3 shown, 2 cached and 6 items, the first 5 are reused and 1
    * comes from getView.
    */
   public void notifyDataChanged(){
       if(mAdapter == null){
           removeAllViews();
           return;
       }
       // Links the adapter back to this layout so its own notifyDataChanged can call here.
       mAdapter.setAutoWrapLayout(this);
       // After an adapter switch all views are dropped and the cache is cleared, so no view from
       // the old adapter enters the pool.
       if(mIsAdapterChanged){
           removeAllItemViews();
       }

       List<View> viewPollList = new ArrayList<>();
       viewPollList.addAll(mChildViewList);
       viewPollList.addAll(mViewCacheList);


       int count = mAdapter.getItemCount();
       int poolViewCount = viewPollList.size();
       int maxCount = count > poolViewCount? count: poolViewCount;
       for (int i = 0; i < maxCount; i++) {
           if (i < count){
               View view ;
               if (i < poolViewCount){
                   view = viewPollList.get(i);
               }else{
                   view = mAdapter.getView(getContext());
               }
               // Does nothing for a view that is already shown; a reused cached view is appended
               // after the shown ones.
               addItemView(view);
               // Every position is re-bound on each refresh, including views that were reused.
               mAdapter.bindView(this, view, i);
           }else{
               // A surplus pool view moves to the cache only if it was shown; already cached views
               // stay where they are.
               View view = viewPollList.get(i);
               removeItemView(view);
           }
       }
       requestLayout();
   }

    /**
     * Ignores views that are not currently shown, so a view can never sit in both lists.
     */
    protected  void removeItemView(View child){
       if (mChildViewList.contains(child)){
            mChildViewList.remove(child);
            mViewCacheList.add(child);
            removeView(child);
       }
   }

    protected void addItemView(View child){
       if (!mChildViewList.contains(child)){
           mChildViewList.add(child);
           mViewCacheList.remove(child);
           addView(child,mItemParams);
       }
    }

    /**
     * Keeps the removed views for reuse unless the adapter has just changed, in which case the
     * cache is emptied too.
     */
    protected void removeAllItemViews(){
        if (!mIsAdapterChanged){
            mViewCacheList.addAll(mChildViewList);
        } else {
            mViewCacheList.clear();
        }
        mChildViewList.clear();
        removeAllViews();
    }

    /**
     * Setting the same instance again only refreshes and keeps reusing views; the flag is cleared
     * once the refresh ends.
     */
    public void setAdapter(BaseAutoWrapAdapter adapter){
        if (adapter != mAdapter){
            mIsAdapterChanged = true;
        }
        mAdapter = adapter;
        notifyDataChanged();
        mIsAdapterChanged = false;
    }

    /**
     * Holds a private copy of the items; subclasses create item views in getView and fill them in
     * bindView.
     */
    public static abstract class BaseAutoWrapAdapter<Bean>{
        AutoWrapLayout mAutoWrapLayout;
        protected final List<Bean> mList = new ArrayList<>();
        private final String TAG = "jue_yue";
        /**
         * Called by the layout on each refresh, so the link exists only after the adapter has been
         * set on a layout.
         */
        private void setAutoWrapLayout(AutoWrapLayout autoWrapLayout){
            mAutoWrapLayout = autoWrapLayout;
        }

        /**
         * Copies the given items, and null empties the copy; the layout is not refreshed until
         * notifyDataChanged is called.
         */
        public void setList(@Nullable List<Bean> list){
            mList.clear();
            if (list != null) {
                mList.addAll(list);
                Log.d(TAG, "setList.size = " + mList.size());
            }else{
                Log.d(TAG, "setList: size = 0");
            }
        }

        /**
         * Returns a new list, so changing it leaves the adapter's items untouched.
         */
        public List<Bean> getList(){
            List<Bean> list = new ArrayList<>();
            list.addAll(mList);
            Log.d(TAG, "getList.size = " + list.size());
            return list;
        }

        public int getItemCount(){
            return mList.size();
        }

        public abstract View getView(Context context);

        /**
         * parent is the owning layout; position indexes the adapter's item list.
         */
        public abstract void bindView(View parent, View view, int position);

        /**
         * Requires a prior setAdapter call, since mAutoWrapLayout is only set during a layout
         * refresh.
         */
        public void notifyDataChanged(){
            mAutoWrapLayout.notifyDataChanged();
        }
    }
}
