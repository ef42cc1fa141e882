/*
 * Keeps exactly one RadioButton child checked among the shown views and tracks its index in
 * mCheckedPosition. Each data refresh checks the first RadioButton, unchecks the rest and reports
 * that first selection. It then attaches listeners that, when another button is checked, uncheck
 * the previous one and report the new index. Non-radio children take up indices but are never
 * selected.
 */
package com.telbetia.common_view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class AutoWrapSingleChoiceLayout extends AutoWrapLayout {

    public AutoWrapSingleChoiceLayout(Context context) {
        super(context);
    }

    public AutoWrapSingleChoiceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWrapSingleChoiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected OnSingleCheckedChangedListener mOnSingleCheckedChangedListener;
    /**
     * -1 means nothing is selected, for example when no child is a RadioButton.
     */
    private int mCheckedPosition = -1;


    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        mCheckedPosition = -1;
        for (int i = 0; i < mChildViewList.size(); i++) {
            if (mChildViewList.get(i) instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) mChildViewList.get(i);
                // Detached so the setChecked calls below do not run the single-choice listener
                // during the reset.
                radioButton.setOnCheckedChangeListener(null);

                if (mCheckedPosition == -1) {
                    // 选中
                    radioButton.setChecked(true);
                    mCheckedPosition = i;

                    if (mOnSingleCheckedChangedListener != null) {
                        // The callback fires during every refresh that has a RadioButton,
                        // reporting the first one as the selection.
                        mOnSingleCheckedChangedListener.onCheckedPositionChanged(radioButton, mCheckedPosition);
                    }
                } else {
                    radioButton.setChecked(false);
                }
                radioButton.setOnCheckedChangeListener(new SimpleSingleCheckedChangedListener(i));
            }
        }
    }


    public void setCheckedPosition(int position){
        if (position >= mChildViewList.size()){
            throw new IndexOutOfBoundsException("setCheckedPosition index = "+ position +" but child count = "+ mChildViewList.size());
        }
        // Choosing the current position does nothing; any other child that is not a RadioButton
        // throws ClassCastException.
        if (mCheckedPosition != position){
            RadioButton button = (RadioButton) mChildViewList.get(position);
            // Checking runs that button's listener, which unchecks the old one, updates
            // mCheckedPosition and reports the change.
            button.setChecked(true);
        }
    }

    public int getCheckedPosition(){
        return mCheckedPosition;
    }

    public void setOnSingleCheckedChangedListener(OnSingleCheckedChangedListener onSingleCheckedChangedListener) {
        mOnSingleCheckedChangedListener = onSingleCheckedChangedListener;
    }

    class SimpleSingleCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {

        private int mPosition;

        public SimpleSingleCheckedChangedListener(int position){
            mPosition = position;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored, so the uncheck issued below does not change the selection; the
            // position test stops a repeated check from reporting again.
            if (isChecked && mPosition != mCheckedPosition) {
                //取消选中上一个
                if (mCheckedPosition != -1){
                    CompoundButton lastButton = (CompoundButton) mChildViewList.get(mCheckedPosition);
                    lastButton.setChecked(false);
                }
                // Updated only after the previous button has been unchecked, so that button's
                // listener still sees the old index.
                mCheckedPosition = mPosition;
                if (mOnSingleCheckedChangedListener != null) {
                    mOnSingleCheckedChangedListener.onCheckedPositionChanged(buttonView, mCheckedPosition);
                }
            }
        }
    }

    public interface OnSingleCheckedChangedListener{
        /**
         * 选中位置改变时回调监听
         * @param buttonView 当前选中的视图
         * @param checkedPosition 当前选中项在包含的listView中的位置
         */
        void onCheckedPositionChanged(CompoundButton buttonView, int checkedPosition);
    }

}
