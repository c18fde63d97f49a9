/*
 * Hosts the stack of personal-centre pages. Each getX method builds an anonymous subclass of a
 * page and wires its callbacks back to this host. goBack goes to doBack, "show" callbacks push a
 * page with addHideFragment, and login or registration success calls addFragment with
 * getMainFragment. getMainFragment picks the login page or the person page from
 * ConstantUtil.needLogin. The add overrides record curentFragment, which onHiddenChanged uses to
 * swap a stale login or register page for the person page. On return to the main page,
 * notifivePerson broadcasts "person_action" after 100 ms if itemFgs is empty.
 */
package com.bratevel.phone.fragment.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseMainFragment;
import com.bratevel.phone.fragment.bookstore.ArticleMagFragement;
import com.bratevel.phone.fragment.bookstore.BookDetailFragement;
import com.bratevel.phone.fragment.bookstore.CommentFragment;
import com.bratevel.phone.fragment.bookstore.MagDetailFragement;
import com.bratevel.phone.util.ConstantUtil;

/**
 * <b>类名称：</b>BasePersonFragment<br/>
 * <b>类描述：</b>个人中心的基类<br>
 */
public class BasePersonFragment extends BaseMainFragment {

	/**
	 * Assigned only in getPersonFragment; notifivePerson does nothing while it is still null.
	 */
	private PersonFragment personFragment;

	/**
	 * Holds the newest magazine detail page, replaced on each getMagDetailFragment call;
	 * onHiddenChanged forwards visibility to it.
	 */
	private MagDetailFragement magDetailFragment;

	/**
	 * Holds the newest book detail page, replaced on each getBookDetailFragment call;
	 * onHiddenChanged forwards visibility to it.
	 */
	private BookDetailFragement bookDetailFragment;

	Handler handler = new Handler();

	/**
	 * 获取书籍详情
	 * @return
	 */
	final BookDetailFragement getBookDetailFragment(final String magazineId) {
		bookDetailFragment = new BookDetailFragement() {

			@Override
			public void goBack() {
				doBack();
			}

			@Override
			public void showCommentFragment(String id) {
				// "book" is the comment type for books, and "mag" is the type for magazines.
				addHideFragment(getCommentFragment("book", id));
			}

			@Override
			public void showLoginFragment() {
				addHideFragment(getLoginFragment());
			}
		};
		Bundle bundle = new Bundle();
		// The parameter is named magazineId, but it is stored under "bookId" as the book's id.
		bundle.putString("bookId", magazineId);
		bookDetailFragment.setArguments(bundle);
		return bookDetailFragment;
	}

