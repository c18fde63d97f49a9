/*
 * Runs a stack of child fragments in one container. addFragment installs the main fragment with
 * replace, and each addHideFragment adds a page on top and hides the one below it. itemFgs lists
 * the pushed pages in order, with the main fragment kept apart. doBack pops the top page and shows
 * the one beneath, gotoMainFragment removes every pushed page at once, and getCurrFragment gives
 * the top page, or the main fragment when the stack is empty.
 */
package com.bratevel.phone.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.LinkedList;

/**
 * 主画面三个标签页的基类：在子FragmentManager中维护一个页面栈，
 * 栈底为主页面（getMainFragment），addHideFragment压栈，doBack出栈
 */
public abstract class BaseMainFragment extends BaseFragment {
	/**
	 * Raw list of pushed fragments, oldest first; the main fragment is never in it.
	 */
	public LinkedList itemFgs = new LinkedList();
	private Fragment mainFragment;

	/** 放置子页面的容器id */
	public abstract int getLayoutId();

	/** 主页面 */
	public abstract Fragment getMainFragment();

	public abstract void changeNight();

	/**
	 * @Description:直接替换fragment，清空页面栈.
	 */
	public void addFragment(Fragment fragment) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// replace removes every fragment in the container, pushed pages included, which is why the
		// list is cleared as well.
		transaction.replace(getLayoutId(), fragment);
		transaction.commit();
		itemFgs.clear();
		mainFragment = fragment;
	}

	/**
	 * @Description:隐藏上一个，显示下一个.
	 */
	public void addHideFragment(Fragment fragment) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(getLayoutId(), fragment);
		// Read before the push, so this is the page being covered.
		Fragment current = getCurrFragment();
		if (current != null) {
			transaction.hide(current);
		}
		itemFgs.add(fragment);
		transaction.commit();
	}

	/**
	 * @Descripton: 返回上一层
	 */
	public void doBack() {
		if (itemFgs.isEmpty()) {
			return;
		}
		// Argument order matters: getCurrFragment reads the top before getShowFragment pops it and
		// returns the new top. Example: with the stack [A, B], B is removed and A is shown,
		// leaving [A].
		removeFragment(getCurrFragment(), getShowFragment());
		if (itemFgs.isEmpty()) {
			// Runs once the last pushed page has been removed and the main fragment shows again.
			keyDownBackToMain();
		}
	}

	/** 回到主页面 */
	public void gotoMainFragment() {
		if (itemFgs.isEmpty()) {
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Pages below the top were only hidden, so each one has to be removed here.
		for (Object fragment : itemFgs) {
			transaction.remove((Fragment) fragment);
		}
		itemFgs.clear();
		if (mainFragment != null) {
			transaction.show(mainFragment);
		}
		transaction.commit();
	}

	/** 返回键回到主页面时调用 */
	public void keyDownBackToMain() {
	}

	/**
	 * 返回键：有子页面时返回上一层并返回true，在主页面时返回false
	 */
	public boolean canBackFragment() {
		if (itemFgs.isEmpty()) {
			return false;
		}
		// Returning true tells the caller the back press was used.
		doBack();
		return true;
	}

	/** 再次点击当前标签：回到主页面 */
	public void showMainFragment() {
		gotoMainFragment();
	}

	public Fragment getCurrFragment() {
		return itemFgs.isEmpty() ? mainFragment : (Fragment) itemFgs.getLast();
	}

	public int getItemFragmentCount() {
		return itemFgs.size();
	}

	public Fragment getShowFragment() {
		if (itemFgs.isEmpty()) {
			return null;
		}
		// Pops the top entry as a side effect, so calling it outside removeFragment drops a page
		// from the list without removing its fragment.
		itemFgs.removeLast();
		return itemFgs.isEmpty() ? mainFragment : (Fragment) itemFgs.getLast();
	}

	/**
	 * @Description:删除fragment
	 */
	public void removeFragment(Fragment currentfragment, Fragment showfragment) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (currentfragment != null) {
			transaction.remove(currentfragment);
		}
		if (showfragment != null) {
			transaction.show(showfragment);
		}
		transaction.commit();
		if (showfragment != null) {
			// The revealed page is told directly that it is no longer hidden, right after the
			// commit is queued.
			showfragment.onHiddenChanged(false);
		}
	}
}
