/*
 * Shows one PDF page in a scrollable, pinch-zoomable view, drawing at most one of three sources: a
 * low-resolution preview stretched to the page rectangle, a full-page bitmap stretched to the
 * zoomed rectangle with optional high-resolution tiles over it, or a white blank with the page
 * number. Touch handling scrolls, flings and zooms by changing zoomRect and the scroll position,
 * and it hands edge drags and single taps to the IRedraw listener. After each change, loadBitmap
 * debounces a request through myHandler into loadPartBitmap. That starts an AsyncTask which
 * renders the visible region as tiles through MuPDFCore. setHDPDFViewPage accepts the tiles only
 * if tempRect still matches the requested region.
 */
package com.bratevel.pdfreadlib.view.online.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.handler.mupdf.PDFBitmapHolder;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用自己写的线程从MuPDFCore绘制页面
 */
public class PDFOnlineReaderView extends View{
	/**
	 * mPaint fills the blank page and paints bitmaps in white; tPaint draws the page number at
	 * text size 60.
	 */
	private Paint mPaint,tPaint;
	public GestureDetector myGD;
	private Scroller scroller;
	private int pageNumber;
	private int devicewidth,deviceheight;
	public float lastX,lastY;
	/**
	 * Touch modes: DRAG is set on the first finger down, ZOOM when a second finger lands, NONE
	 * after lift.
	 */
	private final int NONE = 16,DRAG = 17,ZOOM = 18;
	private int mode = NONE;
	/**
	 * targtRect is the region already covered by the shown tiles; zoomRect is the page at the
	 * current zoom, in scroll coordinates; tempRect is the region of the tile request in flight,
	 * empty when none is pending.
	 */
	private Rect targtRect,zoomRect,
	tempRect;//用于提供 根据当前位置绘制 来确认是否移动了，移动则重新绘制
	private int offsetX=0,offsetY=0;
	private boolean isZoom = false;
	private static final float scaleVelocity=.25f;//手动滑动最小速度后  手指离开 抬手速度的允许值
	/**
	 * ratio is zoomRect width divided by pageRt width; pinch zoom keeps it within 1 and
	 * targetRatio.
	 */
	private float ratio = 1,targetRatio = 5;
	private Point mid;
	
	private VelocityTracker velocityTracker;
	//高清 低清 预览 空白
	private PDFBitmapHolder normalPb;//高清
	private PDFBitmapHolder previewPb;//低清
	private List hdLists;//分块的图片
	/**
	 * Drawing precedence in onDraw: preview first, otherwise the normal bitmap with tiles on top,
	 * otherwise the blank page.
	 */
	private boolean isdrawPreviewBl = true ,
	isdrawNormalBl = false,
	isdrawHdBl = false;
	private RectF pageRt;
	private float oldZoom;
	public MuPDFCore mCore;
	IRedraw iredraw;
	private AsyncTask<Void, Void, ?> mDrawEntire,mDrawHdEntire;//用于开启线程更新图片
	/**
	 * Host callbacks, called from this view on edge drags, tile requests, single taps and zoom
	 * reset.
	 */
	public interface IRedraw {
		void cancelLoadHd();
		void moveLeft(int left);
		void moveRight(int right);
		void loadraw(Rect rect,int width,int height,int pageNumber);
		void showOrhideView();
	}
	public PDFOnlineReaderView(Context context) {
		super(context);
		initComponent();
	}
	/**
	 * Draws the page rectangle in white and the 1-based page number starting at its centre;
	 * reached only when neither bitmap flag is set.
	 */
	private void drawBlankRectF(Canvas canvas){
		if (pageRt != null) {
			String tPG = ""+(pageNumber+1);
			tPaint.setColor(Color.BLACK);
			canvas.drawRect(pageRt, mPaint);
			canvas.drawText(tPG, pageRt.centerX(), pageRt.centerY(), tPaint);
		}
	}
	/**
	 * Each tile stores its own destination rectangle in zoomed page coordinates, so tiles line up
	 * with the normal bitmap under the scroll offset; tiles with no bitmap are skipped.
	 */
	private void drawNewHdBmp(Canvas canvas){
		if (hdLists!=null) {
			Iterator iterator = hdLists.iterator();
			while (iterator.hasNext()) {
				PDFHDPageBean pBean = (PDFHDPageBean) iterator.next();
				if (pBean.getHdbmp()!=null) {
					canvas.drawBitmap(pBean.getHdbmp(), null, pBean.getPageRt(),mPaint);					
				}
			}
		}
	}
	
