/*
 * Splits its height into equal bands, one per letter, draws each letter centred in its band and
 * turns a press or drag into a band index. jumpTo then looks that letter up among the adapter's
 * sections and selects the section's first row. Nothing happens until setListView supplies a list.
 */
package com.calvodor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A vertical A–Z (and #) index beside a list: touching a letter jumps the list to the first row
 * of that letter. The list's adapter tells the rows through SectionIndexer, its sections being
 * the letters.
 */
public class Sidebar extends View {
    /**
     * 27 entries; drawing and touch both divide the height by this count.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public Sidebar(Context context) {
        this(context, null);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The list to move (type, the caller's kind of list, changes nothing here). */
    public void setListView(ListView listView, int type) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each baseline sits a quarter of a band above the band's bottom: at a height of 540 a
        // band is 20 pixels, so A is drawn at y 15.
        float height = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - height / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touch y 250 on a 540-pixel view gives 250 / 540 × 27 = 12.5, truncated to 12,
                // which is "M"; a touch at or below the bottom gives 27 or more and is ignored.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                if (index >= 0 && index < LETTERS.length) {
                    jumpTo(LETTERS[index]);
                }
                // Returning true on DOWN keeps the MOVE and UP events that follow coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
                // Reporting the release as a click lets accessibility services and click listeners
                // see it.
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Does nothing when there is no list, the adapter is not a SectionIndexer, there are no
     * sections or the letter is not among them.
     */
    private void jumpTo(String letter) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        if (sections == null) {
            return;
        }
        for (int i = 0; i < sections.length; i++) {
            // Sections are compared by their string form, so a section that prints as "a" never
            // matches the letter "A".
            if (letter.equals(String.valueOf(sections[i]))) {
                int position = indexer.getPositionForSection(i);
                // The first matching section ends the search, even when its position is negative
                // and nothing is selected.
                if (position >= 0) {
                    listView.setSelection(position);
                }
                return;
            }
        }
    }
}
