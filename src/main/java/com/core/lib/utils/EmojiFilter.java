package com.core.lib.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji characters from typed or pasted text.
 */
public class EmojiFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder sb = new StringBuilder();
		boolean removed = false;
		int i = start;
		while (i < end) {
			int cp = Character.codePointAt(source, i);
			int len = Character.charCount(cp);
			if (isEmoji(cp)) {
				removed = true;
			} else {
				sb.append(source, i, i + len);
			}
			i += len;
		}
		return removed ? sb.toString() : null;
	}

	private static boolean isEmoji(int cp) {
		return cp >= 0x1F000 // pictographs, emoticons, flags...
				|| (cp >= 0x2600 && cp <= 0x27BF) // misc symbols, dingbats
				|| (cp >= 0x2B00 && cp <= 0x2BFF)
				|| cp == 0x200D || cp == 0xFE0F || cp == 0x20E3;
	}
}
