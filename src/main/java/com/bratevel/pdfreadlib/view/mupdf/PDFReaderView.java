/*
 * Shows one PDF page as a scrollable, zoomable View whose onDraw picks a stretched preview bitmap,
 * the normal page bitmap with high-definition tiles over it, or a loading placeholder, then adds
 * link highlights. The host supplies geometry through setPage and bitmaps through the setters, and
 * receives requests through IRedraw. Pinches and double taps resize zoomRect and ratio, and the
 * overridden scrollTo keeps the scroll inside the zoomed page. After a zoomed gesture, a debounced
 * message computes the visible window into tempRect and requests it through loadraw;
 * setHDPDFViewPage accepts tiles only for that same rect.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.artifex.mupdfdemo.LinkInfo;
import com.bratevel.pdfreadlib.R;
import com.bratevel.pdfreadlib.handler.mupdf.PDFBitmapHolder;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;
import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;

import java.util.List;

@SuppressLint("HandlerLeak")
public class PDFReaderView extends View {

	/**
	 * Host callbacks: drags past the edge of a zoomed page, requests to render a region, link
	 * opening, toggling surrounding UI and cancelling pending high-definition loads.
	 */
	public interface IRedraw {
		public void moveLeft(int dx);// 移动左右两边前缀请求拼图
		public void moveRight(int dx);// 移动左右两边前缀请求拼图
		public void moveTop(int dy);// 移动上方前缀请求拼图
		public void moveBottom(int dy);// 移动下方前缀请求拼图
		public void loadraw(Rect rect,int bmpWidth,int bmpHeight,int pageNumer);
		public void openLinkInfo(LinkInfo l);//打开连接
		public void	showOrhideView();//显示隐藏titleview或者bottom view
		public void cancelLoadHd();//取消加载高清图片
	}

	private static final String TAG = "PDFReaderView";
	private static final String TAG2="test";
	/**
	 * handlerLocal copies this into zoomRect, and changeRectF scales zoomRect's right and bottom
	 * edges from it, so zooming assumes the page starts at the origin.
	 */
	private RectF pageRt;// 添加到View里面的区域，通过坐标进行移动
	/**
	 * Region last requested through loadraw; setHDPDFViewPage compares incoming tiles against it,
	 * and it is emptied on reset or once tiles are accepted.
	 */
	private Rect tempRect;// 临时ceil图片显示，参照上面的zoomrect
	private Rect zoomRect;// 缩放后的真实显示坐标,百分之100
	/**
	 * Region covered by the accepted high-definition tiles; loadPartBitmap sends no new request
	 * while the visible window still fits inside it.
	 */
	private Rect targtRect;// 目标区域的矩型，
	/**
	 * changeRectF clamps ratio into the range 1 to 5.
	 */
	private static final float maxRatio = 5.0f;
	private float ratio = 1.0f;// 百分比显示
	public float lastX;
	public float lastY;
	private int offsetX = 0, offsetY = 0;
	
	private Scroller scroller;
	public GestureDetector myGD;
	private Point mid;
	private float oldZoom;
	private VelocityTracker velocityTracker;
	private float scaleX, scaley;
	private int deviceheight, devicewidth;// 显示屏幕宽度高度
	IRedraw iredraw;// 重绘事件
	

	private boolean isZoom = false;// 是否进行了放大缩小
	private Paint mPaint, tPaint;
	private static final int LINK_COLOR = 0x80AC7225;
	/**
	 * Page-unit-to-pixel factor set by setPage; multiplied by ratio, it maps link rectangles to
	 * and from view coordinates.
	 */
	private float mSourceScale;
	private boolean isdrawLink;

	/**
	 * DRAG is set on first touch, ZOOM when a second pointer lands, and NONE after the last lift.
	 */
	private final int NONE = 1;
	private final int DRAG = 2;
	private final int ZOOM = 3;
	private int mode = NONE;
	private LinkInfo[] mLinks;
	/**
	 * Untyped list; each element is cast to PDFHDPageBean when drawn or recycled.
	 */
	private List hdLists;
	/** 存放预加载的图片和高清 **/

	private PDFPVPageBean previewPb;

	private PDFBitmapHolder normalPb;
	private int pageNumber;
	/**
	 * onDraw gives the preview priority over the normal bitmap, and draws high-definition tiles
	 * only on top of the normal bitmap.
	 */
	boolean isdrawPreviewBm = false, isdrawNormalBm = false,
			isdrawHdBm = false;// 是否显示使用预览按比例拉伸图片，正常图片，还有高清图片
	/**
	 * Stays true until a normal bitmap arrives; while true, handlerLocal keeps normal drawing off,
	 * and setPreviewPDFPVBmp still enables the preview.
	 */
	private boolean isLoading = true;
	private String loadingStr;

	public PDFReaderView(Context context) {
		super(context);
		loadingStr = getResources().getString(
				R.string.pdfreadlib_loading_content);
		initComponent();
	}

	/**
	 * Places the text at half of the smaller of the screen and page sizes, and a half that comes
	 * out zero falls back to the screen centre. Example: a 1080x1920 screen with page right 800
	 * and bottom 0 gives x 400 and y 960.
	 */
	private void drawBlankRectF(Canvas canvas) {
		// loading页面，没有预览图的时候画一个白色的rectF，显示loading文字
		if (pageRt != null) {
			canvas.drawColor(this.getResources().getColor(
					R.color.pdfreadlib_loading_bg_color));// 背景在这
			float evelWidth = devicewidth / 2;
			float evelHeight = deviceheight / 2;
			float x = Math.min(evelWidth, pageRt.right / 2);
			x = x == 0 ? devicewidth / 2 : x;
			float y = Math.min(evelHeight, pageRt.bottom / 2);
			y = y == 0 ? deviceheight / 2 : y;
			canvas.drawText(loadingStr, x, y, tPaint);
		}
	}

	/**
	 * Each tile is stretched into its own rect, which is given in zoomed page coordinates.
	 */
	private void drawNewHdBmp(Canvas canvas) {
		Log.d(TAG, "drawNewHdBmp ***********");
		if (hdLists != null) {
			for (Object o : hdLists) {
				PDFHDPageBean bean = (PDFHDPageBean) o;
				if (bean.getHdbmp() != null) {
					Rect beanRect = bean.getPageRt();
					Log.d("HQBitmap", "drawNewHdBmp beanRect = " + beanRect.toString());
					canvas.drawBitmap(bean.getHdbmp(), null, beanRect, mPaint);
				}
			}

		}
	}

	/**
	 * Link rects are in page units. Example: with mSourceScale 1.5 and ratio 2, a link left edge
	 * of 100 is drawn at 300.
	 */
	private void drawNewLinkInfo(Canvas canvas) {
		if (mLinks != null) {
			tPaint.setColor(LINK_COLOR);// 橘黄色
			float scalePre = mSourceScale * ratio;
			for (LinkInfo l : mLinks)
				canvas.drawRect(l.rect.left * scalePre, l.rect.top * scalePre,
						l.rect.right * scalePre, l.rect.bottom * scalePre,
						tPaint);
		}
	}

	private void drawNewNormalBmp(Canvas canvas) {
		Log.d(TAG, "drawNewNormalBmp ***********");
		if (normalPb != null && zoomRect != null) {
			// 正常比例图片
			if (normalPb.getBitmap() != null) {
				canvas.drawBitmap(normalPb.getBitmap(), null, zoomRect, mPaint);
				Log.d(TAG, "drawNewNormalBmp draw");
			}
		}
	}

	/**
	 * A landscape preview may come as two halves that handlerRectF lays out inside pageRt when
	 * needed; a portrait preview stretches its one bitmap over the whole page.
	 */
	private void drawNewPreviewBmp(Canvas canvas) {
		// 处理拉伸关系，绘制preview图片
		if (previewPb != null && pageRt != null && !pageRt.isEmpty()) {
			if (previewPb.isIslandscape() == true) {
				// 为横屏
				if (previewPb.getNeedHandler()) {
					previewPb.handlerRectF(pageRt);
				}
				if (previewPb.getLeftBh() != null) {
					canvas.drawBitmap(previewPb.getLeftBh(), null,
							previewPb.getLeftRectF(), mPaint);

				}
				if (previewPb.getRightBh() != null) {
					canvas.drawBitmap(previewPb.getRightBh(), null,
							previewPb.getRightRectF(), mPaint);
				}
			} else {
				if (previewPb.getLeftBh() != null) {
					canvas.drawBitmap(previewPb.getLeftBh(), null, pageRt,
							mPaint);
				}

			}
		}

	}

	/**
	 * The casts truncate fractional edges toward zero.
	 */
	private void getRect(Rect rect, RectF rectF) {
		rect.set((int) rectF.left, (int) rectF.top, (int) rectF.right,
				(int) rectF.bottom);
	}

	/**
	 * @desc 处理本地比例绘图关系，不用去服务器请求数据.预览，恢复到最原来的大小
	 */
	private void handlerLocal() {
		// Resets to 100%: zoomRect becomes pageRt and the page is centred with a negative scroll.
		// Example: device width 1080 and page width 900 give offsetX 90 and scrollTo(-90, …). The
		// fling is stopped first so it cannot move the reset page.
		if (tempRect != null) {
			isdrawNormalBm = !isLoading;
			isdrawPreviewBm = isdrawNormalBm ? false : isdrawPreviewBm;
			isdrawHdBm = false;
			stopScroller();
			isZoom = false;
			tempRect.setEmpty();
			targtRect.setEmpty();
			ratio = 1.0f;
			getRect(zoomRect, pageRt);
			offsetX = (int) (devicewidth - pageRt.width()) / 2;
			offsetY = (int) (deviceheight - pageRt.height()) / 2;
			scrollTo(-offsetX, -offsetY);
			recycleLs(hdLists);
		}
	}

	/**
	 * The listener keeps a reference to this view so taps can call back into it.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initComponent() {
		setWillNotDraw(false);
		Log.d(TAG, "initComponent");
		myGD = new GestureDetector(getContext(), new PDFReaderView$MyGestureDetector(this));
		scroller = new Scroller(getContext());
		pageRt = new RectF();
		zoomRect = new Rect();
		targtRect = new Rect();
		tempRect = new Rect();
		mid = new Point();
		mPaint = new Paint();
		mPaint.setColor(0xff000000);
		tPaint = new Paint();
		tPaint.setTextAlign(Paint.Align.CENTER);// 居中显示
		tPaint.setTextSize(getResources().getDimension(
				R.dimen.pdfreadlib_loading_tv_size));
		tPaint.setColor(getResources().getColor(
				R.color.pdfreadlib_loading_tv_color));

	}

	/**
	 * onAttachedToWindow rebuilds these objects only when it finds scroller null, and iredraw is
	 * left null until setIRedraw is called again.
	 */
	private void onDestroy() {
		myHandler.removeMessages(0);
		tempRect = null;
		scroller = null;
		myGD = null;
		pageRt = null;
		zoomRect = null;
		targtRect = null;
		mid = null;
		mPaint = null;
		iredraw = null;
		velocityTracker = null;
		System.gc();
	}

	private void stopScroller() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	public void cancelTempRect() {
		tempRect.setEmpty();
	}

	/**
	 * @param factor
	 *            放大缩小比例
	 */
	public void changeRectF(float factor) {
		// factor is a relative change, so the edges are multiplied by 1+factor. Inside the zoom
		// range, scroll becomes scroll*(1+f)+mid*f so the pinch midpoint stays put: scroll 100,
		// mid 200 and f 0.1 give 130. Outside the range, zoomRect is rebuilt from pageRt at the
		// clamped ratio. A double tap from 100% (f 0.9) turns width 900 into 1710, a ratio of 1.9.
		zoomRect.right = (int) (zoomRect.right * (1 + factor));
		zoomRect.bottom = (int) (zoomRect.bottom * (1 + factor));
		float currRatio = sacle(zoomRect.width(), pageRt.width());

		if (currRatio > 1.0001f && currRatio < maxRatio) {
			isdrawHdBm = false;
			int tempX = (int) (mid.x * factor), tempY = (int) (mid.y * factor);
			tempX = (int) (this.getScrollX() * (1 + factor) + tempX);
			tempY += (int) (this.getScrollY() * (1 + factor));
			scrollTo(tempX, tempY);
			recycleLs(hdLists);
		} else {
			currRatio = Math
					.max(100.0f / 100, (Math.min(maxRatio, currRatio)));
			zoomRect.right = (int) (pageRt.right * currRatio);
			zoomRect.bottom = (int) (pageRt.bottom * currRatio);
		}
		ratio = currRatio;
		isZoom = true;
		postInvalidate();
	}

	/**
	 * @desc 当onDstory生命周期的时候需要清空掉资源。这里的bitmap资源就需要这里来回收
	 * @param isRecycleAll
	 * @return void
	 */
	public void clearData(boolean isRecycleAll) {
		// Always drops the preview and high-definition data; with isRecycleAll it also releases
		// the normal bitmap and clears the page geometry.
		if (previewPb != null) {
			previewPb.dropPVPageBean();
		}
		isLoading = true;
		isdrawPreviewBm = false;
		isdrawNormalBm = false;
		previewPb = null;
		recycleLs(hdLists);
		tempRect.setEmpty();
		isdrawLink = false;
		mLinks = null;
		if (isRecycleAll) {
			// 这里需要回收正常图片
			if (normalPb != null) {
				normalPb.dropBitmap();
			}
			isdrawNormalBm = false;
			isdrawPreviewBm = false;
			pageRt.setEmpty();
			zoomRect.setEmpty();
			normalPb = null;
		}
		scrollTo(0, 0);
		System.gc();
	}

	@Override
	public void computeScroll() {
		// Advances the fling started on finger lift one frame at a time through the clamped
		// scrollTo.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Largest allowed scroll Y; it is negative when the zoomed page is shorter than the view.
	 */
	public int getBottomLimit() {
		return zoomRect.bottom - getHeight();
	}

	public PDFBitmapHolder getNormalPDFBitmapHolder() {
		return normalPb;
	}

	public RectF getPageRectF() {
		return pageRt;
	}

	public int getRightLimit() {
		return zoomRect.right - getWidth();
	}

	/**
	 * @param x
	 *            处理点击超链接处理业务。
	 * @param y
	 * @return LinkInfo
	 */
	public LinkInfo hitLink(float x, float y) {
		// Converts the touch to page units by adding the scroll and dividing by the scale, and
		// returns the first containing link in array order.
		Log.d(TAG, "hitLink ");
		if (mLinks == null)
			return null;
		float scalePre = mSourceScale * ratio;
		x = (x + getScrollX()) / scalePre;
		y = (y + getScrollY()) / scalePre;
		for (LinkInfo l : mLinks) {
			if (l.rect.contains(x, y))
				return l;
		}
		return null;
	}

	/**
	 * Compares against the stored device size, while the isCanMove checks use the view's actual
	 * size.
	 */
	public boolean isBeyondHeight() {
		return zoomRect.height() - deviceheight > 0;
	}

	public boolean isBeyondWidth() {
		return zoomRect.width() - devicewidth > 0;
	}

	public boolean isCanMoveBottom() {
		return getScrollY() < zoomRect.height() - getHeight();
	}

	public boolean isCanMoveLeft() {
		return getScrollX() > 0;
	}

	public boolean isCanMoveRight() {
		return getScrollX() < zoomRect.width() - getWidth();
	}

	public boolean isCanMoveTop() {
		return getScrollY() > 0;
	}

	public boolean isLoad() {
		return isLoading;
	}

	public boolean isZoom() {
		return isZoom;
	}

	/**
	 * Set when a drag is handed to an IRedraw move callback, so the finger lift skips the velocity
	 * fling.
	 */
	boolean pageChanged=false;
	boolean loadHd=false;
	public void loadBitmap() {
		// Debounces: each call cancels the pending message and posts a new one 100 ms later, so a
		// burst of calls requests only once.
		if (!targtRect.equals(zoomRect)) {
			myHandler.removeMessages(0);
			myHandler.sendEmptyMessageDelayed(0, 100);
		}

	}
	
	/**
	 * Built without an explicit Looper, so it runs on the looper of the thread that constructs the
	 * view.
	 */
	public Handler myHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			loadPartBitmap();
		}
		
	};

	/**
	 * Uses the scroller's final position, where a fling will end, as the window origin. cutX and
	 * cutY work out to zero. Example: final scroll (1500, 300) on a 1080x1920 device with zoomRect
	 * 2000x3000 gives window (1500, 300, 2000, 2220). A page narrower than the screen is requested
	 * whole.
	 */
	public void loadPartBitmap() {
		int cutX = 0, cutY = 0;
		int x = scroller.getFinalX();
		int y = scroller.getFinalY();
		if (iredraw != null || isZoom() || !tempRect.equals(targtRect)) {
			if (!targtRect.contains(x, y, x + devicewidth,
					y + deviceheight)||hdLists==null)
			{
				if (zoomRect.width() < devicewidth) {
					// 去中间
					tempRect.set(0,0, zoomRect.right, zoomRect.bottom);
					iredraw.loadraw(tempRect, zoomRect.width(),
							zoomRect.height(), pageNumber);
					Log.d("HQBitmap", "loadPartBitmap zoomRect.width < deviceWidth");
				} else {
					// 显示图片高清
					int windowLeft, windowTop, windowRight, windowBottom;
					windowLeft = devicewidth;
					windowTop = deviceheight;
					cutX = (windowLeft - devicewidth) / 2;
					cutY = (windowTop - deviceheight) / 2;
					windowLeft = x - cutX < 0 ? 0 : x - cutX;
					windowTop = y - cutY < 0 ? 0 : y - cutY;
					windowRight = windowLeft + devicewidth;
					windowBottom = windowTop + deviceheight;
					windowRight = windowRight > zoomRect.right ? zoomRect.right
							: windowRight;
					windowBottom = windowBottom > zoomRect.bottom ? zoomRect.bottom
							: windowBottom;
					tempRect.set(windowLeft, windowTop, windowRight,
							windowBottom);
					iredraw.loadraw(tempRect, zoomRect.width(),
							zoomRect.height(), pageNumber);
					Log.d("HQBitmap", "loadPartBitmap zoomRect.width > deviceWidth");
				}
			}
		}
	}

	/**
	 * Stores the average of the first two pointers, so the event must carry at least two.
	 */
	public void midPoint(Point mid, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		mid.set((int) x / 2, (int) y / 2);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scroller == null) {
			initComponent();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		onDestroy();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("ww", "is drawNormal =" + isdrawNormalBm + "----" + "isDrawHd = "
				+ isdrawHdBm);
		// The canvas is in scrolled coordinates, so this limits drawing to the visible area.
		canvas.clipRect(getScrollX(), getScrollY(),
				getScrollX() + getWidth(), getScrollY() + getHeight());
		if (isdrawPreviewBm && !pageRt.isEmpty()) {
			// 预览图片
			drawNewPreviewBmp(canvas);
		} else if (isdrawNormalBm) {
			// 普通bitmap
			drawNewNormalBmp(canvas);
			// 绘制高清图片不然没有正常加载之前显示不出。
			if (isdrawHdBm) {
				drawNewHdBmp(canvas);
			}
		} else {
			drawBlankRectF(canvas);
		}
		if (isdrawLink) {
			drawNewLinkInfo(canvas);
		}
	}

	@SuppressLint("Recycle")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is obtained for each gesture and recycled on the final lift.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();

		}
		velocityTracker.addMovement(event);
		// The gesture detector sees every event first, so taps and double taps still work
		// alongside drags and pinches.
		myGD.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();			
			mode = DRAG;		
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The distance between exactly two pointers becomes the pinch baseline for later move
			// events.
			if (event.getPointerCount() == 2) {
				midPoint(mid, event);
				oldZoom = spacing(event);
				mode = ZOOM;
				loadHd=true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Drags pan only when zoomed, and x is the previous position minus the current one. At
			// an edge, motion whose main axis beats the other by more than 10 px toward that edge
			// goes to IRedraw. Example: at scrollX 0, a 30 px rightward move with 5 px vertical
			// gives x -30, so moveLeft(-30).
			if (mode == DRAG && isZoom) {
				int x = (int) (lastX - event.getX());
				int y = (int) (lastY - event.getY());
				if (!isCanMoveLeft() && Math.abs(x) > Math.abs(y) + 10
						&& x < 0) {
					iredraw.moveLeft(x);
					pageChanged=true;
				} else if (!isCanMoveRight() && Math.abs(x) > Math.abs(y) + 10
						&& x > 0) {
					iredraw.moveRight(x);
					pageChanged=true;
				} else if (!isCanMoveTop() && Math.abs(y) > Math.abs(x) + 10 &&
						y < 0) {
					iredraw.moveTop(y);
					pageChanged=true;
				} else if (!isCanMoveBottom() && Math.abs(y) > Math.abs(x) + 10 && y > 0) {
					iredraw.moveBottom(y);
					pageChanged=true;
				} else {
					scrollBy(x, y);
				}
				lastX = event.getX();
				lastY = event.getY();
				loadHd=true;// 假设有移动的话一定会变成true,然后在释放UP的时候判断是否得话需要加载高清
			} else if (event.getPointerCount() == 2) {
				if (mode == ZOOM) {
					if (isdrawNormalBm) {
						float newZoom = spacing(event);
						Log.e("mg", "newZoom:   " + newZoom / oldZoom);
						changeRectF(newZoom / oldZoom - 1.0f);
						oldZoom = newZoom;
					}
				}
			}
			
			break;
		case MotionEvent.ACTION_UP:
			// Units of 1000 give velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			// Scroll moves opposite to the finger, so velocities are negated. After a pinch or an
			// edge handoff, a zero-velocity fling still sets the final position that
			// loadPartBitmap reads.
			if (isBeyondHeight() || isBeyondWidth()) {
				int during = 0;
				if (mode != ZOOM && pageChanged==false) {
					scroller.fling(getScrollX(), getScrollY(),
							(int) -velocityTracker.getXVelocity(),
							(int) -velocityTracker.getYVelocity(),
							0,
							getRightLimit(), 0,
							getBottomLimit());
					during = 350;
				}
				else
				{
					scroller.fling(getScrollX(), getScrollY(),0, 0,
							0,
							getRightLimit(), 0,
							getBottomLimit());
					during = 0;
				}
				scroller.extendDuration(during);
			}
			else if (ratio < 1.1f) {
				if (mode == ZOOM) {
					handlerLocal();
					if (iredraw != null) {
						iredraw.cancelLoadHd();
					}
				}
			}
			 
			//当用户长安PointerUp的时候需要加载高清图片
			Log.d(TAG, "onTouchEvent ratio = "+ratio);
			// Asks for high-definition tiles when nothing is requested, none are drawn, or the
			// requested region no longer covers the accepted one.
			if (isZoom && ratio>1.1) {
				if (tempRect.isEmpty() || !isdrawHdBm
						|| !tempRect.contains(targtRect)) {
					loadBitmap();
					Log.d(TAG, "onTouchEvent loadHD");
				}
			}
			
			
			mode = NONE;
			velocityTracker.recycle();
			velocityTracker = null;
			postInvalidate();
			pageChanged=false;
			break;
		}
		return true;
	}

	/**
	 * When zoomed, this resets to 100%; otherwise it zooms around the tap point by a factor of
	 * 0.9, from 100% to 190%.
	 */
	public void ondoubleTouch(MotionEvent e) {
		// 1.isZoom的时候双击事件
		if (isZoom) {
			handlerLocal();
			if (iredraw != null) {
				iredraw.cancelLoadHd();
			}
		} else {
			mid.x = (int) e.getX();
			mid.y = (int) e.getY();

			changeRectF(0.9f);
		}

	}

	/**
	 * The null assignment only changes the local copy, so a caller must store the returned null to
	 * drop its own reference.
	 */
	public Bitmap recycleBitmap(Bitmap bitmap)// 回收图片
	{
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		return bitmap;
	}

	public void recycleHdData() {
		recycleLs(hdLists);
		targtRect.setEmpty();
		tempRect.setEmpty();
		System.gc();
	}

	/**
	 * Drops each bean's data but keeps the list and the reference to it.
	 */
	public void recycleLs(List list) {
		if (list != null) {
			for (Object object : list) {
				PDFHDPageBean bean = (PDFHDPageBean) object;
				bean.dropHDPageBean();
			}
		}
	}

	public float sacle(float w1, float w2)// 缩放。比例元素，
	{
		return w1 / w2;
	}

	/**
	 * An axis where the zoomed page is larger is clamped to the range 0 to its limit; an axis that
	 * fits is centred at half its negative limit. Example: height 1500 in a 1920 view gives limit
	 * -420 and scroll Y -210.
	 */
	@Override
	public void scrollTo(int x, int y) {
		Log.d(TAG, "scroll To = (" + x + ", " + y + ")");
		int newX, newY;
		if (isBeyondWidth() && isBeyondHeight()) {
			newX = Math.min(Math.max(x, 0), getRightLimit());
			newY = Math.min(Math.max(y, 0), getBottomLimit());
			super.scrollTo(newX, newY);
		} else if (isBeyondWidth()) {
			newX = Math.min(Math.max(x, 0), getRightLimit());
			newY = getBottomLimit() / 2;
			super.scrollTo(newX, newY);
		} else if (isBeyondHeight()) {
			newX = getRightLimit() / 2;
			newY = Math.min(Math.max(y, 0), getBottomLimit());
			super.scrollTo(newX, newY);
		} else {
			super.scrollTo(x, y);
		}
	}

	/**
	 * @desc 选择设置高清图片后的处理，如果bitmap不为空则回收，如果来了，则设置成功
	 * @param lists
	 * @param rect
	 * @return void
	 */
	public void setHDPDFViewPage(List lists, Rect rect) {
		// Tiles arriving mid-pinch are discarded. Otherwise they are kept only if their rect
		// matches the pending request and the view is still zoomed, replacing the old tiles. With
		// no touch in progress, loadBitmap then checks whether the current window still needs a
		// request.
		if (mode == ZOOM) {
			recycleLs(lists);
			targtRect.setEmpty();
		} else {
			if (tempRect.equals(rect) && isZoom) {
				recycleLs(hdLists);
				hdLists = lists;
				targtRect.setEmpty();
				tempRect.setEmpty();
				if (rect != null) {
					targtRect.set(rect);
				}
				if (hdLists != null) {
					isdrawHdBm = true;
					isdrawNormalBm = true;
					isdrawPreviewBm = false;
				} else {
					isdrawHdBm = false;
				}
				invalidate();
			} else {
				recycleLs(lists);
			}

		}
		if (mode == NONE) {
			loadBitmap();
			Log.d(TAG2, "setHDPDFViewPage loadBitmap");
		}
	}

	public void setIRedraw(IRedraw iredraw) {
		this.iredraw = iredraw;
	}

	public void setLastPoint(MotionEvent event) {
		lastX = event.getX();
		lastY = event.getY();
	}

	public void setLinkInfos(LinkInfo[] links) {
		mLinks = links;
		// Highlighting follows whether a link array is present.
		isdrawLink = mLinks != null ? true : false;
		invalidate();
	}

	/**
	 * Turns every bitmap flag off, so onDraw shows the loading placeholder.
	 */
	public synchronized void setLoadingView(int devicewidth, int deviceheight) {
		this.isdrawHdBm = isdrawNormalBm = isdrawPreviewBm = false;
		this.devicewidth = devicewidth;
		this.deviceheight = deviceheight;
		invalidate();
	}

	public synchronized void setNormalPDFBp(PDFBitmapHolder bp) {
		Log.e("mg", "normalPdfBp...");
		this.normalPb = bp;
		if (bp != null) {
			isdrawNormalBm = true;
			isdrawPreviewBm = false;
			isLoading = false;
			invalidate();
		}
	}

	public synchronized void setPage(int p, RectF rf, PointF size,
			int devicewidth, int deviceheight) {
		pageNumber = p;
		if (rf != null) {
			pageRt = rf;
			// Each axis gets the device size over the page size, and the smaller value fits the
			// page. Example: device 1080x1920 with page 612x792 gives 1.76 and 2.42, so 1.76. size
			// must be non-null whenever rf is.
			scaleX = devicewidth / size.x;
			scaley = deviceheight / size.y;
			mSourceScale = Math.min(scaleX, scaley);
		}
		this.devicewidth = devicewidth;
		this.deviceheight = deviceheight;
		handlerLocal();
		invalidate();
	}

	public synchronized void setPreviewPDFPVBmp(PDFPVPageBean previewPdfBmp) {
		Log.e("mg", "previewPdfBmp.....");
		this.previewPb = previewPdfBmp;
		// A preview is shown only while loading; once a normal bitmap has arrived it is stored but
		// not drawn.
		if (previewPdfBmp != null && isLoading) {
			this.isdrawPreviewBm = true;
		} else {
			this.isdrawPreviewBm = false;
		}
		invalidate();
	}

	/**
	 * Euclidean distance between the first two pointers.
	 */
	public float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

}
