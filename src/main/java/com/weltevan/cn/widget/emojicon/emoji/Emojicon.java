/*
 * Wraps one emoji string, or flags a back-icon slot, for the emoji pages. The constructor is
 * private, so the three static factories are the only way to create one. equals and hashCode look
 * only at the text, so all back icons, whose text is null, equal each other.
 */
package com.weltevan.cn.widget.emojicon.emoji;

import java.io.Serializable;

public class Emojicon implements Serializable{
    private String emoji;
    private boolean backIcon = false;

    //是否为回退图标
    public boolean isBackIcon() {
        return backIcon;
    }

    private Emojicon(){
    }

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = newString(codePoint);
        return emoji;
    }

    public static Emojicon fromChar(char ch) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = Character.toString(ch);
        return emoji;
    }

    public static Emojicon formBackIcon(){
        Emojicon emoji = new Emojicon();
        emoji.backIcon = true;
        return emoji;
    }


    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Emojicon){
            return emoji == null ? ((Emojicon)o).emoji == null : emoji.equals(((Emojicon)o).emoji);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return emoji == null ? 0 : emoji.hashCode();
    }

    /**
     * Returns one char for a code point in the Basic Multilingual Plane and a surrogate pair
     * otherwise; for example, 0x1F60A gives a string of length 2.
     */
    public static final String newString(int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }
}
