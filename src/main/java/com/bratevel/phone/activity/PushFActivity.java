/*
 * Shows a magazine or book detail screen and stacks follow-up screens on top of it: comments,
 * login, registration and a magazine's article list. onCreate picks the root screen from the
 * intent's "flag" extra and installs it with replace. Later screens go through addHideFragment,
 * which hides the current top and records the new one in itemFgs. Every screen's back or success
 * callback routes into doBack, which pops the top entry and shows the one below, finishing the
 * activity when nothing is stacked. The root detail fragment is never put in itemFgs, so an empty
 * list means the root is on top.
 */
package com.bratevel.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseApplication;
import com.bratevel.phone.base.BaseFActivity;
import com.bratevel.phone.fragment.bookstore.ArticleMagFragement;
import com.bratevel.phone.fragment.bookstore.BookDetailFragement;
import com.bratevel.phone.fragment.bookstore.CommentFragment;
import com.bratevel.phone.fragment.bookstore.MagDetailFragement;
import com.bratevel.phone.fragment.person.LoginFragment;
import com.bratevel.phone.fragment.person.RegisterFragment;

import java.util.LinkedList;

public class PushFActivity extends BaseFActivity {
	private MagDetailFragement magDetailFragment;
	private BookDetailFragement bookDetailFragment;
	/**
	 * Stack of overlay fragments with the last element on top; the root detail fragment is
	 * excluded, so its size is the number of pushed screens.
	 */
	public LinkedList itemFgs = new LinkedList();
	private Activity act;
	private int flag;
	private String id;

	/**
	 * Kept in a field, not just returned, so refreshDetailFragment can reach the root later.
	 */
	private BookDetailFragement getBookDetailFragment(final String bookId) {
		bookDetailFragment = new BookDetailFragement() {

			@Override
			public void goBack() {
				doBack();
			}

			@Override
			public void showCommentFragment(String bookId) {
				addHideFragment(getCommentFragment("book", bookId));
			}

			@Override
			public void showLoginFragment() {
				addHideFragment(getLoginFragment());

			}
		};
		Bundle args = new Bundle();
		args.putString("bookId", bookId);
		bookDetailFragment.setArguments(args);
		return bookDetailFragment;
	}

	final CommentFragment getCommentFragment(String type, String id) {
		CommentFragment cf = new CommentFragment() {

			@Override
			public void goBack() {
				doBack();
			}

			@Override
			public void showLoginFragment() {
				addHideFragment(getLoginFragment());
			}
		};
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("id", id);
		cf.setArguments(args);
		return cf;
	}

	final LoginFragment getLoginFragment() {
		LoginFragment lf = new LoginFragment() {

			@Override
			public void goBack() {
				// Runs the fragment's own goBack before popping it from this activity's stack.
				super.goBack();
				doBack();
			}

			@Override
			public void loginSuccess() {
				doBack();
			}

			@Override
			public void showRegisterFragment() {
				addHideFragment(getRegisterFragment());
			}
		};
		Bundle args = new Bundle();
		args.putBoolean("isFromePerson", false);
		lf.setArguments(args);
		return lf;

	}

	private MagDetailFragement getMagDetailFragment(final String magId) {
		magDetailFragment = new MagDetailFragement() {
			@Override
			public void goBack() {
				doBack();
			}

			@Override
			public void showCommentFragment(String magId) {
				addHideFragment(getCommentFragment("mag", magId));
			}

			@Override
			public void showLoginFragment() {
				addHideFragment(getLoginFragment());
			}

			@Override
			public void showMoreArticleFragment(String magId) {
				addHideFragment(getMoreArticleFragment(magId));
			}

		};
		Bundle args = new Bundle();
		args.putString("magazineId", magId);
		magDetailFragment.setArguments(args);
		return magDetailFragment;
	}

	final RegisterFragment getRegisterFragment() {
		RegisterFragment rf = new RegisterFragment() {

			// Pops twice to drop both this screen and the login screen that opened it. For
			// example, a stack of [comment, login, register] becomes [comment].
			@Override
			public void registerSuccess() {
				doBack();
				doBack();
			}

			@Override
			public void goBack() {
				doBack();
			}
		};
		return rf;
	}

