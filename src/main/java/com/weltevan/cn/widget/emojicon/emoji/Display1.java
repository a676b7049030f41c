/*
 * Supplies one fixed page of emoji for a picker: twenty entries built from code points, each
 * tagged with a Chinese label, and then a back icon as the twenty-first and last slot.
 */
package com.weltevan.cn.widget.emojicon.emoji;

public class Display1 {

    /**
     * Filled once when the class loads. Slot 20 holds the back icon, whose getEmoji returns null,
     * so readers check isBackIcon before using the text.
     */
    public final static Emojicon[] faceEmojis =  new Emojicon[]{
            Emojicon.fromCodePoint(0x1F60A), //微笑
            Emojicon.fromCodePoint(0x1F60D), //色
            Emojicon.fromCodePoint(0x1F618), //亲亲
            Emojicon.fromCodePoint(0x1F633), //囧
            Emojicon.fromCodePoint(0x1F621), //生气
            Emojicon.fromCodePoint(0x1F635), //晕
            Emojicon.fromCodePoint(0x1F62D), //哭
            Emojicon.fromCodePoint(0x1F601), //嘻嘻
            Emojicon.fromCodePoint(0x1F631), //惊吓
            Emojicon.fromCodePoint(0x1F609), //抛媚眼
            Emojicon.fromCodePoint(0x1F60F), //得意地笑
            Emojicon.fromCodePoint(0x1F61C), //鬼脸
            Emojicon.fromCodePoint(0x1F630), //紧张
            Emojicon.fromCodePoint(0x1F622), //伤心
            Emojicon.fromCodePoint(0x1F61A), //偷笑
            Emojicon.fromCodePoint(0x1F604), //开心
            Emojicon.fromCodePoint(0x1F623), //挣扎
            Emojicon.fromCodePoint(0x1F614), //失望
            Emojicon.fromCodePoint(0x1F620), //愤怒
            Emojicon.fromCodePoint(0x1F60C), //放心
            Emojicon.formBackIcon()
    };
}
