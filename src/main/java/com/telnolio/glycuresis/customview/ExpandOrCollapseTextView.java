/*
 * A LinearLayout that wraps an inflated layout holding a content TextView, a "check all" label and
 * an arrow. The label and arrow appear only when the text runs past maxLines. Emoji formatting is
 * applied to the content on every text change while autoFormat is true. setList(-1) measures the
 * text on the next pre-draw and truncates it; any other value restores a known state directly
 * through setStatus, so a caller can cache the state reported by onStateChanged and replay it.
 * Clicking the label only forwards onExpandClick while in STATE_EXPANDED; the view itself never
 * shows the remaining lines.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconHandler;
import com.telnolio.glycuresis.R;

public class ExpandOrCollapseTextView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Line limit applied while truncated; text longer than this gets the label and arrow.
	 */
	private int maxLines = 6;
	
	private TextView contentView;
	private TextView expandOrCollapseView;
	private ImageView arrowView;
	private String text;
	private int textSize;
	private int lineSpacingMultiplier;
	private int lineSpacingExtra;
	
	private OnExpandOrCollapseListener listener;
	
	/**
	 * STATE_EXPANDED (2) is the state in which the content is cut to maxLines and the label is
	 * shown. STATE_COLLAPSED (1) means the text fits and the label is hidden.
	 */
	private final int STATE_UNKNOWN = -1;
	private final int STATE_COLLAPSED = 1;
	private final int STATE_EXPANDED = 2;
	private final int STATE_OTHER = 3;
	
	private int state = STATE_UNKNOWN;
	
	private boolean emojiEnabled = false;

	/**
	 * 是否自动格式化表情
	 */
	public boolean autoFormat = true;

	public ExpandOrCollapseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ExpandOrCollapseTextView(Context context) {
		this(context, null);
	}
	
	private void initView() {
		// The inflated layout is added with the default layout params LinearLayout generates.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_my_textview, null);
		addView(view);
		
		contentView = (TextView) view.findViewById(R.id.tv_content);
		expandOrCollapseView = (TextView) view.findViewById(R.id.tv_expand_or_collapse);
		arrowView = (ImageView) view.findViewById(R.id.iv_expand_or_collapse);
		
		expandOrCollapseView.setOnClickListener(this);
		
		// The pixel size and spacing values passed to the emoji formatter are captured here once.
		// A later setContentStyled call changes the content view's text size but not these fields.
		textSize = (int) contentView.getTextSize();
		lineSpacingExtra = textSize;
		lineSpacingMultiplier = 1;
		contentView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (autoFormat) {
					// Runs inside onTextChanged, so each setText, setContent or setContentStyled
					// call reformats the content view's editable buffer in place.
					EmojiconHandler.addEmojis(getContext(), contentView.getEditableText(), textSize, lineSpacingMultiplier, lineSpacingExtra, emojiEnabled);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	public void setOnContentClickListener(OnClickListener listener) {
		contentView.setOnClickListener(listener);
	}
	
	public void setList(int len) {
		// -1 asks for measurement; any other value is handed to setStatus unchanged.
		if (len == STATE_UNKNOWN) {
			// The listener removes itself on its first pre-draw, so each setList(-1) call measures
			// only once. Returning true lets that frame draw. For example, 9 lines becomes 6 lines
			// with the label shown and 2 reported, while 4 lines hides the label and reports 1.
			contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				public boolean onPreDraw() {
					contentView.getViewTreeObserver().removeOnPreDrawListener(this);
					if(contentView.getLineCount() > maxLines) { 
						contentView.setMaxLines(maxLines);
						expandOrCollapseView.setVisibility(View.VISIBLE);
						expandOrCollapseView.setText(getContext().getString(R.string.check_all_text));
						arrowView.setVisibility(View.VISIBLE);
						arrowView.setImageResource(R.mipmap.next);
						state = STATE_EXPANDED;
						if (listener != null)
							listener.onStateChanged(state);
					} else {
						expandOrCollapseView.setVisibility(View.GONE);
						state = STATE_COLLAPSED;
						arrowView.setVisibility(View.GONE);
						if (listener != null)
							listener.onStateChanged(state);
					}
					return true;
				}
			});

			// Lifting the limit before the pre-draw makes getLineCount reflect the full text
			// rather than an earlier truncation.
			contentView.setMaxLines(Integer.MAX_VALUE);
		} else {
			setStatus(len);
		}

	}
	
	public void setText(String text) {
		this.text = text;
		contentView.setText(text);

	}

	
    public void setContent(CharSequence text, TextView.BufferType type) {
        this.text = text.toString();
        contentView.setText(text, type);
    }
    
    public void setContentStyled(CharSequence text, TextView.BufferType type, float size, @ColorInt int color) {
        this.text = text.toString();
        contentView.setText(text, type);
        contentView.setTextSize(size);
        contentView.setTextColor(color);
    }

    public void setMovementMethod(MovementMethod method) {
        contentView.setMovementMethod(method);
    }

	/**
	 * Only 1 and 2 have an effect; -1, 3 and anything else leave the view untouched. The collapsed
	 * case hides the label and arrow but leaves the content view's current max-line limit in
	 * place.
	 */
	public void setStatus(int status) {
		switch (status) {
		case STATE_COLLAPSED:
			expandOrCollapseView.setVisibility(View.GONE);
			arrowView.setVisibility(View.GONE);
			this.state = status;
			break;
		case STATE_EXPANDED:
			contentView.setMaxLines(maxLines);
			expandOrCollapseView.setVisibility(View.VISIBLE);
			expandOrCollapseView.setText(getContext().getString(R.string.check_all_text));
			arrowView.setVisibility(View.VISIBLE);
			arrowView.setImageResource(R.mipmap.next);
			this.state = status;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks in any state other than STATE_EXPANDED are ignored, and nothing here changes the
		// text or the line limit.
		if (state == STATE_EXPANDED) {
			if (listener != null)
				listener.onExpandClick();
		}
	}
	
	public interface OnExpandOrCollapseListener{
		void onStateChanged(int status);
		void onExpandClick();
	}
	

	public void setOnExpandOrCollapseListener(OnExpandOrCollapseListener listener) {
		this.listener = listener;
	}

}
