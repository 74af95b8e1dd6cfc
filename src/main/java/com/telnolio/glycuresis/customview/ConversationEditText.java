/*
 * Text field that tracks inserted mention and topic tokens as AddDynamicBean objects holding a
 * name and a character position, and colors each token with a span. insertBean adds a token to the
 * list and inserts its text. The text watcher then runs updateSpans, which shifts or drops token
 * positions after each edit and recolors them, and applies emoji spans to the changed range.
 * onSelectionChanged keeps the cursor out of token interiors, and the delete-key listener selects
 * a whole token before it can be deleted. The insertPending flag carries state from insertBean
 * into the next updateSpans call.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.rockerhieu.emojicon.EmojiconHandler;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AddDynamicBean;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * edittext输入框,@好友
 */
public class ConversationEditText extends EditText {

	public final static int MODE_NONE = 0;
	public final static int MODE_SINGLE = 1;
	private static final int DEFAULT_MENTION_TEXT_COLOR = Color
			.parseColor("#FF8C00");
	private static final int DEFAULT_HIGHLIGHT_COLOR = Color
			.parseColor("#FFDEAD");
	private boolean insertPending;// 插入开关
	// 监听文本变化
	private TextChangeListener textChangeListener;
	// 表情
	private int emojiAlignment;
	private boolean useSystemDefault = false;
	private Handler handler = new Handler();

	// 限制动态最多的文字数
	private int wordLimit = 1000;

	/**
	 * 设置最多文字数
	 * 
	 * @param work_limit
	 */
	public void setWork_limit(int work_limit) {
		wordLimit = work_limit;
	}

	// 监听文本变化
	public void setOnTextChangeListener(TextChangeListener listener) {
		this.textChangeListener = listener;
	}

	// @时候的默认显示颜色
	private int mentionTextColor = DEFAULT_MENTION_TEXT_COLOR;
	// 高亮颜色
	private int highlightColor = DEFAULT_HIGHLIGHT_COLOR;

	// 包含@信息的集合
	private List<AddDynamicBean> dynamicObjects = new ArrayList<AddDynamicBean>();

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// dynamicObjects gets its value from the field initializer only after the superclass
		// constructor returns, so a selection change fired before then sees null.
		if (dynamicObjects == null) {
			return;
		}

		if (dynamicObjects.size() == 0) {
			return;
		}

