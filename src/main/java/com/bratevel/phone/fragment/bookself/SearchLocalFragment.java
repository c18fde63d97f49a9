/*
 * Searches the locally stored offline magazine entries by keyword, shows the matches in a
 * swipe-menu list, and lets the user delete them or move them into folders. A search records the
 * keyword as history, reloads matches from DBHanlderDao and switches between the result list and
 * the history list; typing in the box shows history instead. Selected items live in the adapter's
 * selectData, and a popup under the list offers move and delete while a selection exists;
 * dismissing it clears the selection. Deletions run in AsyncTasks that cancel pending downloads
 * and delete files before removing the database row.
 */
package com.bratevel.phone.fragment.bookself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.bratevel.phone.bean.HistorySearchBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.DensityUtil;
import com.bratevel.phone.util.InputSoftUtil;
import com.bratevel.phone.util.PublicDialogUtil;
import com.bratevel.phone.util.PublicDialogUtil.OkClick;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuCreator;
import com.bratevel.special.swipemenulistview.SwipeMenuItem;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;
import com.bratevel.special.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.bratevel.special.swipemenulistview.SwipeMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class SearchLocalFragment extends BaseFragment {
	Handler myhander = new Handler();
	private FileHandler fileHandler = new FileHandler();
	private ImageView backIv;
	ImageView etDeleteIv;
	EditText searchEt;
	ListView searchHistoryLv;
	private View topEditLl;
	private TextView editTv;
	CheckBox checkallCb;
	private SwipeMenuListView bookselfLv;
	private View bottomLineV;
	BookseflAdapter adapter;
	DBHanlderDao dbDao;
	private FileDownManager fManager;
	private HistorySearchAdapter historyAdapter;
	/**
	 * Current search term: first read from the "key" argument, then replaced by each search typed
	 * in the box, and reused for quiet re-searches after deletes and when the fragment is shown
	 * again.
	 */
	String key;
	PublicDialogUtil publicDialog;
	/**
	 * Latest delete task; doDeleteTask cancels the previous one before starting a new one.
	 */
	private AsyncTask deleteTask;
	/**
	 * Callback handed to FileDownManager while the fragment is visible, and cleared when it is
	 * hidden.
	 */
	private FileManagerCallback fIpmt;
	/**
	 * Request code for CreateFolderActivity, matched in onActivityResult.
	 */
	private final int REQUESTCODE = 10000;
	/**
	 * When false, the next doSearch call only resets it to true and returns without searching;
	 * showCreateFolderDialog sets it to false.
	 */
	private boolean isRefresh = true;

	/**
	 * Saves a FolderBean that has only its name set.
	 */
	protected void creatFolder(String foldername) {
		FolderBean bean = new FolderBean();
		bean.setName(foldername);
		dbDao.saveFolderBean(bean);
	}

	/**
	 * 本地搜索时候的搜索
	 * 
	 * @param showNullToast
	 *            搜不到结果是否通知
	 */
	public void doSearch(String content, boolean showNullToast) {
		// The skip happens first, so it applies even to a non-empty term: exactly one call is
		// swallowed after showCreateFolderDialog.
		if (!isRefresh) {
			isRefresh = true;
			return;
		}
		// An empty or null term returns before anything is saved, so empty keys never reach the
		// history table.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		// Type 0 marks local-search history; showHideHistorySearch reads it back with
		// getHistorySearch(0). createDate is the epoch time in milliseconds as a string.
		HistorySearchBean bean = new HistorySearchBean();
		bean.type = 0;
		bean.content = content;
		bean.createDate = System.currentTimeMillis() + "";
		// The DAO is fetched again and given to the adapter before the history row is written and
		// the matches are queried.
		dbDao = DBHanlderDao.getInstance(act);
		adapter.changeDbFile(dbDao);
		dbDao.saveHistorySearchBean(bean);
		fManager.setIFileDownManager(fIpmt);
		List<OfflineMagSubBean> list = dbDao.getOffmagzineLists(content);
		adapter.setData(list);
		// The edit bar (edit label and select-all box) is shown only when there is at least one
		// match.
		if (list.isEmpty()) {
			topEditLl.setVisibility(View.GONE);
		} else {
			topEditLl.setVisibility(View.VISIBLE);
		}
		// Results replace the history list, and the keyboard is closed.
		showHideHistorySearch(false);
		InputSoftUtil.hideInputMethod(act, searchEt);
		// A toast appears only when nothing matched and showNullToast is true; the initial search
		// and searches typed by the user pass true, while re-searches after deletes and on
		// re-showing pass false.
		if (list.size() > 0) {
		} else if (showNullToast) {
			ToastUtil.show(act, R.string.null_search_result);
		}
	}

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		// The fragment must be created with an arguments Bundle, or getArguments() returns null
		// and this throws.
		key = getArguments().getString("key");
		fIpmt = new FileManagerCallback(this);
		fManager = FileDownManager.getInstance();
		dbDao = DBHanlderDao.getInstance(act);
		publicDialog = new PublicDialogUtil(act);
	}

	private SearchLocalFragmentFolderAdapter folderAdapter;

	public abstract void goBack();

	/** 移动到文件夹的dialog */
	final void showMoveDialog(final List<OfflineMagSubBean> list) {
		// The list holds the items to move and goes to the folder adapter, which gets the folders
		// from the database; the create-folder row opens CreateFolderActivity.
		moveDialog = new Dialog(act, R.style.BookSelfDeleteDilogTheme);
		View view = inflater.inflate(R.layout.view_bookself_move_dialog, null);
		ListView lv = (ListView) view.findViewById(R.id.view_lv);
		folderAdapter = new SearchLocalFragmentFolderAdapter(this, act, list);
		List<FolderBean> folderlist = dbDao.getFolderBeans();
		folderAdapter.setData(folderlist);
		lv.setAdapter(folderAdapter);
		view.findViewById(R.id.view_create_folder_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCreateFolderDialog();
			}
		});
		moveDialog.show();
		moveDialog.setContentView(view);
		Window w = moveDialog.getWindow();
		w.setGravity(Gravity.CENTER);
	}

	final void showCreateFolderDialog() {
		Intent intent = new Intent(act, CreateFolderActivity.class);
		// The activity is started from the parent fragment with REQUESTCODE, and isRefresh is
		// cleared so that the next doSearch does nothing.
		getParentFragment().startActivityForResult(intent, REQUESTCODE);
		isRefresh = false;
	}

	Dialog moveDialog;
	/** 删除和移动的弹出框 */
	private PopupWindow moveDeletePWindow;

	/** 显示编辑模式下的删除和移动弹出框 */
	final void showMoveDeletePw() {
		// A new popup is built only when none exists or the current one is hidden, so repeated
		// calls while it shows keep the existing window.
		if (null == moveDeletePWindow || !moveDeletePWindow.isShowing()) {
			moveDeletePWindow = new PopupWindow(act);
			View view = inflater.inflate(R.layout.view_bookself_move_delete_dialog, null);
			view.findViewById(R.id.move_iv).setOnClickListener(new SearchLocalFragmentMoveClick(this));
			view.findViewById(R.id.delete_iv).setOnClickListener(new SearchLocalFragmentDeleteClick(this));
			moveDeletePWindow.setContentView(view);
			moveDeletePWindow.setOutsideTouchable(false);
			// Full width and content height, anchored directly below bottomLineV.
			moveDeletePWindow.setWindowLayoutMode(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			moveDeletePWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
			moveDeletePWindow.showAsDropDown(bottomLineV, 0, 0);
			moveDeletePWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Dismissing clears the selection and unchecks select-all; if the box was
					// checked, its listener also clears selectData and calls hideDeleteMovePw.
					adapter.selectData.clear();
					checkallCb.setChecked(false);
				}
			});
		}
	}

	/** 隐藏删除和移动弹出框 */
	final void hideDeleteMovePw() {
		if (moveDeletePWindow != null) {
			moveDeletePWindow.dismiss();
		}
	}

	/** 显示或隐藏历史搜索 */
	final void showHideHistorySearch(boolean flag) {
		if (flag) {
			searchHistoryLv.setVisibility(View.VISIBLE);
			// A last row carrying the clear-history text is added after the stored history
			// entries.
			List<HistorySearchBean> list = dbDao.getHistorySearch(0);
			String s = "清空历史记录";
			HistorySearchBean bean = new HistorySearchBean();
			bean.content = s;
			list.add(bean);
			historyAdapter.setData(list);
		} else {
			searchHistoryLv.setVisibility(View.GONE);
			// Hiding also empties the history adapter by passing null.
			historyAdapter.setData(null);
		}
	}

	/**
	 * 点击编辑按钮的操作
	 */
	final void doEditClick() {
		// Toggles edit mode from the adapter's current state. Example: isEdit true means leaving
		// edit mode, so the label becomes "edit", select-all hides, setSmoothAble(true) turns
		// swiping back on, and setEdit(false) is applied.
		boolean isEdit = adapter.isEdit();
		if (isEdit) {
			editTv.setText(R.string.edit);
			checkallCb.setVisibility(View.GONE);
		} else {
			editTv.setText(R.string.cancel);
			checkallCb.setVisibility(View.VISIBLE);
		}
		bookselfLv.setSmoothAble(isEdit);
		adapter.setEdit(!isEdit);
	}

	/**
	 * 测滑菜单点击item的操作
	 */
	final void doItemDelete(OfflineMagSubBean off) {
		// The item leaves the list at once; the file and database work follows in the background.
		if (adapter.getData().contains(off)) {
			adapter.removeItem(off);
		}
		doItemDeleteTask(off);
	}

	/**
	 * Deletes one item in the background without re-running the search, because doItemDelete
	 * already removed it from the adapter. It replaces deleteTask without cancelling the earlier
	 * task.
	 */
	private void doItemDeleteTask(final OfflineMagSubBean bean) {
		deleteTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected Void doInBackground(Void... params) {
				delete(bean);
				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				super.onPostExecute(result);
				// The popup stays open if other items are still selected.
				if (adapter.selectData.isEmpty()) {
					hideDeleteMovePw();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		deleteTask.execute(new Void[0]);
	}

	/**
	 * 后台删除所选项
	 */
	final void doDeleteTask(final List<OfflineMagSubBean> list) {
		// An empty selection only shows a toast.
		if (list.isEmpty()) {
			ToastUtil.show(act, R.string.please_select_to_delete);
			return;
		}
		if (deleteTask != null) {
			// Cancelling the previous bulk task triggers its onCancelled, which hides the progress
			// indicator.
			deleteTask.cancel(true);
		}
		deleteTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onCancelled() {
				super.onCancelled();
				hideLoadProgress();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Items are deleted one after another on the background thread.
				for (OfflineMagSubBean bean : list) {
					delete(bean);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				hideLoadProgress();
				// The re-search rebuilds the list without the deleted items and shows no toast.
				// The caller's list is then cleared and the popup hidden.
				doSearch(key, false);
				list.clear();
				hideDeleteMovePw();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadProgress();
			}

		};
		deleteTask.execute(new Void[0]);
	}

	/** 编辑模式下操作菜单 */
	private SwipeMenuCreator getCreater() {
		// Builds two items for each row: index 0 is move and index 1 is delete, matching the index
		// checks in onMenuItemClick. Each is 50dp wide, converted to pixels.
		return new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu, int position) {
				SwipeMenuItem moveItem = new SwipeMenuItem(act);
				moveItem.setBackground(R.color.SwipeMenu_bg);
				moveItem.setWidth(DensityUtil.dip2px(act, 50));
				moveItem.setIcon(R.drawable.move);
				moveItem.setTitle(R.string.bookself_move);
				moveItem.setType(0);
				menu.addMenuItem(moveItem);
				SwipeMenuItem deleteItem = new SwipeMenuItem(act);
				deleteItem.setBackground(R.color.SwipeMenu_bg);
				deleteItem.setWidth(DensityUtil.dip2px(act, 50));
				deleteItem.setIcon(R.drawable.delete);
				deleteItem.setTitle(R.string.bookself_delete);
				deleteItem.setType(0);
				menu.addMenuItem(deleteItem);
			}
		};
	}

	/** 删除一个下载项及其文件 */
	final void delete(OfflineMagSubBean offMagBean) {
		// File types 1 and 2 both cancel and dequeue an unfinished download (state other than 2),
		// delete the directory that holds the file, and clear its PDF record. Any other type only
		// loses its database row.
		int finishType = offMagBean.getFileType();
		if (finishType == 1) {
			if (offMagBean.getState() != 2) {
				fManager.removeListTask(offMagBean.getFileId());
				fManager.cancelTask(offMagBean.getFileId());
			}
			File file = new File(offMagBean.getPath());
			if (file.exists()) {
				fileHandler.delete(file.getParent());
				PDFReadLib.clearPdfRecord(act, offMagBean.getFileId());
			}
			// Type 1 entries with getTwRead() == 1 also have a companion download whose id is the
			// file id prefixed with "tw"; for example, id 42 gives task "tw42". It is cancelled
			// and its directory deleted in the same way.
			if (offMagBean.getTwRead() == 1) {
				if (offMagBean.getState_tuwen() != 2) {
					fManager.removeListTask("tw" + offMagBean.getFileId());
					fManager.cancelTask("tw" + offMagBean.getFileId());
				}
				String twPath = ConstantUtil.getArtcleFileNamePath("tw"
						+ offMagBean.getFileId());
				file = new File(twPath);
				if (file.exists()) {
					fileHandler.delete(file.getParent());
				}
			}
		} else if (finishType == 2) {
			if (offMagBean.getState() != 2) {
				fManager.removeListTask(offMagBean.getFileId());
				fManager.cancelTask(offMagBean.getFileId());
			}
			File file = new File(offMagBean.getPath());
			if (file.exists()) {
				fileHandler.delete(file.getParent());
				PDFReadLib.clearPdfRecord(act, offMagBean.getFileId());
			}
		}
		// The row is removed last, after the files are handled, whatever the type.
		dbDao.deleteOfflineMagSubBeanById(offMagBean.getFileId());
	}

	@Override
	public void initRootView() {
		super.initRootView();
		backIv = (ImageView) findViewById(R.id.fr_search_back_iv);
		searchEt = (EditText) findViewById(R.id.fr_search_et);
		etDeleteIv = (ImageView) findViewById(R.id.fr_searh_etdelete_iv);
		topEditLl = findViewById(R.id.fr_bookself_top_bianji_ll);
		editTv = (TextView) findViewById(R.id.fr_bookself_bianji_tv);
		checkallCb = (CheckBox) findViewById(R.id.fr_bookself_checkall_cb);
		bookselfLv = (SwipeMenuListView) findViewById(R.id.fr_booksefl_lv);
		bookselfLv.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(bookselfLv));
		bookselfLv.setMenuCreator(getCreater());
		bookselfLv.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(SwipeMenuView view, int position,SwipeMenu menu, int index) {
				final OfflineMagSubBean off = (OfflineMagSubBean) adapter.getItem(position);
				// The swiped item leaves the selection first, so a later bulk move or delete does
				// not include it again.
				if (adapter.selectData.contains(off)) {
					adapter.selectData.remove(off);
				}
				// Move opens the folder dialog with a one-item list; delete asks for confirmation
				// before calling doItemDelete.
				if (index == 0) {
					ArrayList<OfflineMagSubBean> list = new ArrayList<OfflineMagSubBean>();
					list.add(off);
					showMoveDialog(list);
				} else if (index == 1) {
					publicDialog.showDialog(getResources().getString(R.string.ensure_delete),new OkClick() {
						@Override
						public void okClick() {
							doItemDelete(off);
						}
					});
				}
			}
		});
		bottomLineV = findViewById(R.id.fr_booksefl_bottom_v);
		// Routes the adapter's show and hide requests to this fragment's move/delete popup.
		adapter = new BookseflAdapter(act, bookselfLv) {
			@Override
			public void showDeleteMovePopW(boolean flag) {
				super.showDeleteMovePopW(flag);
				if (flag) {
					showMoveDeletePw();
				} else {
					hideDeleteMovePw();
				}
			}
		};
		bookselfLv.setAdapter(adapter);
		searchHistoryLv = (ListView) findViewById(R.id.fr_search_history_lv);
		historyAdapter = new HistorySearchAdapter(this, act);
		searchHistoryLv.setAdapter(historyAdapter);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean flag = false;
				// IME_NULL also accepts the Enter key when there is no editor action. key is
				// overwritten even when empty, and the event counts as handled in both cases.
				if (actionId == EditorInfo.IME_ACTION_SEARCH|| actionId == EditorInfo.IME_NULL) {
					key = searchEt.getText().toString();
					if (TextUtils.isEmpty(key)) {
						ToastUtil.show(act, R.string.please_enter_seart_key);
					} else {
						doSearch(key, true);
					}
					flag = true;
				}
				return flag;
			}
		});
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A non-empty box shows the clear icon and the history list; an empty box hides
				// both.
				if (TextUtils.isEmpty(s)) {
					etDeleteIv.setVisibility(View.GONE);
					showHideHistorySearch(false);
				} else {
					etDeleteIv.setVisibility(View.VISIBLE);
					showHideHistorySearch(true);
				}
			}
		});
		checkallCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					List<OfflineMagSubBean> list = adapter.getData();
					// A null data list counts as size 0; contains() prevents duplicate entries in
					// selectData.
					int size = list == null ? 0 : list.size();
					for (int i = 0; i < size; i++) {
						OfflineMagSubBean bean = list.get(i);
						if (!adapter.selectData.contains(bean)) {
							adapter.selectData.add(bean);
						}
					}
					showMoveDeletePw();
				} else {
					// Unchecking removes the whole selection and hides the popup.
					adapter.selectData.clear();
					hideDeleteMovePw();
				}
				adapter.notifyDataSetChanged();
			}
		});
		backIv.setOnClickListener(MyOnCliCk);
		searchEt.setOnClickListener(MyOnCliCk);
		etDeleteIv.setOnClickListener(MyOnCliCk);
		editTv.setOnClickListener(MyOnCliCk);
	}

	private View.OnClickListener MyOnCliCk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fr_search_back_iv:
				goBack();
				break;
			case R.id.fr_search_et:
				// Tapping the box hides history only when it is visible and the text is empty;
				// otherwise history is shown.
				if (searchHistoryLv.getVisibility() == View.VISIBLE&& TextUtils.isEmpty(searchEt.getText())) {
					showHideHistorySearch(false);
				} else {
					showHideHistorySearch(true);
				}
				break;
			case R.id.fr_searh_etdelete_iv:
				// setText("") also triggers afterTextChanged, which hides history as well.
				searchEt.setText("");
				showHideHistorySearch(false);
				break;
			case R.id.fr_bookself_bianji_tv:
				doEditClick();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// First search for the key from the arguments; a toast appears when nothing matches.
		doSearch(key, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both OK and CANCELED reload the folders, but only while the move dialog is showing.
		if (requestCode == REQUESTCODE && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
			if (moveDialog != null && moveDialog.isShowing()) {
				List<FolderBean> list = dbDao.getFolderBeans();
				folderAdapter.setData(list);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflater and rootView are stored before the base class's onCreateView runs.
		this.inflater = inflater;
		rootView = this.inflater.inflate(R.layout.fragment_localsearch, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The popup is dismissed with the view, and its dismiss listener clears the selection.
		if (moveDeletePWindow != null && moveDeletePWindow.isShowing()) {
			moveDeletePWindow.dismiss();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// While hidden, the download callback is detached. When shown again it is reattached and
		// the list is quietly re-searched, unless isRefresh swallows that call.
		if (hidden) {
			fManager.setIFileDownManager(null);
		} else {
			fManager.setIFileDownManager(fIpmt);
			doSearch(key, false);
		}
	}
}
