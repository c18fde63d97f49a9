/*
 * Feeds a list view with comment rows. CommentFragment creates the adapter and hands it each
 * loaded comment list through setData. getView inflates item_comment rows with the fragment's
 * inflater and keeps the two text views in a CommentAdapterHodlerView stored as the row's tag, so
 * recycled rows skip the lookup. Each row shows the user and the date joined by two spaces, then
 * the comment text.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.CommentSubBean;

import java.util.List;

class CommentAdapter extends BaseAdapter {

	final CommentFragment fragment;
	/**
	 * Raw list of CommentSubBean; it stays null until setData is called, and getCount treats null
	 * as an empty list.
	 */
	List beans;

	CommentAdapter(CommentFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public CommentSubBean getItem(int position) {
		// The cast assumes every element passed in through setData is a CommentSubBean.
		return (CommentSubBean) beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentAdapterHodlerView hodlerView;
		if (convertView == null) {
			hodlerView = new CommentAdapterHodlerView(this);
			convertView = fragment.inflater.inflate(R.layout.item_comment,
					null);
			hodlerView.readerTv = (TextView) convertView
					.findViewById(R.id.fr_comment_reader_tv);
			hodlerView.contentTv = (TextView) convertView
					.findViewById(R.id.fr_comment_content_tv);

			convertView.setTag(hodlerView);
		} else {

			hodlerView = (CommentAdapterHodlerView) convertView.getTag();
		}
		CommentSubBean bean = getItem(position);
		hodlerView.readerTv.setText(bean.user + "  " + bean.commentDate);
		hodlerView.contentTv.setText(bean.content);
		return convertView;
	}

	public void setData(List sbs) {
		beans = sbs;
		// Called after the assignment so the list view asks getCount and getView again against the
		// new list.
		notifyDataSetChanged();
	}

}
