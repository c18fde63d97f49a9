/*
 * Bookshelf tab: the home fragment is the main page, and the folder, in-folder offline and local
 * search pages are pushed onto the stack by overriding their navigation hooks in anonymous
 * subclasses. Every pushed page's goBack maps to doBack, and a search started from any page pushes
 * a new search page on top. Activity results and hidden-state changes go to whichever page is on
 * top.
 */
package com.bratevel.phone.fragment.bookself;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseMainFragment;

/**
 * 书架二级
 */
public class BaseBookSelfFragment extends BaseMainFragment {
	private Fragment bookselfHomeFragment;                          //书架首页

	@Override
	public void changeNight() {  }

	@Override
	public int getLayoutId() {
		return R.id.fr_bookself_content_rl;
	}

	@Override
	public Fragment getMainFragment() {
		// Created once and reused, so every later call, including addFragment in onCreateView,
		// installs the same home instance.
		if (bookselfHomeFragment == null) {
			bookselfHomeFragment = new BookselfHomeFragment() {
				@Override
				public void showSearchFragment(String text) {
					addHideFragment(getSearchLocalFragment(text));
				}

				@Override
				public void showFolderFragment() {
					// The parent hook still runs before the folder page is pushed.
					super.showFolderFragment();
					addHideFragment(getFolderFragment());
				}
			};
		}
		return bookselfHomeFragment;
	}

	/** 那夹 */
	final Fragment getFolderFragment() {
		// Each call creates a new folder page, and its back action pops it off the stack.
		return new FolderFragment() {
			@Override
			public void goBack() {
				doBack();
			}

			@Override
			public void showOfflineInFolder(String name, int folderId, int rank) {
				addHideFragment(getOfflineInFolerFragment(name, folderId, rank));
			}

			@Override
			public void showSearchFragment(String searchStr) {
				addHideFragment(getSearchLocalFragment(searchStr));
			}
		};
	}

	/** 那夹内的脱机 */
	final Fragment getOfflineInFolerFragment(String name, int folderId, int rank) {
		Fragment fragment = new OfflineInFolerFragment() {
			@Override
			public void goBack() {
				doBack();
			}

			@Override
			public void showSearchFragment(String key) {
				addHideFragment(getSearchLocalFragment(key));
			}
		};
		// The page is given "folderId", "title" (the folder name) and "rank".
		Bundle arguments = new Bundle();
		arguments.putInt("folderId", folderId);
		arguments.putString("title", name);
		arguments.putInt("rank", rank);
		fragment.setArguments(arguments);
		return fragment;
	}

	/** 本地搜索 */
	final Fragment getSearchLocalFragment(String key) {
		Fragment fragment = new SearchLocalFragment() {
			@Override
			public void goBack() {
				doBack();
			}
		};
		Bundle arguments = new Bundle();
		// The search text is passed under "key".
		arguments.putString("key", key);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView must be set before super.onCreateView, which returns it.
		rootView = inflater.inflate(R.layout.fragment_base_booksefl, null);
		// Each view creation replaces the container with the home page and clears the stack, so
		// pushed pages do not survive view recreation.
		addFragment(getMainFragment());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/** 子页面经本页请求的结果（support库不会把结果交给嵌套的子Fragment）交给当前页面 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment current = getCurrFragment();
		if (current != null) {
			// Only the top page receives the result; pages hidden beneath it do not.
			current.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Fragment current = getCurrFragment();
		if (current != null) {
			// Hiding or showing the tab passes the same state on to the top page only.
			current.onHiddenChanged(hidden);
		}
	}
}
