/*
 * Shows a centred dialog with a six-column grid of checkboxes, one for each Spec passed to
 * setList. setList copies every Spec into a new object, so ticking a box changes only the dialog's
 * copy and never the caller's objects. The OK view dismisses the dialog and then hands the edited
 * copies to the listener. show resizes the window from the default display each time it is called.
 * setCheckable must be called before rows are first created, because each holder reads mCheckable
 * only when it is constructed.
 */
package com.telbetia.common_view.dialog;

import android.app.Dialog;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class MultiCheckBoxDialog extends Dialog {
    private final String TAG = "jue_yue";

    private RecyclerView mRecyclerView;
    private TextView mTvOk;

    private Adapter mAdapter;

    /**
     * Read only in the Holder constructor. The checked state it sets there is overwritten when the
     * row is bound, so only the focusability it sets lasts.
     */
    private boolean mCheckable;
    private OnMultiCheckBoxListener mOnMultiCheckBoxListener;

    public MultiCheckBoxDialog(Context context) {
        super(context, R.style.PickDialogStyle);

        // The window size is left to show, which sets it on each call; here only gravity and the
        // content view are fixed.
        setCanceledOnTouchOutside(true);
        Context dialogContext = getContext();
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        final LayoutInflater inflater = LayoutInflater.from(dialogContext);
        final View view = inflater.inflate(R.layout.dialog_check_box, null);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(view, layoutParams);
        initView(view);
    }

    public void setCheckable(boolean checkable) {
        mCheckable = checkable;
    }

    public void setOnMultiCheckBoxListener(OnMultiCheckBoxListener onMultiCheckBoxListener) {
        mOnMultiCheckBoxListener = onMultiCheckBoxListener;
    }

    /**
     * A null or empty list leaves the grid empty. Otherwise each entry becomes a new Spec built
     * from its name and isChecked field, so toggles never reach the caller's Spec objects.
     */
    public void setList(List<Spec> list){
        List<Spec> cloneList = new ArrayList<>();
        if(list != null && list.size() > 0){
            for(Spec spec : list){
                cloneList.add(new Spec(spec.getName(),spec.isChecked));
            }
        }
        mAdapter.setList(cloneList);
        // Redraws every row, since the whole backing list has just been replaced.
        mAdapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mTvOk = view.findViewById(R.id.tv_ok);
        // Six vertical columns. For example, 14 specs fill three rows of 6, 6 and 2.
        GridLayoutManager manager = new GridLayoutManager(view.getContext(),6,GridLayoutManager.VERTICAL,false);
        mAdapter = new Adapter();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports. The list handed over is the adapter's own list of
                // copies, already updated by each checkbox listener.
                dismiss();
                if(mOnMultiCheckBoxListener != null){
                    mOnMultiCheckBoxListener.onCheckBoxChanged(mAdapter.getList());
                }
            }
        });
    }

    /**
     * Integer math multiplies before dividing. A 1080x1920 display gives 1080*8/10 = 864 wide and
     * 1920*3/10 = 576 high, recomputed on every show.
     */
    @Override
    public void show() {
        final Window window = getWindow();
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width * 8/10;
        lp.height = height * 3/10;
        window.setAttributes(lp);
        super.show();
    }

    /**
     * A name plus a checked flag. The fields are package-private, and setList reads isChecked
     * directly rather than through the getter.
     */
    public static class Spec {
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
     * Called only from the OK click, after dismiss, with the dialog's copies rather than the list
     * passed to setList.
     */
    public interface OnMultiCheckBoxListener{
        void onCheckBoxChanged(List<Spec> list);
    }

    /**
     * Binds each copied Spec to one checkbox row, and the row writes its toggles straight back
     * into that Spec.
     */
    class Adapter extends BaseAdapter<Spec>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = ToViewUtils.toView(parent, R.layout.item_check_box);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final Holder vh = ((Holder) holder);
            final Spec bean = mList.get(position);
            vh.mCheckBox.setText(bean.getName());
            // A recycled holder still carries the previous row's listener. Clearing it first stops
            // setChecked from writing this row's state into another row's Spec.
            vh.mCheckBox.setOnCheckedChangeListener(null);
            vh.mCheckBox.setChecked(bean.isChecked());
            vh.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The row's Spec copy is the only record of its state. The OK click reads
                    // these objects, so no separate bookkeeping is needed.
                    bean.setChecked(isChecked);
                }
            });
        }

        class Holder extends BaseHolder<Spec>{
            private final CheckBox mCheckBox;

            public Holder(View itemView) {
                super(itemView);
                mCheckBox = itemView.findViewById(R.id.check_box);
                // The checked state set here is only provisional. onBindViewHolder sets it again
                // from the row's Spec.
                mCheckBox.setChecked(mCheckable);
                mCheckBox.setFocusable(mCheckable);
            }
        }
    }
}
