/*
 * Hosts an article page: a MyScrollView holding the article body above a comment list, a
 * MyMenuLinearLayout bottom bar, a progress bar and an error text. Inflation wires these together,
 * chooses the bar's icon set from the static READ_FLAG, and hides the comment list. Callers
 * register listeners through setIReadAllOnClick, push content with showData and setTopData, and
 * append comments with addCommentData. That call updates the bar's count and later sizes the list,
 * while reload and load-more requests go back out through IReadLayout.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.CommentListAdapter;
import com.bratevel.phone.bean.ListItemBean;
import com.bratevel.phone.util.PreferencesUtil;

import java.util.List;

/**
 * 文章正文
 * 
 */
public class MyReadLayout extends RelativeLayout {

	/**
	 * Read only during inflation, so it must be set before the layout is inflated to affect the
	 * bar's icons.
	 */
	public static int READ_FLAG = 0;

	private CommentListAdapter commentAdapter;
	private MyContentLinearLayout cLayout;
	private IReadLayout iread;

	/**
	 * Bound to the Looper of the constructing thread, normally the UI thread during inflation, so
	 * the delayed runnables below run on that thread.
	 */
	private Handler myHandler = new Handler();

	ProgressBar loadBar;
	TextView errorTv;

	// 有关listview相关设置的
	private MyHeaderListView listview;
	MyScrollView myScrollView;

	private MyMenuLinearLayout bottomLayout;

	public MyReadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 添加评论数据到listview
	 * 
	 * @param o
	 */
	public void addCommentData(Object o) {
		// The argument must be a List, or the cast throws ClassCastException; its size is added to
		// the bar's total, e.g. 3 new comments on a total of 12 show 15.
		List list = (List) o;
		commentAdapter.addData(list, false);

		bottomLayout.addNumTv(list.size());
		setEmptyView(false);
	}

	/**
	 * 改变日夜模式
	 * 
	 * @param name
	 */
	public void changeColor(String name) {
		cLayout.changeColor(name);
		setChangeBgColor();
	}

	/**
	 * 改变字体大小
	 * 
	 * @param sizestr
	 */
	public void changeSize(int sizestr) {
		cLayout.changeSize(sizestr);
	}

	/**
	 * 加载正文内容
	 * 
	 * @param apiUrl
	 * @param url
	 */
	public void flushPage(String apiUrl, String url) {
		cLayout.flushPage(apiUrl, url);
	}

	/**
	 * fav
	 * 
	 * @param isFav
	 */
	public void handlerFav(boolean isFav) {
		bottomLayout.handlerFav(isFav);
	}

	public boolean isNull() {
		return cLayout.getContentWebview().isNull();
	}

	/**
	 * 加载更多的评论
	 * 
	 * @param pk
	 */
	public void loadMoreComment(String pk) {
		// Does nothing until setIReadAllOnClick has supplied an IReadLayout.
		if (iread != null) {
			iread.loadMoreComment(pk);
		}
	}

	/**
	 * 重新加载数据
	 */
	public void loadPage() {
		if (iread != null) {
			iread.reLoadData();
		}
	}

