/*
 * A variant of the checkbox dialog in which the caller picks the column count, defaulting to 6.
 * The window size is fixed once, in the constructor, from dimension resources. Rows are
 * CheckedEntity objects rather than Spec. setList fills the grid with each entry's clone() result,
 * and the OK view dismisses the dialog and passes that list, with its toggled states, to the
 * listener. As in the six-column version, mCheckable is read only when a row holder is created.
 */
package com.telbetia.common_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telbetia.common_view.R;
import com.telbetia.common_view.ToViewUtils;
import com.telbetia.common_view.adapter.BaseAdapter;
import com.telbetia.common_view.adapter.BaseHolder;
import com.telbetia.common_view.bean.CheckedEntity;

import java.util.ArrayList;
import java.util.List;

public class MultiCheckBoxDialog1 extends Dialog {
    private final String TAG = "jue_yue";

    private RecyclerView mRecyclerView;
    private TextView mTvOk;

    private Adapter mAdapter;

    private boolean mCheckable;
    private OnMultiCheckBoxListener mOnMultiCheckBoxListener;

    /**
     * column sets the GridLayoutManager span count. The one-argument constructor passes 6.
     */
    public MultiCheckBoxDialog1(@NonNull Context context,int column) {
        super(context, R.style.PickDialogStyle);

        super.setCanceledOnTouchOutside(true);
        Context dialogContext = super.getContext();
        final Window window = super.getWindow();
        window.setGravity(Gravity.CENTER);

        final LayoutInflater inflater = LayoutInflater.from(dialogContext);
        final View view = inflater.inflate(R.layout.dialog_check_box, null);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(view, layoutParams);

        final WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height come from the dimension resources x850 and y600 and are set once here,
        // which is why show only delegates.
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.x850);
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.y600);
        window.setAttributes(lp);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mTvOk = view.findViewById(R.id.tv_ok);
        GridLayoutManager manager = new GridLayoutManager(view.getContext(),column,GridLayoutManager.VERTICAL,false);
        mAdapter = new Adapter();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified super call is how the anonymous listener reaches Dialog's own
                // dismiss. The listener is told only after that.
                MultiCheckBoxDialog1.super.dismiss();
                if(mOnMultiCheckBoxListener != null){
                    mOnMultiCheckBoxListener.onCheckBoxChanged(mAdapter.getList());
                }
            }
        });
    }

    public MultiCheckBoxDialog1(Context context) {
        this(context,6);
    }

    public void setCheckable(boolean checkable) {
        mCheckable = checkable;
    }

    public void setOnMultiCheckBoxListener(OnMultiCheckBoxListener onMultiCheckBoxListener) {
        mOnMultiCheckBoxListener = onMultiCheckBoxListener;
    }

    /**
     * Accepts lists of any CheckedEntity subtype. The new list holds each entry's clone() result
     * cast to CheckedEntity, and a null list gives an empty grid.
     */
    public void setList(@Nullable List<? extends CheckedEntity> list){
        List<CheckedEntity> cloneList = new ArrayList<>();
        if(list != null){
            for(CheckedEntity bean : list){
                cloneList.add((CheckedEntity) bean.clone());
            }
        }
        mAdapter.setList(cloneList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The size was already applied in the constructor, so nothing else is needed here.
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * The list passed in is the adapter's list of clone() results, not the caller's original list.
     */
    public interface OnMultiCheckBoxListener{
        void onCheckBoxChanged(List<CheckedEntity> list);
    }

    /**
     * Not static, so constructing a Spec needs an enclosing MultiCheckBoxDialog1 instance.
     */
    public class Spec {
        String name;
        boolean isChecked;

        public Spec(String name,boolean isChecked){
            this.name = name;
            this.isChecked = isChecked;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    /**
     * Binds each CheckedEntity to a checkbox row and writes toggles back into that same object.
     */
    class Adapter extends BaseAdapter<CheckedEntity>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = ToViewUtils.toView(parent, R.layout.item_check_box);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final Holder vh = ((Holder) holder);
            final CheckedEntity bean = mList.get(position);
            vh.mCheckBox.setText(bean.getName());
            // A recycled holder still holds its previous row's listener. Removing it before
            // setChecked stops the previous entity from being overwritten with this row's state.
            vh.mCheckBox.setOnCheckedChangeListener(null);
            vh.mCheckBox.setChecked(bean.isChecked());
            vh.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The bound entity is updated in place, so the list reported on OK already
                    // reflects every toggle.
                    bean.setChecked(isChecked);
                }
            });
        }

        class Holder extends BaseHolder<Spec>{
            private final CheckBox mCheckBox;

            public Holder(View itemView) {
                super(itemView);
                mCheckBox = itemView.findViewById(R.id.check_box);
                // The checked state is reset by onBindViewHolder, so mCheckable lastingly affects
                // only focusability.
                mCheckBox.setChecked(mCheckable);
                mCheckBox.setFocusable(mCheckable);
            }
        }
    }
}
