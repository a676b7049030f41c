package com.weltevan.cn.widget.emojicon;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import com.weltevan.cn.widget.emojicon.emoji.Emojicon;

/**
 * Helpers for emoji text. The emojis are plain Unicode characters, so they travel as ordinary
 * text; in shown text each emoji gets its own size so it lines up with the words around it.
 */
public final class EmojiconHandler {

	private EmojiconHandler() {
	}

	/**
	 * Text with every emoji character drawn at size pixels.
	 */
	public static Spannable initEmojis(Context context, String text, int size) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		addEmojis(spannable, size);
		return spannable;
	}

	/**
	 * Sizes the emojis of spannable in place. Emojis here are the characters outside the Basic
	 * Multilingual Plane and the symbol blocks from U+2600.
	 */
	public static void addEmojis(Spannable spannable, int size) {
		String text = spannable.toString();
		int index = 0;
		while (index < text.length()) {
			int codePoint = text.codePointAt(index);
			int length = Character.charCount(codePoint);
			if (size > 0 && isEmoji(codePoint)) {
				spannable.setSpan(new AbsoluteSizeSpan(size), index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			index += length;
		}
	}

	private static boolean isEmoji(int codePoint) {
		return codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF);
	}

	/**
	 * Puts the emoji in place of the selection, or at the cursor.
	 */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null || emojicon.getEmoji() == null) {
			return;
		}
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		Editable editable = editText.getText();
		if (start < 0) {
			editable.append(emojicon.getEmoji());
		} else {
			editable.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0,
					emojicon.getEmoji().length());
		}
	}

	/**
	 * Deletes one character, or one whole emoji, before the cursor, as the delete key does.
	 */
	public static void backspace(EditText editText) {
		if (editText == null) {
			return;
		}
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}
}
