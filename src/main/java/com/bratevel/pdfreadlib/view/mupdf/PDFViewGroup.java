/*
 * Pages through a PDF with three reused PDFReaderView children laid out in one scrolling strip,
 * side by side or stacked. The strip's offset is the current page index times the view width or
 * height. getView maps any page index onto one of the three views modulo three. After a page turn,
 * the view that held the page now two away is cleared, moved to the new neighbour slot and
 * refilled through setPageSize. Page sizes and previews come from LoadPageSize and LoadPreviewBmp,
 * while full renders are debounced through a Handler and run as async tasks cancelled on each
 * turn. Touches either scroll the strip or go to the zoomed current child, steered by edge flags
 * the child sets through IRedraw; setMuPDFCore must precede openPage, and onExit releases the
 * core.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.artifex.mupdfdemo.LinkInfo;
import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPageSize;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPreviewBmp;
import com.bratevel.pdfreadlib.handler.mupdf.PDFBitmapHolder;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;
import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;

import java.util.List;

/**
 * Subclasses supply the loading indicator, menu toggle, link handling, page display and task
 * cancellation; this class owns layout, scrolling and render scheduling.
 */
public abstract class PDFViewGroup extends ViewGroup implements PDFReaderView.IRedraw {

    private static final String TAG = "PDFViewGroup";
    /**
     * Minimum release speed to turn a page, in pixels per second because onTouchEvent computes
     * velocity over 1000 ms.
     */
    private final int SNAP_VELOCITY = 100;
    protected LinkInfo[] mLinks;
    private PageDirection pageDirection;
    private VelocityTracker velocityTracker;
    private Scroller mScroller;
    /**
     * Index of the shown page; it also fixes the scroll offset, since page n sits at n times the
     * width or height.
     */
    int mCurScreen = 0;
    private int lastX;
    private int lastY;
    /**
     * Page count from core.countPages() in openPage; scrollTo clamps to total - 1 pages and
     * checkPageOk rejects indexes at or past it.
     */
    int total = 1;
    private LoadPageSize lpage;
    /**
     * Slots 0 to 2 mapped to the three child views.
     */
    private SparseArray mapView = new SparseArray<>(3);
    MuPDFCore core;
    MuPDFCore.Cookie cookie;

    /**
     * Handles to the running tasks so a new request can cancel the old one; each cancel method
     * also nulls its field.
     */
    private AsyncTask<Void, Void, ?> mDrawHdEntire;
    private AsyncTask<Void, Void, ?> mDrawEntire;
    private AsyncTask<Void, Void, ?> mGetLinkInfo;
    private LoadPreviewBmp lbmp;
    private int oldPage = 0;

    /**
     * Set by the current child through the IRedraw callbacks and read by both touch handlers; all
     * four are cleared on ACTION_UP in onTouchEvent.
     */
    private boolean isMoveLeft = false;
    private boolean isMoveRight = false;
    private boolean isMoveTop = false;
    private boolean isMoveBottom = false;
    Rect tempRect = new Rect();
    private int orientation = 1;
    private boolean isIntercept = false;
    /**
     * Whether the last move of the gesture went to the child, which picks the ACTION_UP path.
     */
    private boolean isHandlerByChild = false;

    public PDFViewGroup(Context context) {
        super(context);
        init(context);
    }

    /**
     * Three reader views are created once and reused for every page, each reporting back to this
     * group.
     */
    private void init(Context context) {
        pageDirection = PageDirection.Horizon;
        mScroller = new Scroller(context);
        LayoutParams p = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        PDFReaderView view1 = new PDFReaderView(context);
        PDFReaderView view2 = new PDFReaderView(context);
        PDFReaderView view3 = new PDFReaderView(context);
        addView(view1, p);
        addView(view2, p);
        addView(view3, p);
        mapView.put(0, view1);
        mapView.put(1, view2);
        mapView.put(2, view3);

        view1.setIRedraw(this);
        view2.setIRedraw(this);
        view3.setIRedraw(this);
    }


