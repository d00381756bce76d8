/*
 * Draws one bitmap using rectangles computed once in the constructor from the given width and
 * height, not from the laid-out size; onDraw reuses them unchanged.
 */
package io.dcloud.feature.ad.dcloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class ScaledBitmapView extends View {
    Bitmap bitmap = null;
    int width = 0;
    int height = 0;
    AdUtils.AdInfo adInfo = null;
    Paint paint = new Paint();

    public ScaledBitmapView(Context ctx, Bitmap b, AdUtils.AdInfo a, int w, int h) {
        super(ctx);
        this.bitmap = b;
        this.adInfo = a;
        this.width = w;
        this.height = h;
        this.calculateRects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, this.paint);
    }

    Rect srcRect = null;
    RectF dstRect = null;

    // Crops the bitmap to the view's aspect ratio if it is taller, otherwise scales it to the view's width
    protected void calculateRects() {
        float bh = (float)(this.bitmap.getHeight());
        float bw = (float)(this.bitmap.getWidth());
        float vh = (float)(this.height);
        float vw = (float)(this.width);

        float bf = bh / bw;
        float vf = vh / vw;

        // Example: a 1080x2400 bitmap in a 1080x1920 view gives bf 2.22 > vf 1.78, so the source
        // is the top 1080x1920 strip.
        if (bf > vf) {
            this.srcRect = new Rect(0, 0, (int)(bw), (int)(bw * vf));
            this.dstRect = new RectF(this.getLeft(), this.getTop(), this.width, this.height);
        }
        else {
            // A null source makes drawBitmap use the whole bitmap, so a 1080x1620 bitmap here is
            // drawn 1620 tall.
            this.srcRect = null;
            this.dstRect = new RectF(this.getLeft(), this.getTop(), this.width, vw * bf);
        }
    }

}
