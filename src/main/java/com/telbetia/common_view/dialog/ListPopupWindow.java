/*
 * Drop-down list shown under an anchor view, built on a RecyclerView. It is fed either by a
 * built-in text adapter or by a caller-supplied PopupAdapter, each wrapped in a thin RecyclerView
 * adapter. On each show the popup takes the anchor's width and the smaller of two heights: the
 * adapter's content height, or a share of the screen space below the anchor. The built-in adapter
 * sizes every row to the anchor's height and reports taps by position. Its rows come from setList,
 * which must run before showing, since an empty list only shows a toast.
 */
package com.telbetia.common_view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetia.common_view.R;
import com.telbetia.common_view.adapter.BaseHolder;

import java.util.List;

/**
 * 数据加载需要先于PopupWindow的显示完成
 */
public class ListPopupWindow extends PopupWindow {

    private RecyclerView mRecyclerView;

    /** adapter */
    private WrapAdapter mAdapter;
    /**
     * 屏幕最大值,超过显示滚动条
     */
    private int mScreenHeight, mDropViewHeight;
    /**
     * 计算PopupWindow的高度因数
     */
    private float mMaxFactor;
    /**
     * Default share of the space below the anchor that the popup may fill.
     */
    public static final float DEF_FACTOR = .9f;

    public ListPopupWindow(Context context, OnItemClickListener onItemClickListener) {
        this(context, onItemClickListener, DEF_FACTOR);
    }

    public ListPopupWindow(Context context, PopupAdapter adapter) {
        this(context, adapter, DEF_FACTOR);
    }

    /**
     * Builds the built-in text adapter, whose rows stay empty until setList is called.
     */
    public ListPopupWindow(Context context, OnItemClickListener onItemClickListener, float factor) {
        super(context, null, R.style.Transparent_Popup);
        initPopup(context, factor);

        DefAdapter defAdapter = new DefAdapter();
        defAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter = new WrapAdapter(defAdapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    public ListPopupWindow(Context context, PopupAdapter adapter, float factor) {
        super(context, null, R.style.Transparent_Popup);
        initPopup(context, factor);

        mAdapter = new WrapAdapter(adapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The rows of the default adapter (the constructors that take an OnItemClickListener).
     */
    public void setList(List<String> list) {
        // With a caller-supplied adapter this does nothing, because that adapter manages its own
        // data.
        if (mAdapter.getPopupAdapter() instanceof DefAdapter) {
            ((DefAdapter) mAdapter.getPopupAdapter()).setList(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mAdapter == null) {
            Toast.makeText(anchor.getContext(), "method setAdapter() never used", Toast.LENGTH_SHORT).show();
            return;
        }

        int itemCount = mAdapter.getItemCount();
        // An empty list shows a toast and the popup stays hidden.
        if (itemCount == 0) {
            Toast.makeText(anchor.getContext(), "Selection Size is 0", Toast.LENGTH_SHORT).show();
            return;
        }

        // The anchor height must be stored before getHeight runs, because the built-in adapter
        // computes its height from it. Example: 5 rows under a 100 px anchor ask for 500 px,
        // capped by getRealMaxHeight.
        mDropViewHeight = anchor.getHeight();
        int maxHeight = getRealMaxHeight(anchor);
        int height = mAdapter.getHeight();
        setWidth(anchor.getWidth());
        setHeight(Math.min(height, maxHeight));
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void initPopup(Context context, float factor) {
        // The factor must lie in (0, 1]; for example, 0.9 lets the popup use 90 percent of the
        // space below the anchor.
        if (factor <= 0 || factor > 1) {
            throw new RuntimeException("maxFactor must be 0~1");
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.c_single_recycler_view, null, false);
        setContentView(contentView);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The content view must be focusable to receive the back key, which dismisses the popup.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        setAnimationStyle(R.style.PopupAnimation);
        setFocusable(true);
        setBackgroundDrawable(new PaintDrawable());

        mMaxFactor = factor;
        mScreenHeight = getScreenHeight(context);
    }

    private int getScreenHeight(Context context) {
        // Returns 0 for any context that is not an Activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            return dm.heightPixels;
        }
        return 0;
    }

    /**
     * Example: on a 1920 px screen, an anchor at y 300 px with height 100 px leaves 1920 - 400 =
     * 1520 px below it, and 0.9 of that gives 1368.
     */
    private int getRealMaxHeight(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int acY = location[1] + anchor.getHeight();

        float height = mScreenHeight - acY;
        return (int) (mMaxFactor * height);
    }

    private class DefAdapter implements PopupAdapter {

        private OnItemClickListener mOnItemClickListener;
        private List<String> mList;

        /**
         * Writes the outer row height, which the next showAsDropDown overwrites with the anchor
         * height.
         */
        public void setItemHeight(int height) {
            mDropViewHeight = height;
        }

        public void setList(List<String> list) {
            mList = list;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_popup_list_item, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Holder vh = (Holder) holder;

            View itemView = vh.itemView;
            String bean = mList.get(position);
            vh.mTextView.setText(bean);

            // Rows take the anchor height once it is known; before the first show they keep the
            // layout's own height.
            if (mDropViewHeight > 0) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.height = mDropViewHeight;
                itemView.setLayoutParams(params);
            }

            // The position captured at bind time is passed to the listener unchanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public int getHeight() {
            // The height assumes every row is exactly mDropViewHeight tall; for example, 4 rows of
            // 120 px give 480 px.
            return getItemCount() * mDropViewHeight;
        }

        private class Holder extends BaseHolder<String> {

            private TextView mTextView;

            private Holder(View itemView) {
                super(itemView);

                mTextView = (TextView) itemView.findViewById(R.id.text_view);
            }
        }
    }

    /**
     * Forwards every call to a PopupAdapter, which must not be null. getHeight is the extra call
     * the popup uses for sizing.
     */
    private class WrapAdapter extends RecyclerView.Adapter {

        private PopupAdapter mPopupAdapter;

        private WrapAdapter(PopupAdapter adapter) {
            if (adapter == null) {
                throw new RuntimeException("adapter is null");
            }
            mPopupAdapter = adapter;
        }

        private PopupAdapter getPopupAdapter() {
            return mPopupAdapter;
        }

        public int getHeight() {
            return mPopupAdapter.getHeight();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mPopupAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            mPopupAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return mPopupAdapter.getItemCount();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Adapter contract that the popup wraps. getHeight must return the total content height in
     * pixels, which the popup caps by the space below the anchor.
     */
    public interface PopupAdapter {

        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

        int getItemCount();

        int getHeight();
    }
}
