/*
 * Shows the brands the user follows in a pull-to-refresh list that pages by next URL, and lets
 * each row be unfollowed or opened. initDataBeforeView gets the data manager and user id and
 * registers for "follow_action". initRootView connects refresh and load-more to loadFollowTask,
 * and loadDataAfterView loads once or reuses resultBean. Two separate tasks exist, one loading the
 * list and one unfollowing; each cancels its own predecessor, and both are cancelled in
 * onDestroyView. Row taps go through ItemClick, which either calls the abstract
 * showOverdueFragment or starts deleteFollowTask.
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
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.FollowInfoEntrySubBean;
import com.bratevel.phone.bean.FollowInfoEntryBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.BroadcastUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.pull.view.MyLoadMoreListView;
import com.bratevel.pull.view.PullToRefreshView;

import java.util.List;

/**
 * 首页-个人-已关注列表
 */
public abstract class FollowFragment extends BaseFragment {
	LoadDataManager dataManager;
	boolean isAutoRefresh;
	private boolean isVisibleToUser;
	PullToRefreshView view;
	private MyLoadMoreListView followLv;
	FollowAdapter adapter;
	/**
	 * A reference to the adapter's data after each successful load, so a recreated view can be
	 * refilled without fetching.
	 */
	List resultBean;

	String userId;// 用户ID

	private BroadcastUtil broadcastUtil;
	
	private AsyncTask deleteFollowTask;//取消已关注任务
	private AsyncTask loadFollowTask;//用于加载已关注列表

	/**
	 * 自动刷新
	 */
	final void autoRefresh() {
		// The list must exist and the fragment must be visible; otherwise the pending request
		// waits for the next call from setUserVisibleHint or onHiddenChanged.
		if (isVisibleToUser && isAutoRefresh && followLv != null) {
			view.openView();
			isAutoRefresh = false;
		}
	}

	/**
	 * 取消已关注任务
	 */
	private void cancelDeleteFollowTask() {
		if (deleteFollowTask != null) {
			deleteFollowTask.cancel(true);
			deleteFollowTask = null;
		}
	}
	/**
	 * 取消加载已关注列表任务
	 */
	private void cancelFollowTask() {
		if(loadFollowTask!=null){
			loadFollowTask.cancel(true);
			loadFollowTask=null;
		}
	}
	/**
	 * 删除关注
	 * @param bean 关注的品牌
	 */
	final void deleteFollowTask(final FollowInfoEntrySubBean bean) {
		// Only the latest unfollow request is kept; a second tap cancels the first before it
		// reports.
		cancelDeleteFollowTask();
		deleteFollowTask = new AsyncTask<Void, Void, InfoEntryBean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadProgress();
			}

			@Override
			protected InfoEntryBean doInBackground(Void... arg0) {
				// Re-reads the user id from preferences rather than using the userId field, and
				// sends the brand id of the tapped row.
				return dataManager.postFollow(
						PreferencesUtil.getUserId(act),
						bean.getBrandId(),
						2);
			}