	/**
	 * Stretches the whole-page bitmap to zoomRect, so it blurs as zoom grows until tiles arrive.
	 */
	private void drawNewNormalBmp(Canvas canvas){
		if (normalPb!=null&&zoomRect!=null) {
			canvas.drawBitmap(normalPb.getBitmap(), null,zoomRect,mPaint);
		}
	}
	/**
	 * Skipped when pageRt is empty, which clearData(true) causes.
	 */
	private void drawNewPreviewBmp(Canvas canvas){
		if (previewPb!=null&&pageRt!=null&&!pageRt.isEmpty()) {
			canvas.drawBitmap(previewPb.getBitmap(), null,pageRt,mPaint);
		}
	}
	private void getRect(Rect tR,RectF rectF){
		tR.set((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
	}
	/**
	 * Returns to unzoomed, centred display: shows the normal bitmap if there is one, drops tiles
	 * and pending regions, and resets zoomRect to pageRt.
	 */
	private void handlerLocal(){
		isdrawNormalBl = normalPb!=null ?true:false;
		isdrawPreviewBl = isdrawNormalBl?false:isdrawPreviewBl;
		isdrawHdBl = false;
		stopScroller();
		isZoom = false;
		tempRect.setEmpty();
		targtRect.setEmpty();
		ratio = 1f;
		getRect(zoomRect, pageRt);
        // The offsets centre the page; for a 1000x1400 page on a 1080x1920 device they are 40 and
        // 260, giving scrollTo(-40, -260).
        offsetX = (int) (devicewidth - pageRt.width());
        offsetY = (int) (deviceheight - pageRt.height());
        offsetX/=2;offsetY/=2;
        // zoomRect is already reset, so the overridden scrollTo picks its branch from the unzoomed
        // size; a negative scroll shifts the smaller page toward the centre.
        scrollTo(-offsetX, -offsetY);
        recycleLs(hdLists);
	}
	private void initComponent() {
		myGD = new GestureDetector(getContext(), new MyGestureDetector());
		scroller = new Scroller(getContext());
		pageRt = new RectF();
		zoomRect = new Rect();
		targtRect = new Rect();
		tempRect = new Rect();
		mid = new Point();
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		tPaint = new Paint();
		tPaint.setTextSize(60f);
	}
	/**
	 * Midpoint of the first two pointers in view coordinates, used as the fixed point for pinch
	 * zoom.
	 */
	private void midPoint(Point point, MotionEvent event) {
		float x=event.getX(0)+event.getX(1);
		float y=event.getY(0)+event.getY(1);
		point.set((int)x/2, (int)y/2);
	}
	/**
	 * Drops references after detach; any method that touches these fields afterwards would need
	 * them re-created.
	 */
	private void onDestroy(){
		scroller = null;myGD = null;
		pageRt = null;zoomRect = null;
		targtRect = null;tempRect = null;
		mid = null;mPaint = null;iredraw = null;velocityTracker = null;
		System.gc();System.gc();System.gc();
	}
	/**
	 * Distance between the first two pointers; the change between successive values drives
	 * changeRectF.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}
	private void stopScroller(){
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}
	public void cancelLoadHd(){
		if (mDrawHdEntire!=null) {
			mDrawHdEntire.cancel(true);
			mDrawHdEntire = null;
		}
	}
	public void cancelNormalTask(){
		if (mDrawEntire!=null) {
			mDrawEntire.cancel(true);
			mDrawEntire=null;
		}
	}
	public void cancelTempRect(){
		tempRect.setEmpty();
	}
	/**
	 * tP is the relative change in pinch spacing, e.g. spacing 200 to 220 gives tP 0.1. Only right
	 * and bottom are scaled, so zoomRect is expected to start at the origin.
	 */
	public void changeRectF(float tP){
		zoomRect.right = (int) (zoomRect.right*(1+tP));
		zoomRect.bottom = (int)(zoomRect.bottom*(1+tP));
		float sacle = sacle(zoomRect.width(), pageRt.width());
		// Inside the range the scroll is moved so the content point under mid stays put: scroll
		// 100, mid 500, tP 0.1 gives 100*1.1 + 500*0.1 = 160, and the point 600 becomes 660 = 160
		// + 500.
		if (sacle>1.05f&&sacle<targetRatio) {
			isdrawHdBl = false;
			int tempX = (int) (getScrollX()*(1+tP)+(int)(mid.x*(tP)));
			int tempY = (int) (getScrollY()*(1+tP))+(int)(mid.y*(tP));
			scrollTo(tempX,tempY);
			recycleLs(hdLists);
		}else {
			// At a limit the zoom is clamped to 1..targetRatio and zoomRect rebuilt from pageRt,
			// and the scroll is left unchanged.
			sacle = Math.max(1, Math.min(targetRatio, sacle));
			zoomRect.right = (int) (pageRt.right*sacle);
			zoomRect.bottom = (int) (pageRt.bottom*sacle);
		}
		ratio = sacle;
		isZoom = true;
		// request to redraw the current state.
		postInvalidate();
	}
	/**
	 * Always recycles the preview, normal and tile bitmaps; with isRecyleBmp it also clears the
	 * flags and rectangles and resets the scroll, leaving nothing to draw until setPage is called
	 * again.
	 */
	public void clearData(boolean isRecyleBmp){
		if (previewPb!=null)previewPb.recycleBitmap();
		if (normalPb!=null)normalPb.recycleBitmap();
		normalPb=null;
		this.previewPb = null;
		recycleLs(hdLists);
		tempRect.setEmpty();
		if (isRecyleBmp) {//同时回收
			isdrawNormalBl = false;
			isdrawPreviewBl = false;
			pageRt.setEmpty();
			zoomRect.setEmpty();
			scrollTo(0, 0);
		}
	}
	/**
	 * Advances a fling started on ACTION_UP; each step goes through the clamping scrollTo and asks
	 * for another frame until the Scroller finishes.
	 */
	public void computeScroll() {
        if(scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
	/**
	 * Renders a patch of the page scaled to pageW x pageH through MuPDFCore; runs on AsyncTask
	 * worker threads.
	 */
	protected Bitmap drawPage(int page, int pageW, int pageH,
			int patchX, int patchY, int patchWidth, int patchHeight) {
		return mCore.drawPage(page, pageW, pageH, patchX, patchY, patchWidth, patchHeight, null);
	}
	/**
	 * Renders the whole page at the rectangle's size, with the patch covering all of it, and wraps
	 * the result in a holder.
	 */
	protected PDFBitmapHolder drawPage(int page,RectF rf
			) {
		Bitmap drawPage = drawPage(page, (int)rf.width(), (int)rf.height(), 0, 0, (int)rf.width(), (int)rf.height());
		PDFBitmapHolder pBitmapHolder = new PDFBitmapHolder();
		pBitmapHolder.setBitmap(drawPage);
		return pBitmapHolder;
	}
	/**
	 * Largest vertical scroll; negative when the zoomed page is shorter than the view.
	 */
	public int getBottomLimit() {
        return zoomRect.bottom - getHeight();
    }
	public RectF getPageRectF(){
		return pageRt;
	}
	public float getRatio(){
		return ratio;
	}
	/**
	 * Splits tR into a grid of floor(sqrt(count)) columns by count/columns rows; an odd or zero
	 * count returns an array of nulls.
	 */
	public Rect[] getRect(Rect tR,int count){
		Rect[] tRect = new Rect[count];
		if (count%2==0&&count>0) {
			// For count 2 this is 1 column of 2 rows: tR (0,0,1080,1920) becomes (0,0,1080,960)
			// and (0,960,1080,1920); integer division can leave the last pixel row or column
			// uncovered.
			int size = (int) Math.sqrt(count);
			int temp = count/size;
			int baseX = tR.left;
			int baseY = tR.top;
			int width = (tR.right-tR.left)/size;
			int height =  (tR.bottom-tR.top)/temp;
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < temp; j++) {
					int left = width*i+baseX,
							top = j*height+baseY,
							right =  width*(i+1)+baseX,
							bottom = height*(j+1)+baseY;
					// Tiles are stored column by column, rows varying fastest.
					tRect[temp*i+j] = new Rect(left, top, right, bottom);
				}
				
			}
		}
		return tRect;
	}
	public int getRightLimit() {
        return zoomRect.right - getWidth();
    }
	public boolean isBeyondHeight(){
		return zoomRect.height()-deviceheight>0?true:false;
	}
	public boolean isBeyondWidth(){
		return zoomRect.width()-devicewidth>0?true:false;
	}
	/**
	 * True when scrolled right of the left edge; the drag code uses false here to hand a rightward
	 * swipe to moveLeft.
	 */
	public boolean isCanMoveLeft(){
		int x = getScrollX();
		return x>0;
	}
	/**
	 * True while the right edge of the zoomed page is still off screen.
	 */
	public boolean isCanMoveRight(){
		int x = getScrollX();
		return x<zoomRect.width()-getWidth();
	}
	public boolean isEmp(){
		return isdrawNormalBl;
	}
	public boolean isZoom(){
		return isZoom;
	}
	/**
	 * Reports whether the current viewport lies inside the region the shown tiles cover.
	 */
	public boolean ischeckContainsRect(){
		int left = getScrollX();
		int top = getScrollY();
		int right = left + devicewidth;
		int bottom = top + deviceheight;
		return targtRect.contains(left, top,right, bottom);
	}
	/**
	 * Debounces tile loading: each call within 100 ms replaces the pending message, so only the
	 * last one reaches loadPartBitmap; nothing is queued when targtRect already equals zoomRect.
	 */
	public void loadBitmap(){
		if (!targtRect.equals(zoomRect)) {
			myHandler.removeMessages(0);
			//延时加载 避免重复加载  注意页面切换的时候removemessage
			myHandler.sendEmptyMessageDelayed(0, 100);
		}
	}
	public Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			loadPartBitmap();
		}
	};
	/**
	 * Uses where a fling will stop rather than the current scroll, so tiles are requested for the
	 * final viewport.
	 */
	public void loadPartBitmap(){
		int left = scroller.getFinalX();
		int top = scroller.getFinalY();
		int right = left + devicewidth;
		int bottom = top + deviceheight;
		// Nothing is requested when there is no listener, no zoom and no change from the covered
		// region.
		if (iredraw==null&&!isZoom()&&tempRect.equals(targtRect)) {
			return;
		}
		Log.e("mg", "left:  "+left+"   top:"+top);
		Log.e("mg", "targtRect:  "+targtRect);
		// A new request is made only when the viewport is not inside the covered region or no
		// tiles exist yet.
		if (!targtRect.contains(left, top,right,bottom )||hdLists==null) {//全部不包含
			// A zoomed page narrower than the device is requested whole.
			if (zoomRect.width()<devicewidth) {//整个包含在里面
				tempRect.set(0, 0, zoomRect.right, zoomRect.bottom);
				iredraw.loadraw(tempRect, zoomRect.width(), zoomRect.height(), pageNumber);
			}else {//高宽哪个短 就用宽或高 来改变包含的高清范围
				// With both offsets equal to the device size the margins are zero, so the request
				// is the viewport clipped to the page bounds.
				int offsetW = devicewidth;
				int offsetH = deviceheight;
				int differW = (offsetW-devicewidth)/2;
				int differH = (offsetH-deviceheight)/2;
				left = left - differW<0?0:left - differW;
				top = top - differH<0?0:top - differH;
				right = left+offsetW;bottom= top + offsetH;
				right = right>zoomRect.right?zoomRect.right:right;
				bottom = bottom>zoomRect.bottom?zoomRect.bottom:bottom;
				tempRect.set(left, top, right, bottom);
				iredraw.loadraw(tempRect, zoomRect.width(), zoomRect.height(), pageNumber);
			}
			// An empty region starts no task; tempRect stays set, marking the region the task
			// result must match.
			if (tempRect.width()>0&&tempRect.height()>0) {
				startLoadHdTask(0, tempRect, zoomRect.width(),zoomRect.height());					
			}
		}
	}
	/**
	 * Cancels both render tasks and the pending tile message before releasing references.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelNormalTask();
		cancelLoadHd();
		myHandler.removeMessages(0);
		onDestroy();
	}
	 protected void onDraw(Canvas canvas) {
		 // Clips to the visible window in scroll coordinates, so only the on-screen part of each
		 // bitmap is drawn.
		 canvas.clipRect(getScrollX(), getScrollY(), getScrollX()+getWidth(), getScrollY()+getHeight());
		 if (isdrawPreviewBl) {
			 drawNewPreviewBmp(canvas);
		} else {
			if (isdrawNormalBl) {
				drawNewNormalBmp(canvas);//画高清图
				if (isdrawHdBl) {
					drawNewHdBmp(canvas);
				}
			}else {
				drawBlankRectF(canvas);
			}
		}
	}
	 public boolean onTouchEvent(MotionEvent e) {
		// The tracker is obtained lazily and recycled on ACTION_UP, so each gesture measures its
		// own velocity.
		if (velocityTracker==null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(e);
		myGD.onTouchEvent(e);
		switch (e.getAction()&MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				lastX = e.getX();
				lastY = e.getY();
				mode = DRAG;
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging scrolls only while zoomed.
				if (mode == DRAG&&isZoom) {
					int offX = (int) (lastX - e.getX());   
					int offY = (int) (lastY - e.getY());
					// At the left edge, a mostly horizontal rightward drag (offX negative, more
					// than 10 px beyond the vertical movement) goes to the host through moveLeft
					// instead of scrolling; the right edge mirrors this.
					if(!isCanMoveLeft()&&Math.abs(offX)>Math.abs(offY)+10&&offX < 0){//左边翻
						iredraw.moveLeft(offX);
					}else if (!isCanMoveRight()&&Math.abs(offX)>Math.abs(offY)+10&&offX > 0) {//右翻页
						iredraw.moveRight(offX);
					}else{
						scrollBy(offX,offY);
					}
					lastX = e.getX(); 
					lastY = e.getY();
				}else if (e.getPointerCount()==2&&mode == ZOOM&&isdrawNormalBl) {
					float nowZoom = spacing(e);
					Log.e("mg", "newZoom:   "+nowZoom/oldZoom);
					// oldZoom is updated every move, so each call scales by the change since the
					// last event.
					changeRectF((nowZoom)/(oldZoom) - 1);
					oldZoom = nowZoom;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (e.getPointerCount()==2) {
					midPoint(mid, e);
					oldZoom = spacing(e);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
				velocityTracker.computeCurrentVelocity(1000);
				
				// Fling only when the zoomed page is larger than the device in some direction,
				// bounded by the scroll limits; velocity is negated because scroll moves opposite
				// to the finger.
				if (isBeyondHeight()||isBeyondWidth()) {
					scroller.fling(getScrollX(), getScrollY(),
							(int)-velocityTracker.getXVelocity(), (int)-velocityTracker.getYVelocity(),
							0, getRightLimit(), 0, getBottomLimit());
					scroller.extendDuration(300);//延长时间，减少卡
				}else if (ratio<1.1f&&mode==ZOOM) {
					handlerLocal();
					if (iredraw!=null) {
						iredraw.cancelLoadHd();
					}
				}
				// Requests tiles while zoomed if none are pending, none are shown, or the pending
				// region does not cover the current one.
				if (isZoom&&(tempRect.isEmpty()||!isdrawHdBl||!tempRect.contains(targtRect))) {
					loadBitmap();
				}
				mode = NONE;
				velocityTracker.recycle();velocityTracker = null;
				postInvalidate();
				break;
	    }
	    return true; 
	}
	/**
	 * Returns null so callers can clear their reference in the same assignment.
	 */
	public Bitmap recycleBitmap(Bitmap bmp){
		if (bmp!=null) {
			bmp.recycle();
		}
		return null;
	}
	/**
	 * Frees the tile bitmaps and both regions, so the next loadPartBitmap always issues a new
	 * request.
	 */
	public void recycleHdData(){
		recycleLs(hdLists);
		targtRect.setEmpty();//目标清空
		tempRect.setEmpty();///临时容器也清空
	}
	/**
	 * Releases each tile bean; the list itself is kept, so it must be replaced before it is drawn
	 * again.
	 */
	public void recycleLs(List ls){
		if (ls!=null) {
			Iterator iter = ls.iterator();
			while (iter.hasNext()) {
				PDFHDPageBean newBean = (PDFHDPageBean) iter
						.next();
				newBean.dropHDPageBean();
			}
		}
	}
	/**
	 *缩放后宽度与原始宽度的比例
	 */
	public float sacle(float x,float y){
		// Ratio of zoomed width to original width.
		return x/y;
	}
	/**
	 * Clamps scrolling to the zoomed page: an axis larger than the device is kept within 0 and its
	 * limit, and a smaller axis is fixed at half its negative limit, which centres it.
	 */
	public void scrollTo(int x,int y){
		if (this.isBeyondWidth()&&isBeyondHeight()) {
			super.scrollTo(Math.min(Math.max(x, 0), getRightLimit()), Math.min(Math.max(y, 0), getBottomLimit()));
		}else if (this.isBeyondWidth()) {
			// For example, zoomRect bottom 1400 in a 1920-high view gives a bottom limit of -520,
			// so y is fixed at -260.
			super.scrollTo(Math.min(Math.max(x, 0), getRightLimit()), getBottomLimit()/2);//重力居中显示图片
		}else if (this.isBeyondHeight()) {
			super.scrollTo(getRightLimit()/2, Math.min(Math.max(y, 0), getBottomLimit()));
		}else {
			super.scrollTo(x, y);
		}
	}
	//高清图
	public void setHDPDFViewPage(List lists,Rect rect){
		// Tiles are accepted only if they match the pending region and the view is still zoomed;
		// stale results from a moved or reset view are recycled instead of drawn.
		if (tempRect.equals(rect)&&isZoom) {//坐标范围 和 缩放标识一致 方才显示  避免坐标不同 显示前一张 不一致 
			recycleLs(hdLists);//回收上一次的
			this.hdLists = lists;
			targtRect.setEmpty();//目标清空
			tempRect.setEmpty();//临时容器也清空
			if (rect!=null) {//留下 真正刷新确定的范围
				targtRect.set(rect);
			}
			if (hdLists!=null) {
				isdrawHdBl = true;
			}else {
				isdrawHdBl = false;
			}
			invalidate();
		}else {//不用回收 原来的数据 直接回收这次的！！！
			// The incoming tiles are recycled and the shown tiles kept.
			recycleLs(lists);
		}
		// Called in both cases so a viewport that moved during rendering gets another request.
		loadBitmap();
	}
	public void setIRedraw(IRedraw iRedraw){
		this.iredraw = iRedraw;
	}
	/**
	 * 防止弹起的时候  0 0处理信息的干扰
	 * @param e
	 */
	public void setLastX(MotionEvent e){
		lastX = e.getX(); lastY = e.getY();
	}
	public void setMuPDFCore(MuPDFCore mCore){
		this.mCore = mCore;
	}
	//普通图
	public void setNormalPDFBp(PDFBitmapHolder norPdfBitmapHolder) {
		// A non-null bitmap hides the preview; null re-runs the preview setter so the preview
		// shows again if one is held.
		normalPb = norPdfBitmapHolder;//图片对降
		if (normalPb!=null) {
			isdrawNormalBl = true;
			isdrawPreviewBl = false;
		}else {//在 回收之前置为空， 就能保证不显示了 避免不知道显示哪边
			isdrawNormalBl = false;
			setPerviewPDFBp(previewPb);
		}
		invalidate();
	}
	/**
	 * Sets the page, optionally replaces the page rectangle, then re-applies the current bitmaps
	 * and resets zoom.
	 */
	public void setPage(int page,RectF rectF,int devicewidth,int deviceheight) {
		this.pageNumber = page;
		if (rectF!=null) {
			this.pageRt = rectF;
		}
		// The device size must be set before handlerLocal, which centres the page with it.
		setNormalPDFBp(normalPb);//再次触发  为了初始化默认取下来 显示最佳 保证存在清晰图 不会显示预览图
		this.devicewidth = devicewidth;
		this.deviceheight = deviceheight;
		handlerLocal();
	}
	//预览图
	public void setPerviewPDFBp(PDFBitmapHolder perviewPDFBp) {
		// The preview is shown only while no normal bitmap exists.
		previewPb = perviewPDFBp;//问题所在 显示低清图片的地方  高清图片还在 这里就被询问了
		if (perviewPDFBp!=null&&normalPb==null) {
			isdrawPreviewBl = true;
		}else {//这里犯了错理解问题 顺序决定了 顺序为：视图  preview normal 如果preveiw为null了 置为false了 就不显示了 下面的normalview
			isdrawPreviewBl = false;
		}
		this.invalidate();
		Log.w("mg", "phd： "+perviewPDFBp);
	}
	/**
	 * 
	 * 
	 * @param startPage 备用 当前第几页
	 * @param tRect 要求开启页面的范围
	 * @param zoomWidth 总共缩放后的页面的 大小
	 * @param zoomHeight
	 */
	public void startLoadHdTask(final int startPage,final Rect tRect,final int zoomWidth,final int zoomHeight){
		// Each new request cancels the previous one, so at most one tile task runs.
		cancelLoadHd();//取消上一个任务
		mDrawHdEntire = new AsyncTask<Void, Void, List>() {
			// Shadows the view's tempRect: this copy keeps the region this task rendered, to
			// compare with the view's pending region.
			private Rect tempRect = new Rect();
			protected void onPreExecute() {
			}
			@Override
			protected List doInBackground(Void... params) {
				tempRect.set(tRect);
				// Renders the region as two stacked tiles, each a patch of the page scaled to the
				// zoomed size; cancellation stops the loop, so the list may hold fewer tiles.
				Rect[] getRect = getRect(tRect, 2);
				List tempLists = new ArrayList();
				for (int pageNumber = 0; pageNumber < getRect.length
				&&!isCancelled() ; pageNumber++) {
					Bitmap hdbmp = drawPage(startPage, zoomWidth, zoomHeight,
							getRect[pageNumber].left, getRect[pageNumber].top,
							getRect[pageNumber].width(),
							getRect[pageNumber].height()
							);
					PDFHDPageBean pBean = new PDFHDPageBean();
					PDFBitmapHolder pBitmapHolder = new PDFBitmapHolder();
					pBitmapHolder.setBitmap(hdbmp);
					pBean.setPageRt(getRect[pageNumber]);
					pBean.setHdbmp(pBitmapHolder);
					tempLists.add(pBean);
				}
				return tempLists;
			}
			@Override
			protected void onPostExecute(List result) {
				// On cancellation with a matching region the tiles are recycled and the pending
				// region cleared so a later request can reload it; otherwise setHDPDFViewPage
				// decides whether to show them.
				if (isCancelled()&&tempRect.equals(tRect)) {//因为重复调用了这个通知失败方法  导致这个方法跟随异步线程 说的固定次数 进行浪费了次数 反正会调用完成任务的方法
					recycleLs(result);
					cancelTempRect();//取消 临时容器大小 方便页面滑动自动用另一个任务重载 	
				}else {			
				//这里命中位置 对应tempbottitmap 临时容器那个参数
					setHDPDFViewPage(result, tempRect);//提示重绘
				}
			}
		};
		mDrawHdEntire.execute();
	}
	/**
	 * Renders the whole page at pageRt size in the background and installs it as the normal
	 * bitmap; an empty pageRt starts no task.
	 */
	public void startLoadTask(){
		cancelNormalTask();
		if (!getPageRectF().isEmpty()) {
			mDrawEntire = new AsyncTask<Void, Void, PDFBitmapHolder>() {
				@Override
				protected PDFBitmapHolder doInBackground(
						Void... params) {
					
					PDFBitmapHolder holder = drawPage(0 ,getPageRectF());
					return holder;
				}

				@Override
				protected void onPostExecute(
						PDFBitmapHolder result) {
					// A cancelled result is recycled and never shown.
					if (isCancelled()) {
						result.recycleBitmap();
					} else {
						setNormalPDFBp(result);
					}
				}
			};
			mDrawEntire.execute();			
		}
	}
	/**
	 * A confirmed single tap, not part of a double tap, asks the host to show or hide its view.
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent rawX) {
			if (iredraw!=null) {
				iredraw.showOrhideView();
			}
			return true;
		}
	}
}
