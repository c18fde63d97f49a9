/*
 * Draws a circular progress indicator under its image: a white disc, then a colored wedge that
 * grows clockwise from the top with progress, then a 2-pixel ring, and then the ImageView's own
 * drawable on top. Icons set by resource id are recolored to the app color. The arc rectangles are
 * sized in onSizeChanged.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratevel.mobileforxiju.reader.R;

public class DownloadImageView extends ImageView {
    /**
     * The paint.
     */
    private Paint paint, imagPaint;
    /**
     * The rect.
     */
    private RectF rect, imagRect, rectOut;
    /**
     * The progress.
     */
    private int progress;

    /**
     * The color.
     */
    private int color;

    /**
     * Instantiates a new download image view.
     *
     */
    public DownloadImageView(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
        color = this.getResources().getColor(R.color.app_color);
        progress = 0;
        rect = new RectF();
        imagRect = new RectF();
        rectOut = new RectF();
        paint = new Paint();
        imagPaint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawArc(rectOut, 0, 360, true, paint);

        paint.setColor(color);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        // Angles run clockwise from three o'clock, so 270 is the top. The sweep uses integer math,
        // so progress 33 gives 11880 / 100 = 118 degrees.
        canvas.drawArc(rect, 270, (progress * 360) / 100, true, paint);

        paint.setStrokeWidth(2);
        paint.setStyle(Style.STROKE);
        canvas.drawArc(rect, 0, 360, true, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rectOut.set(0, 0, w, h);
        // The inset keeps the 2-pixel ring, which is drawn centered on rect's edge, inside the
        // view bounds.
        rect.set(2, 2, w - 2, h - 2);
        invalidate();
    }

    /**
     * Sets the color.
     *
     */
    public void setColor(int color) {
        // Changes the wedge and the ring only; setImageResource always tints icons with
        // R.color.app_color.
        this.color = color;
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        // 透明图直接设置，其余图片按主题色着色
        if (resId == R.drawable.transparent) {
            super.setImageResource(resId);
        } else {
            try {
                Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
                        resId);
                // A bitmap from decodeResource is not mutable, so a mutable ARGB_8888 copy is made
                // for the Canvas to draw on.
                bm = bm.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bm);
                imagRect.set(0, 0, bm.getWidth(), bm.getHeight());

                imagPaint.setColor(this.getResources().getColor(R.color.app_color));
                imagPaint.setAntiAlias(true);
                // SRC_IN keeps each icon pixel's alpha and replaces its color, so the icon becomes
                // a solid app-colored silhouette.
                imagPaint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_IN));
                canvas.drawRect(imagRect, imagPaint);
                super.setImageBitmap(bm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the progress.
     *
     */
    public void setProgress(int progress) {
        // Out-of-range values are ignored and the old progress is kept.
        if (progress > 100 || progress < 0) {
            return;
        } else {
            this.progress = progress;
            this.invalidate();
        }
    }
}
