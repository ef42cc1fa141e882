/*
 * Shows village rows in the order given and puts a letter header over the first row of each run of
 * equal headers. The constructor walks the list once and records each new header with the position
 * where it starts. getView, getSections and the two SectionIndexer methods all read those two
 * lists to map between rows and letters.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Villages in pinyin order with a letter header over the first of each letter; as a SectionIndexer
 * it lets the Sidebar jump to a letter.
 */
public class ChooseVillageAdapter extends ArrayAdapter<User> implements SectionIndexer {

    private final int res;
    private final List<String> sections = new ArrayList<>();
    /**
     * sectionStarts.get(i) is the first row of sections.get(i), so the two lists always have the
     * same size.
     */
    private final List<Integer> sectionStarts = new ArrayList<>();

    public ChooseVillageAdapter(Context context, int resource, List<User> objects) {
        super(context, resource, objects);
        this.res = resource;
        // Only a header that differs from the previous one opens a section, so the list must be
        // sorted by header. For example, headers A, A, B, C, C give sections A, B, C starting at
        // 0, 2 and 3. The lists are built once here, so the items must be complete and sorted
        // before construction.
        for (int i = 0; i < objects.size(); i++) {
            String header = objects.get(i).getHeader();
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(header)) {
                sections.add(header);
                sectionStarts.add(i);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
        }
        User user = getItem(position);
        TextView header = (TextView) convertView.findViewById(R.id.header);
        int section = getSectionForPosition(position);
        // A row shows its header only when it is the first row of its section. With starts 0, 2
        // and 3, rows 0, 2 and 3 show a letter and rows 1 and 4 do not.
        if (sectionStarts.get(section) == position) {
            header.setVisibility(View.VISIBLE);
            header.setText(user.getHeader());
        } else {
            header.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(user.getNick());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionStarts.isEmpty()) {
            return 0;
        }
        // An out-of-range index is clamped: with three sections, index 5 gives row 3 (the last
        // start) and -1 gives row 0.
        return sectionStarts.get(Math.max(0, Math.min(sectionIndex, sectionStarts.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // A linear walk to the last start not after position. With starts 0, 2 and 3, position 4
        // gives section 2 and position 1 gives section 0.
        while (section + 1 < sectionStarts.size() && sectionStarts.get(section + 1) <= position) {
            section++;
        }
        return section;
    }
}
