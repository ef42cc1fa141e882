/*
 * A vertical layout holding a bordered multi-line EditText above a right-aligned "current/max"
 * counter, with the text length capped. The constructor reads the hint and max length from XML,
 * then builds the children. An internal TextWatcher trims input beyond mMaxLength, updates the
 * counter, and forwards accepted changes to one optional outside watcher. Colours and stroke width
 * come from field defaults that are set before initView runs.
 */
package com.telbetia.common_view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.common_view.R;
import com.telbetia.common_view.utils.DensityUtils;

/**
 * 有字数限制的文本编辑view
 */
public class LimitLengthEditLayout extends LinearLayout {
	/**
	 * Only a positive XML value or setMaxLength replaces the default. Both of those paths keep it
	 * at 1 or more.
	 */
	private int mMaxLength = 100;// 最大可输入长度
	/**
	 * Updated only when onTextChanged accepts text within the limit. Trimming by setMaxLength also
	 * reaches it, through the setText callback.
	 */
	private int mCurrLength = 0;// 当前文本长度
	
	private EditText mEtContent;
	private TextView mTvHint;
	
	private int mEditTextColor = Color.parseColor( "#616161");
	private int mEditTextHintColor =  Color.parseColor( "#757575");
	private int mStrokeColor = Color.parseColor( "#DDDDDD");
	private int mEditTextSolidColor = Color.WHITE;
	private int mStrokeDpWidth = 1;
	private int mHintTextViewColor = Color.parseColor("#757575");
	
	private String mHintText;
	
	/**
	 * Holds a single outside watcher. setTextChangedListener and addTextChangedListener both
	 * replace it.
	 */
	private TextWatcher mTextWatcher;

	public LimitLengthEditLayout(Context context) {
		this(context, null);
	}

