/*
 * Shows user comments, either all of them or only the first four when showTotal is false. Comments
 * arrive through setData, which adopts the caller's list, or the addData overloads, which prepend
 * or append, and each change redraws the list. Row text color follows the night-reading preference
 * read once in the constructor.
 */
package com.bratevel.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.CommentSubBean;
import com.bratevel.phone.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Context mContext;
	LayoutInflater inflate;
	private List beanList;
	private boolean showTotal = true;
	private boolean night;
	
	public CommentListAdapter(Context context,boolean showTotal) {
		mContext = context;
		// Read only here, so a mode change needs a new adapter; recycled rows keep the color set
		// when inflated.
		night = PreferencesUtil.getReadModel(context);
		inflate = LayoutInflater.from(mContext);
		this.showTotal = showTotal;
	}
	
	public void addData(CommentSubBean bean){
		if(bean!=null){
			if(beanList == null){
				beanList = new ArrayList();
			}
			// Single comments go to the front, so the newest shows first; a null bean still
			// triggers a redraw.
			beanList.add(0, bean);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * isAddTail true appends the batch; false puts it ahead of all existing comments, keeping its
	 * own order. A null batch only makes the list non-null and redraws.
	 */
	public void addData(List beanList,boolean isAddTail){
		if(this.beanList == null){
			this.beanList = new ArrayList();
		}
		if(isAddTail){
			if(beanList!=null){
				this.beanList.addAll(beanList);
			}
		}else{
			if(beanList!=null){
				this.beanList.addAll(0, beanList);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if(!showTotal){
			if(beanList == null){
				count =0;
			}else{
				// Capped view: 10 comments give 4 rows, 3 give 3.
				count = beanList.size()>4?4:beanList.size();
			}
		}else{
			if(beanList == null){
				count =0;
			}else{
				count = beanList.size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder vh = null;
		if(contentView == null){
			contentView = inflate.inflate(R.layout.item_magzine_comment_list, null);
			vh = new ViewHolder();
			vh.picIv = (ImageView) contentView.findViewById(R.id.item_magzine_comment_iv_pic);
			vh.usernameTv = (TextView) contentView.findViewById(R.id.item_magzine_comment_tv_username);
			vh.timeTv = (TextView) contentView.findViewById(R.id.item_magzine_comment_tv_date);
			vh.contentTv = (TextView) contentView.findViewById(R.id.item_magzine_comment_tv_content);
			if (night) {
				vh.contentTv.setTextColor(mContext.getResources().getColor(R.color.grey_line_color));
			} else {
				vh.contentTv.setTextColor(mContext.getResources().getColor(R.color.grey_dark_color));
			}
			contentView.setTag(vh);
		}else{
			vh = (ViewHolder) contentView.getTag();
		}
		CommentSubBean bean = (CommentSubBean) beanList.get(position);
		vh.usernameTv.setText(bean.username);
		vh.timeTv.setText(bean.date);
		vh.contentTv.setText(bean.content);
		// Avatars that are null or 20 characters or fewer get the default picture, which also
		// replaces any image left on a recycled row.
		if(bean.avatar!=null && bean.avatar.length()>20){
			BitmapLoadUtil.display(vh.picIv,bean.avatar);
		}
		else{
			vh.picIv.setImageResource(R.drawable.ic_comment_default_pic);
		}
		return contentView;
	}

	public void setData(List commentSubBeans) {
		// Keeps the given list itself, so later addData calls change the caller's list too; null
		// shows no rows.
		beanList = commentSubBeans;
		notifyDataSetChanged();
	}

}
