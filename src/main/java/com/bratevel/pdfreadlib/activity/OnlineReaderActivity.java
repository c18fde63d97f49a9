/*
 * Shows an online magazine or book page by page. onCreate builds a PDFOnlineViewGroup whose
 * callbacks map a page position to a local file and open it with MuPDFCore, then requests the page
 * list for the id. When the list arrives with status 1, the handler opens the view at page 0 and
 * gives the list to OnlineDownManager, which reports each finished download through downComplete.
 * omagbean is shared by all these paths and is null until the request succeeds. Downloads are
 * cancelled in onPause, and the pending request in onDestroy.
 */
package com.bratevel.pdfreadlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.R;
import com.bratevel.pdfreadlib.bean.OnlieBean;
import com.bratevel.pdfreadlib.bean.OnlieSubBean;
import com.bratevel.pdfreadlib.manager.LoadDataManager;
import com.bratevel.pdfreadlib.online.down.AsyncTaskToOnline;
import com.bratevel.pdfreadlib.online.down.OnlineDownManager;
import com.bratevel.pdfreadlib.utils.ConstantUtil;
import com.bratevel.pdfreadlib.utils.PopupWindowUtilt;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.pdfreadlib.view.online.mupdf.PDFOnlineViewGroup;

import java.io.File;

/**
 * 用artifex读取pdf文件
 */
public class OnlineReaderActivity extends Activity implements AsyncTaskToOnline.IDownListener {
    private LoadDataManager dataManager;
    private PopupWindowUtilt loadPw;
    /**
     * Set to the local class name so onDestroy can cancel exactly the request started by
     * doOnlieBeanRequest.
     */
    private String requestTag;
    /**
     * Chooses magazine or book paths for both the view and the download manager; it is true when
     * the intent has no "isMag" extra.
     */
    boolean isMag;
    String id;
    Activity      act;
    /**
     * Stays null until doOnlieBeanRequest receives a result with status 1.
     */
    OnlieBean omagbean;
    PDFOnlineViewGroup viewgroup;
    OnlineDownManager omanager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        dataManager = LoadDataManager.getInstance(this);
        requestTag = getLocalClassName();
        loadPw = new PopupWindowUtilt(this);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        isMag = intent.getBooleanExtra("isMag", true);
        omanager = new OnlineDownManager(this,isMag);
        showLoad();
        viewgroup =  new PDFOnlineViewGroup(this) {
			
			@Override
			public String getFilePath(int position) {
				// Returns null before the list has loaded or for a position out of range; with 10
				// pages only positions 0 to 9 give a path.
				if(null ==  omagbean || position <0 || position>omagbean.osbLists.size() -1){
					return null;
				}
				String path = null;
				// Uses the same path rule as getNewMuPDFCore, so the view checks the same file
				// that is later opened.
				if(isMag){
					path = ConstantUtil.getMagOnlineByUrl(id, omagbean.osbLists.get(position).small_pic_url);
				}else {
					path = ConstantUtil.getBookOnlineByUrl(id, omagbean.osbLists.get(position).small_pic_url);
				}
				return path;
			}
			
			@Override
			public void showPage(int page) {
			}
			
			@Override
			public MuPDFCore getMuPDFCore(int position) {
				 // The loading popup is hidden as soon as the view asks for its first page core,
				 // whether or not the file exists yet.
				 hideLoad();
				return getNewMuPDFCore(position);
			}
			@Override
			public void showOrHideMenu() {
				
			}
		};
		setContentView(viewgroup	);
		doOnlieBeanRequest();
    }
    private void doOnlieBeanRequest() {
		dataManager.requestOnlieBean(id, isMag, requestTag, new LoadDataManager.ResultListener<OnlieBean>() {
			@Override
			public void result(OnlieBean result) {
				 // A null result is shown as a network error; any status other than 1 shows the
				 // server's error text and leaves omagbean null.
				 if (result == null) {
					ToastUtil.show(act, "未知网络错误");
				} else {
					if (result.status == 1) {
						omagbean = result;
						// The view update goes through myHandler, which was created on the main
						// thread, instead of running inside the listener.
						myHandler.sendEmptyMessage(0);
					} else {
						ToastUtil.show(act, result.error);
					}
				}
			}
		});
	}
   Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Opens at page 0 with the total page count, then starts downloading every entry of
			// the list.
			viewgroup.openPage(0, omagbean.osbLists.size());
			omanager.setData(omagbean.osbLists, id);
			omanager.doTask();
		}
	};
	 private void showLoad() {
			loadPw.showLoadingPw();
	}
	final void hideLoad() {
		loadPw.hideLoadingPw();
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		dataManager.cancelRequest(requestTag);
    }
	@Override
		public void downComplete(final String filePath, final String page, int type) {
			// The download manager reports a 1-based page string; "3" becomes index 2, and a
			// non-numeric string makes Integer.valueOf throw.
			final int pageIndex = Integer.valueOf(page) -1;
			switch (type) {
				// Type 0: a page file finished; the view is told on its own thread, but only for
				// an index it accepts.
				case 0:
					if(!viewgroup.checkValidate(pageIndex)){
						return;
					}
					viewgroup.post(new Runnable() {
						
						@Override
						public void run() {
							Log.e("mg", "downPicComplete  filePath: " + filePath + "  page:" + page);
							viewgroup.notificationLoadComplete(pageIndex);
						}
					});
				
					break;
				// Type 1: the page bitmap is reloaded only when the index is the page now on
				// screen.
				case 1:
					Log.i("mg", pageIndex+"-->");
					if(viewgroup.checkCurrPage(pageIndex)){
						viewgroup.post(new Runnable() {
							@Override
							public void run() {
								viewgroup.loadNormalBitmap(pageIndex);
							}
						});
				}
					break;
			}
		}
	 
	 /**
	  * Returns null when the page entry is null, the file is not downloaded yet, or MuPDFCore
	  * fails to open it.
	  */
	 public MuPDFCore getNewMuPDFCore(int pageIndex)
		{
			OnlieSubBean sub = omagbean.osbLists.get(pageIndex);
			try {
				if(null != sub){
					String path = null;
					if(isMag){
						path = ConstantUtil.getMagOnlineByUrl(id,sub.small_pic_url);
					}else{
						path = ConstantUtil.getBookOnlineByUrl(id,sub.small_pic_url);
					}
					
					if (new File(path).exists()) {
					// Each page file has its own password, derived from the id and the 1-based
					// page number.
					return new MuPDFCore(path, getPassWord(id, pageIndex + 1));
				}
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return null;
		}
	 public String getPassWord(String id, int position) {
			// MD5 of a fixed prefix, the id with "b_" removed and the page number, joined by
			// underscores; id "b_42" and page 1 give the hash of the prefix plus "_42_1".
			return ConstantUtil.getMD5("bratevel123" + "_"+ id.replace("b_", "") + "_" + position);
		}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Removing the pending runnable first means several quick configuration changes cause a
		// single reopen, 500 ms after the last one.
		myHandler.removeCallbacks(run);
		myHandler.postDelayed(run,500);
	}
	public Runnable run = new Runnable() {

		@Override
		public void run() {
			// Reopens at the current screen so the layout follows the new configuration without
			// jumping back to page 0.
			viewgroup.openPage(viewgroup.getMCurScreen() , omagbean.osbLists.size());
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		omanager.cancelALlTask();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here so the exit uses the library's own fade and slide-out
			// animations.
			finish();
			overridePendingTransition(R.anim.pdfreadlib_fade_no, R.anim.pdfreadlib_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
