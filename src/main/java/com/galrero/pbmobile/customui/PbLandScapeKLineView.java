/*
 * Lets the parent chart draw first, then writes the chosen price-adjustment label in light grey in
 * the top-right corner. drawFQType stores the choice and invalidates, so the label changes on the
 * next draw.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 横屏K线图。
 */
public class PbLandScapeKLineView {

    private static final String[] FQ_NAMES = {"不复权", "前复权", "后复权"};

    /**
     * 横屏K线：同竖屏K线，右侧面板的复权按钮选定的复权方式标在图的右上角。
     */
    public static class KLine extends PbKLineView.KLine {
        private int fqType;

        public KLine(Context context) {
            super(context);
        }

        public void drawFQType(int fqType) {
            this.fqType = fqType;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setColor(Color.LTGRAY);
            // The label's right edge sits 4 px inside the view and its baseline one text height
            // from the top. An fqType outside 0 to 2 throws here, because it indexes FQ_NAMES
            // directly.
            canvas.drawText(FQ_NAMES[fqType], getWidth() - paint.measureText(FQ_NAMES[fqType]) - 4, paint.getTextSize(), paint);
        }
    }
}
