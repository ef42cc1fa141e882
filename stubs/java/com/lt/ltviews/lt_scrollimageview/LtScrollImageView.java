/*
 * Stand-in for LtViews' LtScrollImageView (outside code, not served): an image carousel. It shows
 * the pictures it is given one at a time (loaded with Glide), moves on to the next one at each
 * interval, marks the current one in a row of dots, and tells the listener which picture was tapped.
 */
package com.lt.ltviews.lt_scrollimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lt.ltviews.lt_listener.OnRvItemClickListener;

public class LtScrollImageView extends FrameLayout {
    private final ImageView image;
    private final LinearLayout dots;
    private String[] urls = new String[0];
    private long interval;
    private int fadeTime, pointOnRes, pointOffRes, defaultRes;
    private int current;
    private OnRvItemClickListener listener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showPicture((current + 1) % urls.length);
            postDelayed(this, interval);
        }
    };

    public LtScrollImageView(Context context) { this(context, null); }

    public LtScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && urls.length > 0) listener.onItemClick(v, current);
            }
        });
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Shows these pictures: each for interval ms, faded in over fadeTime ms; the current one's dot
     * uses pointOnRes, the others pointOffRes; defaultRes stands in while a picture loads or fails.
     */
    public LtScrollImageView init(String[] urls, long interval, int fadeTime, int pointOnRes, int pointOffRes,
                                  int defaultRes) {
        this.urls = urls;
        this.interval = interval;
        this.fadeTime = fadeTime;
        this.pointOnRes = pointOnRes;
        this.pointOffRes = pointOffRes;
        this.defaultRes = defaultRes;
        dots.removeAllViews();
        for (int i = 0; i < urls.length; i++) dots.addView(new ImageView(getContext()));
        removeCallbacks(next);
        if (urls.length > 0) {
            showPicture(0);
            if (urls.length > 1) postDelayed(next, interval);
        }
        return this;
    }

    /** Space in px around each dot. */
    public LtScrollImageView setIvMargin(int margin) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dots.getChildAt(i).getLayoutParams();
            lp.setMargins(margin, margin, margin, margin);
            dots.getChildAt(i).setLayoutParams(lp);
        }
        return this;
    }

    /** Where the row of dots sits along the bottom edge. */
    public LtScrollImageView setPosition(LtPosition position) {
        int horizontal = position == LtPosition.LEFT ? Gravity.LEFT
                : position == LtPosition.RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        dots.requestLayout();
        return this;
    }

    public LtScrollImageView setOnRvItemClickListener(OnRvItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    private void showPicture(int index) {
        current = index;
        Glide.with(getContext()).load(urls[index]).placeholder(defaultRes).error(defaultRes).into(image);
        image.setAlpha(0f);
        image.animate().alpha(1f).setDuration(fadeTime);
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(i == index ? pointOnRes : pointOffRes);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (urls.length > 1) postDelayed(next, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
