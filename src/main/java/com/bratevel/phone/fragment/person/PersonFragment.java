/*
 * Shows the signed-in user's name and enterprise name above a ViewPager of five child tabs: store,
 * bought, follow, order and recharge. getFragments builds the tabs in that fixed order, and their
 * callbacks forward to this class's abstract out* and show* methods for the host to handle.
 * initData reads the user from preferences. When the need-login flag is set, getUserInfo fetches
 * the user in the background, saves it, clears the flag and calls initData again. A broadcast on
 * "person_action" either refetches the user after a payment or refreshes this screen and the
 * current tab.
 */
package com.bratevel.phone.fragment.person;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.BroadcastUtil;
import com.bratevel.phone.util.Log;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PersonFragment extends BaseFragment implements View.OnClickListener {
	private TextView titleLeftTv;
	/**
	 * Index of the tab last reported by the tab strip, starting at 0; notifiveShow refreshes that
	 * child.
	 */
	int lastIndex=0;
	private ImageView titleSetting;
	private TextView nameTv;
	private TextView balanceTv;
	private TextView validityTv;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private MyPagerAdapter adapter;
	/**
	 * Replaced in initRootView by the title string array, whose length sets the page count, so it
	 * must not have more entries than frs has fragments.
	 */
	private List titles = new ArrayList();
	/**
	 * Holds the child fragments in the order getFragments adds them; unRegisterBrocast casts by
	 * index and relies on that order.
	 */
	private ArrayList frs = new ArrayList();
	/**
	 * The single in-flight user fetch; cancelUserInfoTask aborts it before a new fetch and in
	 * onDestroyView.
	 */
	private AsyncTask getUserInfoTask;
	LoadDataManager dataManager;
	UserBean userBean;
	public PersonFragment() {
	}

	private void cancelUserInfoTask(){
		if (getUserInfoTask!=null) {
			getUserInfoTask.cancel(true);
			getUserInfoTask=null;
		}
	}
	
	private void getFragments() {
		StoreFragment fr1 = new StoreFragment() {

			@Override
			public void showBookDetail(String BookId) {
				outShowBookDetail(BookId);
			}

			@Override
			public void showMagDetail(String magId) {
				outShowMagDetial(magId);
			}

		};
		frs.add(fr1);
		frs.add(new BuyedFragment() {
			@Override
			public void showDetailFragment(String issueType, String id) {
				// "mag" opens the magazine detail; any other issue type opens the book detail.
				if (issueType.equals("mag")) {
					outShowMagDetial(id);
				} else {
					outShowBookDetail(id);
				}
			}
		});
		frs.add(new FollowFragment() {
			@Override
			public void showOverdueFragment(String brandName, String brandId) {
				outShowOverdueFragment(brandName, brandId);
			}
		});
		frs.add(new OrderFragment() {
			@Override
			public void showBookDetail(String bookId) {
				outShowBookDetail(bookId);
			}

			@Override
			public void showMagDetial(String magazineId) {
				outShowMagDetial(magazineId);
			}
		});
		frs.add(new ReChargeFragment() {
			@Override
			public void regetPersonInfo() {
				// After a recharge, the user is fetched again with the id and name from the
				// current userBean.
				getUserInfo(userBean.id, userBean.username);
			}
		});
	}
	
	final void getUserInfo(final String userId,final String userName){
		cancelUserInfoTask();
		getUserInfoTask=new AsyncTask<Void, Integer, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// This local bean hides the field; the field changes only when initData reads
				// preferences back in onPostExecute.
				UserBean userBean=dataManager.getUserBeanByUserId(userId,userName);
				PreferencesUtil.saveUserBean(act, userBean);
				// Clearing the flag stops the initData call after this task from starting another
				// fetch, which would otherwise repeat without end.
				PreferencesUtil.setNeedLogin(act, false);
				return null;
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				initData();
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		getUserInfoTask.execute(new Void[0]);
	}
	
	/**
	 * Does nothing when no user is stored or its id is empty; otherwise it shows the name and,
	 * unless a fetch is needed, the enterprise name.
	 */
	final void initData(){
		userBean=PreferencesUtil.getUserBean(act);
		if (userBean!=null&&!TextUtils.isEmpty(userBean.id)) {
			nameTv.setText(userBean.username);
			if (PreferencesUtil.isNeedLogin(act)) {
				getUserInfo(userBean.id, userBean.username);
			}else{
				// A user without an enterprise gets an empty label.
				balanceTv.setText(userBean.enterprise==null?"":userBean.enterprise.name);
			}
		}
	}
	
	private BroadcastUtil broadcastUtil;
	private void registerBroadcast(){
		broadcastUtil=new BroadcastUtil(getActivity()) {			
			@Override
			public void updateData(Intent data) {
				super.updateData(data);
				// Appending "" turns a missing extra into the text "null", so the equals call
				// below cannot throw.
				String tag=data.getStringExtra("tag")+"";
				if (tag.equals("pay_success")) {
					getUserInfo(userBean.id, userBean.username);
				}else{
					notifiveShow();
				}
			}
		};
		broadcastUtil.registerBroadcast("person_action");
	}
	
	/**
	 * Unregisters this fragment's receiver and then each child's, casting each list slot to the
	 * type getFragments put there.
	 */
	private void unRegisterBrocast(){
		if (broadcastUtil!=null) {
			broadcastUtil.unRegisterBroadcast();
		}
		Log.debug("------->unregister brocaster:::::::::::");
		((StoreFragment)frs.get(0)).unRegisterBrocast();
		((BuyedFragment)frs.get(1)).unRegisterBrocast();
		((FollowFragment)frs.get(2)).unRegisterBrocast();
		((OrderFragment)frs.get(3)).unRegisterBrocast();
		((ReChargeFragment)frs.get(4)).unRegisterBrocast();
	}
	
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dataManager=LoadDataManager.getInstance(act);
		// Registered once the data manager exists, and unregistered in onDestroyView.
		registerBroadcast();
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		titleLeftTv = (TextView) findViewById(R.id.fr_personcenter_title_left_tv);
		titleLeftTv.setOnClickListener(this);
		titleSetting = (ImageView) findViewById(R.id.fr_personcenter_setting_iv);
		titleSetting.setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.fr_person_name_tv);
		balanceTv = (TextView) findViewById(R.id.fr_person_balance_tv);
		validityTv = (TextView) findViewById(R.id.fr_person_validity_tv);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.fr_personcenter_tabs);
		viewPager = (ViewPager) findViewById(R.id.fr_personcenter_vp);
		titles = Arrays.asList(getResources().getStringArray(R.array.personcenter_item_title));
		getFragments();
		adapter = new MyPagerAdapter(titles, frs);
		viewPager.setAdapter(adapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.setPageSelected(new PagerSlidingTabStrip.PageSelected() {
			
			@Override
			public void onPageSelected(int position) {
				lastIndex=position;
			}
		});
	}

	/**
	 * Returns when the fragment is not attached; otherwise it reloads the header and calls
	 * onHiddenChanged(false) on the current tab's child if that child is added.
	 */
	public void notifiveShow(){
		if (!isAdded()) {
			return;
		}
		initData();
		Fragment fr=(Fragment) frs.get(lastIndex);
		if (fr!=null&&fr.isAdded()) {
			fr.onHiddenChanged(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fr_personcenter_title_left_tv:
			// Clears the stored user before asking the host for the login screen.
			PreferencesUtil.clearUserBean(act);
			showLoginFragment();
			break;
		case R.id.fr_personcenter_setting_iv:
			showSettingFragment();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_person, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Child receivers are unregistered here as well, because their fragments are created and
		// owned by this one.
		unRegisterBrocast();
		cancelUserInfoTask();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Reloads the header when the fragment is shown again, as onResume does.
			initData();
		}
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
	
	public abstract void outShowOverdueFragment(String id, String name);

	public abstract void outShowBookDetail(String bookId);

	public abstract void outShowMagDetial(String magId);

	public abstract void showLoginFragment();

	public abstract void showSettingFragment();

	/**
	 * Pages come from the fragment list and titles from the name list at the same index, and the
	 * page count comes from the name list.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		private List nameList;
		private List fragmentList;

		public MyPagerAdapter(List nameList, List fragmentList) {
			super(PersonFragment.this.getChildFragmentManager());
			this.nameList = nameList;
			this.fragmentList = fragmentList;
		}

		@Override
		public int getCount() {
			return nameList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (CharSequence) nameList.get(position);
		}

	}

}
