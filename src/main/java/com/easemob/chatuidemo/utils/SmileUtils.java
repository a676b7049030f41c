package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import com.weltevan.cn.widget.emojicon.emoji.Display1;
import com.weltevan.cn.widget.emojicon.emoji.Display2;
import com.weltevan.cn.widget.emojicon.emoji.Emojicon;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Smileys in text. A smiley travels as its key, "[ee_1]" to "[ee_35]" (the fields below, which
 * the smiley panels read by name), and is shown as an emoji of the app's emoji panel: the twenty
 * faces of Display1, then the first fifteen of Display2.
 */
public class SmileUtils {

	public static final String ee_1 = "[ee_1]";
	public static final String ee_2 = "[ee_2]";
	public static final String ee_3 = "[ee_3]";
	public static final String ee_4 = "[ee_4]";
	public static final String ee_5 = "[ee_5]";
	public static final String ee_6 = "[ee_6]";
	public static final String ee_7 = "[ee_7]";
	public static final String ee_8 = "[ee_8]";
	public static final String ee_9 = "[ee_9]";
	public static final String ee_10 = "[ee_10]";
	public static final String ee_11 = "[ee_11]";
	public static final String ee_12 = "[ee_12]";
	public static final String ee_13 = "[ee_13]";
	public static final String ee_14 = "[ee_14]";
	public static final String ee_15 = "[ee_15]";
	public static final String ee_16 = "[ee_16]";
	public static final String ee_17 = "[ee_17]";
	public static final String ee_18 = "[ee_18]";
	public static final String ee_19 = "[ee_19]";
	public static final String ee_20 = "[ee_20]";
	public static final String ee_21 = "[ee_21]";
	public static final String ee_22 = "[ee_22]";
	public static final String ee_23 = "[ee_23]";
	public static final String ee_24 = "[ee_24]";
	public static final String ee_25 = "[ee_25]";
	public static final String ee_26 = "[ee_26]";
	public static final String ee_27 = "[ee_27]";
	public static final String ee_28 = "[ee_28]";
	public static final String ee_29 = "[ee_29]";
	public static final String ee_30 = "[ee_30]";
	public static final String ee_31 = "[ee_31]";
	public static final String ee_32 = "[ee_32]";
	public static final String ee_33 = "[ee_33]";
	public static final String ee_34 = "[ee_34]";
	public static final String ee_35 = "[ee_35]";

	/** Key to the emoji shown for it. */
	private static final Map<String, String> emojis = new LinkedHashMap<String, String>();

	static {
		addEmojis(Display1.faceEmojis, 20);
		addEmojis(Display2.expressionEmojis, 15);
	}

	private static void addEmojis(Emojicon[] icons, int count) {
		for (int i = 0; i < count; i++) {
			emojis.put("[ee_" + (emojis.size() + 1) + "]", icons[i].getEmoji());
		}
	}

	/** True when key is a smiley key. */
	public static boolean containsKey(String key) {
		return emojis.containsKey(key);
	}

	/** The text with each smiley key shown as its emoji; the text itself keeps the keys. */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = new SpannableString(text == null ? "" : text);
		String plain = spannable.toString();
		for (Map.Entry<String, String> entry : emojis.entrySet()) {
			int start = plain.indexOf(entry.getKey());
			while (start >= 0) {
				int end = start + entry.getKey().length();
				spannable.setSpan(new EmojiSpan(entry.getValue()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = plain.indexOf(entry.getKey(), end);
			}
		}
		return spannable;
	}

	/** Draws an emoji in place of the key it spans, in the text's own paint. */
	private static class EmojiSpan extends ReplacementSpan {

		private final String emoji;

		EmojiSpan(String emoji) {
			this.emoji = emoji;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			if (fm != null) {
				paint.getFontMetricsInt(fm);
			}
			return Math.round(paint.measureText(emoji));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
				Paint paint) {
			canvas.drawText(emoji, x, y, paint);
		}
	}
}
