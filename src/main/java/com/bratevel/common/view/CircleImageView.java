/*
 * Draws its image clipped to a circle centred in the view, with a radius of half the width, over a
 * background and line colour chosen from the day or night reading mode at construction. Each
 * constructor first switches the view to a software layer, then init builds the paints, path and
 * draw filter that onDraw reuses on every frame.
 */
package com.bratevel.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.PreferencesUtil;

public class CircleImageView extends ImageView {

	private Paint mPaint;// 画笔
	private Path path;
	private Paint tempPaint;
	private PaintFlagsDrawFilter pdraw;
	private int paintColor = 0;
	private int canvasColor = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		// The background fill covers the whole view, then a white disc and the clip limit the
		// drawable to the circle, so the corners keep canvasColor; for a 120 by 120 view the disc
		// is centred at (60, 60) with radius 60.
		canvas.save();
		canvas.setDrawFilter(pdraw);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2,
				tempPaint);
		canvas.drawColor(canvasColor);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2,
				mPaint);
		path.addCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2,
				Path.Direction.CCW);
		canvas.clipPath(path, Region.Op.INTERSECT);
		canvas.drawPath(path, mPaint);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2,
				tempPaint);
		Drawable drawable = getDrawable();
		if (drawable != null) {
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
		}
		canvas.restore();
	}

	public CircleImageView(Context context) {
		super(context);
		addApi();
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addApi();
		init();
	}

	/**
	 * Runs before init in both constructors, so every frame of onDraw, including its clipPath, is
	 * drawn by the software canvas.
	 */
	private void addApi() {
		int currentSdk = getAndroidSDKVersion();
		if (currentSdk > 10) {
			// Android3.0+允许关闭硬件加速
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	private int getAndroidSDKVersion() {
		int version = 0;
		try {
			// On a string that can't be parsed it returns 0, which leaves the default layer in
			// place.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);// 设置颜色
		mPaint.setDither(true);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);// 填充
		tempPaint = new Paint(mPaint);
		tempPaint.setStyle(Paint.Style.FILL);// 填充
		tempPaint.setAntiAlias(true); // 设置画笔的锯齿效果
		path = new Path();
		setDrawingCacheEnabled(true);
		if (PreferencesUtil.getReadModel(getContext())) {// true 为夜晚
			paintColor = getResources().getColor(R.color.read_nigh_line);
			canvasColor = getResources().getColor(R.color.read_night_bg_black);
		} else {// false 为白天
			paintColor = getResources().getColor(R.color.read_day_line);
			canvasColor = getResources().getColor(R.color.read_day_bg_black);
		}
		mPaint.setAntiAlias(true);
		tempPaint.setColor(paintColor);
		tempPaint.setAntiAlias(true);
		pdraw = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
	}

}
