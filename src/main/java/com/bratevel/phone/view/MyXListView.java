/*
 * Extends the load-more list with an optional ad banner header. setHeadView creates a HeaderView
 * and registers this list as its click callback, and setHeaderData passes ad lists on to it. A
 * banner click reaches the caller's AdAction as the ad's target string. Left and right header
 * clicks do nothing.
 */
package com.bratevel.phone.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bratevel.phone.bean.AdBean;
import com.bratevel.pull.view.MyLoadMoreListView;

import java.util.List;

/**
 * 带广告轮播头部（HeaderView）的列表
 */
public class MyXListView extends MyLoadMoreListView implements HeaderView.IOnclick {

	/** 点击广告 */
	public interface AdAction {
		void doAdAction(String adUrl);
	}

	private HeaderView headerView;
	private AdAction adAction;

	public MyXListView(Context context) {
		super(context);
	}

	public MyXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * defStyle is dropped here; the two-argument super constructor is used.
	 */
	public MyXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	/** 加入广告头部（须在setAdapter之前） */
	public void setHeadView(Activity act) {
		headerView = new HeaderView(act);
		headerView.setIOnclick(this);
		addHeaderView(headerView);
	}

	/** 广告数据，null或空时显示默认广告 */
	public void setHeaderData(List<AdBean> list) {
		// Until setHeadView has run there is no header, and the data is discarded.
		if (headerView != null) {
			headerView.setAdBeans(list);
		}
	}

	public HeaderView getHeaderView() {
		return headerView;
	}

	public void setAdAction(AdAction adAction) {
		this.adAction = adAction;
	}

	@Override
	public void openBanner(AdBean abean) {
		// A click does nothing when no AdAction is set or the ad has no target.
		if (adAction != null && abean != null && !TextUtils.isEmpty(abean.target)) {
			adAction.doAdAction(abean.target);
		}
	}

	@Override
	public void openLeft() {
	}

	@Override
	public void openRight() {
	}
}
