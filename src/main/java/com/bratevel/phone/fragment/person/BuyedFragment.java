/*
 * Shows the user's purchased items in a three-column pull-to-refresh grid and pages through them
 * using a next URL returned with each result. initDataBeforeView gets the data manager and user id
 * and registers for the "buyed_action" broadcast. initRootView connects refresh and load-more to
 * loadTask, and loadDataAfterView either starts the first load or refills the adapter from the
 * kept list. Each new load cancels the previous one. The isAutoRefresh flag is set after the first
 * plain load or by a broadcast, and it opens pull-to-refresh once the fragment is visible and the
 * grid exists.
 */
package com.bratevel.phone.fragment.person;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.BroadcastUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.pull.view.FootAdapter;
import com.bratevel.pull.view.MyLoadMoreGridView;
import com.bratevel.pull.view.PullToRefreshView;

import java.util.List;

public abstract class BuyedFragment extends BaseFragment{
	LoadDataManager dataManager;
	/**
	 * A pending request for an automatic refresh, cleared as soon as autoRefresh opens the pull
	 * view.
	 */
	boolean isAutoRefresh;
	private boolean isVisibleToUser;
	PullToRefreshView view;
	private MyLoadMoreGridView hasbuyGv;
	GridAdapter adapter;
	/**
	 * Items loaded so far, kept across view recreation so loadDataAfterView can refill the adapter
	 * without fetching again; it stays null until a non-paging load succeeds.
	 */
	List resutlBean;
	
	Handler handler=new Handler();
	
	String userId;//用户ID
	
	private BroadcastUtil broadcastUtil;

	private AsyncTask loadTask;
	
