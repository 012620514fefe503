/*
 * A single-line input that shows a clear icon on the right while it has focus and text, empties
 * itself when a tap lands in that icon's column, and regroups its text with a separator after
 * edits. contentType sets the length cap and accepted keys through applyContentType, and the group
 * boundaries through shouldInsertSpace. The internal watcher strips the separators, rebuilds the
 * grouped text and places the cursor. When limiting is on, the input connection drops committed
 * text in which filterPattern finds a match. The external listener gets each callback before any
 * regrouping.
 */
package taldator.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import yusi.tv.taldator.R;

public class ClearSpaceEditText extends AppCompatEditText implements View.OnFocusChangeListener { 

	/**
	 * Negated character class: it matches any character other than a digit, an ASCII letter, or
	 * the parentheses and carets inside the brackets, which are literal members of the set. As the
	 * default filterPattern it rejects, for example, any commit containing a space.
	 */
	public static final String PHONE_PATTERN = "[^(0-9)^(a-z)^(A-Z)]";
	public static final String PUNCTUATION_PATTERN = "[`~!@#$%^&*+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

	/**
	 * Zero means unset: onFocusChange then leaves the text color alone.
	 */
	private int focusedTextColor = 0,unfocusedTextColor = 0;
	private boolean clearEnabled = true, replaceEnabled = false, limitEnabled = true;
	
	private boolean focused;
	private Drawable clearIcon;

	private OnTextChangedListener externalWatcher;
	private TextWatcher internalWatcher;

	private Context context;

	private int groupSize = 4;

	private boolean spacingEnabled = true;

	/**
	 * Stripped and reinserted on each regroup; applyContentType appends it to allowedChars so the
	 * key listener accepts it.
	 */
	String separator = " ";

	private String filterPattern = PHONE_PATTERN;

	private boolean updating = false;

	private int maxLength = 100;

	public static final int TYPE_MIXED = 0;
	public static final int TYPE_NUMERIC = 1;
	public static final int TYPE_TEXT = 2;

	private int contentType = TYPE_MIXED;

	public ClearSpaceEditText(Context context) {
		super(context); 
		this.context = context;
		initView();
	} 
 

	public ClearSpaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.context = context;

