/*
 * Adds multi-selection over the children that are CompoundButtons. Each data refresh unchecks
 * every such button and attaches a listener that keeps the checked and unchecked lists in step.
 * The listener also reports each change with the button's index in the shown view list. Other code
 * changes the selection only through setChecked, so the lists stay accurate only through those
 * listeners.
 */
package com.telbetia.common_view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapMultiChoiceLayout extends AutoWrapLayout {


    public AutoWrapMultiChoiceLayout(Context context) {
        super(context);
    }

    public AutoWrapMultiChoiceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWrapMultiChoiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    protected OnMultiCheckedChangedListener mOnMultiCheckedChangedListener;
    /**
     * Between them these lists hold each CompoundButton child exactly once; other views appear in
     * neither.
     */
    private List<View> mCheckedViewList = new ArrayList<>();
    private List<View> mUnCheckedViewList = new ArrayList<>();


    @Override
    public void notifyDataChanged() {
        // The base refresh binds views first; only after that are the check states reset.
        super.notifyDataChanged();
        mCheckedViewList.clear();
        mUnCheckedViewList.clear();
        for (int i = 0; i < mChildViewList.size(); i++) {
            if (mChildViewList.get(i) instanceof CompoundButton) {
                CompoundButton compoundButton = (CompoundButton) mChildViewList.get(i);
                // Detached before unchecking so the reset neither fires the caller's callback nor
                // edits the lists.
                compoundButton.setOnCheckedChangeListener(null);

                if (compoundButton.isChecked()) {
                    compoundButton.setChecked(false);
                }
                mUnCheckedViewList.add(compoundButton);
                // The index matches the item's adapter position because reused views keep their
                // place and new ones are appended in order.
                compoundButton.setOnCheckedChangeListener(new SimpleCheckedChangedListener(i));
            }
        }
    }


    /**
     * Returns the internal list itself, which changes as buttons are toggled.
     */
    public List<View> getCheckedViewList() {
        return mCheckedViewList;
    }

    public List<View> getUnCheckedViewList() {
        return mUnCheckedViewList;
    }


    /**
     * Throws for an index at or past the child count, and also when that child is not a
     * CompoundButton.
     */
    public void setCheckedPosition(int position, boolean checked) {
        if (position >= mChildViewList.size()){
            throw new IndexOutOfBoundsException("setCheckedPosition index = "+ position +" but child count = "+ mChildViewList.size());
        }

        if(mChildViewList.get(position) instanceof CompoundButton){
            CompoundButton button = (CompoundButton) mChildViewList.get(position);
            if (button.isChecked() != checked) {
                button.setChecked(checked);
            }
        }else{
            throw new IllegalArgumentException("setCheckedPosition: the view of position must be CompoundButton or its child");
        }
    }

    public void setCheckedAll(boolean checked){
        if (checked){
            // The count is read once up front because each setChecked call shrinks this list
            // through the listener.
            int count = mUnCheckedViewList.size(); //每次取第一个位置，因为选中后会移到已选中列表
            for (int i = 0; i < count; i++) {
                // The cast holds because notifyDataChanged puts only CompoundButtons in these
                // lists.
                CompoundButton button = (CompoundButton) mUnCheckedViewList.get(0);
                button.setChecked(checked);
            }
        }else{
            int count = mCheckedViewList.size();
            for (int i = 0; i < count; i++) {
                CompoundButton button = (CompoundButton) mCheckedViewList.get(0);
                button.setChecked(checked);
            }

        }
    }

    public void setOnMultiCheckedChangedListener(OnMultiCheckedChangedListener onMultiCheckedChangedListener) {
        mOnMultiCheckedChangedListener = onMultiCheckedChangedListener;
    }

    class SimpleCheckedChangedListener implements CompoundButton.OnCheckedChangeListener{
        private int mPosition;

        public SimpleCheckedChangedListener(int position){
            mPosition = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // The contains check keeps a button from being listed twice when the same state is
                // reported again.
                if(!mCheckedViewList.contains(buttonView)) {
                    mCheckedViewList.add(buttonView);
                    mUnCheckedViewList.remove(buttonView);
                }
            }else{
                if(!mUnCheckedViewList.contains(buttonView)){
                    mUnCheckedViewList.add(buttonView);
                    mCheckedViewList.remove(buttonView);
                }
            }
            // Runs after the lists are updated, so the callback already sees the new selection.
            if (mOnMultiCheckedChangedListener != null) {
                mOnMultiCheckedChangedListener.onCheckedChanged(buttonView, isChecked, mPosition);
            }
        }
    }


    public interface OnMultiCheckedChangedListener{
        /**
         * 多选绑定的监听回调
         * @param buttonView 当前视图
         * @param isChecked 是否选中
         * @param position 当前视图的位置
         */
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }
}
