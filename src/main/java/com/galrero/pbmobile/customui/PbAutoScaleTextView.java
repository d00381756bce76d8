/*
 * Refits the font whenever the text, the width or the requested size changes. maxTextSize
 * remembers the requested size, and each refit starts again from it, so text that gets shorter
 * grows back.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字放不下时缩小字号(最小为设定字号的一半)以放下全部文字
 */
public class PbAutoScaleTextView extends TextView {

    private float maxTextSize;

    public PbAutoScaleTextView(Context context) {
        this(context, null);
    }

    public PbAutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Records the new requested size before refitting from it.
        maxTextSize = getTextSize();
        refitText(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText(w);
    }

    private void refitText(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Before layout the width is zero, so nothing happens until onSizeChanged supplies a
        // width.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        String text = getText().toString();
        // Shrinks by one pixel per step. Example: with a maximum of 40px the loop stops once the
        // text fits or the size reaches 20px, even if the text still overflows.
        while (size > maxTextSize / 2 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Calls super so the fitted size neither overwrites maxTextSize nor triggers another
        // refit.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
