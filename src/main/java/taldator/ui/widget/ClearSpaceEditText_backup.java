/*
 * A single-line field with a clear icon, focus colors and a filtered input connection, which
 * regroups its text only while replaceEnabled is set. With lengthLimited set, the layout is three
 * characters and then groupSize per group, capped at eleven characters. beforeTextChanged records
 * the old length, so onTextChanged can tell a deletion, where the text is only trimmed, from an
 * insertion, where it is rebuilt from scratch. The rebuilt text is written with setText while the
 * watcher stays attached, so the updating flag lets the first call through and makes the nested
 * one return.
 */
package taldator.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import yusi.tv.taldator.R;

public class ClearSpaceEditText_backup extends AppCompatEditText implements View.OnFocusChangeListener { 

	/**
	 * Negated class: it matches anything but digits, ASCII letters and the literal parentheses and
	 * carets inside the brackets. It is the default filterPattern.
	 */
	public static final String NON_ALPHANUMERIC_PATTERN = "[^(0-9)^(a-z)^(A-Z)]";
	public static final String PUNCTUATION_PATTERN = "[`~!@#$%^&*+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

	private int focusedTextColor = 0,unfocusedTextColor = 0;
	private boolean clearEnabled = true, replaceEnabled = false, limitEnabled = true;
	
	private boolean focused;
	private Drawable clearIcon;

	private SimpleTextWatcher externalWatcher;

	private Context context;

	private int groupSize = 4;

	/**
	 * When true, input is cut to eleven characters and the first group is three long.
	 */
	private boolean lengthLimited = true;

	String separator = " ";

	private String filterPattern = NON_ALPHANUMERIC_PATTERN;

	/**
	 * Text length before the current edit, set in beforeTextChanged; a value larger than the new
	 * length marks a deletion.
	 */
	private int lastLength;

	/**
	 * True while the outer onTextChanged runs; the nested call caused by setText resets it to
	 * false and returns.
	 */
	private boolean updating = false;

	public ClearSpaceEditText_backup(Context context) {
		super(context); 
		this.context = context;
		initView();
	} 
 

	public ClearSpaceEditText_backup(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.context = context;

		initView();
	}

	public ClearSpaceEditText_backup(Context context, AttributeSet attrs, int defStyleAttr) {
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

	public void setEnabledReplace(boolean flag, int groupSize, String separator) {

		this.replaceEnabled = flag;

		if (groupSize>0) {
			this.groupSize = groupSize;
		}

		if (!TextUtils.isEmpty(separator)) {
			this.separator = separator;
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

	public void setExternalTextWatcher(SimpleTextWatcher textWatcher) {
		this.externalWatcher = textWatcher;
	}

	private void initView(){
		clearIcon = getCompoundDrawables()[2];
		
		if(clearIcon == null)
			clearIcon = getResources().getDrawable(R.drawable.icon_delete);
		

		setCompoundDrawablePadding(dpToPx(15));
		
		clearIcon.setBounds(-dpToPx(10), 0, clearIcon.getIntrinsicWidth() - dpToPx(10), clearIcon.getIntrinsicHeight());
		
		setClearIcoVisible(false);

		setOnFocusChangeListener(this);


		this.addTextChangedListener(new TextWatcher() {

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

				if (s==null) {
					return;
				}
				
				lastLength = s.length();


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

				// Without replacing, only the icon is updated and the text stays as typed.
				if (!replaceEnabled) {
					return;
				}

				// setText below triggers this callback again; skip that nested call
				if (!updating)
					updating = true;
				else {
					updating = false;
					return;
				}

				StringBuilder builder = new StringBuilder();

				String source = s.toString();

				// Separators are removed before counting, so the eleven-character cap applies to
				// content only.
				source = source.replace(separator, "");

				if (lengthLimited && source.length() > 11)
					source = source.substring(0, 11);
				
				// The text is kept with its separators in place and only trimmed, so groups after
				// the deletion point are not realigned until the next insertion. The cap above is
				// not applied on this path.
				if (lastLength > s.length()) {
					builder.append(s.toString().trim());
				}
				else
				for (int i=0, len = source.length(); i<len; i++) {


					//如果已输入第三个字符，必须插入一个空格
					char c = source.charAt(i);

					builder.append(c);

					// The separator goes in right after the third character, even with nothing
					// after it yet: typing "123" shows "123" with a trailing separator.
					if (lengthLimited && builder.length() == 3) {
						builder.insert(3, separator);
					}else {
						// k counts characters after the first group; a separator is inserted
						// before the current character when q > 0 and k % groupSize is 1. With
						// groupSize 4, "12345678901" becomes "123 4567 8901": k is 5 at the eighth
						// character.
						int k = i+1 ;
						if (lengthLimited)
							k = k - 3;
						int q = k / groupSize;
						int r = k % groupSize;
						if (q>0 && r == 1) {
							builder.insert(builder.length() - 1, separator);
						}
					}

				}

				// setText fires this watcher again; the nested call still forwards to the external
				// watcher and updates the icon, then returns on the updating flag.
				setText(builder.toString(), TextView.BufferType.EDITABLE);
				Pattern p = Pattern.compile("^[-+]?[\\d]*$"); 

				boolean left = s.length() > 0 && p.matcher(s.subSequence(s.length()-1, s.length())).matches();

				// The cursor moves to the end, including after an edit in the middle.
				setSelection(builder.length());
			}
		});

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
	
	/**
	 * Separators are stripped only while replacing is enabled.
	 */
	public String getRealText(){
		String text = getText().toString();
		return replaceEnabled ? text.replace(separator, "") : text;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The tap column lies between the total and plain right paddings, shifted 10dp left; with
		// the icon hidden the column is empty.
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


		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, displayMetrics);

		return px;
	}
	 
	public class FilterInputConnection extends InputConnectionWrapper {

		private String filterPattern;

		public FilterInputConnection(InputConnection target, boolean mutable, String filterPattern) {
			super(target, mutable);
			this.filterPattern = filterPattern;
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			// Drops the entire commit when the pattern finds any match in it; key events below are
			// not checked against the pattern.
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
	 * A no-op TextWatcher base; the internal watcher forwards every callback to it before its own
	 * processing.
	 */
	public static class SimpleTextWatcher implements TextWatcher{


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