    /**
     * Renders a patch into the caller's bitmap; does nothing once core is null, as after onExit.
     */
    protected void drawPageBitmap(Bitmap b, int pageNum, int pageW, int pageH, int patchX, int patchY,
                                  int patchW, int patchH, MuPDFCore.Cookie cookie) {
        if (core != null) {
            core.drawPageSynchrinized(pageNum, b, pageW, pageH, patchX, patchY, patchW, patchH, cookie);
        }
    }

    /**
     * Renders the whole page at pageRect's size into the holder's existing bitmap from 0,0 and
     * returns the same holder.
     */
    protected PDFBitmapHolder drawPageBitmap(PDFBitmapHolder holder, int pageNum, final RectF pageRect, MuPDFCore.Cookie cookie) {
        Bitmap b = holder.getBitmap();
        int pageW = (int) pageRect.width();
        int pageH = (int) pageRect.height();
        drawPageBitmap(b, pageNum, pageW, pageH, 0, 0, pageW, pageH, cookie);
        Log.e("msg", "drawBitmap... page..." + pageRect);
        return holder;
    }

    protected Bitmap drawPage(int pageNum, int pageW, int pageH, int patchX, int patchY,
                              int patchW, int patchH, MuPDFCore.Cookie cookie) {
        if (core != null) {
            return core.drawPage(pageNum, pageW, pageH, patchX, patchY, patchW, patchH, cookie);
        } else {
            return null;
        }
    }

    /**
     * Lets the core create the bitmap; the holder carries null when there is no core.
     */
    protected PDFBitmapHolder drawPage(int pageNum, final RectF pageRect, MuPDFCore.Cookie cookie) {
        Bitmap b = drawPage(pageNum, (int) pageRect.width(), (int) pageRect.height(),
                0, 0, (int) pageRect.width(), (int) pageRect.height(), cookie);
        PDFBitmapHolder holder = new PDFBitmapHolder();
        holder.setBitmap(b);
        return holder;
    }

    public enum PageDirection {
        Horizon, Vertical
    }

    /**
     * True for the current page and its two neighbours, the only pages with a view: with
     * mCurScreen 5, pages 4 to 6 pass.
     */
    private boolean checkValidate(int pageIndex) {
        return Math.abs(mCurScreen - pageIndex) < 2;
    }

    private boolean checkPageOk(int pageIndex) {
        return pageIndex >= 0 && pageIndex < total;
    }

    private void setLoadingView(int pageIndex) {
        hideEmpty(false);
        ((PDFReaderView) getView(pageIndex)).setLoadingView(getWidth(), getHeight());
    }

    public abstract void hideEmpty(boolean hide);

    public int getLocalX() {
        return getWidth() * mCurScreen;
    }

    public int getLocalY() {
        return getHeight() * mCurScreen;
    }

    public abstract void notifyLoadBottomPreview(int pageIndex);

    /**
     * Adding the size first keeps -1 valid: (-1 + 3) % 3 = 2, so page -1 shares a view with pages
     * 2 and 5.
     */
    final View getView(int pageIndex) {
        int index = (pageIndex + mapView.size()) % mapView.size();
        return (View) mapView.get(index);
    }

    // 检测当前屏幕是否可以移动
    public boolean isCanMoveLeft() {
        // True while the strip is scrolled before the current page's offset, partly showing the
        // previous page; isCanMoveRight is the mirror check.
        return getScrollX() < getWidth() * mCurScreen;
    }

    public boolean isCanMoveRight() {
        return getScrollX() > mCurScreen * getWidth();
    }

    public boolean isCanMoveTop() {
        return getScrollY() < getHeight() * mCurScreen;
    }

    public boolean isCanMoveBottom() {
        return getScrollY() > mCurScreen * getHeight();
    }

