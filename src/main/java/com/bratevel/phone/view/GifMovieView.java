/*
 * Plays a Movie decoded from a raw resource, centred in the view and looped by elapsed time.
 * onDraw derives the frame time from movieStart and schedules another draw while playing and
 * visible. Pausing freezes currentTime, and setPaused(false) shifts movieStart so playback resumes
 * from that frame.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.bratevel.mobileforxiju.reader.R;

/**
 * 播放gif动画的控件（加载中动画），属性gif：gif资源，paused：是否暂停
 */
public class GifMovieView extends View {
	private Movie movie;
	private long movieStart;
	private int currentTime;
	private boolean paused;

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie drawing is not supported on hardware-accelerated canvases, so the view uses a
		// software layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle, 0);
		int gifId = array.getResourceId(R.styleable.GifMoviewView_gif, -1);
		paused = array.getBoolean(R.styleable.GifMoviewView_paused, false);
		array.recycle();
		if (gifId != -1) {
			setMovieResource(gifId);
		}
	}

	public void setMovieResource(int movieResId) {
		movie = Movie.decodeStream(getResources().openRawResource(movieResId));
		requestLayout();
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}

	public Movie getMovie() {
		return movie;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Example: resuming at uptime 10000 with currentTime 500 sets movieStart to 9500, so
			// the next frame is drawn at time 500.
			movieStart = SystemClock.uptimeMillis() - currentTime;
		}
		invalidate();
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			// The movie's own size is requested, limited or replaced by the parent's measure spec.
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			// A movieStart of 0 means the clock has not started; the first frame drawn starts it.
			if (movieStart == 0) {
				movieStart = now;
			}
			// A zero duration is replaced by 1000 to avoid a modulo by zero. For example, 2500 ms
			// elapsed over a 1000 ms movie gives frame time 500.
			int duration = movie.duration() == 0 ? 1000 : movie.duration();
			currentTime = (int) ((now - movieStart) % duration);
		}
		movie.setTime(currentTime);
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		if (!paused && getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
