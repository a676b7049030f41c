/*
 * Supplies a fifth fixed page of twenty emoji, seventeen built from code points and three from
 * single chars, followed by a back icon.
 */
package com.weltevan.cn.widget.emojicon.emoji;

public class Display5 {

    /**
     * Like the other pages it is 21 long, and a caller that treats the last slot as an emoji gets
     * null from getEmoji.
     */
    public final static Emojicon[] foodTravelEmojis =  new Emojicon[]{
            Emojicon.fromChar('⛄'),
            Emojicon.fromCodePoint(0x1F308),
            Emojicon.fromCodePoint(0x1F339),
            Emojicon.fromCodePoint(0x1F340),
            Emojicon.fromCodePoint(0x1F343),
            Emojicon.fromCodePoint(0x1F342),
            Emojicon.fromCodePoint(0x1F3C0),
            Emojicon.fromChar('⚽'),
            Emojicon.fromCodePoint(0x1F3CA),
            Emojicon.fromCodePoint(0x1F330),
            Emojicon.fromCodePoint(0x1F349),
            Emojicon.fromCodePoint(0x1F353),
            Emojicon.fromCodePoint(0x1F366),
            Emojicon.fromCodePoint(0x1F369),
            Emojicon.fromCodePoint(0x1F370),
            Emojicon.fromCodePoint(0x1F377),
            Emojicon.fromCodePoint(0x1F6B2),
            Emojicon.fromCodePoint(0x1F696),
            Emojicon.fromCodePoint(0x1F684),
            Emojicon.fromChar('✈'),
            Emojicon.formBackIcon()
    };
}