    /**
     * Skipped outside the document or the three-page window. An unknown size is requested and a
     * placeholder shown; a known size is fitted to the view before its preview is applied.
     */
    final void setPageSize(int pageIndex) {
        if (!checkPageOk(pageIndex) || !checkValidate(pageIndex))
            return;
        PointF page = lpage.getPointFByIndex(pageIndex);
        if (page == null) {
            lpage.loadNormalPageSize(pageIndex);
            setLoadingView(pageIndex);
        } else {
            RectF rectF = getPageRectF(page);
            PDFReaderView view = (PDFReaderView) getView(pageIndex);
            view.setPage(pageIndex, rectF, page, getWidth(), getHeight());
            setPreviewBmpToView(pageIndex);
        }
    }

    /**
     * A cached preview goes to the view, the current page also schedules its full render, and the
     * subclass is told; otherwise the preview is requested.
     */
    private void setPreviewBmpToView(int pageIndex) {
        PDFPVPageBean pb = lbmp.getBitmapByIndex(pageIndex, true);
        if (pb != null) {
            ((PDFReaderView) getView(pageIndex)).setPreviewPDFPVBmp(pb);
            if (pageIndex == mCurScreen) {
                loadBitmap();
            }
            notifyLoadBottomPreview(pageIndex);
        } else {
            lbmp.loadBmp(pageIndex, null);
        }
    }

    /**
     * Callback for a loaded preview: pages that have left the window are dropped, and a bean
     * without its left holder is requested again.
     */
    public void setPreviewBmToReaderView(int pageIndex, PDFPVPageBean pb) {
        if (!checkValidate(pageIndex))
            return;
        if (pb != null && pb.getLeftBh() != null) {
            ((PDFReaderView) getView(pageIndex)).setPreviewPDFPVBmp(pb);
            if (mCurScreen == pageIndex) {
                loadBitmap();
            }
            notifyLoadBottomPreview(pageIndex);
        } else {
            lbmp.loadBmp(pageIndex, null);
        }
    }

