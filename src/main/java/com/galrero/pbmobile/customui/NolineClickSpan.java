/*
 * Clickable span that drops the default link colour and underline, leaving the text's own colour.
 */
package com.galrero.pbmobile.customui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 无下划线的可点击文字, 颜色由文字本身的颜色样式决定; 点击由子类的 onClick 处理
 */
public abstract class NolineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
