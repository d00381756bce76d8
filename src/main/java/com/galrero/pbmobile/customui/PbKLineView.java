/*
 * Draws a portrait candlestick chart with a sub-index panel. On each draw, KLine reads the
 * selected sub-index from the indicator settings and draws its name. It then paints candles from
 * the records given to setDatas into the top 70 percent. Finally it computes the index lines with
 * calcSubIndex and plots each one through drawPolyline. All vertical placement goes through y,
 * which scales a value linearly between a top and a bottom edge.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.uimanager.data.PbKLineRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖屏K线图。
 */
public class PbKLineView {

    /**
     * One colour per index line, chosen by position; calcSubIndex returns at most three lines.
     */
    private static final int[] LINE_COLORS = {Color.WHITE, Color.YELLOW, Color.MAGENTA};

    /**
     * 日K线：上部七成画蜡烛线，下部画指标面板所选的副图指标。
     */
    public static class KLine extends View {
        protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<PbKLineRecord> records = new ArrayList<>();
        private int subIndexPosition;

        public KLine(Context context) {
            super(context);
            paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        public void setDatas(List<PbKLineRecord> records) {
            // Keeps the caller's list itself, not a copy, and requests a redraw.
            this.records = records;
            invalidate();
        }

        /**
         * 指标设置里选中的副图指标，依设置顺序。
         */
        public ArrayList<PbIndexBean> getSelectedSubIndexs() {
            return PbIndicatorSettingActivity.getSelectedSubIndexs();
        }

        public void setSelectedSubIndexPosition(int position) {
            subIndexPosition = position;
        }

        /**
         * 当前副图指标名；设置改动后位置超出所选指标时取第一个，未选任何指标时为空串。
         */
        public String getSelectedSubIndexName() {
            ArrayList<PbIndexBean> subIndexs = getSelectedSubIndexs();
            if (subIndexs.isEmpty()) {
                return "";
            }
            // Example: position 3 with two selected indexes falls back to index 0.
            return subIndexs.get(subIndexPosition < subIndexs.size() ? subIndexPosition : 0).name;
        }

        /**
         * 副图指标的各条线，按K线逐根计算：VOL成交量；MACD(12,26,9)的DIF、DEA、MACD；
         * KDJ(9,3,3)的K、D、J；RSI(6)。不认识的指标没有线。
         */
        public static double[][] calcSubIndex(String name, List<PbKLineRecord> k) {
            int n = k.size();
            double[] a = new double[n], b = new double[n], c = new double[n];
            switch (name) {
                case "VOL":
                    for (int i = 0; i < n; i++) {
                        a[i] = k.get(i).volume;
                    }
                    return new double[][]{a};
                case "MACD":
                    double ema12 = 0, ema26 = 0;
                    for (int i = 0; i < n; i++) {
                        double close = k.get(i).close;
                        // Exponential averages seeded with the first close. Example: closes of 10
                        // then 13 give EMA12 = 136/13 ≈ 10.46 and EMA26 = 276/27 ≈ 10.22. That
                        // makes DIF ≈ 0.24, DEA ≈ 0.048 and MACD ≈ 0.38.
                        ema12 = i == 0 ? close : (ema12 * 11 + close * 2) / 13;
                        ema26 = i == 0 ? close : (ema26 * 25 + close * 2) / 27;
                        a[i] = ema12 - ema26;
                        b[i] = i == 0 ? a[i] : (b[i - 1] * 8 + a[i] * 2) / 10;
                        c[i] = 2 * (a[i] - b[i]);
                    }
                    return new double[][]{a, b, c};
                case "KDJ":
                    for (int i = 0; i < n; i++) {
                        double high = -Double.MAX_VALUE, low = Double.MAX_VALUE;
                        // A window of up to nine bars ending at i, with fewer bars at the start of
                        // the series.
                        for (int j = Math.max(0, i - 8); j <= i; j++) {
                            high = Math.max(high, k.get(j).high);
                            low = Math.min(low, k.get(j).low);
                        }
                        // A flat window gives an RSV of 50. Example: high 12, low 8 and close 11
                        // give an RSV of 75, and on the first bar K ≈ 58.33, D ≈ 52.78 and J ≈
                        // 69.44.
                        double rsv = high == low ? 50 : (k.get(i).close - low) * 100 / (high - low);
                        a[i] = ((i == 0 ? 50 : a[i - 1]) * 2 + rsv) / 3;
                        b[i] = ((i == 0 ? 50 : b[i - 1]) * 2 + a[i]) / 3;
                        c[i] = 3 * a[i] - 2 * b[i];
                    }
                    return new double[][]{a, b, c};
                case "RSI":
                    double up = 0, all = 0;
                    for (int i = 0; i < n; i++) {
                        // The first bar adds no change. up and all decay by 5/6, so RSI is the
                        // smoothed share of rises, and it stays at 50 while there has been no
                        // movement.
                        double diff = i == 0 ? 0 : k.get(i).close - k.get(i - 1).close;
                        up = (up * 5 + Math.max(diff, 0)) / 6;
                        all = (all * 5 + Math.abs(diff)) / 6;
                        a[i] = all == 0 ? 50 : up * 100 / all;
                    }
                    return new double[][]{a};
                default:
                    // An unknown name gives no lines, so onDraw draws only the label.
                    return new double[0][];
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float width = getWidth(), height = getHeight(), mainHeight = height * 0.7f;
            String name = getSelectedSubIndexName();
            paint.setColor(Color.LTGRAY);
            // The label is drawn before the empty check, so it shows even when there are no
            // records.
            canvas.drawText(name, 4, mainHeight + paint.getTextSize(), paint);
            int n = records.size();
            if (n == 0) {
                return;
            }
            double high = -Double.MAX_VALUE, low = Double.MAX_VALUE;
            for (PbKLineRecord r : records) {
                high = Math.max(high, r.high);
                low = Math.min(low, r.low);
            }
            // Each bar gets width/n pixels and is centred at step*(i+0.5), matching the x
            // positions drawPolyline uses when the canvas width equals the view width.
            float step = width / n;
            for (int i = 0; i < n; i++) {
                PbKLineRecord r = records.get(i);
                float x = step * (i + 0.5f);
                paint.setColor(r.close >= r.open ? Color.RED : Color.GREEN);
                canvas.drawLine(x, y(r.high, low, high, 0, mainHeight), x, y(r.low, low, high, 0, mainHeight), paint);
                // The body is two-thirds of a step wide; the +1 keeps a bar whose open equals its
                // close at least one pixel tall.
                canvas.drawRect(x - step / 3, y(Math.max(r.open, r.close), low, high, 0, mainHeight),
                        x + step / 3, y(Math.min(r.open, r.close), low, high, 0, mainHeight) + 1, paint);
            }
            double[][] lines = calcSubIndex(name, records);
            for (int l = 0; l < lines.length; l++) {
                paint.setColor(LINE_COLORS[l]);
                // The lines start one and a half text heights below the candle area, which leaves
                // room for the label.
                drawPolyline(canvas, paint, lines[l], mainHeight + paint.getTextSize() * 1.5f, height);
            }
        }
    }

    /**
     * 把values按自身最高最低值缩放到top与bottom之间，横向铺满画布，连成折线。
     */
    public static void drawPolyline(Canvas canvas, Paint paint, double[] values, float top, float bottom) {
        // Each line is scaled to its own range, so the lines of one index do not share a scale.
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        for (double v : values) {
            max = Math.max(max, v);
            min = Math.min(min, v);
        }
        float step = (float) canvas.getWidth() / values.length;
        // Starting at index 1 means that fewer than two values draw nothing.
        for (int i = 1; i < values.length; i++) {
            canvas.drawLine(step * (i - 0.5f), y(values[i - 1], min, max, top, bottom),
                    step * (i + 0.5f), y(values[i], min, max, top, bottom), paint);
        }
    }

    private static float y(double value, double min, double max, float top, float bottom) {
        // Higher values map nearer the top. Example: 11 in a range of 8 to 12, drawn between 0 and
        // 100, gives 25; a flat range gives the midpoint.
        return max == min ? (top + bottom) / 2 : (float) (bottom - (value - min) * (bottom - top) / (max - min));
    }
}
