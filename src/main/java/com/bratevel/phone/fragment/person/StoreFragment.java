/*
 * Shows the user's stored books and magazines, read from the local database, in a pull-to-refresh
 * list where each entry can be opened or removed. Setup runs in three steps: data helpers and a
 * broadcast receiver first, then the list views, then the first load. Loads and deletes each run
 * on an AsyncTask kept in a field, so starting a new one cancels the one still running. A
 * broadcast or the first load sets isAutoRefresh, and autoRefresh acts on it only once the
 * fragment is visible. Subclasses decide how a book or magazine detail is opened.
 */
package com.bratevel.phone.fragment.person;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.BroadcastUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.pull.view.MyLoadMoreListView;
import com.bratevel.pull.view.PullToRefreshView;
import com.bratevel.pull.view.PullToRefreshView.OnRefreshListener;

import java.util.List;

public abstract class StoreFragment extends BaseFragment {
	private MyLoadMoreListView storeLv;
	private LoadDataManager dataManager;
	/**
	 * Set by the "store_action" broadcast and after the first non-refresh load; cleared by
	 * autoRefresh once it has acted on it.
	 */
	boolean isAutoRefresh;// 是否自动刷新
	private BroadcastUtil broadcastUtil;
	private boolean isVisibleToUser;
	StoreAdapter adapter;
	/**
	 * Kept between view rebuilds so loadDataAfterView can reuse it without reading the database
	 * again.
	 */
	List resultBean;
	String userId;
	private AsyncTask loadFavTask;
	DBHanlderDao dbDao;
	PullToRefreshView view;
	private AsyncTask deleteFvTask;

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dataManager = LoadDataManager.getInstance(act);
		userId=PreferencesUtil.getUserId(act);
		dbDao=DBHanlderDao.getInstance(act);
		registerBroadcast();
	}
	
	@Override
	protected void initRootView() {
		super.initRootView();
		view=(PullToRefreshView) findViewById(R.id.pulltorefresh);
		view.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// userId is passed as the url, but the task reads from the database for userId and
				// never uses the url.
				loadFavTask(false, userId, true);
			}
			@Override
			public void onLoadMore(String url) {
				// loadMore is false here, so the loaded list replaces the current one instead of
				// being appended.
				loadFavTask(false, url, true);
			}
		});
		view.onLoadMoreComplete("");
		storeLv = (MyLoadMoreListView) findViewById(R.id.fr_store_lv);
		adapter = new StoreAdapter(act);
		storeLv.setAdapter(adapter);
		
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// A cached list is reused as is; otherwise this first load passes isRefresh false, which
		// later arms the auto refresh.
		if(resultBean!=null){
			adapter.setData(resultBean);
		}else{
			loadFavTask(false, userId, false);
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_store, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Both tasks are cancelled so their callbacks skip adapter updates once the views are
    	// gone.
    	cancelTask();
    	cancelDeleteTask();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	if(!hidden){
    		autoRefresh();
    	}
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	this.isVisibleToUser=isVisibleToUser;
    	autoRefresh();
    }
    
    /**
     * 是否可以自动刷新
     */
    final void autoRefresh(){
    	// The storeLv check means initRootView has run, and view is assigned before storeLv there.
    	if(isVisibleToUser&&isAutoRefresh&&storeLv!=null){
    		view.openView();
    		// Cleared so that each broadcast or first load leads to a single openView call.
    		isAutoRefresh=false;
    	}
    }
    
	final void loadFavTask(final boolean loadMore, String url,final boolean isRefresh) {
		cancelTask();
		loadFavTask = new AsyncTask<Void, Void, InfoEntryBean>() {
			protected void onPostExecute(InfoEntryBean result) {
				super.onPostExecute(result);
				// Runs before the status check, so the refresh indicator stops whether or not data
				// arrived.
				view.onRefreshComplete();
				if (!isCancelled()) {
					if (result!=null&&result.status == 1) {
						if (loadMore) {
							// Appending needs resultBean to be non-null, which means a full load
							// has already run.
							resultBean.addAll(result.ibLists);
							adapter.appendData(result.ibLists);
						} else {
							resultBean =  result.ibLists;
							adapter.setData(result.ibLists);
						}
					}
					// Stays null when there is no result, and that null is passed to
					// onLoadMoreComplete.
					String nextUrl=null;
					if(result!=null){
						nextUrl=result.nexturl;
					}
					view.onLoadMoreComplete(nextUrl);
					// Example: the load from loadDataAfterView (false, false) sets the flag and
					// calls autoRefresh. A pull-down load (false, true) does not set it again, so
					// openView is not called in a loop.
					if(!loadMore&&!isRefresh){
						isAutoRefresh=true;
						autoRefresh();
					}
				}
			};

			@Override
			protected InfoEntryBean doInBackground(Void... params) {
				// Reads every stored entry for userId. status is always 1, and nexturl is never
				// set.
				InfoEntryBean bean=new InfoEntryBean();
				bean.ibLists=dbDao.getStoreBeans(userId);
				bean.status=1;
				return bean;
			}
		};
		loadFavTask.execute(new Void[0]);

	}

	private void cancelTask() {
		if (loadFavTask != null) {
			loadFavTask.cancel(true);
		}
		loadFavTask = null;
	}
	
	private void cancelDeleteTask() {
		if (deleteFvTask != null) {
			deleteFvTask.cancel(true);
		}
		deleteFvTask = null;
	}
	
	public abstract void showMagDetail(String id);
	public abstract void showBookDetail(String bookId);
	
	final void doDeleteTask(final InfoEntrySubBean bean) {
		cancelDeleteTask();
		deleteFvTask=new AsyncTask<Void, Void, InfoEntryBean>() {
			@Override
			protected InfoEntryBean doInBackground(Void... params) {
				// issueType "book" removes by bookId with the flag true; any other type removes by
				// magazineId with false. A null issueType would throw here.
				if(bean.issueType.equals("book")){
					dbDao.cancelStore(userId, bean.bookId, true);
				}else{
					dbDao.cancelStore(userId, bean.magazineId, false);
				}
			    // This local bean hides the parameter only inside this method; onPostExecute still
			    // removes the outer entry.
			    InfoEntryBean bean=new InfoEntryBean();
			    bean.status=1;
				return bean;
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
				// onPostExecute does not run after cancel, so the progress shown in onPreExecute
				// is hidden here.
				hideLoadProgress();
			}
			@Override
			protected void onPostExecute(InfoEntryBean result) {
				super.onPostExecute(result);
				hideLoadProgress();
				if(!isCancelled()){
					if(result!=null){
						if(result.status==1){
							adapter.removeItem(bean);
						}else{
							ToastUtil.show(act, result.error);
						}
					}
				}
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
		        showLoadProgress();
			}
		};
		deleteFvTask.execute(new Void[0]);
	} 
	
	  /**
     * 收藏刷新广播接受者
     */
    private void registerBroadcast() {
        // A broadcast only marks the list for refresh. The reload waits until the next
        // autoRefresh, which runs when the fragment is shown or made visible.
        broadcastUtil = new BroadcastUtil(getActivity()) {
            @Override
            public void updateData(Intent intent) {
                super.updateData(intent);
                isAutoRefresh=true;
            }
        };
        broadcastUtil.registerBroadcast("store_action");
    }
    
    /**
     * 注销广播接收器
     */
    public void unRegisterBrocast() {
        if (broadcastUtil != null) {
            broadcastUtil.unRegisterBroadcast();
        }
    }
    
    class StoreAdapter extends RootAdapter{

		public StoreAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView vh=null;
			if(convertView==null){
				vh=new HolderView();
				convertView=StoreFragment.this.inflater.inflate(R.layout.item_store, null);
				vh.picIv=(ImageView) convertView.findViewById(R.id.item_iv);
				vh.titleTv=(TextView) convertView.findViewById(R.id.item_name_tv);
				vh.issueTv=(TextView) convertView.findViewById(R.id.item_date_tv);
				vh.cancelBtn=(Button) convertView.findViewById(R.id.item_cancel_store_btn);
				convertView.setTag(vh);
			}else{
				vh=(HolderView) convertView.getTag();
			}
			InfoEntrySubBean bean=(InfoEntrySubBean) getItem(position);
			BitmapLoadUtil.display(vh.picIv, bean.thumbnail_small);
			vh.titleTv.setText(bean.title);
			// Books show pubDate and other types show issue.
			vh.issueTv.setText(bean.issueType.equals("book")?bean.pubDate:bean.issue);
			// One listener class serves both the image and the cancel button; onClick tells them
			// apart by view id.
			vh.picIv.setOnClickListener(new ItemClick(bean));
			vh.cancelBtn.setOnClickListener(new ItemClick(bean));
			return convertView;
		}
		
		
		public void removeItem(InfoEntrySubBean bean){
			// Removal depends on the bean's equals and removes only the first match.
			getData().remove(bean);
			notifyDataSetChanged();
		}
		
		@Override
		public void removeItem(Object bean) {
			removeItem((InfoEntrySubBean)bean);
		}
		
		class ItemClick implements View.OnClickListener{
			InfoEntrySubBean bean;
			public ItemClick(InfoEntrySubBean bean) {
				this.bean=bean;
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_cancel_store_btn:
					doDeleteTask(bean);
					break;
				case R.id.item_iv:
					if(bean.issueType.equals("book")){
						showBookDetail(bean.bookId); 
					}else{
						showMagDetail(bean.magazineId);
					}
					break;
				}
			}
		}
    }
    
    /**
     * Stored in each row's tag so that recycled rows skip findViewById.
     */
    static class HolderView{
    	TextView titleTv;
    	TextView issueTv;
    	ImageView picIv;
    	Button cancelBtn;
    }
}
