/*
 * Draws a compact intraday line in a multi-column cell. The vertical scale is the lowest to
 * highest of the base price and every point's current price, mapped to the view's height with the
 * highest at the top. Points are spread evenly across the full width.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

/**
 * 多股同列格子里的小分时图：各点现价的折线与昨收（结算）基准线，纵向范围包含基准价，
 * 折线颜色按最后一点相对基准价的涨跌。没有数据时空白。
 * 构造参数为大分时图的网格、均线、成交量、文字四项开关，格子里都不画。
 */
public class TrendLineViewForMultiColumn extends View {
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint basePaint = new Paint();
	private List<PbTrendRecord> trends;
	private int basePrice;

	public TrendLineViewForMultiColumn(Context context, boolean showGrid, boolean showAverage, boolean showVolume, boolean showText) {
		super(context);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);
		// The base line is drawn in a fixed light gray; only the price line's color depends on the
		// data.
		basePaint.setColor(0xFFBBBBBB);
	}

	/**
	 * trends 为 null 或 record 为 null 时清空
	 */
	public void updateData(List<PbTrendRecord> trends, PbStockRecord record) {
		this.trends = record == null ? null : trends;
		// The base price comes from the record through PbDataTools, and it becomes 0 once the data
		// is cleared.
		this.basePrice = record == null ? 0 : PbDataTools.getLastBasePrice(record);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (trends == null || trends.isEmpty()) {
			return;
		}
		// Starting min and max at the base price keeps the base line inside the view, even when
		// every point is above or below it.
		int max = basePrice, min = basePrice;
		for (PbTrendRecord trend : trends) {
			max = Math.max(max, trend.now);
			min = Math.min(min, trend.now);
		}
		// The range is at least 1, which avoids dividing by zero when all prices equal the base.
		float range = Math.max(max - min, 1);
		float w = getWidth(), h = getHeight();
		// For example, with base 100, points 98 to 103 and height 60, the range is 5, so the base
		// sits at 60 - (2/5)*60 = 36.
		float baseY = h - (basePrice - min) / range * h;
		canvas.drawLine(0, baseY, w, baseY, basePaint);

		Path path = new Path();
		// With one point the step is 0 and the path holds only a moveTo, so only the base line
		// shows.
		float step = trends.size() > 1 ? w / (trends.size() - 1) : 0;
		for (int i = 0; i < trends.size(); i++) {
			float y = h - (trends.get(i).now - min) / range * h;
			if (i == 0) {
				path.moveTo(0, y);
			} else {
				path.lineTo(i * step, y);
			}
		}
		// The color is chosen from the sign and size of the last point's move away from the base
		// price.
		linePaint.setColor(PbViewTools.getColor(trends.get(trends.size() - 1).now - basePrice));
		canvas.drawPath(path, linePaint);
	}
}
