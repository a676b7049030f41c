/*
 * Supplies a fourth fixed page of twenty emoji, fourteen built from code points and six from
 * single chars, ending with a back icon.
 */
package com.weltevan.cn.widget.emojicon.emoji;

public class Display4 {

    /**
     * Index 20 is the back icon. Because equals and hashCode use only the text, it matches the
     * back icon on every other page and hashes to 0.
     */
    public final static Emojicon[] peopleAnimalEmojis =  new Emojicon[]{
            Emojicon.fromCodePoint(0x1F468),
            Emojicon.fromCodePoint(0x1F469),
            Emojicon.fromCodePoint(0x1F476),
            Emojicon.fromCodePoint(0x1F474),
            Emojicon.fromCodePoint(0x1F475),
            Emojicon.fromCodePoint(0x1F491),
            Emojicon.fromCodePoint(0x1F48F),
            Emojicon.fromCodePoint(0x1F485),
            Emojicon.fromCodePoint(0x1F47C),
            Emojicon.fromCodePoint(0x1F431),
            Emojicon.fromCodePoint(0x1F436),
            Emojicon.fromCodePoint(0x1F439),
            Emojicon.fromCodePoint(0x1F437),
            Emojicon.fromChar('☀'),
            Emojicon.fromCodePoint(0x1F319),
            Emojicon.fromChar('⚡'),
            Emojicon.fromChar('⛅'),
            Emojicon.fromChar('☁'),
            Emojicon.fromChar('☔'),
            Emojicon.fromChar('❄'),
            Emojicon.formBackIcon()
    };
}
