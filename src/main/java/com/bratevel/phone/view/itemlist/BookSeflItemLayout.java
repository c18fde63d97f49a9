/*
 * Draws one row of an offline magazine list with two download tracks, the original edition (yb
 * views) and the text-image edition (tw views). setData runs isFinishDownload for the tag on the
 * date, changeStatus for each shown track, and setInitData last. Because setInitData runs last,
 * its real progress values replace the placeholder 0.0 that changeStatus writes for finished
 * tracks. State codes shown: 2 takes the 已读 label and gray colors, -1 the start icon, 0 the pause
 * icon, and 1 and 3 a transparent icon. Clicks on the two track areas reach the listener passed to
 * setOnClickListener, with the tapped area as the view.
 */
package com.bratevel.phone.view.itemlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.view.DownloadImageView;
import com.bratevel.util_library.FileSizeUtil;

public class BookSeflItemLayout extends LinearLayout {

	 private TextView dateTv;
	 
	 /** 原版和图文的下载进度图标 */
	 private DownloadImageView ybDownloadIv,twDownloadIv;
	 /** 进度文字（如已读）及原版、图文标题 */
	 private TextView  twProgressTv,ybProgressTv,ybTv,tuwenTv;
	 /**
	  * Bounds are set once in init, because setCompoundDrawables draws a drawable at its existing
	  * bounds.
	  */
	 private Drawable downloadTag;
	 private View ybLayout,twLayout;
	 
	public BookSeflItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void hasTw(boolean isTw){
		if(isTw){
			tuwenTv.setVisibility(View.VISIBLE);
			twDownloadIv.setVisibility(View.VISIBLE);
			twProgressTv.setVisibility(View.VISIBLE);
			twLayout.setVisibility(View.VISIBLE);
		}else{
			tuwenTv.setVisibility(View.GONE);
			twDownloadIv.setVisibility(View.GONE);
			twProgressTv.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the text-image area's space, so the
			// original-edition column stays in the same place in every row.
			twLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.view_bookself_item_download, this);
			dateTv = (TextView) findViewById(R.id.item_date_tv);
			ybLayout=findViewById(R.id.item_yb_layout);
			ybTv=(TextView) findViewById(R.id.item_yuanban_tv);
			ybDownloadIv=(DownloadImageView)findViewById(R.id.item_download_iv);
			ybProgressTv=(TextView)findViewById(R.id.item_progress_tv);
			twLayout=findViewById(R.id.item_tw_layout);
			tuwenTv=(TextView)findViewById(R.id.item_tuwen_tv);
			twDownloadIv=(DownloadImageView)findViewById(R.id.item_twdownload_iv);
			twProgressTv=(TextView)findViewById(R.id.item_twprogress_tv);
			downloadTag=context.getResources().getDrawable(R.drawable.bookself_download_tag);
			downloadTag.setBounds(0,0,downloadTag.getMinimumWidth(),downloadTag.getMinimumHeight());
			
		 // One shared listener serves both areas; the View it forwards tells the caller which
		 // track was tapped.
		 DownloadOnclick downL = new DownloadOnclick();
		 ybLayout.setOnClickListener(downL);
		 twLayout.setOnClickListener(downL);
	}
	
	
	/**
	 * Receives only clicks on the two track areas, not clicks on the whole row.
	 */
	private OnClickListener clickListener;

	/**
	 * 初始化状态
	 * @param book
	 */
	private void setInitData(OfflineMagSubBean book){
		dateTv.setText(book.getIssue());

		//非图文阅读
			int state = book.getState();
			// State 2 takes the reading progress of the PDF; -1 shows an empty, zeroed track; any
			// other state shows the downloaded file size against the expected size, capped at 100.
			if (state == 2) {
				setProgress("已读", PDFReadLib.getPdfReadProgress(getContext(),book.getFileId()), false);
			} else if (state == -1) {
				ybDownloadIv.setProgress(0);
				ybProgressTv.setText("");
				ybProgressTv.setBackgroundResource(R.drawable.transparent);
			} else {
				setProgress("", Math.min(FileSizeUtil.getProgress(
						FileSizeUtil.getFileSizes(book.getPath()), book.getFileSize()), 100), false);
			}
		//图文阅读
		if (book.getTwRead() == 1) {
			if (book.getState_tuwen() == 2) {
				setProgress("已读", book.getReadProgress_tuwen(), true);
			} else if (book.getState_tuwen() == -1) {
				twDownloadIv.setProgress(0);
				twProgressTv.setText("");
				twProgressTv
						.setBackgroundResource(R.drawable.transparent);
			} else {
				setProgress("", Math.min(FileSizeUtil.getProgress(
						FileSizeUtil.getFileSizes(book.getPath_tuwen()), book.getFileSize_tuwen()), 100), true);
			}
		}
	}
	