	/**
	 * 自动刷新
	 */
	final void autoRefresh() {
		// All three checks must pass. Because hasbuyGv is only set in initRootView, a visibility
		// change before the view exists leaves the request pending instead of touching a missing
		// view.
		if(isVisibleToUser && isAutoRefresh&& hasbuyGv!=null){
			view.openView();
			isAutoRefresh=false;
		}
	}
	/**
	 * 取消加载任务
	 */
	private void cancelTask() {
		if(loadTask!=null){
			loadTask.cancel(true);
			loadTask=null;
		}
	}
	/**
	 * 加载已购列表
	 */
	final void loadTask(final boolean loadMore,final String userIdOrUrl,final boolean isRefresh){
		// Cancelling the running load first keeps an older response from replacing or appending to
		// the list after a newer request was made.
		cancelTask();
		loadTask=new AsyncTask<Void, Void, InfoEntryBean>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected InfoEntryBean doInBackground(
					Void... params) {
				InfoEntryBean result;
				// With loadMore the string is the next-page URL; otherwise it is the user id, and
				// isRefresh is passed on to the data manager.
				if(loadMore){
					result=dataManager.getMoreInfoEntryBean(userIdOrUrl);
				}else{
					result=dataManager.getBuyed(userIdOrUrl,isRefresh);
				}
				return result;
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
				// A cancelled load still has to stop both the refresh and load-more indicators;
				// null is passed as the next URL.
				view.onRefreshComplete();
				view.onLoadMoreComplete(null);
			}
			@Override
			protected void onPostExecute(
					InfoEntryBean result) {
				super.onPostExecute(result);
				view.onRefreshComplete();
				if(!isCancelled()){
					// Status 1 marks success. On failure the list is left unchanged, but the next
					// URL below is still applied.
					if(result!=null&&result.status==1){
						if(loadMore){
							resutlBean.addAll(result.ibLists);
							adapter.appendData(result.ibLists);
						}else{
							resutlBean=result.ibLists;
							adapter.setData(result.ibLists);
						}
					}
					// An empty or null next URL disables the footer, so the last page or a failed
					// request offers no further load-more.
					String html=result==null?null:result.nexturl;
					view.onLoadMoreComplete(html);
					adapter.setFooterViewEnable(!TextUtils.isEmpty(html));
					// After the first plain load (neither paging nor pull-refresh), a refresh is
					// requested, so the initial data is followed by a visible pull-to-refresh once
					// the fragment is shown.
					if(!loadMore&&!isRefresh){
						isAutoRefresh=true;
						autoRefresh();
					}
				}
			}
		};
		loadTask.execute(new Void[0]);
	}
	/**
	 * 广播更新
	 */
	private void registerBroadcast() {
		broadcastUtil=new BroadcastUtil(getActivity()){
			@Override
			public void updateData(Intent intent) {
				super.updateData(intent);
				// A broadcast only marks a refresh as pending; it runs at the next visibility
				// change through autoRefresh.
				isAutoRefresh=true;
			}
		};
		broadcastUtil.registerBroadcast("buyed_action");
	}
	
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dataManager=LoadDataManager.getInstance(act);
		userId=PreferencesUtil.getUserId(act);
		registerBroadcast();
	}
	@Override
	protected void initRootView() {
		super.initRootView();
		view=(PullToRefreshView) findViewById(R.id.pulltorefresh);
		view.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadTask(false,userId,true);
			}
			
			@Override
			public void onLoadMore(String nextUrl) {
				// An empty next URL means there are no more pages, so no request is made.
				if(!TextUtils.isEmpty(nextUrl)){
					loadTask(true,nextUrl,false);
				}
			}
		});
		
		hasbuyGv=(MyLoadMoreGridView) findViewById(R.id.fr_buyed_gv);
		hasbuyGv.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(hasbuyGv));
		adapter=new GridAdapter(this, act);
		hasbuyGv.setAdapter(adapter);
		// The footer stays disabled until a load returns a next URL.
		adapter.setFooterViewEnable(false);
	}
	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// When the view is recreated, the kept list is shown again instead of reloading.
		if(resutlBean==null){
			loadTask(false, userId, false);
		}else{
			adapter.setData(resutlBean);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_buyed, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	/**
	 * 取消广播注册
	 */
	public void unRegisterBrocast() {
		// Nothing in this fragment's own lifecycle calls this, so the host must call it to end the
		// registration made in initDataBeforeView.
		if(broadcastUtil!=null){
			broadcastUtil.unRegisterBroadcast();
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			autoRefresh();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a pending load so its callbacks do not touch views that are gone.
		cancelTask();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser=isVisibleToUser;
		autoRefresh();
	}
	
	/**
	 * 详情页面
	 */
	public abstract void showDetailFragment(String issueType,String id);

	/**
	 * When isRealView is false, a new item view is inflated and its holder is stored as the tag.
	 * Otherwise the tagged holder is reused and the row is made visible again, undoing clearView.
	 */
	static class GridAdapter extends FootAdapter{
		final BuyedFragment fragment;
		
		public GridAdapter(BuyedFragment fragment,Context context) {
			super(context);
			this.fragment=fragment;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				boolean isRealView) {
			HodlerView hodler;
			if(!isRealView){
				hodler=new HodlerView(this);
				convertView=fragment.inflater.inflate(R.layout.item_person_buyed, null);
				hodler.itempParantRl=(LinearLayout) convertView.findViewById(R.id.item_rl1);
				hodler.picIv=(ImageView) convertView.findViewById(R.id.item_iv1);
				hodler.nameTv=(TextView) convertView.findViewById(R.id.item_name_tv1);
				hodler.dateTv=(TextView) convertView.findViewById(R.id.item_date_tv1);
				convertView.setTag(hodler);
			}else{
				hodler=(HodlerView) convertView.getTag();
				hodler.itempParantRl.setVisibility(View.VISIBLE);
			}
			// Positions at or past getItemSize get no data bound, so only real items show a cover,
			// title and date.
			if(position<getItemSize()){
				final InfoEntrySubBean item=(InfoEntrySubBean) getItem(position);
				BitmapLoadUtil.display(hodler.picIv,item.thumbnail_small);
				hodler.nameTv.setText(item.title);
				// Magazines ("mag") show their issue and other types their publish date; the click
				// handler below uses the same test to pick magazineId or bookId.
				hodler.dateTv.setText(item.issueType.equals("mag")?item.issue:item.pubDate);
				hodler.picIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String id=item.issueType.equals("mag")?item.magazineId:item.bookId;
						fragment.showDetailFragment(item.issueType, id);
					}
				});
			}
			return convertView;
		}
		@Override
		public View clearView(View clearView) {
			// Hides the content row instead of removing the view, and getView makes it visible
			// again when the view is reused.
			View parentRl=clearView.findViewById(R.id.item_rl1);
			if(parentRl!=null){
				parentRl.setVisibility(View.GONE);
			}
			return clearView;
		}
		@Override
		public int getColumns() {
			return 3;
		}

		static class HodlerView{
			LinearLayout itempParantRl;
			ImageView picIv;
			TextView nameTv;
			TextView dateTv;
			final GridAdapter adapter;
			HodlerView(GridAdapter adapter){
				this.adapter=adapter;
			}
		}
	}
}
