/*
 * Adapter for a list view: getCount uses names, and getView reads names and isChecks at the same
 * index. Both arrays must therefore be equally long, or at least isChecks as long as names, or
 * getView throws ArrayIndexOutOfBoundsException. The arrays are held by reference, not copied, so
 * a caller that flips an isChecks entry and then calls notifyDataSetChanged gets the radio marks
 * redrawn.
 */
package com.calvodor.app.household.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;

/**
 * Estate names, each with a radio mark showing whether it is the selected one.
 */
public class HouseingEstateAdapter extends BaseAdapter {
    private Context context;
    private String[] names;
    private boolean[] isChecks;

    public HouseingEstateAdapter(Context context, String[] names, boolean[] isChecks) {
        this.context = context;
        this.names = names;
        this.isChecks = isChecks;
    }

    @Override
    public int getCount() {
        // A null names array would throw here, so the constructor's arrays must not be null.
        return names.length;
    }

    /** The estate name, which the callers put in the title. */
    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow order and change if the arrays are
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; attachToRoot is false because the list adds
        // the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_houseing_estate, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_estate_name);
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_estate_check);
        name.setText(names[position]);
        // Set on every call for both states, because a recycled row still shows the mark of the
        // row it last displayed.
        check.setImageResource(isChecks[position] ? R.mipmap.radio_select : R.mipmap.radio_unselect);
        return convertView;
    }
}