	/**
	 * 更改状态
	 * @param book
	 * @param isTuWen
	 */
	public void changeStatus(OfflineMagSubBean book,boolean isTuWen){
		if(isTuWen){
			int state_tuwen = book.getState_tuwen();
			if (state_tuwen == 2) {
				twDownloadIv.setVisibility(View.GONE);
				twProgressTv.setTextColor(getContext().getResources().getColor(R.color.gray));
				// Writes a placeholder 0.0 that setInitData later replaces with the stored reading
				// progress when called through setData.
				setProgress("已读", 0.0f, true);
				setTextColor(true, true);
			} else {
				setTextColor(false, true);
				twDownloadIv.setVisibility(View.VISIBLE);
				twDownloadIv.setColor(getContext().getResources().getColor(R.color.app_color));
				twProgressTv.setTextColor(getContext().getResources().getColor(R.color.app_color));
				// States other than -1, 0, 1 and 3 keep whatever image the view already had.
				if (state_tuwen == -1) {
					twDownloadIv.setImageResource(R.drawable.download_start);
				} else if (state_tuwen == 0) {
					twDownloadIv.setImageResource(R.drawable.download_pause);
				} else if (state_tuwen == 1) {
					twDownloadIv.setImageResource(R.drawable.transparent);
				}else if(state_tuwen == 3 ){
					twDownloadIv.setImageResource(R.drawable.transparent);
				}
			}
		}else{
			
			int state = book.getState();
			if (state == 2) {
				ybDownloadIv.setVisibility(View.GONE);
				ybProgressTv.setTextColor(getContext().getResources().getColor(R.color.gray));
				setProgress("已读", 0.0f, false);
				setTextColor(true, false);
			} else {
				setTextColor(false, false);
				ybDownloadIv.setVisibility(View.VISIBLE);
				ybDownloadIv.setColor(getContext().getResources().getColor(R.color.app_color));
				ybProgressTv.setTextColor(getContext().getResources().getColor(R.color.app_color));
				if (state == -1) {
					ybDownloadIv.setImageResource(R.drawable.download_start);
				} else if (state == 0) {
					ybDownloadIv.setImageResource(R.drawable.download_pause);
				} else if (state == 1) {
					ybDownloadIv.setImageResource(R.drawable.transparent);
				}else if(state == 3 ){
					ybDownloadIv.setImageResource(R.drawable.transparent);
				}
			}
		}
	}
	
	/**
	 * 判断是否下载完成
	 * @param book
	 */
	public void isFinishDownload(OfflineMagSubBean book){
		// For file type 1 the tag is removed only when the original is at state 2 and the
		// text-image edition is either absent (getTwRead() is 0) or also at state 2. Other file
		// types check only the original.
		if(book.getFileType()==1){
			if(book.getState()==2&&(book.getTwRead()==0||book.getState_tuwen()==2)){
			dateTv.setCompoundDrawables(null, null, null, null);
			}else{
				dateTv.setCompoundDrawables(downloadTag, null, null, null);
		 	}
		}else{
			if(book.getState()==2){
				dateTv.setCompoundDrawables(null, null, null, null);
			}else{
				dateTv.setCompoundDrawables(downloadTag, null, null, null);
			}
		}
	}
	

	
	public void setData(OfflineMagSubBean book) {
		isFinishDownload(book);
		changeStatus(book,false);
		if(book.getTwRead()==1){
			hasTw(true);
			changeStatus(book,true);
		}else{
			hasTw(false);
		}
		setInitData(book);
	}
	

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Overridden so the listener is stored for the track areas instead of making the whole row
		// clickable.
		this.clickListener = l;
	}

	private class DownloadOnclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	}
	
	/**
	 * 显示进度，并设置下载状态
	 * @param c 下载字体
	 * @param progress 下载进度
	 */
	public void setProgress(String c,float progress,boolean isTw){
		// The label is the prefix plus the float and a percent sign; for example, 已读 with 42.5
		// shows 已读42.5%, and an empty prefix with 100 shows 100.0%. The progress icon gets the
		// truncated int, here 42.
		if(isTw){
			twDownloadIv.setProgress((int)progress);
			twProgressTv.setText(c+progress+"%");
			// A framed background is used only when there is a label prefix.
			if(TextUtils.isEmpty(c)){
				twProgressTv.setBackgroundResource(R.drawable.transparent);
			}else{
				twProgressTv.setBackgroundResource(R.drawable.stroke_gray_solid_transparent);
			}
		}else{
			ybDownloadIv.setProgress((int)progress);
			ybProgressTv.setText(c+progress+"%");
			if(TextUtils.isEmpty(c)){
				ybProgressTv.setBackgroundResource(R.drawable.transparent);
			}else{
				ybProgressTv.setBackgroundResource(R.drawable.stroke_gray_solid_transparent);
			}
		}
	}
	
	/**
	 * 选择是否全部下载完成
	 * @param allFinish
	 * @param isBackGround 为true时设置图文的颜色，否则设置原版的颜色
	 */
	public void setTextColor(boolean allFinish,boolean isBackGround){
		// isBackGround picks the track: true colors the text-image views, false the
		// original-edition views; allFinish picks the finished color over gray.
		if(isBackGround){
			if(allFinish){
				tuwenTv.setTextColor(getResources().getColor(R.color.download_over_color));
				twProgressTv.setTextColor(getResources().getColor(R.color.download_over_color));
			}else{
				tuwenTv.setTextColor(getResources().getColor(R.color.gray));
				twProgressTv.setTextColor(getResources().getColor(R.color.gray));
			}
		}else{
			if(allFinish){
				ybTv.setTextColor(getResources().getColor(R.color.download_over_color));
				ybProgressTv.setTextColor(getResources().getColor(R.color.download_over_color));
			}else{
				ybTv.setTextColor(getResources().getColor(R.color.gray));
				ybProgressTv.setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}
}
