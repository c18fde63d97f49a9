/*
 * Holds a list for a list view and leaves getView to subclasses. Replacing, appending or removing
 * data each calls notifyDataSetChanged so the view redraws.
 */
package com.bratevel.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类Adapter
 */
public abstract class RootAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	protected Context mContext;
	/**
	 * 布局生成器
	 */
	protected LayoutInflater mInflater;
	/**
	 * 数据容器
	 */
	private List mData;

	/**
	 * 构造器
	 * 
	 * @param ctx
	 *            上下文
	 */
	public RootAdapter(Context ctx) {
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
	}

	/**
	 * 追加数据
	 * */
	public void appendData(List data) {
		// Creates the list on first append, so appendData works before setData. After setData,
		// items are added into the list the caller passed in.
		if (null == mData) {
			mData = new ArrayList();
		}
		mData.addAll(data);
		notifyDataSetChanged();
	}
	/**
	 * 获取上下文
	 * @return mContext
	 */
	public Context getContext() {
		return mContext;
	}
	/**
	 * 获取数量
	 */
	public int getCount() {
		return (null == mData) ? 0 : mData.size();
	}
	/**
	 * 获取数据集
	 * @return mData
	 */
	public List getData() {
		return mData;
	}
	/**
	 * 获取布局生成器
	 * @return mInflater
	 */
	protected final LayoutInflater getInflater() {
		return mInflater;
	}
	/**
	 * 获取填充的数据项
	 */
	public Object getItem(int position) {
		return mData.get(position);
	}
	/**
	 * 获取数据项的id，即其索引
	 */
	public long getItemId(int position) {
		// The id is the position, so ids shift when earlier items are removed.
		return position;
	}
	/**
	 * 移除索引所在的项
	 */
	public void removeItem(int index) {
		mData.remove(index);
		notifyDataSetChanged();
	}
	/**
	 * 移除指定数据项
	 */
	public void removeItem(Object item) {
		// Removes the first element equal to item. An int argument resolves to removeItem(int), so
		// removing an Integer element by value needs this overload called with an Object.
		mData.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * 设置当前Adapter的数据集
	 */
	public void setData(List data) {
		// Stores the caller's list rather than a copy, so later appends and removals change that
		// list.
		this.mData = data;
		notifyDataSetChanged();
	}

}
