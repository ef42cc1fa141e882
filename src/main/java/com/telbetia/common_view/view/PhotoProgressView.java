/*
 * Shows progress as a coloured block covering the unfilled top part of the view, with a centred
 * percentage. mTargetProgress is the destination and mProgress is the value drawn. setProgress
 * either jumps straight to the target or animates upward one unit every 30ms on a main-looper
 * Handler. Nothing is drawn when progress equals max or when max is not positive.
 */
package com.telbetia.common_view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.telbetia.common_view.R;

/**
 * 下载拍照进度view，形式是一个逐渐灌满的空瓶子的样子
 *
 */
@SuppressLint("AppCompatCustomView")
public class PhotoProgressView extends View {
	private int mMax;
	private int mProgress;
	private int mColor;
	private int mTextColor;

	private Paint mPaint;
	private Paint mTextPaint;
	private Rect mTextBounds;
	
	/**
	 * Bound to the main looper so animation steps run on the UI thread. The setters cancel pending
	 * steps through removeCallbacksAndMessages(null).
	 */
	private Handler mAnimHandler;
	private int mTargetProgress;
	
	public PhotoProgressView(Context context) {
		this(context, null);
	}

	public PhotoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mAnimHandler= new Handler(Looper.getMainLooper());
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PhotoProgressView, defStyleAttr, defStyleAttr);
		mColor = ta.getColor(R.styleable.PhotoProgressView_backgroundColor, Color.GRAY);
		mMax = ta.getColor(R.styleable.PhotoProgressView_max, 100);
		mProgress = ta.getColor(R.styleable.PhotoProgressView_progress, 0);
		mTextColor = ta.getColor(R.styleable.PhotoProgressView_textColor, Color.WHITE);
		ta.recycle();
		
		mPaint = new Paint();
		mTextPaint = new Paint();
		mTextBounds = new Rect();
		mTargetProgress = mProgress;
	}

	public PhotoProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 设置进度，无动画
	 * @param progress
	 */
	public void setProgress(int progress) {
		setProgress( progress, false);
	}
	
	/**
	 * 设置进度及是否显示进度动画
	 * @param progress
	 * @param withAnimation
	 */
	public void setProgress( int progress, boolean  withAnimation) {
		// The comparison is with the target, not the drawn value, so asking again for the current
		// target does not restart an animation.
		if( progress == mTargetProgress ){
			return;
		}
		// Cancels any pending step before the target changes, so only one step chain is running.
		mAnimHandler.removeCallbacksAndMessages(null);
		mTargetProgress = progress;
		if( withAnimation ){
			postProgressInvalidate();
		} else {
			mProgress = progress;
			invalidate();
		}
	}
	
	private void postProgressInvalidate() {
		// Upward moves take one unit per 30ms: going from 20 to 50 takes 30 steps, about 900ms.
		// Downward moves jump at once and end the chain.
		if( mProgress == mTargetProgress ){
			return;
		} else if( mProgress < mTargetProgress ){
			mProgress += 1;
			invalidate();
		} else if( mProgress > mTargetProgress){
			mProgress = mTargetProgress;
			invalidate();
			return;
		}
		mAnimHandler.postDelayed( new Runnable(){
			@Override
			public void run() {
				postProgressInvalidate();
			}
		}, 30);
	}

	/**
	 * 设置进度最大值（默认是100）
	 * @param max
	 */
	public void setMax(int max) {
		// Negative max is clamped to 0, for which onDraw draws nothing.
		if( max < 0 ){
			max = 0;
		}
		if( max != mMax ){
			mAnimHandler.removeCallbacksAndMessages(null);
			mMax = max;
			// Lowers the target and drawn value to the new max, so progress stays within the
			// range.
			if( mTargetProgress > max ){
				mTargetProgress = max;//不显示进度动画
				mProgress = max;
			}
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if( mProgress == mMax || mMax <= 0 ){
			return;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// For example, with max 100, progress 30 and height 200, bgHeight = 70*200/100 = 140
		// pixels covered from the top. Multiplying before dividing keeps integer precision.
		int bgHeight = ( mMax - mProgress ) * height / mMax;
		mPaint.setColor( mColor);
		canvas.drawRect( 0, 0, width, bgHeight, mPaint);
		
		// Integer percentage: progress 30 of 100 gives "30%". The text size is 15% of the view
		// height.
		String text = mProgress * 100 / mMax  + "%";//百分比
		mTextPaint.setColor( mTextColor);
		mTextPaint.setTextSize(getHeight() * 0.15f);
		mTextPaint.setTextAlign(Align.LEFT);
		mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
		FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
		// Centres the text vertically: fontMetrics.top is negative, so the baseline is half the
		// spare height below the line box, minus top.
		float y = (height - fontMetrics.bottom + fontMetrics.top) / 2.0f -fontMetrics.top;
		// Centres the text horizontally using its measured bounds width.
		canvas.drawText( text, width / 2.0f - mTextBounds.width() / 2.0f, y, mTextPaint);
	}
}
