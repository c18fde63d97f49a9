/*
 * Abstract list-adapter contract for offline subscription lists: setting data with a title view,
 * removing an item, switching night mode, and reporting status, download progress and errors per
 * issue id.
 */
package com.bratevel.phone.adapter;

import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class OfflineSubBaseAdapter extends BaseAdapter {
	/**
	 * 设置adapter要显示的数据
	 * @param datas
	 * @param tvTitle
	 */
	public abstract void setData(List datas,TextView tvTitle);
	/**
	 * 删除一项
	 * @param pos
	 */
	public abstract void removeItem(int pos);
	/**
	 * 更改夜间和白天模式
	 */
	public abstract void changeNight();
	
	public abstract void changeStatus(String id,int status);
	
	public abstract void handlerProgressValue(String type, int pageIndex,String issueId, int downloadType);
	
	public abstract void showError(final String result, final String issueId);
}
