/*
 * A horizontal page scrubber. It shows a strip of evenly spaced thumbnails sampled across mCount
 * pages, with a larger selected-page image overlaid on the strip and an "n/total" label above.
 * initView rebuilds the whole hierarchy on every size change or reSetCount. addAllItems fits
 * thumbnails to the width and fills mImgMap, and loadData then asks the listener to fill each one.
 * getIndex maps a touch position to a page, notifies the listener, moves the overlay and updates
 * the label; setProgress does much the same from code.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.pdfreadlib.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SlideView extends LinearLayout {
   /**
    * loadImageByIndex fills each mapped thumbnail after a rebuild; onProgress and
    * onSelectedImagView fire on every touch step.
    */
   public interface OnProgressListener {
      void loadImageByIndex(int index, ImageView imageView);

      void onProgress(Integer progress);

      void onSelectedImagView(ImageView imageView, int index);
   }

   private static final String TAG = "MySlideView";
   private LinearLayout container;
   private int displayCount;
   private RelativeLayout fatherView;
   /**
    * Maps a page index to the thumbnail that shows it; only sampled pages have entries.
    */
   private HashMap mImgMap;
   private TextView mProgressTv;
   private ImageView mSelectedView;
   private int mSlideViewWidth;
   private int mWidth;
   private Context mContext;
   private int mCount;
   private float mItemWidth;
   private float mItemHeight;
   private int spacing;
   private float currentX;
   private OnProgressListener onProgressListener;
   int range;
   private Resources res;
   private Thread thread;

   public SlideView(Context context) {
      this(context, (AttributeSet)null);
   }

   public SlideView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * Defaults are 100 pages, 36 by 48 items and spacing 2. getDimension returns pixels;
    * pageSpacing is read as a plain integer and used directly as pixels in margins.
    */
   public SlideView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.mCount = 100;
      this.mItemWidth = 36.0F;
      this.mItemHeight = 48.0F;
      this.spacing = 2;
      this.currentX = 0.0F;
      this.mContext = context;
      Log.d("MySlideView", "SlideView Constructor");
      TypedArray attr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlideView, defStyle, defStyle);

      try {
         this.mCount = attr.getInteger(R.styleable.SlideView_totalCount, this.mCount);
         this.mItemHeight = attr.getDimension(R.styleable.SlideView_itemHeight, this.mItemHeight);
         this.mItemWidth = attr.getDimension(R.styleable.SlideView_itemWidth, this.mItemWidth);
         this.spacing = attr.getInteger(R.styleable.SlideView_pageSpacing, this.spacing);
      } finally {
         attr.recycle();
      }

   }

   /**
    * Fits thumbnails to the inner width. Each slot takes the item width plus spacing on both
    * sides. A leftover wider than half an item adds one more slot, and the item width is then
    * shrunk so the slots fill the width. Example: width 300, item 36, spacing 2 gives slots of 40
    * and 7 slots with 20 left over; 20 > 18, so there are 8 slots and the item width is (300 - 7 *
    * 4) / 8 = 34.
    */
   private void addAllItems() {
      Log.d("MySlideView", "addAllItems involke");
      this.mImgMap = new HashMap();
      this.mWidth = this.getWidth() - (this.getPaddingLeft() + this.getPaddingRight());
      // Before the first layout the width is 0, so no thumbnails are built and mImgMap stays
      // empty.
      if(this.mWidth != 0) {
         float i = (float)this.mWidth % (this.mItemWidth + (float)(this.spacing * 2));
         this.displayCount = (int)((float)this.mWidth / (this.mItemWidth + (float)(this.spacing * 2)));
         this.displayCount = i > this.mItemWidth / 2.0F?this.displayCount + 1:this.displayCount;
         // The shrunk width stays in mItemWidth and is the starting width at the next rebuild.
         this.mItemWidth = (float)(this.mWidth - (this.displayCount - 1) * this.spacing * 2) / (float)this.displayCount;
         this.displayCount = Math.min(this.mCount, this.displayCount);
         // page step between the inner thumbnails; first and last always show the first and last page
         int i1 = this.displayCount > 2 ? (this.mCount - 2) / (this.displayCount - 2) : 0;

         for(int i2 = 0; i2 < this.displayCount; ++i2) {
            ImageView imageView = new ImageView(this.mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)this.mItemWidth, (int)this.mItemHeight);
            // The outer items get spacing only on their inner side, so total width is count * item
            // + (count - 1) * 2 * spacing, which is 300 in the example above.
            if(i2 == 0) {
               params.setMargins(0, 0, this.spacing, 0);
            } else if(i2 == this.displayCount - 1) {
               params.setMargins(this.spacing, 0, 0, 0);
            } else {
               params.setMargins(this.spacing, 0, this.spacing, 0);
            }

            imageView.setLayoutParams(params);
            this.container.addView(imageView);
            // With 100 pages and 8 thumbnails the step is 98 / 6 = 16, so the keys are 0, 16, 32,
            // 48, 64, 80, 96 and 99. With no more pages than slots, each page gets its own
            // thumbnail.
            if(this.displayCount == this.mCount) {
               this.mImgMap.put(Integer.valueOf(i2), imageView);
            } else if(i2 == 0) {
               this.mImgMap.put(Integer.valueOf(0), imageView);
            } else if(i2 == this.displayCount - 1) {
               this.mImgMap.put(Integer.valueOf(this.mCount - 1), imageView);
            } else {
               this.mImgMap.put(Integer.valueOf(i1 * i2), imageView);
            }
         }
      }

   }

   private int dp2px(float dp) {
      float density = this.getContext().getResources().getDisplayMetrics().density;
      return (int)(dp * density + 0.5F);
   }

   private void dp2pxAll() {
      this.mItemWidth = (float)this.dp2px(this.mItemWidth);
      this.mItemHeight = (float)this.dp2px(this.mItemHeight);
      this.spacing = this.dp2px((float)this.spacing);
   }

   /**
    * Clamps x to the container's left and right edges, offsets it from the left edge and divides
    * by range (pixels per page). Example: width 300 and 100 pages give a range of 3, so x = 150 is
    * page 50, shown as 51/100. The overlay's left margin becomes 150, clamped so the overlay stays
    * inside the strip.
    */
   private void getIndex(float pX) {
      this.mSlideViewWidth = this.container.getWidth() - (this.getPaddingLeft() + this.getPaddingRight());
      this.range = this.mSlideViewWidth / this.mCount;
      int index = (int)(Math.max(0.0F, Math.max((float)this.container.getLeft(), Math.min((float)this.container.getRight(), pX)) - (float)this.container.getLeft()) / this.range);
      // Integer division of range can leave spare width at the right; with width 250 and 100
      // pages, x = 240 gives 120, which is clamped to 99.
      index = Math.max(0, Math.min(index, this.mCount - 1));
      if(this.onProgressListener != null) {
         this.onProgressListener.onProgress(Integer.valueOf(index));
         this.onProgressListener.onSelectedImagView(this.mSelectedView, index);
      }

      int left = index * this.range;
      left = Math.max(0, Math.min(this.mSlideViewWidth - this.mSelectedView.getWidth(), left));
      Log.d("MySlideView", "getIndex layout = (" + left + "," + 0 + "," + (left + this.mSelectedView.getWidth()) + "," + this.getHeight() + ")");
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.mSelectedView.getLayoutParams();
      params.setMargins(left, 0, 0, 0);
      this.mSelectedView.requestLayout();
      this.mProgressTv.setText((index + 1) + "/" + this.mCount);
      this.mProgressTv.setVisibility(View.VISIBLE);
   }

   /**
    * Builds the layout from scratch: the progress label first, then a RelativeLayout that holds
    * the centred strip and the overlay aligned to the strip's left edge.
    */
   private void initView(Context context) {
      this.removeAllViews();
      this.setOrientation(VERTICAL);
      Log.d("MySlideView", "initView mCount = " + this.mCount + "--- mItemHeight = " + this.mItemHeight + "----mItemWidth = " + this.mItemWidth + "----spacing =  " + this.spacing);
      Log.d("MySlideView", "initView involke");
      this.res = this.getContext().getResources();
      this.fatherView = new RelativeLayout(context);
      this.fatherView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      this.fatherView.setBackgroundColor(Color.TRANSPARENT);
      this.container = new LinearLayout(context);
      this.container.setOrientation(HORIZONTAL);
      this.container.setId(111);
      this.mProgressTv = new TextView(this.mContext);
      this.mProgressTv.setTextColor(Color.WHITE);
      this.mProgressTv.setBackgroundColor(Color.BLACK);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      int P = 8;
      int T = 16;
      this.mProgressTv.setPadding(T, P, T, P);
      this.mProgressTv.setGravity(Gravity.CENTER_HORIZONTAL);
      this.mProgressTv.setLayoutParams(params);
      this.setGravity(Gravity.CENTER_HORIZONTAL);
      this.mSelectedView = new ImageView(context);
      this.mSelectedView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      p.addRule(RelativeLayout.CENTER_VERTICAL);
      p.addRule(RelativeLayout.ALIGN_LEFT, 111);
      Log.d("MySlideView", "initView item = (" + this.getWidth() + "," + this.getHeight() + ")");
      // The overlay is 10 pixels shorter than this view and 9/16 as wide as it is tall; a height
      // of 170 gives 160 by 90.
      float itemHeight = (float)this.getHeight() - 10.0F;
      p.height = (int)itemHeight;
      p.width = (int)(itemHeight / 16.0F * 9.0F);
      this.mSelectedView.setLayoutParams(p);
      this.addAllItems();
      RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      p1.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.fatherView.addView(this.container, p1);
      this.fatherView.addView(this.mSelectedView);
      this.addView(this.mProgressTv);
      this.addView(this.fatherView);
      // Brought to the front so the overlay draws above the thumbnails.
      this.mSelectedView.bringToFront();
      // HashMap iteration means thumbnails are requested in no fixed page order.
      this.loadData();
   }

   public int getCount() {
      return this.mCount;
   }

   public void loadData() {
      if(this.onProgressListener == null) {
         return;
      }

      Iterator iterator = this.mImgMap.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry en = (Map.Entry)iterator.next();
         Integer key = (Integer)en.getKey();
         ImageView iv = (ImageView)en.getValue();
         this.onProgressListener.loadImageByIndex(key, iv);
      }

   }

   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      this.initView(this.getContext());
      Log.d("MySlideView", "onSizeChanged involke");
   }

   public boolean onTouchEvent(MotionEvent event) {
      // Action 0 is down, 1 is up and 2 is move. Down returns true so the view keeps receiving the
      // rest of the gesture; each of the three moves the selection.
      switch(event.getAction()) {
      case 0:
         this.currentX = event.getX();
         this.getIndex(this.currentX);
         return true;
      case 1:
         this.currentX = event.getX();
         this.getIndex(this.currentX);
         break;
      case 2:
         this.currentX = event.getX();
         this.getIndex(this.currentX);
         break;
      default:
         break;
      }
      return super.onTouchEvent(event);
   }

   /**
    * Rebuilds at once, so the thumbnails are resampled for the new count.
    */
   public void reSetCount(int count) {
      this.mCount = count;
      this.initView(this.getContext());
   }

   /**
    * Positions the overlay the same way getIndex does, but with no listener calls and no label
    * change.
    */
   public void resetView(int pIndex) {
      this.mSlideViewWidth = this.container.getWidth() - (this.getPaddingLeft() + this.getPaddingRight());
      this.range = this.mSlideViewWidth / this.mCount;
      int left = pIndex * this.range;
      left = Math.max(0, Math.min(this.mSlideViewWidth - this.mSelectedView.getWidth(), left));
      Log.d("MySlideView", "getIndex layout =(" + left + "," + 0 + "," + (left + this.mSelectedView.getWidth()) + "," + this.getHeight() + ")");
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.mSelectedView.getLayoutParams();
      params.setMargins(left, 0, 0, 0);
      this.mSelectedView.requestLayout();
   }

   /**
    * getIndex uses the new count at once, but the thumbnails change only at the next rebuild.
    */
   public void setCount(int pCount) {
      this.mCount = pCount;
   }

   /**
    * The values are pixels and apply at the next rebuild, where addAllItems may shrink the width
    * to fit.
    */
   public void setItemSize(int pWidth, int pHeight) {
      this.mItemWidth = (float)pWidth;
      this.mItemHeight = (float)pHeight;
   }

   /**
    * Only pages that own a thumbnail are updated; in the 100-page example index 16 changes an
    * image and index 17 is ignored.
    */
   public void setLoadedBitmap(int index, Bitmap bitmap) {
      if(this.mImgMap.get(Integer.valueOf(index)) != null) {
         ((ImageView)this.mImgMap.get(Integer.valueOf(index))).setImageBitmap(bitmap);
      }

   }

   public void setOnProgressListener(OnProgressListener listener) {
      this.onProgressListener = listener;
   }

   /**
    * Does nothing before the first rebuild, because the overlay and label do not exist yet. After
    * that it mirrors a touch, except that onProgress is not called.
    */
   public void setProgress(int position) {
      if(this.onProgressListener != null && this.mSelectedView != null) {
         this.onProgressListener.onSelectedImagView(this.mSelectedView, position);
      }

      if(this.mProgressTv != null) {
         this.mProgressTv.setText((position + 1) + "/" + this.mCount);
         this.mProgressTv.setVisibility(View.VISIBLE);
         this.resetView(position);
      }

   }

   public void setSelectedBitmap(Bitmap bitmap) {
      if(bitmap != null && this.mSelectedView != null) {
         this.mSelectedView.setImageBitmap(bitmap);
      }

   }

   /**
    * Stored as pixels for the next rebuild.
    */
   public void setSpacing(int pSpacing) {
      this.spacing = pSpacing;
   }
}