	/**
	 * 评论页面s
	 * @param type 杂志和书籍 杂志：mag 书籍：book
	 * @param id 书籍id或者杂志期号id
	 * @return
	 */
	final CommentFragment getCommentFragment(String type,String id) {
		CommentFragment commentFragment = new CommentFragment() {

			@Override
			public void goBack() {
				doBack();
			}

			@Override
			public void showLoginFragment() {
				addHideFragment(getLoginFragment());
			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("id", id);
		commentFragment.setArguments(bundle);
		return commentFragment;
	}

	/**
	 * 获取登录页面
	 * @return
	 */
	final LoginFragment getLoginFragment() {
		LoginFragment loginFragment = new LoginFragment() {

			@Override
			public void loginSuccess() {
				// After login, getMainFragment returns the person page if needLogin now reports
				// false.
				addFragment(getMainFragment());
			}

			@Override
			public void showRegisterFragment() {
				addHideFragment(getRegisterFragment());
			}

			@Override
			public void showSettingFragment() {
				addHideFragment(getSettingFragment());
			}
		};
		Bundle bundle = new Bundle();
		// Marks this login page as opened from the personal centre.
		bundle.putBoolean("isFromePerson", true);
		loginFragment.setArguments(bundle);
		return loginFragment;
	}

	/**
	 * 获取杂志详情
	 * @return
	 */
	final MagDetailFragement getMagDetailFragment(final String magazineId) {
		magDetailFragment = new MagDetailFragement() {

			@Override
			public void goBack() {
				doBack();
			}

			@Override
			public void showMoreArticleFragment(String magazineId) {
				addHideFragment(getMoreArticleFragment(magazineId));
			}

			@Override
			public void showLoginFragment() {
				addHideFragment(getLoginFragment());
			}

			@Override
			public void showCommentFragment(String magnielId) {
				addHideFragment(getCommentFragment("mag", magnielId));
			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("magazineId", magazineId);
		magDetailFragment.setArguments(bundle);
		return magDetailFragment;
	}

	/**
	 * 获取个人中心页面
	 * @return
	 */
	private Fragment getPersonFragment() {
		personFragment = new PersonFragment() {

			@Override
			public void outShowBookDetail(String bookId) {
				addHideFragment(getBookDetailFragment(bookId));
			}

			@Override
			public void outShowMagDetial(String magazineId) {
				addHideFragment(getMagDetailFragment(magazineId));
			}

			@Override
			public void outShowOverdueFragment(String type, String account) {
				addHideFragment(getOverdueFragment(type, account));
			}

			@Override
			public void showLoginFragment() {
				// Goes through getMainFragment, so the login page appears only while needLogin is
				// true; otherwise a fresh person page is added.
				addFragment(getMainFragment());
			}

			@Override
			public void showSettingFragment() {
				addHideFragment(getSettingFragment());
			}
		};
		return personFragment;

	}

	/**
	 * 获取评分页
	 * @return
	 */
	final Fragment getPingfenFragment() {
		return new MarksUsFragment() {

			@Override
			public void goBack() {
				doBack();
			}
		};
	}

	/**
	 * 获取注册页面
	 * @return
	 */
	final RegisterFragment getRegisterFragment() {
		RegisterFragment registerFragment = new RegisterFragment() {

			@Override
			public void goBack() {
				doBack();
			}

			@Override
			public void registerSuccess() {
				addFragment(getMainFragment());
			}
		};
		return registerFragment;
	}

	/**
	 * 获取设置页面
	 * @return
	 */
	final SettingFragment getSettingFragment() {
		final SettingFragment settingFragment = new SettingFragment() {

			@Override
			public void goBack() {
				doBack();
			}

			@Override
			public void openAboutUsFragment() {
				addHideFragment(getAboutUsFragment());

			}

			@Override
			public void openPingfenFragment() {
				addHideFragment(getPingfenFragment());
			}
		};
		return settingFragment;
	}


	/**
	 * 通知个人中心页面更新
	 */
	private void notifivePerson() {
		// Nothing is sent until a person page has been created at least once.
		if (personFragment != null) {
			// 没有子页面时，延迟发送广播到PersonFragement
			if (itemFgs.isEmpty()) {
				// The broadcast is delayed 100 ms and sent through the host activity, not directly
				// to personFragment.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setAction("person_action");
						getActivity().sendBroadcast(intent);
					}
				}, 100);
			}

		}
	}

	/**
	 * The fragment most recently passed to either add method; doBack does not update it here.
	 */
	private Fragment curentFragment;

	@Override
	public void addFragment(Fragment curentFragment) {
		this.curentFragment = curentFragment;
		super.addFragment(curentFragment);
	}

	@Override
	public void addHideFragment(Fragment curentFragment) {
		this.curentFragment = curentFragment;
		super.addHideFragment(curentFragment);
	}

	@Override
	public void changeNight() {
	}

	protected Fragment getAboutUsFragment() {
		return new AboutUsFragment() {

			@Override
			public void goBack() {
				doBack();
			}
		};
	}

	@Override
	public int getLayoutId() {
		// Returns a view id, not a layout resource, for child pages to be placed in.
		return R.id.fr_person_content_rl;
	}

	@Override
	public Fragment getMainFragment() {
		// For example, needLogin true gives a new LoginFragment, and false gives a new
		// PersonFragment that also replaces the personFragment field.
		return ConstantUtil.needLogin(act) ? getLoginFragment()
				:  getPersonFragment();
	}

	/**
	 * 获取更多文章
	 * @param magazineId
	 * @return
	 */
	protected Fragment getMoreArticleFragment(String magazineId) {
		ArticleMagFragement articleMagFragement = new ArticleMagFragement() {

			@Override
			public void goBack() {
				doBack();

			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("magazineId", magazineId);
		articleMagFragement.setArguments(bundle);
		return articleMagFragement;
	}

	protected Fragment getOverdueFragment(String type, String account) {
		OverdueFragement overdueFragement = new OverdueFragement() {

			@Override
			public void goBack() {
				doBack();
			}

			@Override
			public void showDetailFragment(String magazineId) {
				addHideFragment(getMagDetailFragment(magazineId));
			}
		};
		// Type and account are passed through setInitData rather than an arguments Bundle.
		overdueFragement.setInitData(type, account);
		return overdueFragement;
	}

	@Override
	public void gotoMainFragment() {
		super.gotoMainFragment();
		// Runs after the base class has returned to the main page, so itemFgs reflects the new
		// stack.
		notifivePerson();
	}

	@Override
	public void keyDownBackToMain() {
		// Only notifies; any stack change is left to the caller.
		notifivePerson();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_base_person, null);
		// The first page is added before the base onCreateView runs, and it is chosen by login
		// state at that moment.
		addFragment(getMainFragment());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			boolean needLogin = ConstantUtil.needLogin(act);
			// For example, the user logged in elsewhere while this tab was hidden: curentFragment
			// is still a LoginFragment and needLogin is false, so the person page is pushed. In
			// every other case the person page is only notified.
			if (!needLogin && (curentFragment instanceof LoginFragment||curentFragment instanceof RegisterFragment)) {
				addFragment(getPersonFragment());
			}else {
				notifivePerson();
			}
			
		}
		// The detail pages get both hide and show events, but only while they are still added.
		if (magDetailFragment != null && magDetailFragment.isAdded()) {
			magDetailFragment.onHiddenChanged(hidden);
		}
		if (bookDetailFragment != null && bookDetailFragment.isAdded()) {
			bookDetailFragment.onHiddenChanged(hidden);
		}
	}
}
