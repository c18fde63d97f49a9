/*
 * Hosts the bookstore's tabbed home page: a ViewPager of four child fragments under a sliding tab
 * strip, plus a search button. The child pages are anonymous subclasses that forward their
 * navigation requests to this class's abstract out* methods, leaving the host subclass to carry
 * them out. The search popup forwards a submitted key to outShowSearchFragment the same way. Tab
 * titles come from a string array resource and are attached after the view is built.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.util.SearchUtil;
import com.bratevel.phone.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 书城主页面
 */
public abstract class StoreHomeFragement extends BaseFragment implements
		OnClickListener {
	private PagerSlidingTabStrip tabs;
	private ImageView searchIv;
	private ViewPager pager;

	private List catalogList;
	private MyPagerAdapter adapter;

	private ArrayList fragments;

	private SearchUtil searchUtil;

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		// doSearch is overridden so a submitted query opens the search screen through the host
		// instead of searching here; onClick opens the popup with showSearchPw.
		searchUtil = new SearchUtil(act, 1) {
			@Override
			protected void doSearch(String searchStr) {
				// 显示搜索界面
				outShowSearchFragment(searchStr);
			}
		};
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.fr_storehome_tabs);
		
		searchIv = (ImageView) rootView.findViewById(R.id.fr_storehome_search_iv);
		pager = (ViewPager) rootView.findViewById(R.id.fr_storehome_vp);
		searchIv.setOnClickListener(this);
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// The adapter's page count is this array's length, not the fragment count, so the array
		// must not hold more than the four pages getFragments builds.
		catalogList = Arrays.asList(getResources().getStringArray(R.array.bookstore_item_title));

		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter = new MyPagerAdapter(getChildFragmentManager(),getFragments());
		adapter.setData(catalogList);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fr_storehome_search_iv:
			searchUtil.showSearchPw();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_storehome, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Visibility changes are passed on only to the first two pages; the other two are not
		// notified.
		super.onHiddenChanged(hidden);
		((Fragment)getFragments().get(0)).onHiddenChanged(hidden);
		((Fragment)getFragments().get(1)).onHiddenChanged(hidden);
	}

	/**
	 * Builds the four pages once and caches them in fragments, so the pager and onHiddenChanged
	 * always work with the same instances.
	 */
	private List getFragments() {
        if(fragments != null){
        	return fragments;
        }else{
        	fragments = new ArrayList();
    	}
        RecommandFragement fragment0 = new RecommandFragement() {

			@Override public void openAppBrowser(String url)
			{
				outOpenAppBrowser(url);
			}

			@Override
			public void showMoreFragment(String type, String title,
					String issueType) {
				outShowMoreFragment(type, title, issueType);
			}

			@Override
			public void showDetailFragment(String id, String issueType) {
				outShowDetailFragment(id, issueType);
			}
			
		};
        CategoryFragement fragment1 = new CategoryFragement() {
			@Override
			public void showCategorySubFragment(String id, String issueType, String title) {
				outShowCategorySubFragment(id, issueType, title);
			}
		};
        ArticleFragement fragment2 = new ArticleFragement();
        CuxiaoFragement fragment3 = new CuxiaoFragement() {
			@Override
			public void openAppBrowser(String adUrl) {
				outOpenAppBrowser(adUrl);
			}

			@Override
			public void showDetailFragment(String type, String id) {
				outShowDetailFragment(type, id);
			}

			@Override
			public void showMoreFragment(String pageTitle, String onsale, String seriesId) {
				outShowMoreFragment(pageTitle, onsale, seriesId);
			}
		};
        
        fragments.add(fragment0);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        
        return fragments;
    }
	
	public abstract void outShowMoreFragment(String type, String title, String issueType);
	public abstract void outShowDetailFragment(String id, String issueType);
	public abstract void outOpenAppBrowser(String url);
	public abstract void outShowCategorySubFragment(String id, String issueType, String title);
	/**
	 * 外部去显示搜索界面的Fragment
	 */
	public abstract void outShowSearchFragment(String key); 
	
	class MyPagerAdapter extends FragmentPagerAdapter {
		private List fragmentList;
		private List nameList;

		public MyPagerAdapter(FragmentManager fm, List fragments) {
			super(fm);
			this.fragmentList = fragments;
			nameList = new ArrayList();
		}

		/**
		 * The count follows nameList, which stays empty until setData, so the pager shows no pages
		 * before titles are supplied.
		 */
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

		/**
		 * 设置数据
		 * 
		 * @param list
		 */
		public void setData(List list) {
			// The list is stored as given; notifyDataSetChanged makes the pager re-read the count
			// and titles.
			this.nameList = list;
			notifyDataSetChanged();
		}
	}
}
