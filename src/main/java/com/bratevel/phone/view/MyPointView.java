/*
 * Draws a row of page-indicator dots centred in the view. setTotalCircle and setSelectId store the
 * dot count and the highlighted index and call invalidate; onDraw then paints the selected dot
 * white and the others gray. Nothing is drawn for zero or one dot.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的小圆点
 */
public class MyPointView extends View {
	private int totalCircle;
	private int selectId;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float space;

	public MyPointView(Context context) {
		this(context, null);
	}

	public MyPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are dp converted to pixels: at density 2 a dot has a 6 px radius and the gaps are
		// 16 px.
		radius = 3 * density;
		space = 8 * density;
	}

	/** 圆点总数 */
	public void setTotalCircle(int totalCircle) {
		this.totalCircle = totalCircle;
		// When the old highlight would fall past the new count, the highlight returns to the first
		// dot.
		if (selectId >= totalCircle) {
			selectId = 0;
		}
		invalidate();
	}

	/** 当前选中的圆点 */
	public void setSelectId(int selectId) {
		this.selectId = selectId;
		invalidate();
	}

	public int getSelectId() {
		return selectId;
	}

	public int getTotalCircle() {
		return totalCircle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (totalCircle <= 1) {
			return;
		}
		// Row width: 3 dots with radius 6 and gap 16 give 3·12 + 2·16 = 68 px. x starts at the
		// centre of the first dot, so the row sits centred in the view.
		float width = radius * 2 * totalCircle + space * (totalCircle - 1);
		float x = (getWidth() - width) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < totalCircle; i++) {
			paint.setColor(i == selectId ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + space;
		}
	}
}
