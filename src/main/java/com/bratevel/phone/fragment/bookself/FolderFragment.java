/*
 * Shows the stored folders in a grid, with a bottom popup for creating a folder and a second popup
 * for deleting the selected ones. The order of setup is initDataBeforeView (helpers and DAO), then
 * initRootView (views, adapter and create popup), then loadDataAfterView (first load). The
 * selection lives in selectFolderBean, which ItemClick fills through the adapter's fragment
 * reference. Deletions run in an AsyncTask, then refresh the grid, clear the selection, close the
 * delete popup and leave edit mode. Subclasses supply navigation through goBack,
 * showOfflineInFolder and showSearchFragment.
 */
package com.bratevel.phone.fragment.bookself;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.common.handler.FileHandler;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.phone.activity.CreateFolderActivity;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.DensityUtil;
import com.bratevel.phone.util.DownloadDialogUtit;
import com.bratevel.phone.util.PopupWindowUtilt;
import com.bratevel.phone.util.PublicDialogUtil;
import com.bratevel.phone.util.PublicDialogUtil.OkClick;
import com.bratevel.phone.util.SearchUtil;
import com.bratevel.phone.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 那夹fragment
 */
public abstract class FolderFragment extends BaseFragment implements OnClickListener  {
	/** 存放选择那夹对象 */
	List selectFolderBean=new ArrayList<FolderBean>();
	/** 全部那夹适配器 */
	FolderAdapter adapter;
	/** 公共选择对话框 */
	PublicDialogUtil publicDialog;
	/** 共用pw */
	PopupWindowUtilt pwWindow;
	/** 下载进行工具类 */
	private DownloadDialogUtit downloadDialogUtit;
	/** 文件处理类 */
	private FileHandler fileHandler;
	/** 标题左边的icon */
	private ImageView titleLeftIv;
	/** 标题右边的icon */
	private ImageView tilteDownloadIv;
	/** 那夹列表 */
	private GridView folderGv;
	/** 标题 */
	private TextView titleMiddleTv;
	/** 监听界面跳转 */
	private final int REQUESTCODE=10000;
	/** 搜索的pw */
	private SearchUtil searchUtil;
	/** 搜索的iv */
	private ImageView searchIv;
	/** 底部创建那夹的pw */
	private PopupWindow botomCreatePW;
	/** 底部删除那夹的pw */
	PopupWindow botomDeletePW;
	/** 线的底部 */
	private View bottomLineV;
	/** 数据库操作类 */
	DBHanlderDao dbDao;
	/** 文件下载管理类 */
	private FileDownManager fManager;

	/**
	 *标题栏三个按钮的响应事件
	 */
	@Override
	public void onClick(View v) {
		// The title bar icons all send their clicks here; initRootView registers them. The helpers
		// they call are created in initDataBeforeView.
		switch (v.getId()) {
		// 返回
		case R.id.title_left_iv:
			goBack();
			break;
			// 下载
		case R.id.title_download_iv:
			downloadDialogUtit.showDownloadDialog();
			break;
			// 搜索
		case R.id.title_right_iv:
			searchUtil.showSearchPw();
			break;
		default:
			break;
		}
	}
	
	/** 返回事件 */
	public abstract void goBack();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the root element's layout_* attributes are
		// not applied from a container.
		rootView=inflater.inflate(R.layout.fragment_folder, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dbDao=DBHanlderDao.getInstance(act);
		downloadDialogUtit = new DownloadDialogUtit(act);
		// The anonymous SearchUtil passes the entered text on to the abstract showSearchFragment;
		// the 0 argument is passed through as it stands.
		searchUtil = new SearchUtil(act, 0) {
			@Override
			protected void doSearch(String str) {
				showSearchFragment(str);
			}
		};
		publicDialog=new PublicDialogUtil(act);
		fManager = FileDownManager.getInstance();
		fileHandler=new FileHandler();
		pwWindow=new PopupWindowUtilt(act);
	}
	
	@Override
	protected void initRootView() {
		super.initRootView();
		titleLeftIv=(ImageView) findViewById(R.id.title_left_iv);
		titleMiddleTv=(TextView)findViewById(R.id.title_middle_tv);
		//设置标题
		titleMiddleTv.setText(R.string.all_folder);
		tilteDownloadIv=(ImageView) findViewById(R.id.title_download_iv);
		searchIv=(ImageView) findViewById(R.id.title_right_iv);
		folderGv=(GridView) findViewById(R.id.at_folder_gv);
		// The scroll listener comes from BitmapLoadUtil and is built for this grid.
		folderGv.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(folderGv));
		bottomLineV=findViewById(R.id.fr_folder_bottom_v);
		
		// The adapter is given this fragment, which is how ItemClick reaches selectFolderBean and
		// the popups.
		adapter=new FolderAdapter(this, act);
		folderGv.setAdapter(adapter);
		// This must run after bottomLineV is looked up, because the create popup is anchored below
		// that view.
		showBottomCreateFolder();
		
