/*
 * Shows one folder's offline magazines in a swipe-menu list, with edit mode, multi-select, moving
 * to another folder, deleting, sort-order choice, search and a download dialog. Rows come from
 * DBHanlderDao through refreshData into BookseflAdapter. The current selection lives in
 * adapter.selectData, which the check-all box, the move/delete popup and the bulk delete task all
 * share. The lifecycle hooks run in order: initDataBeforeView reads arguments and builds helpers,
 * initRootView wires views and the adapter, and loadDataAfterView calls flushData(false) to attach
 * the download listener and load rows. Deletes run on AsyncTask background threads and finish on
 * the UI thread; subclasses supply goBack and showSearchFragment.
 */
package com.bratevel.phone.fragment.bookself;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.common.handler.FileHandler;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.phone.activity.CreateFolderActivity;
import com.bratevel.phone.adapter.BookseflAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.DownloadDialogUtit;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.PublicDialogUtil;
import com.bratevel.phone.util.SearchUtil;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuCreator;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;
import com.bratevel.special.swipemenulistview.SwipeMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class OfflineInFolerFragment extends BaseFragment {
	BookseflAdapter adapter;
	private View topEditLl;
	private TextView editTv;
	CheckBox checkallCb;

	private SwipeMenuListView bookselfLv;
	/**
	 * Set true when showOrderPw opens the order popup; while it is true, the next showOrderPw call
	 * dismisses the popup instead of opening another.
	 */
	boolean isOrderPwShowing;
	private View bottomLineV;
	Handler myhander=new Handler();
	private int folderId;
	private String title;
	private View titleV;
	private ImageView titleFolderIv;
	private ImageView titleDownloadIv;
	private TextView titleMiddleTv;
	private ImageView titleSearchIv;
	private OfflineInFolerFragmentMyFileManagerIpmt fIpmt;
	private FileDownManager fManager;
	private PopupWindow moveDeletePWindow;
	private FileHandler fileHandler=new FileHandler();

	DBHanlderDao dbDao;
	Dialog moveDialog;
	PopupWindow orderPWindow;
	/**
	 * Sort order passed to getOffmagzineLists; showOrderPw highlights time for 1, brand for 2 and
	 * price for 3. It is overwritten from the arguments, so a missing "rank" key gives 0.
	 */
	int rank=1;
	/**
	 * Request code for CreateFolderActivity, matched again in onActivityResult.
	 */
	private final int REQUESTCODE=10000;
	private OfflineInFolerFragmentFolderAdapter folderAdapter;
	PublicDialogUtil publicDialog;
	DownloadDialogUtit downloadDialogUtit;
	SearchUtil searchUtil;

	/**
	 * Called on background threads by both delete tasks. A state of 2 counts as a finished
	 * download, so only unfinished items have their queued and running tasks removed. Type 1 may
	 * also carry a text-image copy handled the same way under the "tw" key; type 2 has only the
	 * main file.
	 */
	final void delete(OfflineMagSubBean item){
		int fileType = item.getFileType();
		if(fileType==1){
			if(item.getState()!=2){//如果不是下载完成就应该从 任务列表和下载列表里面都删掉他们，下载完成不用删
				fManager.removeListTask(item.getFileId());
				fManager.cancelTask(item.getFileId());
			}
			File f=new File(item.getPath());
			if(f.exists()){
				// Deletes the whole parent directory, not just the file. The PDF record is cleared
				// only when the file still existed.
				fileHandler.delete(f.getParent());
				PDFReadLib.clearPdfRecord(act, item.getFileId());
			}
			if(item.getTwRead()==1){//如果是图文阅读，就应该把图文阅读删了
				if(item.getState_tuwen()!=2){
					fManager.removeListTask("tw"+item.getFileId());
					fManager.cancelTask("tw"+item.getFileId());
				}
				// The text-image copy uses the id prefixed with "tw" (id 42 gives key "tw42") for
				// both its download tasks and its file path.
				f=new File(ConstantUtil.getArtcleFileNamePath("tw"+item.getFileId()));
				if(f.exists()){
					fileHandler.delete(f.getParent());
				}
			}
		}else if(fileType==2){
			if(item.getState()!=2){//如果不是下载完成就应该从 任务列表和下载列表里面都删掉他们
				fManager.removeListTask(item.getFileId());
				fManager.cancelTask(item.getFileId());
			}
			File f=new File(item.getPath());
			if(f.exists()){
				fileHandler.delete(f.getParent());
				PDFReadLib.clearPdfRecord(act, item.getFileId());
			}
		}
		//删除数据库中的记录
		dbDao.deleteOfflineMagSubBeanById(item.getFileId());
	}

	private AsyncTask deleteTask;
	/**
	 * An empty list only shows a toast. The list is usually adapter.selectData from the popup's
	 * delete button.
	 */
	final void doDeleteTask(final List<OfflineMagSubBean> list){
		if(list.isEmpty()){
			ToastUtil.show(act,R.string.please_select_to_delete);
		}else{
			// deleteTask is shared with doItemDeleteTask, so this cancels whichever delete task
			// was started last.
			if(deleteTask!=null)deleteTask.cancel(true);
			deleteTask=new AsyncTask<Void, Void, Void>(){

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showLoadProgress();
				}

				@Override
				protected Void doInBackground(Void... params) {
					for (OfflineMagSubBean item : list) {//循环删除数据
						delete(item);
					}
					return null;
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					hideLoadProgress();
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					hideLoadProgress();
					// flushData(false) reloads from the database only after hasInit and also
					// clears adapter.selectData. That means list.clear() may find the list already
					// empty when it is the selection itself.
					flushData(false);
					list.clear();
					hideDeleteMovePw();
				}};
				deleteTask.execute(new Void[0]);
		}
	}

	/**
	 * Reads the mode before flipping it. Leaving edit mode (true) restores the edit label, hides
	 * check-all and enables swiping with setSmoothAble(true), then sets edit to false; entering
	 * edit mode does the opposite.
	 */
	final void doEditClick(){
		boolean isEdit = adapter.isEdit();
		if(isEdit){
			editTv.setText(R.string.edit);
			checkallCb.setVisibility(View.GONE);
		}else{
			editTv.setText(R.string.cancel);
			checkallCb.setVisibility(View.VISIBLE);
		}
		bookselfLv.setSmoothAble(isEdit);
		adapter.setEdit(isEdit?false:true);
	}
	/**
	 * Removes the row from the adapter first so the list updates at once. The background delete
	 * then runs without reloading from the database.
	 */
	final void doItemDelete(OfflineMagSubBean item){
		List<OfflineMagSubBean> data = adapter.getData();
		if(data.contains(item))adapter.removeItem(item);
		doItemDeleteTask(item);
	}
	private void doItemDeleteTask(final OfflineMagSubBean item){
		// Replaces the shared deleteTask reference without cancelling the earlier task and shows
		// no progress. When it finishes, the popup is hidden only if nothing is still selected.
		deleteTask=new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				delete(item);
				return null;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if(adapter.selectData.isEmpty())hideDeleteMovePw();
			}};
			deleteTask.execute(new Void[0]);
	}
	private SwipeMenuCreator getCreater(){
		SwipeMenuCreator creator = new OfflineInFolerFragmentSwipeMenuCreator(this);
		return creator;
	}
	final void hideDeleteMovePw(){
		if(moveDeletePWindow!=null)moveDeletePWindow.dismiss();
	}
	/**
	 * One-shot skip flag. showCreateFolderDialog clears it, so the next refreshData call returns
	 * early and sets it back to true.
	 */
	private boolean isRefresh=true;
	final void refreshData(){
		if(!isRefresh){
			isRefresh=true;
			return;
		}
		// Gets the DAO again, drops the selection and loads this folder's rows in the current
		// rank. The edit bar is hidden when the list is empty, then the rank is saved.
		dbDao=DBHanlderDao.getInstance(act);
		adapter.selectData.clear();
		adapter.changeDbFile(dbDao);
		List<OfflineMagSubBean> offmagzineLists = dbDao.getOffmagzineLists(folderId,rank);
		adapter.setData(offmagzineLists);
		if(offmagzineLists.isEmpty()){
			topEditLl.setVisibility(View.GONE);
		}else{
			topEditLl.setVisibility(View.VISIBLE);
		}
		// Folder id 0 keeps its rank in preferences; any other folder stores it in its database
		// row.
		if(folderId==0){
			PreferencesUtil.saveBookselfMorenRank(act, rank);
		}else{
			dbDao.updateFolderRank(folderId, rank);
		}
	}
	final void showCreateFolderDialog(){
		// Started from the parent fragment with REQUESTCODE; onActivityResult below checks that
		// code.
		getParentFragment().startActivityForResult(new Intent(act,CreateFolderActivity.class), REQUESTCODE);
		isRefresh=false;
	}
	final void showMoveDeletePw(){
		// Builds a new popup only when none is showing, so repeated selection changes do not stack
		// windows.
		if(moveDeletePWindow==null||!moveDeletePWindow.isShowing()){
			moveDeletePWindow = new PopupWindow(act);
			View inflate = inflater.inflate(R.layout.view_bookself_move_delete_dialog, null);
			inflate.findViewById(R.id.move_iv).setOnClickListener(new OfflineInFolerFragmentMoveClick(this));
			inflate.findViewById(R.id.delete_iv).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					publicDialog.showDialog(getString(R.string.ensure_delete),new PublicDialogUtil.OkClick(){
						@Override
						public void okClick() {
							doDeleteTask(adapter.selectData);
						}});
				}
			});
			moveDeletePWindow.setContentView(inflate);
			moveDeletePWindow.setOutsideTouchable(false);
			moveDeletePWindow.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			moveDeletePWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
			moveDeletePWindow.showAsDropDown(bottomLineV, 0, 0);
			// Every dismissal, including hideDeleteMovePw after a delete, clears the selection and
			// unchecks check-all.
			moveDeletePWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
				@Override
				public void onDismiss() {
					adapter.selectData.clear();
					checkallCb.setChecked(false);
				}});
		}
	}
	/**
	 * The given items are held by the folder adapter as the ones to move, and the folder list
	 * comes fresh from the database. The create-folder row opens CreateFolderActivity, and
	 * onActivityResult refreshes the folders while this dialog stays open.
	 */
	final void showMoveDialog(List<OfflineMagSubBean> list){
		moveDialog = new Dialog(act,R.style.BookSelfDeleteDilogTheme);

		View inflate = inflater.inflate(R.layout.view_bookself_move_dialog, null);
		ListView listView = (ListView)inflate.findViewById(R.id.view_lv);
		folderAdapter = new OfflineInFolerFragmentFolderAdapter(this,act,list);
		List<FolderBean> folderBeans = dbDao.getFolderBeans();
		folderAdapter.setData(folderBeans);
		listView.setAdapter(folderAdapter);
		inflate.findViewById(R.id.view_create_folder_ll).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showCreateFolderDialog();
			}});
		moveDialog.show();
		moveDialog.setContentView(inflate);
		Window dialogWindow=moveDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
	}
	/**
	 * Toggles the popup through isOrderPwShowing. A rank outside 1 to 3, such as 0 from a missing
	 * argument, highlights no option.
	 */
	final void showOrderPw(){
		if(isOrderPwShowing){
			orderPWindow.dismiss();
		}else{
			orderPWindow = new PopupWindow(act);
			View inflate = inflater.inflate(R.layout.view_bookself_order, null);
			TextView timeTv = (TextView)inflate.findViewById(R.id.view_time_tv);
			TextView brandTv = (TextView)inflate.findViewById(R.id.view_brand_tv);
			TextView priceTv = (TextView)inflate.findViewById(R.id.view_price_tv);
			switch(rank){
			case 1:
				timeTv.setTextColor(getResources().getColor(R.color.bookself_rank_select_color));
				break;
			case 3:
				priceTv.setTextColor(getResources().getColor(R.color.bookself_rank_select_color));
				break;
			case 2:
				brandTv.setTextColor(getResources().getColor(R.color.bookself_rank_select_color));
				break;

			}
			// One listener serves all three options and tells them apart by the clicked view.
			View.OnClickListener onCLickListener=new OfflineInFolerFragmentOrderViewClick(this);
			priceTv.setOnClickListener(onCLickListener);
			timeTv.setOnClickListener(onCLickListener);
			brandTv.setOnClickListener(onCLickListener);
			orderPWindow.setContentView(inflate);
			orderPWindow.setOutsideTouchable(true);
			orderPWindow.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			orderPWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
			orderPWindow.showAsDropDown(titleV, 0, 0);
			isOrderPwShowing=true;
			orderPWindow.setOnDismissListener(new OfflineInFolerFragmentOrderPwDismissListener(this));
		}
	}
	/**
	 * Saves a FolderBean with only its name set.
	 */
	protected void creatFolder(String createFolderName) {
		FolderBean bean=new FolderBean();
		bean.setName(createFolderName);
		dbDao.saveFolderBean(bean);
	}
    /**
     * Does nothing before hasInit. When hidden, it detaches the download callback from the shared
     * FileDownManager so progress events stop reaching this fragment; when shown, it reattaches
     * fIpmt and reloads.
     */
    public void flushData(boolean isHidden){
    	if(hasInit){
    		if(isHidden){
    			fManager.setIFileDownManager(null);
    		}else{
    			fManager.setIFileDownManager(fIpmt);
    			refreshData();
    		}
    	}
    }
	public abstract void goBack();
	public abstract void showSearchFragment(String key);
	private View.OnClickListener MyOnCliCk=new OfflineInFolerFragmentTitleClickListener(this);
	/**
	 * 初始化加载数据，非界面操作
	 */
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		Bundle arguments = getArguments();
		// Bundle.getInt returns 0 for a missing key, so folderId and rank default to 0.
		folderId = arguments.getInt("folderId");
		title=arguments.getString("title");
		rank = arguments.getInt("rank");
		fIpmt=new OfflineInFolerFragmentMyFileManagerIpmt(this);
		fManager = FileDownManager.getInstance();
		dbDao=DBHanlderDao.getInstance(act);
		// Closing the download dialog reloads the list.
		downloadDialogUtit=new DownloadDialogUtit(act){
			@Override
			public void onDissmiss() {
				flushData(false);
			}};
		searchUtil=new SearchUtil(act, 0){
			@Override
			protected void doSearch(String key) {
				showSearchFragment(key);
			}};
		publicDialog=new PublicDialogUtil(act);
	}
	/**
	 * 初始化view例如findviewbyid，设置监听等
	 */
	@Override
	public void initRootView() {
		super.initRootView();
		titleFolderIv = (ImageView)findViewById(R.id.title_left_iv);
		titleMiddleTv = (TextView)findViewById(R.id.title_middle_tv);
		titleMiddleTv.setText(title);
		titleV = findViewById(R.id.fr_booksefl_title_layout);
		titleDownloadIv = (ImageView)findViewById(R.id.title_download_iv);
		titleSearchIv = (ImageView)findViewById(R.id.title_right_iv);
		topEditLl = findViewById(R.id.fr_bookself_top_bianji_ll);
		editTv = (TextView) findViewById(R.id.fr_bookself_bianji_tv);
		checkallCb = (CheckBox)findViewById(R.id.fr_bookself_checkall_cb);
		bookselfLv = (SwipeMenuListView) findViewById(R.id.fr_booksefl_lv);
		bookselfLv.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(bookselfLv));
		bookselfLv.setMenuCreator(getCreater());
		// listener item click event
		bookselfLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(SwipeMenuView swipeMenuView, int position, SwipeMenu menu, int index) {
				final OfflineMagSubBean item = (OfflineMagSubBean) adapter.getItem(position);
				// Swipe menu button 0 opens the move dialog for this single item; button 1 deletes
				// it after a confirmation dialog.
				switch (index) {
				case 0:
					ArrayList<OfflineMagSubBean> list=new ArrayList<>();
					list.add(item);
					showMoveDialog(list);
					break;
				case 1:
					publicDialog.showDialog(getResources().getString(R.string.ensure_delete), new PublicDialogUtil.OkClick() {
						@Override
						public void okClick() {
							doItemDelete(item);
						}
					});
					break;
				}
			}
		});
		bottomLineV = findViewById(R.id.fr_booksefl_bottom_v);
		// Routes the adapter's popup show and hide requests into this fragment's move/delete
		// popup.
		adapter = new BookseflAdapter(act, bookselfLv){
			@Override
			public void showDeleteMovePopW(boolean isShow) {
				super.showDeleteMovePopW(isShow);
				if(isShow){
					showMoveDeletePw();
				}else{
					hideDeleteMovePw();
				}
			}};
			bookselfLv.setAdapter(adapter);
			checkallCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking adds every row that is not already selected, so no duplicates
					// appear, and opens the popup. Unchecking clears the whole selection and hides
					// the popup.
					if(isChecked){
						List<OfflineMagSubBean> data = adapter.getData();
						int dataSize = data==null?0:data.size();
						for(int index=0;index<dataSize;index++){
							OfflineMagSubBean item = data.get(index);
							if(!adapter.selectData.contains(item))adapter.selectData.add(item);
						}
						showMoveDeletePw();
					}else{
						adapter.selectData.clear();
						hideDeleteMovePw();
					}
					adapter.notifyDataSetChanged();
				}});
			// One listener handles all five title and edit views.
			titleFolderIv.setOnClickListener(MyOnCliCk);
			titleMiddleTv.setOnClickListener(MyOnCliCk);
			titleDownloadIv.setOnClickListener(MyOnCliCk);
			titleSearchIv.setOnClickListener(MyOnCliCk);
			editTv.setOnClickListener(MyOnCliCk);
	}
	/**
	 * 界面初始化完成后加载数据
	 */
	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		flushData(false);
	}
	/**
	 * fragment销毁回调
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The popups are dismissed along with the view so no window stays attached to a view that
		// is gone.
		if(moveDeletePWindow != null && moveDeletePWindow.isShowing()){
			moveDeletePWindow.dismiss();
		}
		if(orderPWindow != null){
			orderPWindow.dismiss();
		}
	}
	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		// Hiding detaches the download listener and closes the order popup; showing reloads the
		// data.
		flushData(isHidden);
		if(isHidden&&orderPWindow!=null){
			orderPWindow.dismiss();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUESTCODE){
			// -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED, so even a cancelled create
			// refreshes the folder list while the move dialog is open.
			if(resultCode==-1||resultCode==0){
				if(moveDialog!=null&&moveDialog.isShowing()){
					List<FolderBean> folderBeans = dbDao.getFolderBeans();
					folderAdapter.setData(folderBeans);
				}
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the inflater for the popups and inflates the layout into rootView before
		// delegating to super.onCreateView, whose result is returned.
		this.inflater=inflater;
		rootView = inflater.inflate(R.layout.fragment_offline_in_folder, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Forwards onResume to the download dialog helper.
		downloadDialogUtit.onResume();
	}
}
