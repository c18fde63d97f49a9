/*
 * Supplies the rows of a horizontal list of page thumbnails. The page count comes from the MuPDF
 * core and the bitmaps from the LoadPreviewBmp loader. Each row's preview view is tagged with its
 * position, so a bitmap that arrives late can find whichever view now shows that page.
 * getPreviewPoint must be called with the thumbnail size first: until then, rows keep their layout
 * size and cached bitmaps are not shown.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.R;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPreviewBmp;
import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;

public class PDFPreviewPagerAdapter extends BaseAdapter {
	private Context mContext;
	private MuPDFCore mCore;
	private static final String TAG = PDFPreviewPagerAdapter.class
			.getSimpleName();
	private LayoutInflater inflater;
	private int currentlyViewing;
	private LoadPreviewBmp lbmp;
	private Point mPreviewSize;
	
	private TwoWayView mTwov;
	boolean isLoadPreview = true;
	/**
	 * 初始化
	 * 
	 * @param context
	 * @param data
	 * @param lbmp
	 * @param twowv
	 */
	public PDFPreviewPagerAdapter(Context context, MuPDFCore data, LoadPreviewBmp lbmp,TwoWayView twowv) {
		this.mContext = context;
		this.mCore = data;
		this.lbmp = lbmp;
		this.mTwov = twowv;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// With no core attached the count is zero, so the list stays empty.
		return mCore == null ? 0 : mCore.countPages();
	}

	public int getCurrentlyViewing() {
		return currentlyViewing;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) { // 可根据position获取数据的Id

		return position;
	}

	/**
	 * Returns a rect anchored at the origin that spans the thumbnail size; a point of (120,160)
	 * gives 0,0,120,160.
	 */
	public RectF getPageRectF(Point point){
		Log.e("ViewHolder", "getPageRectF: "+point);
		RectF prt = new RectF();
		prt.set(0, 0, point.x, point.y);
		return prt;
		
	}
	/**
	 * Doubles only the width, for landscape pages, so 0,0,120,160 becomes 0,0,240,160.
	 */
	public RectF getPageRectF(RectF point){
		RectF prt = new RectF();
		prt.set(0, 0, point.right*2, point.bottom);
		return prt;
	}
	public void getPreviewPoint(Point p){
		mPreviewSize = p;
		Log.e("ViewHolder", "point:  "+mPreviewSize );
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { // Item的样式
		PDFPreviewPagerAdapter$ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pdfreadlib_item_preview,
					null);

			holder = new PDFPreviewPagerAdapter$ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PDFPreviewPagerAdapter$ViewHolder) convertView.getTag();
		}
		
		// In two-page display mode, rows are sized as double-width spreads except row 0 and the
		// row at half the single-page count; with 10 single pages, rows 0 and 5 stay single width.
		if(lbmp.getDisplayPages()&&position!=0&&position!=lbmp.countSinglePages()/2){
			if(mPreviewSize !=null)
				holder.preview.setLayoutParams(new LinearLayout.LayoutParams(mPreviewSize.x*2, mPreviewSize.y));
		}else{
			if(mPreviewSize !=null)
				holder.preview.setLayoutParams(new LinearLayout.LayoutParams(mPreviewSize.x, mPreviewSize.y));
		}
		// This tag is what notificationLoadComplete searches for through the TwoWayView.
		holder.preview.setTag(position);
		holder.previewPageLinearLayout.setBackgroundColor(0);
		// Clears the bitmap a recycled view kept from its previous page, so stale content is not
		// drawn while the new one loads.
		holder.preview.setPreviewPDFPVBmp(null, null);
		PDFPVPageBean item = lbmp.getBitmapByIndex(position,false);
		if (item == null) {
			// While loading is paused no request is made and the row stays blank until
			// loadPreview(true) rebinds the list.
			if(isLoadPreview)
				lbmp.loadBmp(position, holder);
		} else {
			if(mPreviewSize !=null){
			
				notificationLoadComplete(position, item, holder);
			}
		}
		
				holder.previewPageNumber.setText(String.valueOf(position + 1));
			
			// Highlights only the row matching the page set through setCurrentlyViewing; all
			// others get a transparent background.
			if (this.getCurrentlyViewing() == position) {
					holder.previewPageLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pdfreadlib_preview_selected_background));
			} else {
				holder.previewPageLinearLayout.setBackgroundColor(0);
			}

		return convertView;
	}
	
	


	public void loadPreview(boolean isLoadPreview) {
		// Rebinds only when the flag actually changes, so repeated calls with the same value cost
		// nothing.
		if(this.isLoadPreview!=isLoadPreview){
			this.isLoadPreview = isLoadPreview;
			notifyDataSetChanged();
		}
		
	}
	/**
	 * obj must be a PDFPreviewPagerAdapter$ViewHolder; nothing happens before the preview size is
	 * known.
	 */
	public void notificationLoadComplete(int pageNum, PDFPVPageBean item,Object obj ) {
		if(mPreviewSize !=null){
			PDFPreviewPagerAdapter$ViewHolder holder = (PDFPreviewPagerAdapter$ViewHolder) obj;
			RectF rt =getPageRectF(mPreviewSize);
			if(item.isIslandscape())
				rt = getPageRectF(rt);
			// prefer the view currently bound to this page, the holder may have been recycled
			PDFPreviewView pv = (PDFPreviewView) mTwov.findViewWithTag(pageNum);
			if(pv!=null)
				pv.setPreviewPDFPVBmp(item,rt);
			else
				holder.preview.setPreviewPDFPVBmp(item,rt);
		}

	}

	/**
	 * Rebinds every row so the highlight moves to the new page.
	 */
	public void setCurrentlyViewing(int itemId) {
		this.currentlyViewing = itemId;
		notifyDataSetChanged();// 刷新数据

	}

}
