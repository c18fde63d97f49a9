/*
 * A PDFViewGroup subclass that routes reader events to the activity. Page changes update
 * currentPage and the bottom bar, loading state toggles the progress bar, and taps toggle the
 * menu. It also starts and stops background preview loading according to bottomType.
 */
package com.bratevel.pdfreadlib.activity;

import android.content.Context;
import android.view.View;

import com.artifex.mupdfdemo.LinkInfo;
import com.artifex.mupdfdemo.LinkInfoExternal;
import com.artifex.mupdfdemo.LinkInfoInternal;
import com.artifex.mupdfdemo.LinkInfoRemote;
import com.artifex.mupdfdemo.LinkInfoVisitor;
import com.bratevel.pdfreadlib.interfaces.NavType;
import com.bratevel.pdfreadlib.view.mupdf.PDFViewGroup;

	/**
	 * 阅读器回调接口
	 */
	class MuPDFActivityReaderViewGroup extends PDFViewGroup{

		private MuPDFActivity activity;
		
		MuPDFActivityReaderViewGroup(MuPDFActivity ctx, Context context) {
			super(context);
			this.activity = ctx;
		}

		
		public void showPage(int page) {
			// currentPage is stored before handlerBottom runs, and showOrHideMenu later reuses it
			// to resync the bar.
			activity.currentPage = page;
			activity.handlerBottom(page);
		}

		
		public void hideEmpty(boolean show) {
			// When show is true the progress bar is visible. When it is false the bar is set to
			// GONE and takes no layout space.
			if (show) {
				activity.progressBar.setVisibility(View.VISIBLE);
			} else {
				activity.progressBar.setVisibility(View.GONE);
			}
		}

		
		public void cancelTask() {
			// 停止后台加载preview bitmap
			if (activity.bottomType == NavType.Previewbar) {
				activity.previewAdapter.loadPreview(false);
				activity.loadSlideBmp.cancelTask();
			}
			// loadPreview is cancelled in every mode, while the preview-bar loaders are stopped
			// only when that bar is in use.
			activity.loadPreview.cancelTask();
		}

		
		public void notifyLoadBottomPreview(int page) {
			// 如果需要加载preview bitmap则在后台进行加载
			if (activity.bottomType == NavType.Previewbar) {
				activity.previewAdapter.loadPreview(true);
			}
		}

		
		public void getLinkInfo(LinkInfo linkInfo) {
			linkInfo.acceptVisitor(new LinkInfoVisitor() {
				@Override
				public void visitInternal(LinkInfoInternal li) {
				}

				@Override
				public void visitExternal(LinkInfoExternal li) {
				}

				@Override
				public void visitRemote(LinkInfoRemote li) {
				}
			});
		}

		
		public void showOrHideMenu() {
			// 处理显示或隐藏导航
			if (activity.isMenuShow()) {
				activity.hideMenu();
			} else {
				activity.showMenu();
				// The bar is resynced to currentPage only when the menu is being shown, not when
				// it is hidden.
				activity.handlerBottom(activity.currentPage);
			}
		}

	}
