/*
 * Supplies a third fixed page of twenty emoji, seventeen built from code points and three from
 * single chars, with a trailing back icon.
 */
package com.weltevan.cn.widget.emojicon.emoji;

public class Display3 {

    /**
     * Entries 0 to 19 carry text, and index 20 is the back icon with null text, so the array is 21
     * long like the other pages.
     */
    public final static Emojicon[] gestureEmojis =  new Emojicon[]{
            Emojicon.fromCodePoint(0x1F47B),
            Emojicon.fromCodePoint(0x1F383),
            Emojicon.fromCodePoint(0x1F384),
            Emojicon.fromCodePoint(0x1F385),
            Emojicon.fromCodePoint(0x1F44D),
            Emojicon.fromCodePoint(0x1F44E),
            Emojicon.fromCodePoint(0x1F4AA),
            Emojicon.fromChar('✌'),
            Emojicon.fromChar('✊'),
            Emojicon.fromChar('✋'),
            Emojicon.fromCodePoint(0x1F44B),
            Emojicon.fromCodePoint(0x1F44C),
            Emojicon.fromCodePoint(0x1F44F),
            Emojicon.fromCodePoint(0x1F446),
            Emojicon.fromCodePoint(0x1F447),
            Emojicon.fromCodePoint(0x1F448),
            Emojicon.fromCodePoint(0x1F449),
            Emojicon.fromCodePoint(0x1F64F),
            Emojicon.fromCodePoint(0x1F466),
            Emojicon.fromCodePoint(0x1F467),
            Emojicon.formBackIcon()
    };
}
