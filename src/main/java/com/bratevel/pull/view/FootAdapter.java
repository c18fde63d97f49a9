/*
 * Base adapter that puts a footer cell after the data, padding the last row with blank cells so
 * the footer starts a row of its own. Subclasses supply the column count, build normal cells, and
 * blank padding cells through clearView. If footerViewEnable is true but no footer has been
 * inflated, the extra last slot is built by the subclass and cleared like the padding cells.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bratevel.pull_library.R;

import java.util.List;

public abstract class FootAdapter extends BaseAdapter {
	/** 是否加入FootView */
	private boolean footerViewEnable = true;
	private View footView;// FootView
	private List mData;

	private Context mContext;

	protected LayoutInflater mInflater;

	public FootAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Adds to the list given by setData, so setData must first have supplied a mutable, non-null
	 * list.
	 */
	public void appendData(List mData) {
		this.mData.addAll(mData);
		notifyDataSetChanged();
	}

	public abstract View clearView(View convertView);

	public abstract int getColumns();

	public Context getContext() {
		return this.mContext;
	}

	@Override
	public int getCount() {
		int c = getItemSize();
		int columns = getColumns();
		if (footerViewEnable) {
			// 补齐最后一行的空位，再加上FootView
			int p = c % columns == 0 ? 0 : columns - c % columns;
			c += p + 1;
		}
		return c;
	}

	public List getData() {
		return this.mData;
	}

	protected final LayoutInflater getInflater() {
		return mInflater;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getItemSize() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (footerViewEnable) {
			// The footer always takes the last position and gets a fixed width of 720 pixels with
			// wrapped height.
			if (footView != null && position == getCount() - 1) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(720,
						AbsListView.LayoutParams.WRAP_CONTENT);
				footView.setLayoutParams(params);
				return footView;
			}
		}
		// isFlash is true only for a recycled view that is not the footer, so the subclass never
		// reuses the footer as a data cell.
		View view = getView(position, convertView, parent, convertView != null
				&& convertView != footView);
		// Positions past the data are padding cells and go through clearView.
		if (position > getItemSize() - 1) {
			view = clearView(view);
		}
		return view;
	}

	public abstract View getView(int position, View convertView,
			ViewGroup parent, boolean isFlash);

	public void setData(List mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	/**
	 * 设置是否显示FootView
	 * 
	 * @param footerViewEnable
	 */
	public void setFooterViewEnable(boolean footerViewEnable) {
		this.footerViewEnable = footerViewEnable;
		if (footerViewEnable && footView == null) {
			footView = LayoutInflater.from(mContext).inflate(
					R.layout.refresh_footer_view, null);
		}
	}

}