			@Override
			protected void onPostExecute(InfoEntryBean result) {
				super.onPostExecute(result);
				hideLoadProgress();
				// A null result shows nothing. Status 1 removes the row locally, and any other
				// status shows result.error as a toast.
				if (!isCancelled() && result != null) {
					if (result.status == 1) {
						// The list is updated locally without a reload; removal relies on the same
						// bean object the row was built from.
						adapter.removeItems(bean);
						ToastUtil.show(
								act,
								R.string.success);
					} else {
						ToastUtil.show(act, result.error);
					}
				}
			}
		};
		deleteFollowTask.execute(new Void[0]);
	}


	/**
	 * 广播更新
	 */
	private void registerBroadcast() {
		broadcastUtil = new BroadcastUtil(getActivity()) {

			@Override
			public void updateData(Intent intent) {
				super.updateData(intent);
				isAutoRefresh = true;
			}
		};
		// As with the load flag, a broadcast only marks a refresh as pending for autoRefresh.
		broadcastUtil.registerBroadcast("follow_action");
	}

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dataManager = LoadDataManager.getInstance(act);
		userId = PreferencesUtil.getUserId(act);
		registerBroadcast();
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		view = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		view.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadFollowTask(false, userId, true);
			}

			@Override
			public void onLoadMore(String nexturl) {
				// The next URL is passed through unchanged as the load-more address.
				loadFollowTask(true, nexturl, false);
			}
		});
		// Starts the load-more state from an empty next URL before any data has arrived.
		view.onLoadMoreComplete("");

		followLv = (MyLoadMoreListView) findViewById(R.id.fr_follow_lv);
		adapter=new FollowAdapter(this, act);
		followLv.setAdapter(adapter);
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		if(resultBean==null){
			loadFollowTask(false, userId, false);
		}else{
			adapter.setData(resultBean);
		}
	}

	/**
	 * With loadMore the string is a next-page URL and results are appended; otherwise it is a user
	 * id, the list is replaced and isRefresh is passed to the data manager.
	 */
	public void loadFollowTask(final boolean loadMore, final String userIdOrNextUrl, final boolean isRefresh) {
		cancelFollowTask();
		loadFollowTask=new AsyncTask<Void, Void, FollowInfoEntryBean>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected FollowInfoEntryBean doInBackground(Void... params) {
				FollowInfoEntryBean result;
				if(loadMore){
					result=dataManager.getMoreFollowInfoEntryBean(userIdOrNextUrl);
				}else{
					result=dataManager.getFollowInfoEntryBean(userIdOrNextUrl, isRefresh);
				}
				return result;
			}
			@Override
			protected void onPostExecute(FollowInfoEntryBean result) {
				super.onPostExecute(result);
				view.onRefreshComplete();
				// Results of a cancelled task are dropped; only the refresh indicator above was
				// stopped.
				if(!isCancelled()){
					if(result!=null&&result.status==1){
						if(loadMore){
							adapter.appendData(result.ibLists);
							// Read back from the adapter, so resultBean points at the adapter's
							// own list, including appended pages.
							resultBean=adapter.getData();
						}else{
							adapter.setData(result.ibLists);
							resultBean=adapter.getData();
						}
					}
					String html=result==null?null:result.nexturl;
					view.onLoadMoreComplete(html);
					// After the first plain load, a pull-to-refresh is requested so the list is
					// reloaded once the fragment is visible.
					if (!isRefresh&&!loadMore) {
						isAutoRefresh = true;
						autoRefresh();
					}
				}
			}
		};
		loadFollowTask.execute(new Void[0]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_follow, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 取消广播注册
	 */
	public void unRegisterBrocast() {
		// Not called from this fragment's lifecycle methods; the host must call it to end the
		// registration from initDataBeforeView.
		if (broadcastUtil != null) {
			broadcastUtil.unRegisterBroadcast();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			autoRefresh();
		}
	}

	/**
	 * Implemented by the host to open a brand from its name and id; ItemClick passes the brandId
	 * copied onto the first sub item.
	 */
	public abstract void showOverdueFragment(String brandName, String brandId);

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelDeleteFollowTask();
		cancelFollowTask();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		autoRefresh();
	}

	/**
	 * List adapter that builds each row from the first sub item of a followed brand and routes its
	 * taps to the fragment.
	 */
	static class FollowAdapter extends RootAdapter{
		final FollowFragment fragment;
		
		public FollowAdapter(FollowFragment fragment,Context context) {
			super(context);
			this.fragment=fragment;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// A null convertView means a fresh row is inflated and its holder stored as the tag;
			// otherwise the tagged holder is reused.
			if(convertView==null){
				holderView=new HolderView();
				convertView=fragment.inflater.inflate(R.layout.item_follow, null);
				holderView.picIv=(ImageView) convertView.findViewById(R.id.item_iv);
				holderView.titleTv=(TextView) convertView.findViewById(R.id.item_name_tv);
				holderView.IssueTv=(TextView) convertView.findViewById(R.id.item_issue_tv);
				holderView.dateTv=(TextView) convertView.findViewById(R.id.item_date_tv);
				holderView.cancelBtn=(Button) convertView.findViewById(R.id.item_cancel_follow_btn);
				convertView.setTag(holderView);
			}else{
				holderView=(HolderView) convertView.getTag();
			}
			FollowInfoEntrySubBean item=(FollowInfoEntrySubBean) getItem(position);
			List list=item.getmDataLs();
			// Rows without sub items are blanked and lose their listeners, so a recycled view
			// never keeps an earlier row's text or click target.
			if(list!=null&&list.size()>0){
				InfoEntrySubBean sub=(InfoEntrySubBean) item.getmDataLs().get(0);
				// Copies the brand id onto the first sub item, which ItemClick reads later when
				// opening the brand.
				sub.brandId=item.getBrandId();
				BitmapLoadUtil.display(holderView.picIv,sub.thumbnail_small);
				holderView.titleTv.setText(sub.title);
				holderView.IssueTv.setText(sub.issue);
				holderView.dateTv.setText(sub.pubDate);
				// Both listeners are separate ItemClick instances for the same bean; the handler
				// tells them apart by view id.
				holderView.cancelBtn.setOnClickListener(new ItemClick(this, item));
				holderView.picIv.setOnClickListener(new ItemClick(this, item));
			}else{
				holderView.picIv.setImageDrawable(null);
				holderView.titleTv.setText("");
				holderView.IssueTv.setText("");
				holderView.dateTv.setText("");
				holderView.cancelBtn.setOnClickListener(null);
				holderView.picIv.setOnClickListener(null);
			}
			return convertView;
		}

		public void removeItems(final FollowInfoEntrySubBean bean) {
			// Removes the bean from the adapter's backing list by equality and redraws the list.
			getData().remove(bean);
			notifyDataSetChanged();
		}

		static class ItemClick implements View.OnClickListener{
			final FollowAdapter adapter;
			FollowInfoEntrySubBean bean;
			public ItemClick(FollowAdapter adapter,FollowInfoEntrySubBean bean){
				this.adapter=adapter;
				this.bean=bean;
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_iv:
					// Only reachable for rows that had sub items, since listeners are cleared
					// otherwise, so get(0) exists and has brandId set by getView.
					adapter.fragment.showOverdueFragment(bean.getBrandName(),((InfoEntrySubBean)bean.getmDataLs().get(0)).brandId);
					break;
				case R.id.item_cancel_follow_btn:
					adapter.fragment.deleteFollowTask(bean);
					break;
				}
			}
		}
	}

	/**
	 * Caches the row's child views, found once at inflation, so recycled rows skip findViewById.
	 */
	static class HolderView{
		ImageView picIv;
		TextView titleTv;
		Button cancelBtn;
		TextView IssueTv;
		TextView dateTv;
	}

}
