/*
 * Input filter that caps an edited field's text at a UTF-8 byte budget. Each char costs 1 byte
 * below 0x80, 2 below 0x800 and 3 otherwise, so each half of a surrogate pair counts as 3. It
 * returns "" to reject the insertion, null to accept it whole, or the longest prefix of the new
 * text that fits.
 */
package com.garnovex.haoxue.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class Utf8ByteLengthFilter implements InputFilter {

    private final int mMaxBytes;

    public Utf8ByteLengthFilter(int maxBytes) {
        mMaxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        int srcByteCount = 0;
        for (int i = start; i < end; ++i) {
            char c = source.charAt(i);
            srcByteCount += c < 0x80 ? 1 : c < 0x800 ? 2 : 3;
        }

        int destLen = dest.length();
        int destByteCount = 0;
        for (int i = 0; i < destLen; ++i) {
            // Chars inside dstart to dend are being replaced, so they are not counted against the
            // budget.
            if (i < dstart || i >= dend) {
                char c = dest.charAt(i);
                destByteCount += c < 0x80 ? 1 : c < 0x800 ? 2 : 3;
            }
        }

        int keepBytes = mMaxBytes - destByteCount;

        if (keepBytes <= 0) {
            return "";

        } else if (keepBytes >= srcByteCount) {
            return null; // 保持原始

        } else { // 确定要保持的源字符的数量.
            // From here srcByteCount holds the end index of the kept prefix, not a byte count.
            srcByteCount = start;
            for (int i = start; i < end; ++i) {
                char c = source.charAt(i);
                // 为当前字符应用最大长度约束
                keepBytes -= c < 0x80 ? 1 : c < 0x800 ? 2 : 3;
                if (keepBytes < 0) { // 保留部分字符

                    break;
                }
                // 在检查长度之后更新结果
                srcByteCount = i + 1;
            }
            // E.g. a budget of 10, with 8 bytes already in dest and new text "aé" costing 3:
            // keepBytes is 2, 'a' leaves 1, 'é' drops it to -1, so only "a" is inserted.
            return source.subSequence(start, srcByteCount);
        }
    }
}