	/**
	 * 在正文与评论之间滚动
	 */
	public void moveToDown() {
		myScrollView.move();
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		myScrollView = (MyScrollView) findViewById(R.id.reader_content_linearlayout);
		bottomLayout = (MyMenuLinearLayout) findViewById(R.id.reader_content_bottom_ll);
		errorTv = (TextView) findViewById(R.id.reader_content_textview_error);
		loadBar = (ProgressBar) findViewById(R.id.reader_loading_bar);

		cLayout = (MyContentLinearLayout) myScrollView.getContentLayout();

		// 设置成doolandmenu图标显示
		if (READ_FLAG == 1) {
			bottomLayout.setBratevelImg();
		} else if (READ_FLAG == 0) {
			bottomLayout.setZakerImg();
		} else if (READ_FLAG == 2 || READ_FLAG == 4) {
			bottomLayout.setZakerImg();
		} else {
			bottomLayout.setBratevelOfflineImg();
		}

		listview = myScrollView.getMyHeaderListView();
		commentAdapter = new CommentListAdapter(getContext(), true);
		myScrollView.setAdapter(commentAdapter);
		listview.setILoadMoreData(new MyHeaderListView.ILoadMoreData() {

			@Override
			public void onLoadMore(String pk) {
				loadMoreComment(pk);
			}
		});

		errorTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error text hides it, shows the progress bar and asks the IReadLayout
				// to reload; setErrorData swaps the two views back.
				errorTv.setVisibility(View.GONE);
				loadBar.setVisibility(View.VISIBLE);
				loadPage();
			}
		});

		// The comment list stays invisible until initListViewHeight runs through
		// setEmptyView(false).
		listview.setVisibility(View.INVISIBLE);

		setChangeBgColor();
	}

	/**
	 * 动画的变化位置
	 * 
	 * @param left
	 */
	public void onScrollChangedLeft(float left) {
		cLayout.getMyImageView().changeLeft(left);
	}

	/**
	 * 设置关于
	 * 
	 * @param info
	 */
	public void setAboutData(ListItemBean info) {
	}

	/**
	 * 设置背景色
	 */
	public void setChangeBgColor() {
		// Night mode applies when the stored reading-model preference is true: a black page and an
		// all-black bottom bar and divider; otherwise day colors are used.
		if (PreferencesUtil.getReadModel(getContext())) {
			// 夜间模式
			setBackgroundColor(this.getResources().getColor(R.color.read_night_bg_black));
			bottomLayout.setBackBgColor(R.color.black, R.color.black);
		} else {
			setBackgroundColor(this.getResources().getColor(R.color.read_day_bg_black));
			bottomLayout.setBackBgColor(R.color.read_day_bg_black, R.color.read_day_line);
		}
	}

	public void setEmptyView(boolean flag) {
		// Only false schedules work: 500 ms later the comment list is shown and resized. True does
		// nothing.
		if (!flag) {
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					myScrollView.initListViewHeight();
				}
			}, 500);

		}
	}

	public void setErrorData() {
		loadBar.setVisibility(View.GONE);
		errorTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置监听事件
	 * 
	 * @param iOnclick
	 */
	public void setIReadAllOnClick(IMenuOnClick iOnclick, IReadLayout iread,
			IOnClickView iclickView) {
		bottomLayout.setIMenuOnClick(iOnclick);
		cLayout.setIOnClickView(iclickView);
		// The same menu callback serves both the bottom bar and the content layout.
		cLayout.setIMenuOnClick(iOnclick);

		this.iread = iread;
	}

	public void setMagazineBottomData(String picUrl, String title, String desc) {
		MyMagazineBottomLayout magLayout = (MyMagazineBottomLayout) findViewById(R.id.reader_content_bottom_magazine_rl);
		magLayout.setData(picUrl, title, desc);
		// An empty or null title hides the magazine strip, even though its data was just set.
		magLayout.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	/**
	 * 设置相关
	 * 
	 * @param info
	 */
	public void setRecommendData(ListItemBean info) {
	}

	/**
	 * 上部分设置数据
	 * 
	 * @param title
	 * @param name
	 * @param time
	 */
	public void setTopData(String title, String name, String time) {
		cLayout.setTopData(title, name, time);
	}

	/**
	 * 显示数据
	 * 
	 * @param buyUrl
	 * @param title
	 * @param info1
	 * @param info2
	 */
	public void showData(String buyUrl, String title, ListItemBean info1,
			ListItemBean info2) {
		errorTv.setVisibility(View.GONE);
		cLayout.showData(buyUrl, title, info1, info2);

		// With no buyUrl the progress bar stays visible; otherwise it is hidden 600 ms later.
		if (TextUtils.isEmpty(buyUrl)) {
			loadBar.setVisibility(View.VISIBLE);
		} else {
			try {
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadBar.setVisibility(View.GONE);
					}
				}, 600);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
