/*
 * A full-screen PDF reader activity built on MuPDFCore. onCreate opens the file on a pool thread,
 * then posts to the main thread to run initdata and initViews. initdata picks one or two pages per
 * screen from the orientation and PDFReadLib.isDoublePage, and builds three LoadPreviewBmp loaders
 * that share the core. initViews adds the page view group and either a thumbnail strip or a
 * slider. In two-page mode, currentPage counts screens while the database stores single-page
 * numbers, so methods convert between them. finish saves the page and progress, sets the decode
 * flag and releases the loaders on a background thread.
 */
package com.bratevel.pdfreadlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dooland.AndroidCode;
import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.pdfreadlib.R;
import com.bratevel.pdfreadlib.bean.BookmarkBean;
import com.bratevel.pdfreadlib.db.DBHanlderDao;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPreviewBmp;
import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;
import com.bratevel.pdfreadlib.interfaces.NavType;
import com.bratevel.pdfreadlib.threadpool.ThreadPoolExecutorUtil;
import com.bratevel.pdfreadlib.utils.CommonBaseUtil;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.pdfreadlib.view.mupdf.BookmarkView;
import com.bratevel.pdfreadlib.view.mupdf.BookmarkView.OnDialogClickListener;
import com.bratevel.pdfreadlib.view.mupdf.OutlineActivityData;
import com.bratevel.pdfreadlib.view.mupdf.PDFPreferencesData;
import com.bratevel.pdfreadlib.view.mupdf.PDFPreviewPagerAdapter;
import com.bratevel.pdfreadlib.view.mupdf.PDFViewGroup;
import com.bratevel.pdfreadlib.view.mupdf.PDFViewGroup.PageDirection;
import com.bratevel.pdfreadlib.view.mupdf.SlideView;
import com.bratevel.pdfreadlib.view.mupdf.TwoWayView;
import com.bratevel.pdfreadlib.view.mupdf.TwoWayView.Orientation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MuPDFActivity extends Activity implements OnClickListener {
	public static final String TAG = "NewPDFActivity";
	/**
	 * Loading indicator looked up in initViews; nothing in this class changes its visibility.
	 */
	View progressBar;
	/**
	 * Thumbnail strip used only when bottomType is Previewbar; it stays null in Seekbar mode.
	 */
	TwoWayView bottomPreviewTw;
	/**
	 * Page slider used only when bottomType is Seekbar; onConfigurationChanged resets its count in
	 * that mode.
	 */
	SlideView bottomView;
	DBHanlderDao dbDao;

	private ImageView mShareIv; 
	private ImageView mBookmarkIv; 
	private ImageView mMarkListIv; 
	private TextView mBookmarkEmptyTv; 
	private RelativeLayout mBookMarkRl; 
	private ListView mBookmarkListView; 

	private ImageView mHorizonModeIv; 

	/**
	 * Set by showMenu and cleared by hideMenu, and exposed through isMenuShow().
	 */
	private boolean isMenuShow = false;
	/**
	 * Read from the intent in onCreate, default true. When true, the start page comes from the
	 * database and decodeFile does its work; when false, the start page is the intent's "page"
	 * extra.
	 */
	private boolean isBratevel = true;
	String magId;
	PDFViewGroup viewgroup;
	private View menuView; 

	/**
	 * A screen index: in two-page mode one screen holds a pair of pages, so it is not the stored
	 * page number.
	 */
	int currentPage;
	private int page;
	MuPDFCore core;
	private String TITLE;
	PDFPreviewPagerAdapter previewAdapter;
	NavType bottomType = NavType.Seekbar;
	String filePath;
	LoadPreviewBmp loadSlideBmp;
	LoadPreviewBmp loadBookmark;
	LoadPreviewBmp loadPreview;
	/**
	 * Receives OPENINDEX messages whose arg1 is the screen index to open, and runs the delayed
	 * bottom-bar updates.
	 */
	public Handler myHandler = new MuPDFActivityPageHandler(this);
	private ImageView backIv;
	private TextView title_tv;
	/**
	 * True while the bookmark list panel is shown; the list button toggles it and hideMenu clears
	 * it.
	 */
	private boolean isVisiable = false; 
	private int mOrientation;
	private boolean isInBookmark = false;
	MarkAdapter adapter; 
	/**
	 * Starts false to match initViews, which sets Horizon direction and the vertical icon.
	 */
	private boolean isPageDirectionVertical = false; 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The 100 ms delay queues the bottom-bar update after pending layout and messages.
	 */
	final void handlerBottom(final int position) {
		myHandler.postDelayed(new MuPDFActivityBottomNavUpdater(this, position), 100);
	}

	@Override
	public void onClick(View v) {
		// Chooses between the empty text and the list from the current adapter count, then flips
		// panel visibility.
		if (v.getId() == R.id.pdf_new_main_bookmark_list_iv) {
			if (adapter.getCount() > 0) {
				mBookmarkEmptyTv.setVisibility(View.GONE);
				mBookmarkListView.setVisibility(View.VISIBLE);
			} else {
				mBookmarkEmptyTv.setVisibility(View.VISIBLE);
				mBookmarkListView.setVisibility(View.GONE);
			}
			if (isVisiable) {
				mBookMarkRl.setVisibility(View.GONE);
			} else {
				mBookMarkRl.setVisibility(View.VISIBLE);
			}
			isVisiable = !isVisiable;
		} else if (v.getId() == R.id.pdf_new_main_read_horizon_iv) {
			if (!isPageDirectionVertical) {
				viewgroup.setPageDirection(PageDirection.Vertical);
				mHorizonModeIv.setImageResource(R.drawable.pdfreadlib_horizon_view);
				ToastUtil.show(this, "竖向阅读");
			} else {
				viewgroup.setPageDirection(PageDirection.Horizon);
				mHorizonModeIv.setImageResource(R.drawable.pdfreadlib_vertical_view);
				ToastUtil.show(this, "横向阅读");
			}
			isPageDirectionVertical = !isPageDirectionVertical;
		} else if (v.getId() == R.id.pdf_new_main_share_iv) {
			
		} else if (v.getId() == R.id.pdf_new_main_back_iv) {
			this.finish();
		} else if (v.getId() == R.id.pdf_new_main_bookmark_iv) {
			// Toggles a bookmark on the current screen: it deletes the record if one exists for
			// that page, otherwise saves one, then reloads the list.
			BookmarkBean itemBean = new BookmarkBean();
			if (core.getDisplayPages() == 2) {
				// Screen-to-page mapping for two-page mode: screen 0 gives page 0, screen 1 gives
				// page 2, screen 3 gives (3-1)*2+1 = 5.
				if (currentPage <= 1) {
					itemBean.pageNum = currentPage * 2;
				} else {
					itemBean.pageNum = (currentPage - 1) * 2 + 1;
				}
			} else {
				itemBean.pageNum = currentPage;
			}
			itemBean.fileId = this.magId;
			itemBean.des = "";
			itemBean.type = 0;
			Log.i("nb", "save =" + itemBean.toString());
			if (dbDao.findPdfBookmarkRecord(itemBean.fileId, itemBean.pageNum)) {
				dbDao.delePdfBookmark(itemBean.fileId, itemBean.pageNum);
				setBookmarkBg(false);
			} else {
				dbDao.savePdfBookmark(itemBean);
				setBookmarkBg(true);
			}
			List<BookmarkBean> markList = dbDao.getDdfBookmarkList(magId);
			adapter.setInfoSbean(markList);
			// Uses the refreshed list, but shows it only while the panel is open.
			if (isVisiable && adapter.getCount() > 0) {
				mBookmarkEmptyTv.setVisibility(View.GONE);
				mBookmarkListView.setVisibility(View.VISIBLE);
			} else {
				mBookmarkEmptyTv.setVisibility(View.VISIBLE);
				mBookmarkListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * When the stored decode flag for magId is true, decodeFile runs before opening. If the core
	 * can't be created, decodeFile runs and the open is retried once; the result may still be
	 * null.
	 */
	final MuPDFCore openFile(String path) {
		if (PDFPreferencesData.getDecodeById(this, magId)) {
			decodeFile(filePath);
		}

		core = getMuPDFCore(path);
		if (core == null) {
			decodeFile(filePath);
			core = getMuPDFCore(path);
		}
		Log.e("mg", "core: " + core);
		return core;
	}

	final void getBookmarkStatus(int currentPage) {
		// Same conversion as finish: in two-page mode screen 3 maps to page 5 and screen 0 to page
		// 0; in one-page mode the index is used as is.
		int dbPage = core.getDisplayPages() == 2 && currentPage > 0 ? (currentPage - 1) * 2 + 1 : currentPage;
		isInBookmark = dbDao.findPdfBookmarkRecord(magId, dbPage);
		setBookmarkBg(isInBookmark);
	}

	/**
	 * Does nothing when isBratevel is false or no device id is available; the key is derived from
	 * the device id each time.
	 */
	public void decodeFile(String path) {
		if (isBratevel) {
			AndroidCode instance = AndroidCode.getInstance();
			String udid = CommonBaseUtil.getUdid(getApplicationContext());
			if (udid != null) {
				String key = instance.os(udid);
				Log.e("mg", "flag  : " + instance.op(path, key) + " key:  " + key);
			}
		}
	}

	/**
	 * Marks the thumbnail as current in the adapter before scrolling so the highlight and the
	 * position agree.
	 */
	final void setCurrentlyViewedPreview(int position) {
		previewAdapter.setCurrentlyViewing(position);
		centerPreviewAtPosition(position);
	}

	/**
	 * The strip has no children until its first layout, so it stays hidden and retries every 300
	 * ms until a child exists. In one-page mode a strip 1000 px wide with 100 px children gives
	 * offset 1000/2 - 50 = 450, centring one thumbnail. In two-page mode the offset is 500 - 100 =
	 * 400, centring a pair.
	 */
	final void centerPreviewAtPosition(final int position) {
		if (bottomPreviewTw.getChildCount() > 0) {
			int width = bottomPreviewTw.getChildAt(0).getMeasuredWidth();
			// A zero width means the child is not measured yet, so the call does nothing.
			if (width > 0) {
				if (core.getDisplayPages() == 2) {
					bottomPreviewTw.setSelectionFromOffset(position, bottomPreviewTw.getWidth() / 2 - width);
				} else {
					bottomPreviewTw.setSelectionFromOffset(position, bottomPreviewTw.getWidth() / 2 - (width / 2));
				}

			}
		} else {
			bottomPreviewTw.setVisibility(View.INVISIBLE);

			bottomPreviewTw.postDelayed(new Runnable() {
				@Override
				public void run() {

					bottomPreviewTw.setVisibility(View.VISIBLE);
					centerPreviewAtPosition(position);
				}
			}, 300);
		}
	}

	/**
	 * Also closes the bookmark panel and resets its flag, so the list button reopens it on the
	 * next press.
	 */
	final void hideMenu() {
		isMenuShow = false;
		menuView.setVisibility(View.GONE);
		mBookMarkRl.setVisibility(View.GONE);
		isVisiable = false;
		hideSystemUI();
	}

	/**
	 * Must run after initdata, since it reads core and the loaders built there. It ends by hiding
	 * the menu and posting OPENINDEX for currentPage after 100 ms.
	 */
	final void initViews() {

		mBookMarkRl = (RelativeLayout) findViewById(R.id.pdf_new_main_bookmark);
		mBookMarkRl.setVisibility(View.GONE);
		mBookmarkEmptyTv = (TextView) findViewById(R.id.pdf_new_main_bookmark_empty);
		mBookmarkListView = (ListView) findViewById(R.id.pdf_new_main_bookmark_listview);
		adapter = new MarkAdapter(this, this);
		mBookmarkListView.setAdapter(adapter);
		progressBar = findViewById(R.id.pdf_new_loading_bar);
		mShareIv = (ImageView) findViewById(R.id.pdf_new_main_share_iv);
		mBookmarkIv = (ImageView) findViewById(R.id.pdf_new_main_bookmark_iv);
		mMarkListIv = (ImageView) findViewById(R.id.pdf_new_main_bookmark_list_iv);
		mHorizonModeIv = (ImageView) findViewById(R.id.pdf_new_main_read_horizon_iv);
		mHorizonModeIv.setImageResource(R.drawable.pdfreadlib_vertical_view);
		
		mShareIv.setOnClickListener(this);
		mBookmarkIv.setOnClickListener(this);
		mMarkListIv.setOnClickListener(this);
		mHorizonModeIv.setOnClickListener(this);

		menuView = findViewById(R.id.pdf_new_main_menu_rl);
		// The padding keeps menu buttons clear of the status and navigation bars, which overlap
		// content under the layout flags set on API 19+.
		if (Build.VERSION.SDK_INT > 18) {
			menuView.setPadding(0, getMenuPaddingTop(), 0, getMenuPaddingBottom());
		}
		RelativeLayout pdf_viewgroup = (RelativeLayout) findViewById(R.id.pdf_new_main_viewgroup_rl);
		RelativeLayout bottom = (RelativeLayout) findViewById(R.id.pdf_new_main_bottom_rl);
		LayoutParams lp = bottom.getLayoutParams();
		// The bottom bar height must be set before the preview or slider is added to it.
		switch (bottomType) {
		case Previewbar:
			lp.height = getResources().getDimensionPixelSize(R.dimen.pdfreadlib_previewbig_bottom_height);
			break;
		case Seekbar:
			lp.height = getResources().getDimensionPixelSize(R.dimen.pdfreadlib_previewsmall_bottom_height);
			break;

		default:
			break;
		}
		bottom.setLayoutParams(lp);

		// The view group gets loadPreview, so initdata must have created it first.
		viewgroup = new MuPDFActivityReaderViewGroup(this, this);
		viewgroup.setMuPDFCore(core, this.loadPreview);
		viewgroup.setPageDirection(PageDirection.Horizon); 
		
		pdf_viewgroup.addView(viewgroup);

		switch (bottomType) {
		case Previewbar:

			bottomPreviewTw = new TwoWayView(this);
			bottomPreviewTw.setOrientation(Orientation.HORIZONTAL);

			bottomPreviewTw.setHorizontalScrollBarEnabled(false);
			previewAdapter = new PDFPreviewPagerAdapter(this, core, loadSlideBmp, bottomPreviewTw);
			bottomPreviewTw.setAdapter(previewAdapter);
			bottomPreviewTw.setOnItemClickListener(new MuPDFActivityPreviewClickListener(this));
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
			bottomPreviewTw.setLayoutParams(lp2);
			bottom.addView(bottomPreviewTw);

			break;
		case Seekbar:

			bottomView = new SlideView(this);

			// Uses countPages, which in two-page mode counts screens rather than single pages.
			bottomView.setCount(core.countPages());
			bottomView.setSpacing(1);
			bottomView.setOnProgressListener(new MuPDFActivityProgressListener(this));
			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			bottomView.setLayoutParams(lp3);
			bottom.addView(bottomView);

			break;

		default:
			break;
		}
		title_tv = (TextView) findViewById(R.id.pdf_new_main_title_tv);
		if (!TextUtils.isEmpty(TITLE)) {
			title_tv.setText(TITLE);
		}
		backIv = (ImageView) findViewById(R.id.pdf_new_main_back_iv);
		backIv.setOnClickListener(this);
		// Starts with the menu hidden and the system bars in immersive mode.
		hideMenu();

		Message msg = myHandler.obtainMessage();
		msg.arg1 = currentPage;
		msg.what = OPENINDEX;
		myHandler.sendMessageDelayed(msg, 100);
	}

	/**
	 * Returns 0 when the view group was never created, so finish can save a page even if loading
	 * failed.
	 */
	private int getCurrPage() {
		return viewgroup != null ? viewgroup.getMCurScreen() : 0;
	}

	/**
	 * 判断竖向按钮上方的空隙，实质是statusbar高度
	 */
	private int getMenuPaddingTop() {
		// Falls back to 30 px unless the visible frame's top is larger, for example before the
		// window has a real inset.
		int statusBarHeight = 30;
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (frame.top > 30) {
			statusBarHeight = frame.top;
		}
		Log.d("ww", "statusBarHeight:" + statusBarHeight);
		return statusBarHeight;
	}

	/**
	 * 判断竖向按钮下方的空隙，实质是虚拟按键高度
	 */
	private int getMenuPaddingBottom() {
		int bottomPadding = 0;
		Resources resources = getResources();
		// Looks up framework resources by name; a missing id or a hidden navigation bar leaves the
		// padding at 0.
		int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (resourceId > 0) {
			if (resources.getBoolean(resourceId)) {
				int resourceId1 = resources.getIdentifier("navigation_bar_height", "dimen", "android");
				if (resourceId1 > 0) {
					int result = resources.getDimensionPixelSize(resourceId1);
					Log.d("ww", result + " :::::::::");
					bottomPadding = resources.getDimensionPixelSize(resourceId1);
				}
			}
		}
		return bottomPadding;
	}

	/**
	 * The order matters: the display-page count has to be set before the loaders are built and
	 * before the start page is converted.
	 */
	final void initdata() {
		String udid = CommonBaseUtil.getUdid(this);
		// Without a device id the activity closes, since the decode step depends on it.
		if (udid == null) {
			ToastUtil.show(this, "读取不到机器码，无法解密数据！");
			finish();
		} else {
			if (core == null || core.countPages() == 0) {
				ToastUtil.show(this, "文件无法打开，删除后重新下载！");
				finish();
			} else {
				mOrientation = getResources().getConfiguration().orientation;
				// Two pages per screen only in landscape and only when the library setting allows
				// it.
				if (mOrientation == Configuration.ORIENTATION_LANDSCAPE && PDFReadLib.isDoublePage()) {
					core.setDisplayPages(2);
				} else {
					core.setDisplayPages(1);
				}
				int slideW = getResources().getDimensionPixelSize(R.dimen.pdfreadlib_page_preview_size);
				loadSlideBmp = new LoadPreviewBmp(core, new MuPDFActivitySlideLoadCallback(this), slideW);
				loadBookmark = new LoadPreviewBmp(core, new MuPDFActivityBookmarkLoadCallback(this), slideW);
				loadPreview = new LoadPreviewBmp(core, new MuPDFActivityPreviewLoadCallback(this), slideW);
				int cur = 0;
				if (isBratevel) {
					cur = dbDao.getPdfCurrentPage(magId);
				} else {
					cur = page;
				}
				// Converts the stored single page to a screen in two-page mode: page 5 gives
				// (5+1)/2 = 3, page 0 gives 0, pages 1 and 2 both give 1.
				currentPage = core.getDisplayPages() == 2 ? (cur + 1) / 2 : cur;
				// Clears the decode flag once the core is open; finish sets it again after calling
				// decodeFile.
				PDFPreferencesData.setDecodeById(this, magId, false);
			}
		}

	}

	/**
	 * Opens a dialog for the bookmark description and saves it for the page number passed in, then
	 * reloads the adapter.
	 */
	final void showBookmarkView(final int currentPage) {
		final BookmarkView bookMarkView = new BookmarkView(this);
		bookMarkView.setCallback(new OnDialogClickListener() {
			@Override
			public void onSave(String des) {
				dbDao.updatePdfBookmark(magId, currentPage, des);
				adapter.setInfoSbean(dbDao.getDdfBookmarkList(magId));
				bookMarkView.dismiss();
			}

			@Override
			public void onClose() {
				bookMarkView.dismiss();
			}
		});
		bookMarkView.show();
	}

	final void showMenu() {
		isMenuShow = true;
		menuView.setVisibility(View.VISIBLE);
		showSystemUI();
	}

	/**
	 * This is a companion method to hideSystemUI. Use it to show the system
	 * user interface.
	 */
	private void showSystemUI() {
		// Keeps the layout flags so the content does not resize when the bars return.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * Immersive mode without the sticky flag; the bars reappear on a user swipe.
	 */
	private void hideSystemUI() {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
	}

	/**
	 * Runs before super.finish so the reading state is stored even when finish is called from
	 * loading errors.
	 */
	@Override
	public void finish() {
		if (this.core != null) {
			int toSavePage = getCurrPage();
			int totalPage = this.core.countSinglePages();
			// Converts the screen back to a page in two-page mode: screen 3 gives 5.
			if (core.getDisplayPages() == 2 && toSavePage > 0) {
				toSavePage = (toSavePage - 1) * 2 + 1;
			}
			dbDao.savePdfCurrentPage(magId, toSavePage);
			if (totalPage > 0) {
				// Progress is a percentage of single pages: page 5 of 20 gives min(20, 6)*100/20 =
				// 30. The totalPage > 0 check avoids division by zero.
				int progress = Math.max(0, Math.min(totalPage, toSavePage + 1)) * 100 / totalPage;
				dbDao.savePdfReadProgress(magId, progress);
			}
		}
		// Pairs with openFile and initdata: decodeFile runs here only when the flag is false, and
		// the flag is then set true.
		if (!PDFPreferencesData.getDecodeById(this, magId)) {
			decodeFile(filePath);
			PDFPreferencesData.setDecodeById(this, magId, true);
		}
		// Loader cleanup and viewgroup.onExit run off the main thread, so finishing does not block
		// on them.
		new Thread() {
			@Override
			public void run() {
				if (loadSlideBmp != null) {
					loadSlideBmp.cancelTask();
					loadSlideBmp.clearData(true);
				}
				if (loadBookmark != null) {
					loadBookmark.cancelTask();
					loadBookmark.clearData(true);
				}
				if (loadPreview != null) {
					loadPreview.cancelTask();
					loadPreview.clearData(true);
				}
				if (viewgroup != null) {
					viewgroup.onExit();
				}
				Log.e("ww", "------------>::core onDestoy");
			}
		}.start();

		super.finish();
	}

	/**
	 * Back is handled through finish so the page and progress are saved; returning true consumes
	 * the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only has effect once the core exists. The menu is always hidden and the current screen
	 * reopened after 100 ms.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (core != null) {
			if (PDFReadLib.isDoublePage()) {
				mOrientation = getResources().getConfiguration().orientation;
				if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Going to landscape from one page: page 4 becomes screen (4+1)/2 = 2.
					if (core.getDisplayPages() == 1) {
						currentPage = (currentPage + 1) / 2;
					}
					core.setDisplayPages(2);
				} else {
					// Going to portrait from two pages: screen 2 becomes page 3. Screen 0 stays 0.
					if (core.getDisplayPages() == 2 && currentPage > 0) {
						currentPage = (currentPage - 1) * 2 + 1;
					}
					core.setDisplayPages(1);
				}
				// Clamps the converted index into 0..countPages after the display mode changes.
				currentPage = Math.max(0, Math.min(core.countPages(), currentPage));
				if (bottomType == NavType.Seekbar) {
					bottomView.reSetCount(core.countPages());
				}
			}
			hideMenu();
			Message msg = myHandler.obtainMessage();
			msg.what = OPENINDEX;
			msg.arg1 = currentPage;
			myHandler.sendMessageDelayed(msg, 100);
		}

	}

	/**
	 * Returns null if the constructor throws. It also assigns the core field and clears the stored
	 * outline data on success.
	 */
	private MuPDFCore getMuPDFCore(String path) {
		try {
			core = new MuPDFCore(path);
			OutlineActivityData.set(null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return core;
	}

	/**
	 * The intent must carry extras, since getExtras() is used directly. The file opens on
	 * ThreadPoolExecutorUtil and setup is posted back through myHandler to the main thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		bottomType = PDFReadLib.getNavType();
		filePath = intent.getExtras().getString("path");
		magId = intent.getExtras().getString("magId");
		TITLE = intent.getExtras().getString("title");
		page = intent.getIntExtra("page", 0);
		isBratevel = intent.getBooleanExtra("isBratevel", true);

		dbDao = DBHanlderDao.getInstance(this);
		setContentView(R.layout.pdfreadlib_activity_mupdf);

		ThreadPoolExecutorUtil.doTask(new Runnable() {
			@Override
			public void run() {
				core = openFile(filePath);
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						initdata();
						// initViews runs only when a core was opened; initdata has already called
						// finish in the failing cases.
						if (core != null) {
							initViews();
							if (loadBookmark == null) {
								return;
							}
						}
					}
				});
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.e("mg", "onLowMemory --->warn.....");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.e("mg", "onTrimMemory --->warn.....");
	}

	public boolean isMenuShow() {
		return isMenuShow;
	}

	/**
	 * Message code that asks the page handler to open the screen in arg1.
	 */
	private static final int OPENINDEX = 99;



	/**
	 * Red icon when the current page is bookmarked, gray otherwise.
	 */
	private void setBookmarkBg(boolean flag) {
		if (flag) {
			mBookmarkIv.setImageResource(R.drawable.pdfreadlib_bookmark_red);
		} else {
			mBookmarkIv.setImageResource(R.drawable.pdfreadlib_bookmark_gray);
		}
	}

	/**
	 * Inclusive range check: checkValid(5, 0, 5) is true and checkValid(6, 0, 5) is false.
	 */
	final boolean checkValid(int page, int first, int last) {
		return page >= first && page <= last;
	}

	/**
	 * 书签adapter
	 */
	static class MarkAdapter extends BaseAdapter {
		/**
		 * Bookmark list backing the side panel; null until setInfoSbean runs, and getCount treats
		 * null as empty.
		 */
		private List markList;
		private String TAG = "MarkAdapter";
		private MuPDFActivity activity;

		public MarkAdapter(MuPDFActivity ctx, Context context) {
			this.activity = ctx;
		}

		
		public int getCount() {
			return markList == null ? 0 : markList.size();
		}

		
		public BookmarkBean getItem(int position) {
			return (BookmarkBean) markList.get(position);
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Reuses the view holder from the recycled row's tag. In two-page mode a row shows its
		 * screen index, so page 5 is shown as screen 3 and labelled page 4.
		 */
		public View getView(int pos, View convert, ViewGroup parent) {
			MuPDFActivity$ItemHolder ihd = null;
			if (convert == null) {
				convert = activity.getLayoutInflater().inflate(
						R.layout.pdfreadlib_item_bookmark, null);
				ihd = new MuPDFActivity$ItemHolder();
				convert.setTag(ihd);
				ihd.pageTv = (TextView) convert
						.findViewById(R.id.bookmark_item_num);
				ihd.desTv = (TextView) convert
						.findViewById(R.id.bookmark_item_des);
				ihd.mPriviewFace = (ImageView) convert
						.findViewById(R.id.bookmark_item_img);
			} else {
				ihd = (MuPDFActivity$ItemHolder) convert.getTag();
			}
			final BookmarkBean ibean = getItem(pos);
			int number = 0;
			if (activity.core.getDisplayPages() == 2) {
				number = (ibean.pageNum + 1) / 2;
			} else {
				number = ibean.pageNum;
			}
			ihd.pageTv.setText("第" + (number + 1) + "页");
			if (TextUtils.isEmpty(ibean.des)) {
				ihd.desTv.setText(activity.getString(R.string.pdfreadlib_bookmark_item_string));
			} else {
				ihd.desTv.setVisibility(View.VISIBLE);
				ihd.desTv.setText(ibean.des);
			}
			if (!TextUtils.isEmpty(ibean.des)) {
				ihd.desTv.setText(ibean.des);
			}
			// The thumbnail comes from loadBookmark's cache by screen index. On a miss it loads
			// asynchronously into the row's image view.
			PDFPVPageBean pbeanbm = activity.loadBookmark.getBitmapByIndex(
					number, false);
			if (pbeanbm == null) {
				Log.d(TAG, "getView loadBitmap pageNum = " + ibean.pageNum);
				activity.loadBookmark.loadBmp(number, ihd.mPriviewFace);
			} else {
				notifyLoadComplete(pos, pbeanbm, ihd.mPriviewFace);
			}
			// The page label and the thumbnail jump to the screen number, while the description
			// edits the bookmark under its raw page number.
			ihd.pageTv.setOnClickListener(new MuPDFActivity$ItemClickListener(activity, number));
			ihd.mPriviewFace.setOnClickListener(new MuPDFActivity$ItemClickListener(activity, number));
			ihd.desTv.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					activity.showBookmarkView(ibean.pageNum);
				}
			});
			return convert;
		}

		/**
		 * Shows only the left bitmap of the page bean, even in two-page mode.
		 */
		public void notifyLoadComplete(int page, PDFPVPageBean bean,
				Object target) {
			if (target != null) {
				Log.d(TAG, "notifyLoadComplete ..bitmap == "
						+ bean.getLeftBh());
				Log.d(TAG, "notifyLoadComplete ..right == "
						+ bean.getRightBh());
				ImageView seekBarImagView = (ImageView) target;
				seekBarImagView.setImageBitmap(bean.getLeftBh());
				seekBarImagView.invalidate();
			}
		}

		/**
		 * In two-page mode with more than one item, it drops any bookmark on the same screen as
		 * the item before it. Pages 1 and 2 both map to screen 1, so page 2 is removed. It edits
		 * the given list in place.
		 */
		public void setInfoSbean(List detailList) {
			if (detailList != null && detailList.size() > 1
					&& activity.core.getDisplayPages() == 2) {
				BookmarkBean prev = null;
				List rightList = new ArrayList();
				for (Iterator it = detailList.iterator(); it.hasNext();) {
					BookmarkBean curr = (BookmarkBean) it.next();
					if (prev != null) {
						// Compares each item only with the one just before it in list order.
						if (((prev.pageNum + 1) / 2) == ((curr.pageNum + 1) / 2)) {
							rightList.add(curr);
						}
					}
					prev = curr;

				}
				detailList.removeAll(rightList);
			}
			this.markList = detailList;
			notifyDataSetChanged();
		}
	}
}
