/*
 * Recommendation category block with a title, a "more" link and a grid of entries. setData stores
 * the bean and hands bean.infoSbs to the inner GridAdapter, which builds the cells. Clicks on
 * "more" and on cells go to the ItemClick set through setItemClick; with none set, clicks do
 * nothing. The views and adapter are created in onFinishInflate, so setData must come after
 * inflation. The "more" listener reads bean at click time, so it reports whatever setData last
 * stored.
 */
package com.bratevel.phone.view.itemlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.RecommendSubBean;
import com.bratevel.phone.view.MyGridView;

import java.util.ArrayList;

/**
 * 推荐页的分类item，包含分类名、更多按钮和内容网格
 */
public class RecommendItemView extends LinearLayout {
	/**
	 * moreClick receives the category's name, more URL and issue type; DetailClick receives the
	 * issue type plus magazineId for magazines, or bookId otherwise.
	 */
	public interface ItemClick {
		public void moreClick(String name, String moreUrl, String issueType);

		public void DetailClick(String issueType, String lmId);
	}

	private TextView categoryTv;
	private TextView moreTv;
	private MyGridView gridView;
	ItemClick itemClick;
	private GridAdapter adapter;
	RecommendSubBean bean;
	private int position;

	public RecommendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(true);
		// The inflater is kept for GridAdapter to build cells; the field is declared just below.
		inflater = LayoutInflater.from(getContext());
	}

	LayoutInflater inflater;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		categoryTv = (TextView) findViewById(R.id.item_categoty_name_tv);
		moreTv = (TextView) findViewById(R.id.item_more_tv);
		moreTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.moreClick(bean.name, bean.moreUrl, bean.issueType);
				}
			}
		});
		gridView = (MyGridView) findViewById(R.id.item_gv);

		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
	}

	public void setData(RecommendSubBean bean, int position) {
		// Rebinding is skipped only when both the same bean instance and the same position come
		// back. That avoids resetting the grid on repeated binds in a recycling list. The
		// comparison is by reference, so an equal but different object still rebinds.
		if (this.bean != bean || this.position != position) {
			this.bean = bean;
			this.position = position;
			categoryTv.setText(bean.name);
			adapter.setData(bean.infoSbs);
		}
	}

	class GridAdapter extends BaseAdapter {
		/**
		 * The raw list is expected to hold InfoEntrySubBean elements, since getItem casts each
		 * one.
		 */
		private ArrayList list;
		private int parantPosition = -1;

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public void setData(ArrayList list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public InfoEntrySubBean getItem(int position) {
			return (InfoEntrySubBean) list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getParantPosition() {
			return parantPosition;
		}

		public void setParantPosition(int parantPosition) {
			this.parantPosition = parantPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HodlerView holder;
			// The holder is made and attached with setTag only on first inflation; recycled cells
			// reuse it to skip findViewById.
			if (convertView == null) {
				holder = new HodlerView();
				convertView = inflater.inflate(R.layout.item_store_mag, null);
				holder.picIv = (ImageView) convertView
						.findViewById(R.id.item_iv);
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.item_name_tv);
				holder.dateTv = (TextView) convertView
						.findViewById(R.id.item_date_tv);
				holder.priceTv = (TextView) convertView
						.findViewById(R.id.item_price_tv);
				convertView.setTag(holder);
			} else {
				holder = (HodlerView) convertView.getTag();
			}
			final InfoEntrySubBean item = getItem(position);
			BitmapLoadUtil.display(holder.picIv, item.thumbnail_small);

			// Recycled cells may come from either branch, so each branch sets both the date
			// visibility and the title's max lines.
			if (item.issueType.equals("magazine")) {// 期刊
				holder.nameTv.setMaxLines(1);
				holder.dateTv.setVisibility(VISIBLE);
				holder.dateTv.setText(item.issue);
			} else {// 非期刊
				holder.dateTv.setVisibility(GONE);
				holder.nameTv.setMaxLines(2);
			}
			holder.nameTv.setText(item.title);
			// Only the exact string "0" shows the free label; any other price gets a yen prefix,
			// so "12" becomes "￥12".
			if ("0".equals(item.price)) {
				holder.priceTv.setText("免费");
			} else {
				holder.priceTv.setText("￥" + item.price);
			}
			// A new listener is attached on each bind so it captures this position's item,
			// replacing the one a recycled cell carried.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClick != null) {
						if (item.issueType.equals("magazine")) {
							itemClick.DetailClick(item.issueType,
									item.magazineId);
						} else {
							itemClick.DetailClick(item.issueType, item.bookId);
						}
					}
				}
			});
			return convertView;
		}
	}

	static class HodlerView {
		ImageView picIv;
		TextView nameTv;
		TextView dateTv;
		TextView priceTv;
	}

	public void setItemClick(ItemClick itemClick) {
		this.itemClick = itemClick;
	}
}
