/*
 * Runs the bookstore's second-level navigation inside one host fragment. The home fragment is
 * built once and added when the view is created. Every other screen comes from a factory method as
 * an anonymous subclass whose callbacks route back into this class: opening a screen goes through
 * addHideFragment, and leaving goes through doBack. currentFragment remembers the last fragment
 * pushed. When the host becomes visible again, onHiddenChanged uses it to pop a login or register
 * screen once ConstantUtil.needLogin reports no login is needed, then passes the hidden state to
 * the retained child fragments.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.base.BaseMainFragment;
import com.bratevel.phone.fragment.person.LoginFragment;
import com.bratevel.phone.fragment.person.RegisterFragment;
import com.bratevel.phone.util.ConstantUtil;

/**
 * 书城二级
 */
public class BaseBookStoreFragment extends BaseMainFragment {
    /**
     * The detail and search fields keep only the latest instance, since each factory call replaces
     * them; onHiddenChanged is the only reader.
     */
    private BookDetailFragement bookDetailFragment;                 //书籍详情
    private MagDetailFragement magDetailFragment;                   //杂志详情
    private Fragment storeHomeFragment;                             //书城首页
    /**
     * Last fragment handed to addFragment or addHideFragment. It is cleared after login or
     * register screens are popped, but not on an ordinary doBack, so it can still refer to a
     * screen already left.
     */
    private Fragment currentFragment;
    private SearchFragement searchFragement;                        //搜索页面
	
	@Override
	public void changeNight() {  }

	@Override
    public int getLayoutId() {
        return R.id.fr_bookstore_content_rl;
    }

    @Override
    public Fragment getMainFragment() {
        // Created lazily and reused, so repeated calls return the same home instance that
        // onHiddenChanged forwards to.
        if(storeHomeFragment == null){
            storeHomeFragment = new StoreHomeFragement() {
                @Override
                public void outShowDetailFragment(String type, String bookId) {
                    BaseFragment fragment;
                    // Only the exact type "magazine" opens magazine detail; any other value falls
                    // through to book detail, and a null type throws NullPointerException here.
                    if(type.equals("magazine")){   //杂志
                        fragment = getMagDetailFragment(bookId);
                    }else{
                        fragment = getBookDetailFragment(bookId);
                    }
                    addHideFragment(fragment);
                }

                @Override
                public void outShowCategorySubFragment(String title, String type, String categoryId) {
                    addHideFragment(getCategorySubFragment(title,type,categoryId));
                }

                @Override
                public void outShowMoreFragment(String title, String moreUrl, String type) {
                    addHideFragment(getMoreFragment(title,moreUrl,type));
                }

                @Override
                public void outOpenAppBrowser(String url) {
                    addHideFragment(getAppBrowser(url));
                }

                @Override
                public void outShowSearchFragment(String key) {
                    addHideFragment(getSearchFragment(key));
                }
            };
        }
        return storeHomeFragment;
    }