		titleLeftIv.setOnClickListener(this);
		tilteDownloadIv.setOnClickListener(this);
		searchIv.setOnClickListener(this);
	} 
	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// The adapter already exists at this point, which flushData needs because it calls
		// adapter.setData.
		flushData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for REQUESTCODE refreshes the grid; a cancelled create leaves it
		// unchanged. The request is started from the parent fragment in showCreateFolderDialog.
		if (requestCode==REQUESTCODE&&resultCode==Activity.RESULT_OK) {
			//刷新界面
			flushData();
		}
	}
	
	/** 刷新界面 */
	final void flushData(){
		// The DAO instance is fetched again, then every FolderBean is read and the adapter's whole
		// data set is replaced.
		dbDao=DBHanlderDao.getInstance(act);
		List list = dbDao.getFolderBeans();
		adapter.setData(list);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		downloadDialogUtit.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both popups are dismissed so they do not stay on screen after the views they are
		// anchored to are gone.
		hidePw();
	}
	
	/** 隐藏pop */
	private void hidePw(){
		// Setting each field to null lets showBottomDeleteFolder's null check build a fresh popup
		// next time.
		if (botomCreatePW!=null) {
			botomCreatePW.dismiss();
			botomCreatePW=null;
		}
		if (botomDeletePW!=null) {
			botomDeletePW.dismiss();
			botomDeletePW=null;
		}
		
	}
	
	/** 展示底部创建那夹的pw */
	private void showBottomCreateFolder(){
		// A new popup is built on every call. onHiddenChanged calls this again after hidePw has
		// dismissed the old one.
		botomCreatePW=new PopupWindow(act);
		View view=inflater.inflate(R.layout.view_folder_create, null);
		view.setOnClickListener(new OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View arg0) {
				showCreateFolderDialog();
			}
		});
		botomCreatePW.setContentView(view);
		botomCreatePW.setOutsideTouchable(false);
		botomCreatePW.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		botomCreatePW.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		botomCreatePW.showAsDropDown(bottomLineV, 0, 0);
	}
	
	/** 展示底部删除那夹的pw */
	final void showBottomDeleteFolder(){
		// The popup is only built when none exists or the old one is closed. For example, a first
		// selection creates it, and picking another folder while it is showing skips this block,
		// so popups never stack.
		if (botomDeletePW==null||!botomDeletePW.isShowing()) {
			botomDeletePW=new PopupWindow(act);
			View view=inflater.inflate(R.layout.view_folder_delete, null);
			view.findViewById(R.id.view_folder_delete_ll)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (selectFolderBean.isEmpty()) {
								ToastUtil.show(act, R.string.please_select_to_delete);
								return;
							}
							// Confirming here deletes only the folder rows. The second button
							// below also deletes the offline items inside the folders.
							publicDialog.showDialog(getString(R.string.ensure_delete), new OkClick() {
								@Override
								public void okClick() {
									deleteFolder();
								}
							});
						}
					});
			view.findViewById(R.id.view_folder_mag_delete_ll)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (selectFolderBean.isEmpty()) {
								ToastUtil.show(act, R.string.please_select_to_delete);
								return;
							}
							publicDialog.showDialog(getString(R.string.ensure_delete), new OkClick() {
								@Override
								public void okClick() {
									deleteFolderMag();
								}
							});
						}
					});
			botomDeletePW.setContentView(view);
			botomDeletePW.setOutsideTouchable(false);
			botomDeletePW.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			botomDeletePW.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
			//向上的偏移量
			botomDeletePW.showAsDropDown(folderGv, 0, -DensityUtil.dip2px(act, 60));
			// Every dismissal clears the selection, whether it comes from ItemClick, a finished
			// delete or hidePw. A selection therefore never outlives the popup.
			botomDeletePW.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					//清空要删除那夹
					selectFolderBean.clear();
				}
			});
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding closes both popups. Showing again reloads the data and rebuilds only the create
		// popup; the delete popup comes back only on the next selection.
		if (hidden) {
			hidePw();
		}else{
			flushData();
			showBottomCreateFolder();
		}
	}
	
	/** 显示那夹内的脱机 */
	public abstract void showOfflineInFolder(String name,int folderId,int rank);
	
	/** 显示搜索界面 */
	public abstract void showSearchFragment(String searchStr);
	
	
	/** 显示创建那夹dialog */
	final void showCreateFolderDialog(){
		Intent createIntent=new Intent(act, CreateFolderActivity.class);
		// The activity is started from the parent fragment, so its result goes to the parent's
		// onActivityResult first.
		getParentFragment().startActivityForResult(createIntent, REQUESTCODE);
	}
	
	/** 创建那夹
	 * @param folderName  传入名字
	 * */
	protected void creatFolder(String folderName){
		// Only the name is set before the bean is saved. The grid is then reloaded from the
		// database.
		FolderBean folderBean=new FolderBean();
		folderBean.setName(folderName);
		dbDao.saveFolderBean(folderBean);
		flushData();
	}
	
	/** 删除选择的那夹 */
	@SuppressLint("NewApi")
	final void deleteFolder(){
		// The selection is copied because the UI thread clears selectFolderBean, for example in
		// the popup's dismiss listener, while the background work may still be using it.
		final List toDelete=new ArrayList<FolderBean>(selectFolderBean);
		// onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
		// thread.
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				//显示pw
				pwWindow.showLoadingPw();
			}
			@Override
			protected Void doInBackground(Void... params) {
				// Only the database rows are removed here; no files are touched.
				dbDao.deleteMultipleFolder(toDelete);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				pwWindow.hideLoadingPw();
				ToastUtil.show(act, R.string.delete_success);
				//刷新界面
				flushData();
				//清空要删除的那夹数据
				selectFolderBean.clear();
				//消失pw
				if (botomDeletePW!=null) {
					// Dismissing also fires the dismiss listener, which clears the selection
					// again.
					botomDeletePW.dismiss();
				}
				// Edit mode is switched off so the grid goes back to normal display.
				adapter.doEdit(false);
			}
		}.execute();
	}
	
	/** 删除那夹内的脱机 */
	final void deleteFolderMag(){
		final List toDelete=new ArrayList<FolderBean>(selectFolderBean);
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				//显示pw
				pwWindow.showLoadingPw();
			}
			@Override
			protected Void doInBackground(Void... params) {
				// For each folder, its offline entries are looked up by get_id with the argument 0
				// as it stands. Each entry is removed through delete(), and then the folder rows
				// are deleted. All of this runs on the worker thread.
				for (FolderBean folderBean : (List<FolderBean>) toDelete) {
					//先查询下文件里面的所有脱机
					List<OfflineMagSubBean> offList = dbDao.getOffmagzineLists(folderBean.get_id(), 0);
					for (OfflineMagSubBean offmagzineBean : offList) {
						delete(offmagzineBean);
					}
				}
				//文件那夹内容都清空了，删除下 
				dbDao.deleteMultipleFolder(toDelete);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				pwWindow.hideLoadingPw();
				ToastUtil.show(act, R.string.delete_success);
				//刷新界面
				flushData();
				//清空要删除的那夹数据
				selectFolderBean.clear();
				//消失pw
				if (botomDeletePW!=null) {
					botomDeletePW.dismiss();
				}
				adapter.doEdit(false);
			}
		}.execute();
	}
	
	/**
	 * Only fileType 1 and 2 remove downloads and files; any other type removes only the database
	 * row. Both types cancel an unfinished download (state not 2), delete the file's parent
	 * directory and clear the PDF record. Type 1 with getTwRead()==1 also handles the package
	 * stored under "tw"+fileId.
	 */
	final void delete(OfflineMagSubBean offMagzine){
		int fileType = offMagzine.getFileType();
		// Worked case: fileType 1, state 1, twRead 1, state_tuwen 2. The main task is cancelled
		// and its directory deleted. The tw task is not cancelled, but its directory is deleted if
		// it exists, and finally the row is removed.
		if (fileType==1) {
			// 删除下载线程与资源
			if (offMagzine.getState() != 2) {
				// 未下载完成的杂志,先清除下载任务
				fManager.removeListTask(offMagzine.getFileId());
				// The task is removed from the list first and then cancelled, so it is both
				// dropped from the queue and stopped if it is already running.
				fManager.cancelTask(offMagzine.getFileId());
			}
			// The whole parent directory is deleted, not just the file, and the PDF record is
			// cleared only when the file exists.
			File file = new File(offMagzine.getPath());
			if (file.exists()) {
				// 删除文件所在目录
				fileHandler.delete(file.getParent());
				PDFReadLib.clearPdfRecord(act, offMagzine.getFileId());
			}
			
			if (offMagzine.getTwRead()==1) {
				if (offMagzine.getState_tuwen() != 2) {
					// 未下载完成的文章包,先清除下载任务
					fManager.removeListTask("tw"+offMagzine.getFileId());
					fManager.cancelTask("tw"+offMagzine.getFileId());
				}
				//删除文章包
				File articlefile=new File(ConstantUtil.getArtcleFileNamePath("tw"+offMagzine.getFileId()));
				if (articlefile.exists()) {
					//删除文章包所在目录
					fileHandler.delete(articlefile.getParent());
				}
			}
		} else if (fileType == 2) {
			// 删除下载线程与资源
			if (offMagzine.getState() != 2) {
				// 未下载完成的杂志,先清除下载任务
				fManager.removeListTask(offMagzine.getFileId());
				fManager.cancelTask(offMagzine.getFileId());
			}
			File file = new File(offMagzine.getPath());
			if (file.exists()) {
				// 删除文件所在目录
				fileHandler.delete(file.getParent());
				PDFReadLib.clearPdfRecord(act, offMagzine.getFileId());
			}
		}
		// The row is deleted even if no file existed or the type matched neither branch.
		dbDao.deleteOfflineMagSubBeanById(offMagzine.getFileId());
	}
}
