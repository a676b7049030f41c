/*
 * Supplies a second fixed page of twenty emoji, eighteen built from code points and two from
 * single characters, closed by a back icon in slot 20.
 */
package com.weltevan.cn.widget.emojicon.emoji;

public class Display2 {

    /**
     * fromChar serves the two symbols that fit in one char. The back icon equals the back icon on
     * any other page, since equality rests on the null text alone.
     */
    public final static Emojicon[] expressionEmojis =  new Emojicon[]{
            Emojicon.fromCodePoint(0x1F602),
            Emojicon.fromCodePoint(0x1F625),
            Emojicon.fromCodePoint(0x1F628),
            Emojicon.fromCodePoint(0x1F612),
            Emojicon.fromCodePoint(0x1F637),
            Emojicon.fromCodePoint(0x1F61E),
            Emojicon.fromCodePoint(0x1F60E),
            Emojicon.fromChar('☺'),
            Emojicon.fromCodePoint(0x1F634),
            Emojicon.fromCodePoint(0x1F624),
            Emojicon.fromCodePoint(0x1F608),
            Emojicon.fromChar('❤'),
            Emojicon.fromCodePoint(0x1F494),
            Emojicon.fromCodePoint(0x1F4A4),
            Emojicon.fromCodePoint(0x1F4A9),
            Emojicon.fromCodePoint(0x1F3B6),
            Emojicon.fromCodePoint(0x1F37B),
            Emojicon.fromCodePoint(0x1F389),
            Emojicon.fromCodePoint(0x1F381),
            Emojicon.fromCodePoint(0x1F382),
            Emojicon.formBackIcon()
    };
}
