/*
 * Serves string choices to an ExpandableListView. groups[i] is the title of group i and
 * children.get(i) holds its choices, so both must line up in length and order. Group rows are
 * plain TextViews; child rows are inflated from R.layout.onlytext and show their choice in a radio
 * button.
 */
package com.calvodor.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvodor.R;

import java.util.ArrayList;

/**
 * Groups of choices for the community-feed settings popup: a title row per group and one radio
 * row (R.id.radioButton1) per choice; ItemsPPWindow checks the rows itself.
 */
public class ComunitySituationAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final String[] groups;
	private final ArrayList<String[]> children;

	public ComunitySituationAdapter(Context context, String[] groups, ArrayList<String[]> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Indexes children by group position, so children must have at least as many entries as
		// groups.
		return children.get(groupPosition).length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition)[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child IDs are unique only within a group: the first choice of every group has ID 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; otherwise an unstyled TextView is
		// created.
		TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		title.setText(groups[groupPosition]);
		return title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row is only relabelled; its checked state is never set here.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.onlytext, parent, false);
		RadioButton radio = (RadioButton) row.findViewById(R.id.radioButton1);
		radio.setText(children.get(groupPosition)[childPosition]);
		// The list handles the taps; the button only shows the choice.
		radio.setClickable(false);
		radio.setFocusable(false);
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows must be selectable so child clicks reach the list's listener, since the radio
		// itself takes no clicks.
		return true;
	}
}