		for (int i = 0; i < dynamicObjects.size(); i++) {
			String name = dynamicObjects.get(i).getName();
			int start = dynamicObjects.get(i).getPosition();
			int end = start + name.length();
			// A token covers start to start plus its name length. Take a token at 5 named "@Tom",
			// which ends at 9: a caret at 7 moves to 9, and a selection from 3 to 7 is widened to
			// 3 to 9. A caret exactly at start is left alone, because every test uses selStart >
			// start.
			if (start != -1 && selStart > start && selEnd < end) { // 点击光标在中间的情况

				if (selStart == selEnd) { // 没有选中效果
					setSelection(end);
				} else {
					setSelection(start, end);
				}
				break;
			} else if (start != -1 && selStart > start && selStart <= end) {

				if (selStart == selEnd) { // 没有选中效果
					setSelection(end);
				} else {
					setSelection(end, selEnd);
				}
				break;
			} else if (start != -1 && selEnd > start && selEnd <= end) {
				if (selStart == selEnd) { // 没有选中效果
					setSelection(end);
				} else {
					setSelection(selStart, end);
				}
				break;
			}
		}
	}

	public ConversationEditText(Context context) {
		this(context, null);
	}

	/**
	 * Both initializers run after the EditText constructor, so they capture its text size; the
	 * constructor body then overwrites emojiSize from the attribute.
	 */
	private int emojiSize = (int) getTextSize();

	private int defaultTextSize = (int) getTextSize();

	public ConversationEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ConversationEditText);
		// 默认文本高亮显示色
		highlightColor = a.getColor(R.styleable.ConversationEditText_cetHighlightColor, DEFAULT_HIGHLIGHT_COLOR);
		// @文本颜色
		mentionTextColor = a.getColor(R.styleable.ConversationEditText_cetMentionTextColor, DEFAULT_MENTION_TEXT_COLOR);
		// 表情大小
		emojiSize = (int) a.getDimension(R.styleable.ConversationEditText_cetEmojiSize, getTextSize());
		// 默认对齐方式
		emojiAlignment = a.getInt(R.styleable.ConversationEditText_cetEmojiAlignment, MODE_SINGLE);
		// 是否选择系统表情
		useSystemDefault = a.getBoolean(R.styleable.ConversationEditText_cetUseSystemDefault, false);
		a.recycle();
		initListeners();// 初始化监听
	}

	private void initListeners() {
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (textChangeListener != null) {
					textChangeListener.onTextChanged(s, start, before, count);
				}
				// 更新样式.
				updateSpans(s.toString(), start, before, count);
				applyEmojiSpans(start, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only shows a warning; the text is not cut.
				if (s.toString().length() > wordLimit) {
					ToastUtils.showToast("动态文字不能超过" + wordLimit + "字");
				}

			}
		});

		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					int selectionStart = getSelectionStart();
					int selectionEnd = getSelectionEnd();
					// With a range selected, tokens that start inside the range are dropped from
					// the list and the key is not consumed, so the editor deletes the range
					// itself.
					if (selectionStart != selectionEnd) {
						getText().toString().substring(selectionStart,
								selectionEnd);
						for (int i = 0; i < dynamicObjects.size(); i++) {
							AddDynamicBean bean = dynamicObjects.get(i);
							if (bean.getPosition() >= selectionStart
									&& bean.getPosition() < selectionEnd) {
								dynamicObjects.remove(bean);
							}
						}
						return false;
					}
					clearFocus();
					requestFocus();
					getText();
					// 选中光标所在的@对象
					for (int i = 0; i < dynamicObjects.size(); i++) {
						String name = dynamicObjects.get(i).getName();
						int start = dynamicObjects.get(i).getPosition();
						// A caret inside a token or just after it selects the whole token and
						// consumes the key; the next delete then removes it as a range.
						if (start != -1 && selectionStart != 0
								&& selectionStart > start
								&& selectionStart <= (start + name.length())) {
							// 选中.
							setSelection(start, start + name.length());
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	private void updateSpans(String str, int start, int before, int count) {
		Editable text = getText();
		if (!insertPending) {
			// Outside a token insertion, a change of several characters, such as pasted text or an
			// emoji, is painted with black_313131.
			if (count > 1) {// 输入的表情或粘贴的情况
				text.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.black_313131)), start, start + count,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		if (dynamicObjects.size() == 0) {
			return;
		}

		// Emptied text means every token is gone.
		if (TextUtils.isEmpty(str)) {
			dynamicObjects.clear();
			return;
		}

		for (int i = 0; i < dynamicObjects.size(); i++) {
			AddDynamicBean bean = dynamicObjects.get(i);
			String name = bean.getName();
			// A token lying entirely inside the replaced range start..start+before is removed; i
			// is decremented so the token that moves into its slot is still checked.
			if (start <= bean.getPosition()
					&& start + before >= bean.getPosition()
							+ bean.getName().length()) {
				dynamicObjects.remove(i);
				i--;
				continue;
			}
			if (before > 0 && count > 0 && bean.getPosition() > start) {// 替换文本时，之后的@位置偏移处理
				bean.setPosition(bean.getPosition() + count - before);
			} else {
				if (count > 0) {
					// insertBean has already moved later tokens forward by one, so adding count-1
					// makes the total shift equal to the inserted length.
					if (insertPending && bean.getPosition() > start) {// 插入@对象时的位置偏移处理
						int position = bean.getPosition();
						bean.setPosition(position + count - 1);
					}
					// Example: a token at 10, with "ab" typed at 3 (count 2, before 0), moves to
					// 12.
					if (!insertPending && bean.getPosition() >= start) {
						int position = bean.getPosition();
						bean.setPosition(position + count);
					}
				}
				// Example: deleting 3 characters at 3 (before 3, count 0) moves a token at 10 to
				// 7.
				if (before > 0 && bean.getPosition() >= start) {
					bean.setPosition(bean.getPosition() - before);
				}
			}

			int position = bean.getPosition();
			if (position != -1) {
				text.setSpan(new ForegroundColorSpan(mentionTextColor),
						position, position + name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// Only reached when the list and the text are both non-empty; the earlier returns leave
		// the flag as it was.
		insertPending = false;
	}

	/**
	 * 设置当前要插入的@ 对象，insertPending 标识为true，在文本变化处理结束时重置为false
	 */
	public void insertBean(AddDynamicBean bean, boolean isDouhaoOrFenhao) {
		if (bean == null) {
			return;
		}
		String flag = bean.getRule();
		String name = bean.getName();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(flag)) {
			return;
		}
		int id = bean.getId();
		// Id 0 gives a token with only a leading rule string; any other id wraps the name on both
		// sides. With rule "#" and name "tea", id 5 gives "#tea#".
		if (id == 0) {
			name = flag + name;
		} else {
			name = flag + name + flag;
		}

		// The caller's own bean is renamed and stored, not a copy.
		AddDynamicBean dynamic = bean;
		dynamic.setName(name);
		int selectionStart = getSelectionStart();
		// In this mode the token starts one character before the cursor, and the text inserted
		// below leaves out the name's first character, so the preceding character becomes the
		// token's first one.
		if (isDouhaoOrFenhao) {
			dynamic.setPosition(selectionStart - 1);
		} else {
			dynamic.setPosition(selectionStart);
		}
		// Keeps the list ordered by position. The new token goes before the first one at or after
		// the cursor, and those after it move forward by one; with no such token it is appended.
		for (int i = 0; i < dynamicObjects.size(); i++) {
			if (dynamicObjects.get(i).getPosition() >= selectionStart) {
				dynamicObjects.add(i, dynamic);
				for (int j = i + 1; j < dynamicObjects.size(); j++) {
					dynamicObjects.get(j).setPosition(
							dynamicObjects.get(j).getPosition() + 1);
				}
				break;
			} else {
				if (i == dynamicObjects.size() - 1) {
					dynamicObjects.add(dynamic);
					break;
				}
			}
		}
		// The loop above never runs on an empty list, so the first token is added here.
		if (dynamicObjects.size() == 0) {
			dynamicObjects.add(dynamic);
		}
		// Must be set before edit.insert, which fires the text watcher and so updateSpans during
		// the call.
		insertPending = true;
		Editable edit = this.getText(); // 获取EditText的文字
		if (selectionStart >= 0) {
			if (isDouhaoOrFenhao) {
				edit.insert(selectionStart,
						name.substring(1, name.length()) + " ");
			} else {
				// Each token is followed by a space, so the inserted length is the name length
				// plus one.
				edit.insert(selectionStart, name + " ");
			}
			setSelection(getSelectionStart());
		}

	}

	/**
	 * 得到去掉标识符后的对象列表
	 * 
	 * @return
	 */
	public List<AddDynamicBean> getObjects() {
		List<AddDynamicBean> returnContent = new ArrayList<AddDynamicBean>();
		if (dynamicObjects != null && dynamicObjects.size() > 0) {
			for (int i = 0; i < dynamicObjects.size(); i++) {
				AddDynamicBean addDynamic = dynamicObjects.get(i);
				String name = addDynamic.getName();

				// Removes every occurrence of the rule from the name and writes it back into the
				// stored bean, so dynamicObjects also holds the stripped names afterwards.
				String replaceName = name.replace(addDynamic.getRule(), "");
				addDynamic.setName(replaceName);
				returnContent.add(addDynamic);
			}
		}
		return returnContent;
	}

	/**
	 * 得到原始数据
	 * 
	 * @return
	 */
	public List<AddDynamicBean> getList() {

		// Returns the live list, not a copy, so changes by the caller affect token tracking.
		return dynamicObjects;
		
	}

	private void applyEmojiSpans(int start, int count) {
		Editable text = getText();
		// Only the changed range, start to start+count, is passed for emoji handling.
		EmojiconHandler.addEmojis(getContext(), text, emojiSize, emojiAlignment,
				defaultTextSize, start, count, useSystemDefault);
	}

	/**
	 * 是否使用系统默认表情
	 * 
	 * @param useSystemDefault
	 */
	public void setUseSystemDefault(boolean useSystemDefault) {
		this.useSystemDefault = useSystemDefault;
	}

	/**
	 * 设置原始数据，进行加工用于显示
	 * 
	 * @param atObjects
	 */
	public void setObjects(List<AddDynamicBean> atObjects) {
		// Null or empty input leaves the current tokens as they are rather than clearing them.
		if (atObjects == null) {
			return;
		}
		if (atObjects.size() == 0) {
			return;
		}
		dynamicObjects.clear();
		dynamicObjects.addAll(atObjects);
		restoreSpans();
	}

	private void restoreSpans() {
		Editable text = getText();
		int length = text.toString().length();
		for (int i = 0; i < dynamicObjects.size(); i++) {
			AddDynamicBean bean = dynamicObjects.get(i);
			if (bean == null) {
				continue;
			}
			int position = bean.getPosition();
			String name = bean.getName();
			// Tokens that do not fit inside the current text are dropped, so the text has to be
			// set before setObjects is called.
			if (position >= 0 && position + name.length() <= length) {
				text.setSpan(new ForegroundColorSpan(mentionTextColor),
						position, position + name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				dynamicObjects.remove(i);
				i--;
			}
		}
	}

	public interface TextChangeListener {
		void onTextChanged(CharSequence s, int start, int before, int count);
	}
}
