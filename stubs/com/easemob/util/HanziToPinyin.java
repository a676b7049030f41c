package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the Easemob IM SDK's Chinese-to-pinyin helper, used to file contacts under an
 * initial. It splits text into tokens: a run of Latin letters, one Chinese character (its
 * pinyin, upper case), or any other character as it is. Spaces are skipped. The pinyin comes from
 * the platform's ICU Han-Latin transliterator.
 */
public class HanziToPinyin {

    private static HanziToPinyin instance;

    private Transliterator transliterator;

    /** One piece of the input and what it is filed under. */
    public static class Token {
        /** The input text of this token. */
        public String source;
        /** The pinyin for a Chinese character, else the source. */
        public String target;

        public Token(String source, String target) {
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        try {
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
        } catch (Throwable e) {
            transliterator = null;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    /** Splits the input into tokens; empty for null or blank input. */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c < 0x80 && Character.isLetter(c)) {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new Token(latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            String source = String.valueOf(c);
            String pinyin = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN ? toPinyin(source) : null;
            if (pinyin != null && pinyin.length() > 0) {
                tokens.add(new Token(source, pinyin));
            } else {
                tokens.add(new Token(source, source));
            }
        }
        if (latin.length() > 0) {
            tokens.add(new Token(latin.toString(), latin.toString()));
        }
        return tokens;
    }

    private String toPinyin(String han) {
        if (transliterator == null) {
            return null;
        }
        String result = transliterator.transliterate(han).trim().toUpperCase(Locale.ROOT);
        return result.equals(han) ? null : result;
    }
}