    final RectF getRectF(int pageIndex) {
        return ((PDFReaderView) getView(pageIndex)).getPageRectF();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        isIntercept = super.onInterceptTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for the 5 pixel slop and for drags; an
                // unfinished snap is stopped so the gesture starts where the strip is.
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                stopScroller();
                break;
            case MotionEvent.ACTION_MOVE:
                switch (pageDirection) {
                    case Horizon:
                        // A child edge flag hands the move to this group. Otherwise a single
                        // finger on an unzoomed page is taken once it has moved over 5 pixels;
                        // below that lastX follows the finger. Zoomed pages and pinches stay with
                        // the child.
                        if (isMoveLeft || isMoveRight) {
                            isIntercept = true;
                            break;
                        } else {
                            if (!getZoom() && ev.getPointerCount() == 1 && Math.abs(ev.getX() - lastX) > 5)
                                isIntercept = true;
                            else
                                lastX = (int) ev.getX();
                            break;
                        }
                    case Vertical:
                        if (isMoveTop || isMoveBottom) {
                            isIntercept = true;
                            break;
                        } else {
                            if (!getZoom() && ev.getPointerCount() == 1 && Math.abs(ev.getY() - lastY) > 5)
                                isIntercept = true;
                            else
                                lastY = (int) ev.getY();
                            break;
                        }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lets setViewLastXY seed the child again next gesture; a zoomed page also snaps
                // the strip back to the current page.
                isSetLastX = false;
                if (getZoom())
                    moveSelt();
                break;
        }
        return isIntercept;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    private boolean isSetLastX = false;

    /**
     * Gives the current child its starting point once per gesture, before the first forwarded
     * move, so its own drag does not begin from a stale point.
     */
    public void setViewLastXY(MotionEvent e) {
        PDFReaderView v = (PDFReaderView) getView(mCurScreen);
        if (v != null && !isSetLastX) {
            v.setLastPoint(e);
            isSetLastX = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Each child gets the group's own specs, so each fills one screen.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        if (pageDirection == PageDirection.Horizon) {
            int childLeft = 0;
            // Children are first placed in order, then layoutView moves the three views to the
            // slots of the current page and its neighbours, overriding that order.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    int childWidth = child.getMeasuredWidth();
                    child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                    childLeft += childWidth;
                }
            }
            layoutView(mCurScreen - 1);
            layoutView(mCurScreen);
            layoutView(mCurScreen + 1);
            // Also resets the other axis to 0, which matters after setPageDirection switches axes.
            scrollTo(mCurScreen * getWidth(), 0);
        } else {
            int childTop = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    int childHeight = child.getMeasuredHeight();
                    child.layout(0, childTop, child.getMeasuredWidth(), childTop + childHeight);
                    childTop += childHeight;
                }
            }
            layoutView(mCurScreen - 1);
            layoutView(mCurScreen);
            layoutView(mCurScreen + 1);
            scrollTo(0, mCurScreen * getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void handlerTouch(MotionEvent event) {
        View v = getView(mCurScreen);
        if (v != null)
            v.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker per gesture: created on the first event, recycled on ACTION_UP.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dx means the finger moved left, scrolling towards the next page; dy
                // likewise for up.
                float dx = lastX - event.getX();
                float dy = lastY - event.getY();
                switch (pageDirection) {
                    case Horizon:
                        // With the child's left flag and a leftward drag, the strip scrolls back
                        // until it reaches the current page's offset, Math.min stopping it exactly
                        // there; once aligned, moves go to the child. The right branch mirrors
                        // this with Math.max; lastX is not updated in these branches.
                        if (isMoveLeft && dx > 0) {
                            if (isCanMoveLeft()) {
                                scrollBy((int) Math.min(dx, getLocalX() - getScrollX()), 0);
                                isHandlerByChild = false;
                            } else {
                                setViewLastXY(event);
                                handlerTouch(event);
                                isHandlerByChild = true;
                            }
                        } else if (isMoveRight && dx < 0) {
                            if (isCanMoveRight()) {
                                scrollBy((int) Math.max(dx, getLocalX() - getScrollX()), 0);
                                isHandlerByChild = false;
                            } else {
                                setViewLastXY(event);
                                isHandlerByChild = true;
                                handlerTouch(event);
                            }
                        } else {
                            // Without a matching flag the drag moves the strip freely; scrollTo
                            // keeps it between first and last page.
                            scrollBy((int) dx, 0);
                            lastX = (int) event.getX();// 局部缩放后，可以同时移动pdf 或者单页pdf
                        }
                        break;
                    case Vertical:
                        // Vertical counterpart using lastY, the top and bottom flags and the
                        // page's y offset.
                        if (isMoveTop && dy > 0) {
                            if (isCanMoveTop()) {
                                scrollBy(0, (int) Math.min(dy, getLocalY() - getScrollY()));
                                isHandlerByChild = false;
                            } else {
                                setViewLastXY(event);
                                handlerTouch(event);
                                isHandlerByChild = true;
                            }
                        } else if (isMoveBottom && dy < 0) {
                            if (isCanMoveBottom()) {
                                scrollBy(0, (int) Math.max(dy, getLocalY() - getScrollY()));
                                isHandlerByChild = false;
                            } else {
                                setViewLastXY(event);
                                isHandlerByChild = true;
                                handlerTouch(event);
                            }
                        } else {
                            scrollBy(0, (int) dy);
                            lastY = (int) event.getY();
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                switch (pageDirection) {
                    case Horizon:
                        float velocityX = velocityTracker.getXVelocity();
                        // A release turns the page only if fast enough and past a tenth of the
                        // width: at width 1080 and speed over 100, a gap of 109 turns, 108 snaps
                        // back. A positive velocity, a rightward fling, goes to the previous page.
                        int gap = Math.abs(getScrollX() - getLocalX());
                        // A gesture the child was handling ends in the child, and the strip snaps
                        // to the current page.
                        if (isHandlerByChild) {
                            handlerTouch(event);
                            moveSelt();
                        } else {
                            if (velocityX > SNAP_VELOCITY && gap > getWidth() / 10) {
                                moveLeft();
                                if (getZoom())
                                    handlerTouch(event);
                            } else if (velocityX < -SNAP_VELOCITY
                                    && gap > getWidth() / 10) {
                                moveRight();
                                if (getZoom())
                                    handlerTouch(event);
                            } else {
                                moveSelt();
                                // A drag that only realigned the strip after an edge flag still
                                // closes the child's gesture.
                                if (isMoveLeft || isMoveRight) {
                                    handlerTouch(event);
                                }
                            }
                        }
                        break;
                    case Vertical:
                        float velocityY = velocityTracker.getYVelocity();
                        int gapY = Math.abs(getScrollY() - getLocalY());
                        if (isHandlerByChild) {
                            handlerTouch(event);
                            moveSelt();
                        } else {
                            // Vertical uses a twentieth of the height instead: 96 pixels at a
                            // height of 1920.
                            if (velocityY > SNAP_VELOCITY && gapY > getHeight() / 20) {
                                moveTop();
                                if (getZoom())
                                    handlerTouch(event);
                            } else if (velocityY < -SNAP_VELOCITY && gapY > getHeight() / 20) {
                                moveBottom();
                                if (getZoom())
                                    handlerTouch(event);
                            } else {
                                moveSelt();
                                if (isMoveTop || isMoveBottom) {
                                    handlerTouch(event);
                                }
                            }
                        }
                        break;
                }
                // The edge flags last a single gesture.
                isHandlerByChild = false;
                isMoveLeft = false;
                isMoveRight = false;
                isMoveTop = false;
                isMoveBottom = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Consumes every event so the group keeps receiving the rest of the gesture.
        return true;
    }

    public boolean getZoom() {
        return ((PDFReaderView) getView(mCurScreen)).isZoom();
    }

    private void moveSelt() {
        switch (pageDirection) {
            case Horizon:
                startAnimation(mCurScreen);
                break;
            case Vertical:
                startAnimationY(mCurScreen);
                break;
        }
    }

    /**
     * Moving back from n to n-1, the view that held n+1 is the one for n-2 (same slot modulo
     * three), so it is cleared, moved and refilled.
     */
    private void handlerPrevious() {
        clearData(mCurScreen - 1, false);// 圈以外直接清空
        layoutView(mCurScreen - 1);
        setPageSize(mCurScreen - 1);
    }

    /**
     * Views for indexes outside 0 to total - 1, such as page -1 on the first page, collapse to an
     * empty rectangle so nothing stale shows beyond the ends.
     */
    private void layoutView(int pageIndex) {
        if (pageIndex >= 0 && pageIndex < total) {
            switch (pageDirection) {
                case Horizon:
                    getView(pageIndex).layout(getWidth() * pageIndex, 0, getWidth() * (pageIndex + 1), getHeight());
                    break;
                case Vertical:
                    getView(pageIndex).layout(0,
                            getHeight() * pageIndex, getWidth(),
                            getHeight() * (pageIndex + 1));
                    break;
            }
        } else {
            getView(pageIndex).layout(0, 0, 0, 0);
        }
    }

    /**
     * Mirror of handlerPrevious: going from n to n+1, the view that held n-1 becomes n+2.
     */
    private void handlerNext() {
        clearData(mCurScreen + 1, false);// 圈以外直接清空
        layoutView(mCurScreen + 1);
        setPageSize(mCurScreen + 1);
    }

    public PageDirection getPageDirection() {
        return pageDirection;
    }

    public void setPageDirection(PageDirection pageDirection) {
        this.pageDirection = pageDirection;
        requestLayout();
    }

    final boolean isCheckCurrPageViewIsEmp(int index) {
        return ((PDFReaderView) getView(index)).isLoad();
    }

    private void clearData(int index, boolean isClearBmp) {
        ((PDFReaderView) getView(index)).clearData(isClearBmp);
    }


    /**
     * Fits the page in the group keeping its aspect ratio, anchored at 0,0: group 1080 by 1920 and
     * page 600 by 800 give scales 1.8 and 2.4; the smaller yields 1080 by 1440.
     */
    public RectF getPageRectF(PointF pageSize) {
        RectF result = new RectF();
        float scale1 = (float) getHeight() / pageSize.y;
        float scale2 = (float) getWidth() / pageSize.x;
        float scale = Math.min(scale2, scale1);
        Point pointf = new Point((int) (pageSize.x * scale), (int) (pageSize.y * scale));
        result.set(0, 0, pointf.x, pointf.y);
        return result;
    }

    /**
     * Matches the height only: a 600 by 800 page at height 1920 becomes 1440 by 1920, possibly
     * wider than the group; getScreenWidthSize does the same for width.
     */
    private Point getScreenHeightSize(PointF p) {
        float f = (float) getHeight() / p.y;
        return new Point((int) (p.x * f), (int) (p.y * f));
    }

    private Point getScreenWidthSize(PointF p) {
        float f = (float) getWidth() / p.x;
        return new Point((int) (p.x * f), (int) (p.y * f));
    }

    /**
     * Starts a 400 ms scroll to page index unless already there; computeScroll drives it.
     */
    private void startAnimation(int index) {
        if (getScrollX() != getWidth() * index) {
            int dx = (getWidth() * index - getScrollX());
            mScroller.startScroll(getScrollX(), 0, dx, 0, 400);
            postInvalidate();
        }
    }

    private void startAnimationY(final int index) {
        if (getScrollY() != getHeight() * index) {
            int dy = (getHeight() * index - getScrollY());
            mScroller.startScroll(0, getScrollY(), 0, dy, 400);
            postInvalidate();
        }
    }

    /**
     * Splits r into count cells, but only for a positive even count; an odd count leaves every
     * entry null. Columns are floor(sqrt(count)), rows count divided by columns, stored column by
     * column at j + rows * i. Count 6 on 600 by 900 gives 2 columns and 3 rows of 300 by 300; cell
     * 4 is column 1, row 1.
     */
    public Rect[] getRect(Rect r, int count) {
        Rect[] result = new Rect[count];
        if (count % 2 == 0 && count > 0) {
            int hc = (int) Math.sqrt(count);
            int vc = count / hc;
            int startX = r.left;
            int startY = r.top;
            int mDrawWidth = (r.right - r.left) / hc;
            int mDrawHeight = (r.bottom - r.top) / vc;
            for (int i = 0; i < hc; i++) {
                for (int j = 0; j < vc; j++) {
                    Rect rTemp = new Rect(i * mDrawWidth + startX,
                            j * mDrawHeight + startY, (i + 1) * mDrawWidth
                            + startX, (j + 1) * mDrawHeight + startY);
                    result[j + vc * i] = rTemp;
                }
            }

        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Pumps the Scroller each frame until done, through the clamped scrollTo.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        switch (pageDirection) {
            case Horizon:
                // Clamps the page axis to 0 .. width * (total - 1): 5 pages at width 1080 allow at
                // most 4320.
                super.scrollTo(Math.max(0, Math.min(x, getWidth() * (total - 1))), y);
                break;
            case Vertical:
                super.scrollTo(x, Math.max(0, Math.min(y, getHeight() * (total - 1))));
                break;
        }
    }

    /**
     * Child request for a high-resolution region of a page.
     */
    @Override
    public void loadraw(Rect rect, int pageW, int pageH, int pageIndex) {
        startLoadHdTask(pageIndex, rect, pageW, pageH);
    }

    @Override
    public void showOrhideView() {
        showOrHideMenu();
    }

    public abstract void showOrHideMenu();

    @Override
    public void openLinkInfo(LinkInfo linkInfo) {
        getLinkInfo(linkInfo);
    }

    public abstract void getLinkInfo(LinkInfo linkInfo);

    /**
     * The edge callbacks only set a flag; pageIndex is ignored.
     */
    @Override
    public void moveBottom(int pageIndex) {
        isMoveBottom = true;
    }

    @Override
    public void moveLeft(int pageIndex) {
        isMoveLeft = true;
    }

    @Override
    public void moveRight(int pageIndex) {
        isMoveRight = true;
    }

    @Override
    public void moveTop(int pageIndex) {
        isMoveTop = true;
    }

    private void stopScroller() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    //向前翻页
    public void moveLeft() {
        // On the first page only the snap back and showPage run. Otherwise old tasks are
        // cancelled, the new page is reapplied, which schedules its render, and the far view is
        // recycled.
        if (mCurScreen > 0) {
            mCurScreen--;
            cancelTask();
            setPageSize(mCurScreen);
            handlerPrevious();
        }
        startAnimation(mCurScreen);
        showPage(mCurScreen);
    }

    //向后翻页
    public void moveRight() {
        if (mCurScreen < total - 1) {
            mCurScreen++;
            cancelTask();
            setPageSize(mCurScreen);
            handlerNext();
        }
        startAnimation(mCurScreen);
        showPage(mCurScreen);
    }

    /**
     * Same steps as moveLeft, but the animation and showPage come before cancelling and recycling,
     * and on the first page showPage is not called.
     */
    public void moveTop() {
        if (mCurScreen > 0) {
            mCurScreen--;
            startAnimationY(mCurScreen);
            showPage(mCurScreen);
            cancelTask();
            handlerPrevious();
            setPageSize(mCurScreen);
        } else {
            startAnimationY(mCurScreen);
        }
    }

    public void moveBottom() {
        if (mCurScreen < total - 1) {
            mCurScreen++;
            cancelTask();
            setPageSize(mCurScreen);
            handlerNext();
        }
        startAnimationY(mCurScreen);
        showPage(mCurScreen);
    }
    public void clearAllViewData(){
        // Both caches are cleared first, then the three windowed views drop their bitmaps too.
        lpage.clearData(false);
        lbmp.clearData(false);
        //初始化时 需要把 当前页面  和  其左右的页面的数据清空 以免 bitmap出现错乱 尤其 预览图
        clearData(mCurScreen,true);
        clearData(mCurScreen-1,true);
        clearData(mCurScreen+1,true);
    }

    //显示页面
    public abstract void showPage(int printIndex) ;

	/*
     * 翻页而改变的view大小
	 */

    public void loadPage() {
        // The current page goes first so its size and preview are requested before its
        // neighbours'.
        setPageSize(mCurScreen);
        setPageSize(mCurScreen - 1);
        setPageSize(mCurScreen + 1);
        showPage(mCurScreen);
    }

    public void openPage(int curPage) {
        cancelTask();//切换pdf的时候   需要取消 以前的  所有的任务  包括 预览图的生成
        // Resetting lastLoadPage lets startLoadTask run for a new document even on the same page
        // number.
        lastLoadPage = -100;
        mCurScreen = curPage;
        // Needs setMuPDFCore first; a page beyond the end falls back to page 0.
        total = core.countPages();
        if (curPage > (total - 1)) {
            mCurScreen = 0;
        }
        Log.d(TAG,"cancelLoadNormal openPage****");
        cancelLoadNormal();
        cancelLoadHd();
        clearAllViewData();
        requestLayout();
        loadPage();
    }

    public void recycleLs(List<PDFHDPageBean> ls) {
        if (ls != null) {
            for (PDFHDPageBean temp : ls) {
                temp.dropHDPageBean();
            }
        }
    }

    //加载大图
    private void loadBitmap() {
        // Any HD render is dropped before the current page's normal render is scheduled.
        cancelLoadHd();
        loadNormalBitmap(mCurScreen);
    }

    public void loadNormalBitmap(int index) {
        // Debounce: the pending message is removed and a new one posted 400 ms later, so quick
        // turns render only the last page. The index travels as the message object.
        myHandler.removeMessages(0);
        oldPage = index;
        myHandler.sendMessageDelayed(Message.obtain(myHandler, 0, index), 400);
        /*
         * 延迟加载
		 * */
    }



    private Handler myHandler = new PDFViewGroupLoadHandler(this);

    /**
     * -100 means nothing loaded, as it never equals a page index.
     */
    private int lastLoadPage = -100;

    public void startLoadTask(final int pageIndex, final RectF area) {
        // Repeats for the page already started are ignored, and an empty area retries setPageSize.
        // Otherwise the old task is cancelled and a new one started. lastLoadPage is set before it
        // runs, so calls during the run are dropped too.
        if (lastLoadPage == pageIndex) {
            Log.d(TAG,"startLoadTask lastLoadPage = page =" + lastLoadPage );
            return;
        }
        if (area == null || area.isEmpty()) {
            Log.d(TAG,"cancelLoadTask page = " + pageIndex);
            setPageSize(pageIndex);
            return;
        }
        cancelLoadNormal();
        Log.d(TAG,"startLoadTask page = " + pageIndex);
        lastLoadPage = pageIndex;
        mDrawEntire = new PDFViewGroupDrawPageTask(this, pageIndex, area);
        mDrawEntire.execute();
    }


    public void startLoadHdTask(final int pageIndex,
                                final Rect fromTo, final int cx, final int cy) {
        // HD data is kept for one page: neighbours' tiles are recycled, and the normal and HD
        // tasks are replaced by one tile task for fromTo at cx by cy.
        recyclePerviewOrNext(pageIndex);
        cancelLoadNormal();
        cancelLoadHd();
        mDrawHdEntire = new PDFViewGroupHdTileTask(this, fromTo, pageIndex, cx, cy);
        mDrawHdEntire.execute();
    }

    private void recyclePerviewOrNext(int index) {
        ((PDFReaderView) getView(index - 1)).recycleHdData();
        ((PDFReaderView) getView(index + 1)).recycleHdData();
    }

    /**
     * Must run before openPage; LoadPageSize gets a listener bound to this group.
     */
    public void setMuPDFCore(MuPDFCore r, LoadPreviewBmp lbmp) {
        this.core = r;
        this.lbmp = lbmp;
        lpage = new LoadPageSize(r, new PDFViewGroupPageSizeListener(this));

    }

    public void onExit() {
        // With no core this returns early, so a second call does nothing. Loads and tasks stop
        // before the cookie is aborted and the core destroyed; the draw helpers then return null
        // or do nothing.
        if (core == null) {
            Log.w("ww", "core:::::null onExit");
            return;
        }
        lpage.clearData(true);
        removeMessage();
        cancelLoadHd();
        cancelLoadNormal();
        cancelGetLinks();
        if (cookie != null) {
            cookie.abort();
            cookie.destroy();
        }
        core.onDestroy();
        core = null;
        Log.w("ww", "--->onDetachedFromWindow()" + System.currentTimeMillis());
    }

    public void removeMessage() {
        myHandler.removeMessages(0, oldPage);
    }

    public abstract void cancelTask();



    public void cancelLoadNormal() {
        Log.d(TAG,"cancelLoadNormal ");
        if (mDrawEntire != null) {
            // cancel(true) may interrupt a running task; the field is cleared either way.
            mDrawEntire.cancel(true);
        }
        mDrawEntire = null;
    }

    public void loadNormalBitmapNow(int index) {
        // Posts at once without removing any delayed message.
        Message m = myHandler.obtainMessage(0, index);
        myHandler.sendMessage(m);
        Log.d(TAG,"startLoadTask loadNormalBitmapNow ");
    }

    @Override
    public void cancelLoadHd() {
        if (mDrawHdEntire != null) {
            mDrawHdEntire.cancel(true);
        }
        mDrawHdEntire = null;
    }


    // /////////////////相关标签

    public void startGetLinks() {
        cancelGetLinks();
        mGetLinkInfo = new PDFViewGroupLinkTask(this);

        mGetLinkInfo.execute();
    }

    /**
     * 得到改页的跳转地址
     */
    protected LinkInfo[] getLinkInfo() {
        return core.getPageLinks(getMCurScreen());
    }

    public void cancelGetLinks() {
        if (mGetLinkInfo != null) {
            mGetLinkInfo.cancel(true);
        }
        mGetLinkInfo = null;
    }

    public int getMCurScreen() {
        return mCurScreen;
    }


}