	/**
	 * @Description:回到蓝读Main页面.
	 */
	private void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * @Description:返回详情页时刷新
	 */
	private void refreshDetailFragment() {
		// onHiddenChanged(false) is called directly because the root was never hidden by a
		// transaction, so the framework would not call it; the call makes the root refresh.
		if (magDetailFragment != null && magDetailFragment.isAdded()) {
			magDetailFragment.onHiddenChanged(false);
		}
		if (bookDetailFragment != null && bookDetailFragment.isAdded()) {
			bookDetailFragment.onHiddenChanged(false);
		}
	}

	/**
	 * @Description:直接替换fragment，不用隐藏前一个.
	 */
	public void addFragment(Fragment fragment) {
		FragmentTransaction afragmenttransaction = getSupportFragmentManager()
				.beginTransaction();
		afragmenttransaction.replace(getLayoutId(), fragment);
		afragmenttransaction.commit();
	}

	/**
	 * @Description:隐藏上一个，显示下一个.
	 */
	public void addHideFragment(Fragment fragment) {
		FragmentTransaction afragmenttransaction = getSupportFragmentManager()
				.beginTransaction();
		// The new fragment goes into the same container as the one it covers.
		afragmenttransaction.add(getLayoutId(), fragment);

		// When itemFgs is empty this is null, so the root stays unhidden beneath the first pushed
		// screen.
		Fragment localfragment = getCurrFragment();
		if (localfragment != null) {
			afragmenttransaction.hide(localfragment);
		}
		itemFgs.add(fragment);
		afragmenttransaction.commit();
	}

	/**
	 * @Descripton: 返回上一层
	 */
	public void doBack() {
		// With no pushed screens, back leaves the activity.
		if (getItemFragmentCount() == 0) {
			this.finish();
		} else {
			// Java evaluates arguments left to right, so getCurrFragment reads the top before
			// getShowFragment pops it. Swapping them would remove the wrong fragment.
			removeFragment(this.getCurrFragment(), this.getShowFragment());
		}
		// Checked again after the pop: if the last pushed screen just closed, the root is on top
		// again and is refreshed. This also runs after finish, since the count is still zero.
		if (getItemFragmentCount() == 0) {
			refreshDetailFragment();
		}
	}

	@Override
	public void finish() {
		// When the app was not already started, the main screen is launched first so that leaving
		// this screen does not exit the app.
		if (!BaseApplication.isAppStart) {
			openMainActivity();
		}
		super.finish();
	}

	public Fragment getCurrFragment() {
		return itemFgs.isEmpty() ? null : (Fragment) itemFgs.getLast();
	}

	public int getItemFragmentCount() {
		return itemFgs.size();
	}

	public int getLayoutId() {
		return R.id.at_push_content_ll;
	}

	protected Fragment getMoreArticleFragment(String magtId) {

		ArticleMagFragement amf = new ArticleMagFragement() {

			@Override
			public void goBack() {
				doBack();
			}
		};
		Bundle args = new Bundle();
		args.putString("magazineId", magtId);
		amf.setArguments(args);
		return amf;

	}

	/**
	 * Not a plain getter: it removes the top entry from itemFgs and returns the new top, or null
	 * if none remains.
	 */
	public Fragment getShowFragment() {
		Fragment afragment = null;
		if (itemFgs.isEmpty()) {
			return afragment;
		}
		itemFgs.removeLast();
		if (itemFgs.isEmpty()) {
			return afragment;
		}
		afragment = (Fragment) itemFgs.getLast();
		return afragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		act = this;
		// A missing flag defaults to 0, which opens the magazine screen; any other value opens the
		// book screen with the same id.
		flag = getIntent().getIntExtra("flag", 0);
		id = getIntent().getStringExtra("id");

		if (flag == 0) {
			addFragment(getMagDetailFragment(id));
		} else
			addFragment(getBookDetailFragment(id));
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns true for every key, so all key presses are consumed and only back has an effect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
		}

		return true;
	}

	/**
	 * @Description:删除fragment
	 */
	public void removeFragment(Fragment currentfragment, Fragment showfragment) {
		FragmentTransaction afragmenttransaction = getSupportFragmentManager()
				.beginTransaction();
		if (currentfragment != null) {
			afragmenttransaction.remove(currentfragment);
		}
		if (showfragment != null) {
			afragmenttransaction.show(showfragment);
		}
		afragmenttransaction.commit();
		// The shown fragment gets onHiddenChanged(false) right after commit so it can refresh its
		// content.
		if (showfragment != null)
			showfragment.onHiddenChanged(false);

	}
}