		initView();
	}

	public ClearSpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr); 
		this.context = context;

		initView();
	}

	public void setEditable(boolean flag){
		this.setFocusable(flag); 
	    this.setFocusableInTouchMode(false);    
	}
	
	public void setEnabledClear(boolean flag){
		this.clearEnabled = flag;
	}

	/**
	 * A non-positive groupSize and an empty separator keep the current values; a new separator
	 * reaches allowedChars only on the next applyContentType.
	 */
	public void setEnabledReplace(boolean flag, int groupSize, String separator) {

		this.replaceEnabled = flag;

		if (groupSize>0) {
			this.groupSize = groupSize;
		}

		if (!TextUtils.isEmpty(separator)) {
			this.separator = separator;
		}

	}

	private String allowedChars;

	public void setEnabledReplace(int contentType, String allowedChars, int groupSize, String separator) {

		if (groupSize>0) {
			this.groupSize = groupSize;
		}

		if (!TextUtils.isEmpty(separator)) {
			this.separator = separator;
		}

		this.contentType = contentType;

		applyContentType();

		// The caller's characters replace the content type's own, and the key listener takes them.
		if (!TextUtils.isEmpty(allowedChars)) {
			this.allowedChars = allowedChars;
			setInputType(getInputType());
		}
	}

	public void setEnabledLimit(boolean flag, String filterPattern) {

		this.limitEnabled = flag;
		if (!TextUtils.isEmpty(filterPattern)) {
			this.filterPattern = filterPattern;
		}
	}
	 
	public void setTextColor(@ColorInt int unfocusedTextColor, @ColorInt int focusedTextColor){
		this.unfocusedTextColor = unfocusedTextColor;
		this.focusedTextColor = focusedTextColor;
	}

	public void setOnTextChangedListener(OnTextChangedListener textWatcher) {
		this.externalWatcher = textWatcher;
	}

	private void initView(){
		clearIcon = getCompoundDrawables()[2];
		
		if(clearIcon == null)
			clearIcon = getResources().getDrawable(R.drawable.icon_delete);
		

		setCompoundDrawablePadding(dpToPx(15));
		
		// Bounds start 10dp left of the drawable slot; onTouchEvent shifts its tap column by the
		// same 10dp so taps line up with the drawn icon.
		clearIcon.setBounds(-dpToPx(10), 0, clearIcon.getIntrinsicWidth() - dpToPx(10), clearIcon.getIntrinsicHeight());
		
		setClearIcoVisible(false);

		setOnFocusChangeListener(this);

		applyContentType();

		setSingleLine();


		this.addTextChangedListener(internalWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (externalWatcher!=null)
					externalWatcher.afterTextChanged(s);
			}

			//s文本改变前的数据，start开始改变的序号，count删除或减少的数量，after添加或加多的字符数

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				if (externalWatcher!=null)
					externalWatcher.beforeTextChanged(s, start, count, after);
			}



			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (externalWatcher!=null)
					externalWatcher.onTextChanged(s, start, before, count);

				if (s==null) {
					setClearIcoVisible(false);
					return;
				}

				if (focused) {
					setClearIcoVisible(s.length() > 0);
				}
				
				int end = start + count;

				// True when the edit ended before the end of the text, so the cursor is not at the
				// tail.
				boolean cursorInMiddle = end < s.length();
				// At the tail, a single typed character regroups only when the new length is a
				// group boundary; for TYPE_NUMERIC, typing a fifth digit after "1234" gives length
				// 5 and the text becomes "1234 5".
				boolean insertSpace = !cursorInMiddle && shouldInsertSpace(s.length());

				if (cursorInMiddle || insertSpace || count>1) {
					
					// After each character, shouldInsertSpace is asked about the length the text
					// would reach with one more character (i + spaceCount + 2), so the separator
					// takes that slot. For TYPE_MIXED, lengths 4 and 9 fire after the third and
					// seventh characters, giving "abc defg hijk".
					String str = s.toString().replace(separator, "");
					StringBuilder builder = new StringBuilder();
					int spaceCount = 0;
					for (int i = 0; i < str.length();) {
						builder.append(str.substring(i, i + 1));
						if (shouldInsertSpace(i + spaceCount + 2)) {
							builder.append(separator);
							spaceCount++;
						}
						i++;
					}

					// Detached so the replace below does not call this watcher again and regroup
					// recursively.
					removeTextChangedListener(internalWatcher);
					((Editable) s).replace(0, s.length(), builder);
					
					if (!cursorInMiddle || count>1) {
					 	setSelection(s.length() > 100 ? 100 : s.length() );
					}else
					if (cursorInMiddle){
						// The cursor goes where the edit began, after what was inserted; a selection
						// deleted or typed over does not move it further back.
						if (count == 0) {
							// If start is a group boundary the cursor steps back one more, before
							// the separator; for TYPE_NUMERIC, deleting the "5" from "1234 5678"
							// gives start 5, and the cursor lands at 4.
							if (!shouldInsertSpace(start))
								setSelection(start > s.length() ? s.length() : start);
							else
								setSelection(start - 1 <= 0 ? 0 : start - 1);
						} else {
							
							// For TYPE_NUMERIC, inserting "9" at index 4 of "1234 5678" gives end
							// 5, a boundary; the text regroups to "1234 9567 8" and the cursor
							// goes to 6, just after the "9".
							if (shouldInsertSpace(start + count)) {// 插入
								setSelection(end + 1 >= s.length()? s.length() : end + 1);
							} else {
								setSelection(end);//左移1字符
							}
						}
					}

					// Every path between the removal and this line must reach it, or the field
					// stops regrouping.
					addTextChangedListener(internalWatcher);
				}
			}
		});
		
	}

	/**
	 * TYPE_MIXED caps at 13, room for 11 characters in groups of 3, 4 and 4 with two one-character
	 * separators. An unknown type changes neither value but still reinstalls the length filter.
	 */
	private void applyContentType(){
		if (contentType == TYPE_MIXED) {
			maxLength = 4 * 3 + 1;
			allowedChars = "01234567890123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" + separator;
			// Coming back from the numeric type, its digits-only key listener gives way to these
			// characters, with a text keyboard.
			if (getKeyListener() instanceof DigitsKeyListener) {
				setKeyListener(DigitsKeyListener.getInstance(allowedChars));
				setRawInputType(InputType.TYPE_CLASS_TEXT);
			}
		} else if (contentType == TYPE_NUMERIC) {
			maxLength = 4 * 7 + 3;
			allowedChars = "0123456789" + separator;
			// allowedChars is assigned first so the overridden setInputType installs a digits
			// listener that also accepts the separator.
			setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (contentType == TYPE_TEXT) {
			maxLength = 4 * 5 + 1;
			allowedChars = null;
			setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		setFilters(new InputFilter[]{   new InputFilter.LengthFilter(maxLength) });
	}
	
	@Override
	public void setInputType(int type) {
		if (contentType == TYPE_NUMERIC) {
			type = InputType.TYPE_CLASS_NUMBER;
		} else if (contentType == TYPE_TEXT) {
			type = InputType.TYPE_CLASS_TEXT;
		}
		super.setInputType(type);
		if (!TextUtils.isEmpty(allowedChars))
			setKeyListener(DigitsKeyListener.getInstance(allowedChars));
	}
	
	private boolean shouldInsertSpace(int length) {
		if (contentType == TYPE_MIXED) {
			return isMixedSpacePosition(length);
		} else if (contentType == TYPE_NUMERIC) {
			return isNumericSpacePosition(length);
		} else if (contentType == TYPE_TEXT) {
			return isTextSpacePosition(length);
		}
		return false;
	}
	
	/**
	 * True at 4, 9, 14 and so on: separators sit at indexes 3, 8 and 13, so a group of three comes
	 * first, then groups of four.
	 */
	private boolean isMixedSpacePosition(int index) {
		if (index < 4) {
			return false;
		}
		return index == 4 || (index + 1) % 5 == 0;
	}

	/**
	 * True at every multiple of five, including 0, so an emptied field also takes the regroup path
	 * and stays empty; separators sit at 4, 9 and 14.
	 */
	private boolean isNumericSpacePosition(int index) {
		return index % 5 == 0;
	}

	/**
	 * True at 7, 12, 17 and so on: a group of six, then fours, for example "abcdef ghij klmn" at
	 * the 21-character cap.
	 */
	private boolean isTextSpacePosition(int index) {
		if (index <= 6) {
			return false;
		}
		return index == 7 || (index - 2) % 5 == 0;
	}


	public void setContentType(int type) {
		contentType = type;
		applyContentType();
	}
	
	private void setClearIcoVisible(boolean visible) {
		if (clearEnabled) {
			Drawable right = visible ? clearIcon : null;
			setCompoundDrawables(getCompoundDrawables()[0],
					getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
		}else if (getCompoundDrawables()[2] != null) {
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
					null, getCompoundDrawables()[3]);
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		focused = hasFocus;
		
		int currentColor = getCurrentTextColor();

		if (hasFocus) {
			setClearIcoVisible(getText().length() > 0);
			if (focusedTextColor!=0 && focusedTextColor!=currentColor){
				setTextColor(focusedTextColor);
			}
		} 
		else {
			setClearIcoVisible(false);
			
			if (unfocusedTextColor!=0 && unfocusedTextColor!=currentColor){
				setTextColor(unfocusedTextColor);
			}
		}
	}
	
	public String getRealText(){
		String text = getText().toString();
		return replaceEnabled || contentType == TYPE_MIXED || contentType == TYPE_NUMERIC || contentType == TYPE_TEXT ? text.replace(separator, "") : text;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The tap test is horizontal only: the column between the total right padding and the
		// plain right padding, both shifted 10dp left like the icon bounds. With the icon hidden
		// the two paddings are equal, so the column is empty and nothing is cleared.
		if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
			boolean isInnerWidth;
			int rectHeight;
			Rect rect = clearIcon.getBounds();
			rectHeight = rect.height();
			int x = (int) event.getX();
			isInnerWidth = x > (getWidth() - getTotalPaddingRight() - dpToPx(10))
					&& x < (getWidth() - getPaddingRight() - dpToPx(10));
			int y = (int) event.getY();
			int distance = (getHeight() - rectHeight) / 2;
			
			if (isInnerWidth)
				setText("");
		}

		return super.onTouchEvent(event);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		if (limitEnabled) {
			InputConnection connection = super.onCreateInputConnection(outAttrs);

			// We put the filter in a wrapper InputConnection class
			return new FilterInputConnection(connection, false, filterPattern);
		}

		return super.onCreateInputConnection(outAttrs);
	}

	private int dpToPx(int dp) {

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();


		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, displayMetrics);
	}
	 
	public class FilterInputConnection extends InputConnectionWrapper {

		private String filterPattern;

		public FilterInputConnection(InputConnection target, boolean mutable, String filterPattern) {
			super(target, mutable);
			this.filterPattern = filterPattern;
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			if (matchesFilter(text.toString())) {
				return false;
			}

			return super.commitText(text, newCursorPosition);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			return super.sendKeyEvent(event);
		}

		@Override
		public boolean setSelection(int start, int end) {
			return super.setSelection(start, end);
		}

		private boolean matchesFilter(String text) {
			Pattern pattern = Pattern.compile(this.filterPattern);
			Matcher matcher = pattern.matcher(text);

			return matcher.find();
		}

	}

	/**
	 * A no-op base, so callers override only the callbacks they need.
	 */
	public static class OnTextChangedListener implements TextWatcher{


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