    /** 搜索 */
    final SearchFragement getSearchFragment(String key) {
        // A fresh search screen is built on each call, replacing searchFragement; the keyword
        // travels as the "key" argument.
        searchFragement = new SearchFragement() {
            @Override
            public void goBack() {
                doBack();
            }

            @Override
            public void showBookDetail(String id) {
                addHideFragment(getBookDetailFragment(id));
            }

            @Override
            public void showMagDetail(String id) {
                addHideFragment(getMagDetailFragment(id));
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("key",key);
        searchFragement.setArguments(bundle);
        return searchFragement;
    }

    final MoreFragement getMoreFragment(String title, String moreUrl, String type) {
        MoreFragement moreFragement = new MoreFragement(){
            @Override
            public void goBack() {
                doBack();
            }

            // Same magazine-or-book dispatch as the home fragment's outShowDetailFragment.
            @Override
            public void showDetailFragment(String type, String bookId) {
                BaseFragment fragment;
                if(type.equals("magazine")){   //杂志
                    fragment = getMagDetailFragment(bookId);
                }else{
                    fragment = getBookDetailFragment(bookId);
                }
                addHideFragment(fragment);
            }
        };
        Bundle bundle = new Bundle();
        // The title is stored under "name", not "title" as in the category screen, so the argument
        // keys differ per screen type.
        bundle.putString("name",title);
        bundle.putString("moreUrl",moreUrl);
        bundle.putString("issueType",type);
        moreFragement.setArguments(bundle);
        return moreFragement;
    }

    /**
     * Unlike most factories here this one is protected rather than final, so subclasses can
     * replace the browser screen.
     */
    protected Fragment getAppBrowser(String url) {
        AppBrowserFragment fragment = new AppBrowserFragment() {
            @Override
            public void goBack() {
                doBack();
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    final CategotySubFragement getCategorySubFragment(String title, String type, String categoryId) {
        CategotySubFragement subFragement = new CategotySubFragement(){
            @Override
            public void goBack() {
                doBack();
            }

            @Override
            public void showMagDetailFragment(String bookId) {
                addHideFragment(getMagDetailFragment(bookId));
            }

            @Override
            public void showBookDetailFragment(String bookId) {
                addHideFragment(getBookDetailFragment(bookId));
            }

            @Override
            public void showSearchFragment(String keyWord) {
                // Opening search from a category builds a new search fragment and overwrites the
                // one that onHiddenChanged forwards to.
                addHideFragment(getSearchFragment(keyWord));
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("type",type);
        bundle.putString("categoryId",categoryId);
        subFragement.setArguments(bundle);
        return subFragement;
    }

    final MagDetailFragement getMagDetailFragment(String magazineId) {
        // Replaces magDetailFragment, so only the newest magazine detail receives forwarded
        // hidden-state changes.
        magDetailFragment = new MagDetailFragement() {
            @Override
            public void goBack() {
                doBack();
            }
            
            @Override
            public void showCommentFragment(String bookId) {
                // "mag" here and "book" in the book detail tell the comment screen which kind of
                // item the id belongs to.
                addHideFragment(getCommentFragment("mag", bookId));
            }

            @Override
            public void showLoginFragment() {
                addHideFragment(getLoginFragment());
            }

            @Override
            public void showMoreArticleFragment(String magazineId) {
                addHideFragment(getMoreArticleFragment(magazineId));
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("magazineId", magazineId);
        magDetailFragment.setArguments(bundle);
        return magDetailFragment;
    }

    /** 杂志更多文章 */
    protected Fragment getMoreArticleFragment(String magazineId){
        ArticleMagFragement fragment = new ArticleMagFragement() {
            @Override
            public void goBack() {
                doBack();
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("magazineId",magazineId);
        fragment.setArguments(bundle);
        return fragment;
    }

    final BookDetailFragement getBookDetailFragment(String bookId) {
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
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bookDetailFragment.setArguments(bundle);
        return bookDetailFragment;
    }
    
    final CommentFragment getCommentFragment(String type, String id) {
        CommentFragment commendFragment = new CommentFragment() {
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
        commendFragment.setArguments(bundle);
        return commendFragment;
    }

    final LoginFragment getLoginFragment(){
    	// Login here is opened from bookstore screens, signalled by isFromePerson being false.
    	LoginFragment loginFragment = new LoginFragment() {
			@Override
			public void showRegisterFragment() {
				addHideFragment(getRegisterFragment());
			}
			
			@Override
			public void goBack() {
				// goBack runs the login fragment's own goBack before popping, while loginSuccess
				// only pops; both clear currentFragment so onHiddenChanged will not pop again.
				super.goBack();
				doBack();
				currentFragment = null;
			}
			
			@Override
			public void loginSuccess() {
				doBack();
				currentFragment = null;
			}
		};
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromePerson", false);
		loginFragment.setArguments(bundle);
		return loginFragment;
    }

    final RegisterFragment getRegisterFragment(){
    	RegisterFragment registerFragment = new RegisterFragment() {
			@Override
			public void goBack() {
				doBack();
			}
			
			@Override
			public void registerSuccess() {
				// Two pops remove the register screen and the login screen beneath it, because
				// register is only opened from this class's login screen.
				doBack();
				doBack();
				currentFragment = null;
			}
		};
		return registerFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is set before super.onCreateView, which returns the view. The home fragment is
        // pushed through the overridden addFragment, so it becomes currentFragment.
        rootView = inflater.inflate(R.layout.fragment_base_bookstore, null);
        addFragment(getMainFragment());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void addFragment(Fragment fragment) {
        // Records the fragment before delegating, so onHiddenChanged sees the most recent push.
        currentFragment = fragment;
        super.addFragment(fragment);
    }

    @Override
    public void addHideFragment(Fragment fragment) {
        currentFragment = fragment;
        super.addHideFragment(fragment);
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only runs when the host becomes visible. If login is no longer required, for example
		// after signing in elsewhere, a pending login screen or register-over-login pair is
		// popped.
		if(!hidden){
	    	if(!ConstantUtil.needLogin(act)){
	    		if( currentFragment instanceof LoginFragment){
	    			doBack();
	    			currentFragment = null;
	    		}
	    		// The first branch nulls currentFragment, so both branches can never fire on the
	    		// same call. A register screen needs two pops (register, then login); a login
	    		// screen needs one.
	    		if( currentFragment instanceof RegisterFragment){
	    			doBack();
	    			doBack();
	    			currentFragment = null;
	    		}
	    	}
    	}
		// Forwards the host's hidden state to the latest children. Detail and home are forwarded
		// only when added, while search is forwarded whenever it has been built.
		if (magDetailFragment != null && magDetailFragment.isAdded()){
			magDetailFragment.onHiddenChanged(hidden);
		}
		if (bookDetailFragment != null && bookDetailFragment.isAdded()){
			bookDetailFragment.onHiddenChanged(hidden);
		}
		if (storeHomeFragment != null && storeHomeFragment.isAdded()){
			storeHomeFragment.onHiddenChanged(hidden);
		}
		if (searchFragement != null){
			searchFragement.onHiddenChanged(hidden);
		}
	}
}
