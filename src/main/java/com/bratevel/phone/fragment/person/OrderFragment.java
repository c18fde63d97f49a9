/*
 * Shows the signed-in user's orders in a pull-to-refresh list with two tabs, unpaid and paid, each
 * backed by its own adapter, and loads pages from LoadDataManager on background tasks. select
 * switches tabs and starts the first load. doOrderTask fetches a first page, or appends more from
 * a next-page url, and places results into the adapter of the tab held in curent; unpaid results
 * are also cached in resultUnpayBean. Row buttons delete an unpaid order by its encrypted id or
 * open BuyActivity to pay, and a returning payment reloads the list. A broadcast, the initial
 * fetch or a plain load sets isAutoFlush, and autoFlush reloads only once the fragment is visible
 * and its list exists.
 */
package com.bratevel.phone.fragment.person;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.handler.JsonHandler;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.OrderBean;
import com.bratevel.phone.bean.OrderSubBean;
import com.bratevel.phone.des.DES;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.BroadcastUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.pull.view.MyLoadMoreListView;
import com.bratevel.pull.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderFragment extends BaseFragment implements
		View.OnClickListener {
	LoadDataManager dataManager;
	/**
	 * Request code for BuyActivity; onActivityResult reacts only to this code paired with result
	 * code 10001.
	 */
	int REQUESTCODE = 10000;
	private static final int UNPAY = 0, PAY = 1;
	/**
	 * Tab currently shown, UNPAY or PAY; -1 means none yet, so the first select call always passes
	 * its guard.
	 */
	int curent = -1;
	private MyLoadMoreListView orderLv; // 订单列表
	private Button hasnoPayBtn, hasPayBtn;// 未付款 已付款按钮
	OrderAdapter unPayAdapter, payedAdapter;
	/**
	 * Unpaid orders kept across view recreation; when non-null, the initial select reuses them
	 * instead of fetching. A first-page unpaid load replaces it, load-more extends it, and
	 * clearOldData drops it.
	 */
	List resultUnpayBean;
	PullToRefreshView view;
	String userId;
	private BroadcastUtil broadcastUtil;
	/**
	 * Marks the list as stale; autoFlush clears it after reloading.
	 */
	boolean isAutoFlush;// 是否自动刷新
	private boolean isVisibleToUser;// 对用户是否可见

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dataManager = LoadDataManager.getInstance(act);
		userId = PreferencesUtil.getUserId(act);
		// Registered before views exist, so a broadcast that arrives early only sets the flag;
		// unRegisterBrocast is the matching release and is not called within this class.
		registerBroadcast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initRootView() {
		super.initRootView();
		view = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		view.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-down always reloads the first page of the current tab from the stored
				// user id.
				doOrderTask(false, userId, curent, true);
			}

			@Override
			public void onLoadMore(String url) {
				// For load-more the view supplies the next-page url, which doOrderTask passes on
				// in place of the user id.
				doOrderTask(true, url, curent, true);
			}
		});
		orderLv = (MyLoadMoreListView) findViewById(R.id.fr_order_lv);
		orderLv.setOnScrollListener(BitmapLoadUtil
				.getPauseOnScrollListener(orderLv));
		hasnoPayBtn = (Button) findViewById(R.id.fr_order_hasnopay_btn);
		hasPayBtn = (Button) findViewById(R.id.fr_order_haspay_btn);
		unPayAdapter = new OrderAdapter(act);
		payedAdapter = new OrderAdapter(act);
		orderLv.setAdapter(unPayAdapter);
		hasnoPayBtn.setOnClickListener(this);
		hasPayBtn.setOnClickListener(this);
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// Opens on the unpaid tab without a pull gesture, so it either fetches or reuses the
		// cached unpaid list.
		select(UNPAY, false);
	}

	/**
	 * 切换未付款,以付款dingdan
	 * 
	 * @param choose
	 * @param isRefresh
	 *            是否通过下拉刷新加载
	 */
	private void select(int choose, boolean isRefresh) {
		// Tapping the tab that is already shown does nothing, so no reload happens.
		if (curent != choose) {
			if (choose == UNPAY) {
				hasnoPayBtn.setTextColor(act.getResources().getColor(
						R.color.app_color));
				hasPayBtn.setTextColor(act.getResources().getColor(
						R.color.gray_thin));
				orderLv.setAdapter(unPayAdapter);
			} else {
				hasnoPayBtn.setTextColor(act.getResources().getColor(
						R.color.gray_thin));
				hasPayBtn.setTextColor(act.getResources().getColor(
						R.color.app_color));
				orderLv.setAdapter(payedAdapter);
			}

			// curent must change before any load, since doOrderTask's result handler routes data
			// by curent rather than by its type argument.
			curent = choose;
			view.onLoadMoreComplete("");
			// Tab taps (isRefresh true) only open the pull view; the other path is reached only
			// from loadDataAfterView with UNPAY, which is why its cache branch fills unPayAdapter.
			if (isRefresh)
				view.openView();
			else {
				if (resultUnpayBean == null) {
					doOrderTask(false, userId, curent, true);
					// Set so a later visibility change reloads once more through autoFlush.
					isAutoFlush = true;
				} else {
					unPayAdapter.setData(resultUnpayBean);
				}
			}

		}
	}

	/**
	 * Renders OrderSubBean rows in two layouts chosen by order type and binds their buttons to
	 * actions through ItemOclick.
	 */
	class OrderAdapter extends RootAdapter {

		/**
		 * Holds the row's order so one click handler can act on it; a new instance is made for
		 * each listener on each bind.
		 */
		class ItemOclick implements View.OnClickListener {
			OrderSubBean bean;

			public ItemOclick(OrderSubBean bean) {
				this.bean = bean;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_iv:
					// The cover opens the first line item only: an issueType of "mag" opens the
					// magazine detail, anything else the book detail.
					InfoEntrySubBean infoEntrySubBean = bean
							.getmOrderDtLs().get(0);
					if (infoEntrySubBean.issueType.equals("mag")) {
						showMagDetial(infoEntrySubBean.magazineId);
					} else {
						showBookDetail(infoEntrySubBean.bookId);
					}
					break;
				case R.id.item_delete_btn:
					deleteOrder(bean.getId(), bean);
					break;
				case R.id.item_jiesuan_btn:
					// Builds the purchase payload for this order id alone and waits for the
					// outcome under REQUESTCODE in onActivityResult.
					String jsonData = JsonHandler.getBuyJsonData(act,
							bean.getId(), null, null, 0);
					Intent intent = new Intent(act, BuyActivity.class);
					intent.putExtra("jsonData", jsonData);
					startActivityForResult(intent, REQUESTCODE);
					break;
				}
			}
		}

		public OrderAdapter(Context context) {
			super(context);
		}

		@Override
		public int getViewTypeCount() {
			// Two types so the list only recycles a row into a view of the same layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			OrderSubBean bean = (OrderSubBean) getItem(position);
			// Order type 1 uses the plain layout with a cover image (type 0); any other value uses
			// the subscription layout (type 1).
			if (bean.getOrderType() == 1)
				return 0;
			else
				return 1;
		}

		public void deleteItem(OrderSubBean bean) {
			getData().remove(bean);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only the holder for this row's type gets set; each switch below reads just the
			// matching one.
			HolderView orderHolderView = null;
			HolderView ddHolderView = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 0:
					orderHolderView = new HolderView();
					convertView = inflater.inflate(R.layout.item_order, null);
					orderHolderView.orderNoTv = (TextView) convertView
							.findViewById(R.id.item_order_num_tv);
					orderHolderView.orderTimeTv = (TextView) convertView
							.findViewById(R.id.item_order_time_tv);
					orderHolderView.titleTv = (TextView) convertView
							.findViewById(R.id.item_title_tv);
					orderHolderView.priceTv = (TextView) convertView
							.findViewById(R.id.item_price_tv);
					orderHolderView.picIv = (ImageView) convertView
							.findViewById(R.id.item_iv);
					orderHolderView.deleteJuesuanLl = (LinearLayout) convertView
							.findViewById(R.id.item_delete_juesuan_ll);
					orderHolderView.deleteBtn = (Button) convertView
							.findViewById(R.id.item_delete_btn);
					orderHolderView.payBtn = (Button) convertView
							.findViewById(R.id.item_jiesuan_btn);
					orderHolderView.dividerLine = convertView
							.findViewById(R.id.item_line_v);
					convertView.setTag(orderHolderView);
					break;
				case 1:// 订阅
					ddHolderView = new HolderView();
					convertView = inflater.inflate(R.layout.item_order_dingyue,
							null);
					ddHolderView.orderNoTv = (TextView) convertView
							.findViewById(R.id.item_order_num_tv);
					ddHolderView.orderTimeTv = (TextView) convertView
							.findViewById(R.id.item_order_time_tv);
					ddHolderView.titleTv = (TextView) convertView
							.findViewById(R.id.item_title_tv);
					ddHolderView.priceTv = (TextView) convertView
							.findViewById(R.id.item_price_tv);
					ddHolderView.orderContentTv = (TextView) convertView
							.findViewById(R.id.item_ordercontent_tv);
					ddHolderView.deleteJuesuanLl = (LinearLayout) convertView
							.findViewById(R.id.item_delete_juesuan_ll);
					ddHolderView.deleteBtn = (Button) convertView
							.findViewById(R.id.item_delete_btn);
					ddHolderView.payBtn = (Button) convertView
							.findViewById(R.id.item_jiesuan_btn);
					ddHolderView.dividerLine = convertView
							.findViewById(R.id.item_line_v);
					convertView.setTag(ddHolderView);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case 0:
					// A recycled view always has this row's type, thanks to getViewTypeCount and
					// getItemViewType, so its tag is the right holder.
					orderHolderView = (HolderView) convertView.getTag();
					break;
				case 1:
					ddHolderView = (HolderView) convertView.getTag();
					break;
				}
			}

			OrderSubBean bean = (OrderSubBean) getItem(position);
			ArrayList<InfoEntrySubBean> booklist = bean.getmOrderDtLs();
			switch (type) {
			case 0:
				orderHolderView.orderNoTv.setText(bean.getId());
				orderHolderView.orderTimeTv.setText(subString(bean.getDate()));
				orderHolderView.priceTv.setText("￥" + bean.getPrice());
				// The first item of the order supplies the cover, title and click target.
				if (booklist != null && booklist.size() > 0) {
					InfoEntrySubBean subBean = booklist.get(0);
					BitmapLoadUtil.display(orderHolderView.picIv,
							subBean.thumbnail_small);
					orderHolderView.titleTv.setText(subBean.title);
					orderHolderView.picIv.setOnClickListener(new ItemOclick(
							bean));
				}
				// Listeners are attached again on every bind because recycled rows would otherwise
				// act on an old bean; INVISIBLE keeps the button row's space for paid orders.
				if (bean.getStatus() == 0) {// 未支付需要显示删除取消按钮
					orderHolderView.deleteJuesuanLl.setVisibility(View.VISIBLE);
					orderHolderView.deleteBtn
							.setOnClickListener(new ItemOclick(bean));
					orderHolderView.payBtn.setOnClickListener(new ItemOclick(
							bean));
				} else {
					orderHolderView.deleteJuesuanLl.setVisibility(View.INVISIBLE);
				}
				// The last row hides its divider; with 5 rows, position 4 satisfies 4 >= 4.
				if (position >= getCount() - 1) {
					orderHolderView.dividerLine.setVisibility(View.GONE);
				} else {
					orderHolderView.dividerLine.setVisibility(View.VISIBLE);
				}
				break;
			case 1:// 订阅
				ddHolderView.orderNoTv.setText(bean.getId());
				ddHolderView.orderTimeTv.setText(subString(bean.getDate()));
				ddHolderView.priceTv.setText("￥" + bean.getPrice());
				if (booklist != null && booklist.size() > 0) {
					InfoEntrySubBean subBean = booklist.get(0);
					ddHolderView.titleTv.setText(subBean.title);
					// Subscription rows have no cover and show the first item's order content
					// instead.
					ddHolderView.orderContentTv.setText(subBean.orderContent);
				}
				if (bean.getStatus() == 0) {// 未支付需要显示删除取消按钮
					ddHolderView.deleteJuesuanLl.setVisibility(View.VISIBLE);
					ddHolderView.deleteBtn
							.setOnClickListener(new ItemOclick(bean));
					ddHolderView.payBtn.setOnClickListener(new ItemOclick(bean));
				} else {
					ddHolderView.deleteJuesuanLl.setVisibility(View.INVISIBLE);
				}
				if (position >= getCount() - 1) {
					ddHolderView.dividerLine.setVisibility(View.GONE);
				} else {
					ddHolderView.dividerLine.setVisibility(View.VISIBLE);
				}
				break;
			}
			return convertView;
		}

		/** 裁剪时间 */
		private String subString(String date) {
			// Keeps at most the first 10 characters: a 19-character string becomes its first 10, a
			// 7-character string stays whole, and null or empty is returned unchanged.
			if (!TextUtils.isEmpty(date))
				date = date.substring(0, Math.min(date.length(), 10));
			return date;
		}

	}

	/**
	 * Caches a row's child views; orderContentTv exists only in subscription rows and picIv only
	 * in plain order rows.
	 */
	static class HolderView {
		TextView orderNoTv;
		TextView orderTimeTv;
		TextView titleTv;
		TextView priceTv;
		TextView orderContentTv;
		ImageView picIv;
		Button deleteBtn;
		Button payBtn;
		LinearLayout deleteJuesuanLl;
		View dividerLine;
	}

	/** 注册订单广播，收到后标记需要自动刷新 */
	private void registerBroadcast() {
		// The receiver only marks the list stale; the reload itself waits for autoFlush.
		broadcastUtil = new BroadcastUtil(getActivity()) {
			public void updateData(android.content.Intent intent) {
				super.updateData(intent);
				isAutoFlush = true;
			};
		};
		broadcastUtil.registerBroadcast("order_action");
	}

	public void unRegisterBrocast() {
		if (broadcastUtil != null)
			broadcastUtil.unRegisterBroadcast();
	}

	/** 对用户可见并且需要刷新时自动刷新 */
	final void autoFlush() {
		// If the view is not built yet, the flag stays set so the next visibility change retries.
		if (isVisibleToUser && isAutoFlush) {
			if (orderLv != null) {
				doOrderTask(false, userId, curent, true);
				view.openView();
				// Cleared after starting the reload so one stale mark yields one reload.
				isAutoFlush = false;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE) {
			// Reloads the first unpaid page with isRefresh false, so the finished load also sets
			// isAutoFlush and calls autoFlush.
			if (resultCode == 10001) {
				doOrderTask(false, userId, UNPAY, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fr_order_hasnopay_btn:
			select(UNPAY, true);
			break;
		case R.id.fr_order_haspay_btn:
			select(PAY, true);
			break;
		}
	}

	/** 显示书籍详情页 */
	public abstract void showBookDetail(String bookId);

	/** 显示杂志详情页 */
	public abstract void showMagDetial(String magazineId);

	private AsyncTask loadOrderTask;

	/**
	 * 
	 * @param isLoadMore
	 * @param userIdOrUrl
	 *            用户id或者下次url
	 * @param type
	 *            未付款或者 已付款
	 */
	public void doOrderTask(final boolean isLoadMore,
			final String userIdOrUrl, final int type, final boolean isRefresh) {
		// Only one list load runs at a time: a new refresh, tab switch or load-more cancels the
		// previous one.
		cancelOrderTask();
		loadOrderTask = new AsyncTask<Void, Void, OrderBean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected OrderBean doInBackground(Void... params) {
				// Load-more passes the next-page url to getMoreOrderBean; otherwise the user id,
				// tab type and refresh flag go to getOrderBean.
				return isLoadMore ? dataManager.getMoreOrderBean(userIdOrUrl)
						: dataManager.getOrderBean(userIdOrUrl, type, isRefresh);
			}

			@Override
			protected void onPostExecute(OrderBean result) {
				super.onPostExecute(result);
				view.onRefreshComplete();
				if (!isCancelled()) {

					// Status 1 is the only outcome that changes the lists; the adapter is chosen
					// by curent when the result arrives, not by the type requested.
					if (result != null && result.status == 1) {
						if (curent == UNPAY) {
							if (isLoadMore) {
								resultUnpayBean.addAll(result.obLists);
								unPayAdapter.appendData(result.obLists);
							} else {
								// A first page replaces the cached reference, and load-more above
								// extends it, keeping the cache in step with the unpaid adapter.
								resultUnpayBean = result.obLists;
								unPayAdapter.setData(result.obLists);
							}
						} else {
							if (isLoadMore)
								payedAdapter.appendData(result.obLists);
							else
								payedAdapter.setData(result.obLists);
						}
					}
					// A null result gives the view a null next url.
					String nextPage = result == null ? null : result.nexturl;
					view.onLoadMoreComplete(nextPage);
					// After a payment, for example, this branch marks the list stale and calls
					// autoFlush, which reloads with isRefresh true when visible.
					if (!isRefresh && !isLoadMore) {// 不是刷新或者loadMore 设置自动重置订单
						isAutoFlush = true;
						autoFlush();
					}
				}
			}
		};
		loadOrderTask.execute(new Void[0]);
	}

	/** 取消订单请求 */
	public void cancelOrderTask() {
		if (loadOrderTask != null)
			loadOrderTask.cancel(true);
		loadOrderTask = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reset so select is not skipped by its guard when the view is rebuilt; cancelling both
		// tasks keeps their handlers off the destroyed views.
		curent = -1;

		cancelDeleteTask();
		cancelOrderTask();
	}

	private AsyncTask deleteOrderTask;

	private void cancelDeleteTask() {
		if (deleteOrderTask != null) {
			deleteOrderTask.cancel(true);
			deleteOrderTask = null;
		}
	}

	/** 删除订单 */
	public void deleteOrder(final String orderId, final OrderSubBean position) {
		// A new delete cancels any pending one, whose onCancelled hides the progress.
		cancelDeleteTask();
		deleteOrderTask = new AsyncTask<Void, Void, InfoEntryBean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadProgress();
			}

			@Override
			protected InfoEntryBean doInBackground(Void... params) {
				// The order id is sent DES-encrypted and the user id as stored.
				return dataManager.deleteOrder(userId,
						DES.encryptDES(orderId));
			}

			@Override
			protected void onPostExecute(InfoEntryBean result) {
				super.onPostExecute(result);
				hideLoadProgress();
				if (!isCancelled()) {
					if (result != null) {
						if (result.status == 1) {
							// Only unpaid rows show a delete button, so removal goes to
							// unPayAdapter; a non-1 status shows the server's error text, and a
							// null result shows nothing.
							unPayAdapter.deleteItem(position);
							Toast.makeText(act,
									getString(R.string.delete_success),
									Toast.LENGTH_LONG).show();
						} else {// 删除失败
							Toast.makeText(act, result.error, Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				hideLoadProgress();
			}

		};
		deleteOrderTask.execute(new Void[0]);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Pagers call this when the page becomes current or stops being current; the stored flag
		// gates autoFlush.
		this.isVisibleToUser = isVisibleToUser;
		autoFlush();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a hidden fragment also gives a pending reload its chance to run.
		if (!hidden)
			autoFlush();

	}

	/** 清空数据 */
	public void clearOldData() {
		// Without the cache, the next initial select fetches from the server instead of reusing
		// old unpaid rows.
		resultUnpayBean = null;
	}

}
