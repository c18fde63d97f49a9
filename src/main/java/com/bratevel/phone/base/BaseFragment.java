/*
 * Keeps the attached activity, the inflater from the first onCreateView and a lazily created
 * loading dialog for subclasses. findViewById searches rootView, so it works only after the
 * subclass has assigned it.
 */
package com.bratevel.phone.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.phone.util.PopupWindowUtilt;

/**
 * Fragment基类：子类在onCreateView中设置rootView后调用super.onCreateView，
 * 依次执行initDataBeforeView（只执行一次）、initRootView、loadDataAfterView；
 * hasInit在第一次initRootView之后置为true
 */
public class BaseFragment extends Fragment {
	/**
	 * Set in onAttach and not cleared here on detach.
	 */
	public Activity act;
	public View rootView;
	public LayoutInflater inflater;
	public boolean hasInit = false;
	private PopupWindowUtilt popupWindowUtilt;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first inflater is kept; later view creations still receive theirs as the
		// parameter.
		if (this.inflater == null) {
			this.inflater = inflater;
		}
		if (!hasInit) {
			// Guarded by hasInit, so data set up here survives view recreation.
			initDataBeforeView();
		}
		// 视图重建时（如ViewPager中的页面）再次初始化控件、加载数据
		initRootView();
		hasInit = true;
		loadDataAfterView();
		// Returns whatever rootView the subclass set before calling super, or null if it set none.
		return rootView;
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/** 加载界面前初始化数据 */
	protected void initDataBeforeView() {
	}

	/** 初始化控件 */
	protected void initRootView() {
	}

	/** 界面完成后加载数据 */
	protected void loadDataAfterView() {
	}

	/** 显示加载框 */
	public void showLoadProgress() {
		// Before attach there is no activity to host the dialog, so the call does nothing.
		if (act == null) {
			return;
		}
		if (popupWindowUtilt == null) {
			// One dialog per fragment, created on first show and reused after that.
			popupWindowUtilt = new PopupWindowUtilt(act);
		}
		popupWindowUtilt.showLoadingPw();
	}

	/** 隐藏加载框 */
	public void hideLoadProgress() {
		// Does nothing if the dialog was never shown.
		if (popupWindowUtilt != null) {
			popupWindowUtilt.hideLoadingPw();
		}
	}
}