	public LimitLengthEditLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LimitLengthEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LimitLengthEditLayout);
		mHintText = ta.getString(R.styleable.LimitLengthEditLayout_hint);
		// -1 means the attribute is absent. Zero or a negative value keeps the default of 100.
		int maxLength = ta.getInt(R.styleable.LimitLengthEditLayout_maxLength, -1);
		if( maxLength > 0 ){
			mMaxLength = maxLength;
		}
		ta.recycle();
		
		// Must come after the attributes are read, because initView applies mHintText and shows
		// mMaxLength in the counter.
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// 初始化视图，添加EditText和TextView到布局
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		// 5dp in pixels, used for both the inner padding and the corner radius.
		int padding = DensityUtils.dip2px(getContext(), 5 );
		GradientDrawable bg = new GradientDrawable();
		bg.setStroke(getStrokeWidth(), mStrokeColor);
		bg.setColor(mEditTextSolidColor);
		bg.setCornerRadius(padding);
		
		mTvHint = new TextView(getContext());
		mEtContent = new EditText(getContext());
		mTvHint.setTextColor(mHintTextViewColor);
		mEtContent.setTextColor(mEditTextColor);//输入文字颜色
		mEtContent.setHintTextColor(mEditTextHintColor);//提示文字颜色
		mEtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.caption));
		mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.caption_small));
		mEtContent.setBackground(bg);
		mEtContent.setMinLines(2);
		// mTvHint must exist first. The counter starts at "0/max".
		refreshSizeHint();
		//添加EditText和TextView到布局
		LayoutParams etParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mEtContent.setWidth(Integer.MAX_VALUE);
		mEtContent.setGravity(Gravity.START | Gravity.TOP);
		mEtContent.setPadding(padding, padding, padding, padding);
		// Weight 1 in this vertical layout gives the EditText the height left over above the
		// counter.
		etParams.weight = 1;
		addView(mEtContent, etParams);
		
		LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParams.gravity = Gravity.RIGHT;
		addView(mTvHint, tvParams);
		
		initListener();
		setHint(mHintText);
	}

	private void initListener() {
		mEtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputText = s.toString();
				// Trace with max 10: text "abcdefgh" plus "xyz" pasted at start 8 (count 3) gives
				// 11 characters. end is 11, so cut = max(8, 11-1) = 10 and the result is
				// "abcdefghxy".
				if( inputText.length() > mMaxLength ){
					// 超出长度时一次去掉本次输入中多出的字符，setText会以截断后的文本再次触发本回调
					int end = start + count;
					// Math.max limits removal to the characters just inserted. If the text is
					// still too long, the callback triggered by setText trims it again.
					int cut = Math.max(start, end - (inputText.length() - mMaxLength));
					mEtContent.setText(inputText.substring(0, cut) + inputText.substring(end));
					// After trimming, the caret is placed right after the kept part of the input.
					mEtContent.setSelection(Math.min(cut, mEtContent.length()));
					// The oversized text is neither counted nor forwarded. The nested callback
					// from setText does both using the trimmed text.
					return;
				}
				mCurrLength = inputText.length();
				refreshSizeHint();
				// The outside watcher only ever receives onTextChanged for text within the limit.
				if( mTextWatcher != null ){
					mTextWatcher.onTextChanged(s, start, before, count);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if( mTextWatcher != null ){
					mTextWatcher.beforeTextChanged(s, start, count, after);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				if( mTextWatcher != null ){
					mTextWatcher.afterTextChanged(s);
				}
			}
		});
	}

	/**
	 * 设置编辑框提示语
	 * @param hint
	 */
	public void setHint(String hint){
		// A null or empty hint clears the hint.
		if(TextUtils.isEmpty( hint )){
			mEtContent.setHint("");
		}else {
			mEtContent.setHint(hint);
		}
	}
	
	/**
	 * 设置默认编辑框内容
	 * @param text
	 */
	public void setText(String text){
		mEtContent.setText(text);
	}
	
	/**
	 * @return
	 * 获取编辑框内容
	 */
	public String getText(){
		return mEtContent.getText().toString();
	}

	/**
	 * 设置文本颜色
	 * @param color
	 */
	public void setTextColor(int color){
		this.mEtContent.setTextColor(color);
	}

	/**
	 * 设置提示文本颜色
	 * @param color
	 */
	public void setHintTextColor(int color){
		this.mEtContent.setHintTextColor(color);
	}
	
	/**
	 * 设置最大长度
	 * @param length 长度不能小于1
	 */
	public void setMaxLength(int length) {
		// Values below 1 are rejected before any state changes.
		if (length < 1) {
			throw new IllegalArgumentException("length can not less than 1");
		}
		this.mMaxLength = length;
		String txt = mEtContent.getText().toString();
		if (txt.length() > mMaxLength) {
			// setText re-enters the internal watcher, which updates mCurrLength and notifies the
			// outside watcher.
			mEtContent.setText(txt.substring(0, mMaxLength));
		}
		// Needed even when nothing is trimmed, because the max shown in the counter has changed.
		refreshSizeHint();
	}
	
	/**
	 * 设置文本改变监听器
	 * @param textWatcher
	 */
	public void setTextChangedListener(TextWatcher textWatcher) {
		this.mTextWatcher = textWatcher;
	}

	/**
	 * 添加文本监听器
	 * @param textWatcher
	 */
	public void addTextChangedListener(TextWatcher textWatcher) {
		this.mTextWatcher = textWatcher;
	}
	
	public void setMinLines(int lines) {
		mEtContent.setMinLines(lines);
	}
	
	
	/**
	 * 设置输入框的边框颜色，注意是输入框，不是整个ViewGroup
	 *
	 * @param color
	 */
	public void setEditTextStrokeColor(@ColorInt int color) {
		// Reuses the background from initView so its fill and corner radius are kept. If there is
		// no background, the new drawable carries only the stroke.
		GradientDrawable drawable = (GradientDrawable) this.mEtContent.getBackground();
		if (drawable == null) {
			drawable = new GradientDrawable();
		}
		drawable.setStroke(getStrokeWidth(), color);
		this.mEtContent.setBackground(drawable);
	}
	
	private int getStrokeWidth() {
		return DensityUtils.dip2px(getContext(), mStrokeDpWidth);
	}
	
	/**
	 * 刷新当前输入字数和限制总字数
	 */
	private void refreshSizeHint() {
		// For example, 12 characters with max 100 shows "12/100".
		mTvHint.setText(mCurrLength + "/" + mMaxLength);
	}
}
