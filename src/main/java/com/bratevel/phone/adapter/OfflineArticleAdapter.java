/*
 * Binds a list of ListItemSubBean articles to list rows, choosing one of six row layouts from each
 * item's m_type ordinal. getView builds or recycles a ListHolder, resets reused rows, and then
 * fills in the title, source and date, and a tag label. It also loads up to three images through
 * BitmapLoadUtil, using keys derived from the magazine id and the image URL, and sets the bottom
 * divider. Items whose aid is a key in recordMap get recordColor titles to mark them as already
 * read. initColor sets the colors at construction, setData supplies the items and the read map,
 * and row taps go to the subclass's openReadJx.
 */
package com.bratevel.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.ListItemSubMediaBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OfflineArticleAdapter extends BaseAdapter {

	/**
	 * Raw list of ListItemSubBean items; it stays null until setData is called, and while it is
	 * null getCount reports 0.
	 */
	private List allItembeans;
	private LayoutInflater inflater;
	/**
	 * Background applied to both tag labels when a recycled row is reset; initColor sets it from
	 * app_color.
	 */
	private int tColor = 0;
	private String magId;
	/**
	 * Keys are article aid values, and only containsKey is ever used, so the mapped values do not
	 * matter. setData replaces the map when given a non-null one, and setRecordMap replaces it
	 * directly.
	 */
	private Map recordMap = new HashMap();
	/**
	 * normalColor, recordColor and lineColor stay 0 until initColor runs, which the constructor
	 * does.
	 */
	private int normalColor = 0;
	private int recordColor = 0;
	private int lineColor = 0;
	
	
	public OfflineArticleAdapter(Context context,String magId){
		this.magId = magId;
		inflater = LayoutInflater.from(context);
		initColor(context);
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is inflated. Each layout
	 * fills only the fields it has; for example, the title-only layout sets just titleTv and
	 * lineV.
	 */
	class ListHolder{
		TextView tagTv; //文章标签
		TextView titleTv; //文章标题
		TextView contentTv; //文章内容
		TextView sourceTv; //原始数据来源
		TextView sourceTagTv; //原始数据备注（最新、热点）
		View lineV; //底部横线
		ImageView img1Iv; //左图
		ImageView img2Iv; //中图
		ImageView img3Iv; //右图
		ImageView bottomIv; //下图
		View moreLl; //点击查看更多的view
	}
	/**
	 * Turns a media URL into the key BitmapLoadUtil loads from, computed by
	 * ConstantUtil.getMD5ByUrl from magId and the URL.
	 */
	private String getUrl(String url){
		return ConstantUtil.getMD5ByUrl(magId,url);
	}
	@Override
	public int getCount() {
		return allItembeans==null?0:allItembeans.size();
	}
	/**
	 * The list view sizes its recycle pools from this count, so it must exceed every ordinal
	 * getItemViewType returns; ordinals 0 to 9 fit.
	 */
	@Override
	public int getViewTypeCount() {
		//支持10种不同类型的itemview
		return 10;
	}
	@Override
	public ListItemSubBean getItem(int arg0) {
		return (ListItemSubBean)allItembeans.get(arg0);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * The ordinal of m_type picks the layout; getView has branches for ordinals 0 to 4 and 9.
	 */
	@Override
	public int getItemViewType(int position) {
		ListItemSubBean item = getItem(position);
		return item.m_type.ordinal();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder matching type gets assigned below; the other five stay null.
		ListHolder holder0 = null;
		ListHolder holder1 = null;
		ListHolder holder2 = null;
		ListHolder holder3 = null;
		ListHolder holder4 = null;
		ListHolder holder9 = null;
		int type = getItemViewType(position);
		final ListItemSubBean item = getItem(position);
		// A null convertView means a fresh row: inflate the layout for the type, tag the row with
		// a new holder and look up its children once.
		if (null == convertView) {
			// 根据item类型来加载不同的layout
			switch (type) {
			case 0:
				holder0 = new ListHolder();
				// Inflated with no parent, so the layout root's params are not resolved against
				// the list.
				convertView = inflater.inflate(R.layout.list_info_item_img_zero, null);
				convertView.setTag(holder0);
				holder0.tagTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_tag);
				holder0.titleTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_title);
				holder0.sourceTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_source);
				holder0.sourceTagTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_source_tag);
				holder0.lineV = convertView.findViewById(R.id.list_info_item_line_bottom);
				break;
			case 1:
				holder1 = new ListHolder();
				convertView = inflater.inflate(R.layout.list_info_item_img_left, null);
				convertView.setTag(holder1);
				holder1.tagTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_tag);
				holder1.titleTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_title);
				holder1.sourceTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_source);
				holder1.img1Iv = (ImageView)convertView.findViewById(R.id.list_info_item_pic_left);
				holder1.sourceTagTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_source_tag);
				holder1.lineV = convertView.findViewById(R.id.list_info_item_line_bottom);
				break;
			case 2:
				holder2 = new ListHolder();
				convertView = inflater.inflate(R.layout.list_info_item_img_right, null);
				convertView.setTag(holder2);
				holder2.tagTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_tag);
				holder2.titleTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_title);
				holder2.sourceTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_source);
				holder2.img1Iv = (ImageView)convertView.findViewById(R.id.list_info_item_pic_right);
				holder2.sourceTagTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_source_tag);
				holder2.lineV = convertView.findViewById(R.id.list_info_item_line_bottom);
				break;
			case 3:
				holder3 = new ListHolder();
				convertView = inflater.inflate(R.layout.list_info_item_img_bottom, null);
				convertView.setTag(holder3);
				holder3.tagTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_tag);
				holder3.titleTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_title);
				holder3.sourceTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_source);
				holder3.img1Iv = (ImageView)convertView.findViewById(R.id.list_info_item_pic_bottom);
				holder3.sourceTagTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_source_tag);
				holder3.lineV = convertView.findViewById(R.id.list_info_item_line_bottom);
				break;
			case 4:
				holder4 = new ListHolder();
				convertView = inflater.inflate(R.layout.list_info_item_img_three, null);
				convertView.setTag(holder4);
				holder4.tagTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_tag);
				holder4.titleTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_title);
				holder4.sourceTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_source);
				holder4.img1Iv = (ImageView)convertView.findViewById(R.id.list_info_item_pic_left);
				holder4.img2Iv = (ImageView)convertView.findViewById(R.id.list_info_item_pic_center);
				holder4.img3Iv = (ImageView)convertView.findViewById(R.id.list_info_item_pic_right);
				holder4.sourceTagTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_source_tag);
				holder4.lineV = convertView.findViewById(R.id.list_info_item_line_bottom);
				break;
			// The title-only layout has no source, tag or image views.
			case 9:
				holder9 = new ListHolder();
				convertView = inflater.inflate(R.layout.list_info_item_img_only_title, null);
				holder9.titleTv = (TextView)convertView.findViewById(R.id.list_info_item_tv_title);
				holder9.lineV = convertView.findViewById(R.id.list_info_item_line_bottom);
				convertView.setTag(holder9);
				break;
			}
		} else {
			// 设置holder
			switch (type) {
			// The list view hands back only rows of the same view type, so the cast holder
			// matches. A reused row may still show the previous item's tag or source tag, or a
			// hidden divider, so those are reset here before binding.
			case 0:
				holder0 = (ListHolder) convertView.getTag();
				holder0.tagTv.setVisibility(View.GONE);
				holder0.tagTv.setBackgroundColor(tColor);
				holder0.sourceTagTv.setVisibility(View.GONE);
				holder0.sourceTagTv.setBackgroundColor(tColor);
				holder0.lineV.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder1 = (ListHolder) convertView.getTag();
				holder1.tagTv.setVisibility(View.GONE);
				holder1.tagTv.setBackgroundColor(tColor);
				holder1.sourceTagTv.setVisibility(View.GONE);
				holder1.sourceTagTv.setBackgroundColor(tColor);
				holder1.lineV.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder2 = (ListHolder) convertView.getTag();
				holder2.tagTv.setVisibility(View.GONE);
				holder2.tagTv.setBackgroundColor(tColor);
				holder2.sourceTagTv.setVisibility(View.GONE);
				holder2.sourceTagTv.setBackgroundColor(tColor);
				holder2.lineV.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder3 = (ListHolder) convertView.getTag();
				holder3.tagTv.setVisibility(View.GONE);
				holder3.tagTv.setBackgroundColor(tColor);
				holder3.sourceTagTv.setVisibility(View.GONE);
				holder3.sourceTagTv.setBackgroundColor(tColor);
				holder3.lineV.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder4 = (ListHolder) convertView.getTag();
				holder4.tagTv.setVisibility(View.GONE);
				holder4.tagTv.setBackgroundColor(tColor);
				holder4.sourceTagTv.setVisibility(View.GONE);
				holder4.sourceTagTv.setBackgroundColor(tColor);
				holder4.lineV.setVisibility(View.VISIBLE);
				break;
			// Title-only rows have no tag views, so only the divider needs resetting.
			case 9:
				holder9 = (ListHolder) convertView.getTag();
				holder9.lineV.setVisibility(View.VISIBLE);
				break;
			}
		}
		// 设置显示内容
		switch (type) {
		case 0:
			// The title color is reset to normalColor first so a reused row does not keep its last
			// item's read color.
			holder0.titleTv.setTextColor(normalColor);
			holder0.titleTv.setText(item.title);
			holder0.sourceTv.setText(item.source + item.cDate);
			// topSpecial wins over special: when both are non-empty only the top tag shows, so a
			// row shows at most one label.
			if (!TextUtils.isEmpty(item.topSpecial)) {
				holder0.tagTv.setText(item.topSpecial);
				holder0.tagTv.setVisibility(View.VISIBLE);
				holder0.tagTv.setBackgroundColor(item.topSpecialBgColor);
			} else if (!TextUtils.isEmpty(item.special)) {
				holder0.sourceTagTv.setVisibility(View.VISIBLE);
				holder0.sourceTagTv.setText(item.special);
				holder0.sourceTagTv.setBackgroundColor(item.specialBgColor);
			}
			// Items whose aid is in recordMap override the normal title color with recordColor.
			if (recordMap.containsKey(item.aid)) {
				holder0.titleTv.setTextColor(recordColor);
			}
			// The divider is hidden only under the last row of a list with more than one row. For
			// example, with 5 rows the row at position 4 hides it, while a single row at position
			// 0 keeps it, colored lineColor.
			if(position==getCount()-1&&getCount()>1){
				holder0.lineV.setVisibility(View.GONE);
			} else {
				holder0.lineV.setBackgroundColor(lineColor);
			}
			break;
		case 1:
			holder1.titleTv.setTextColor(normalColor);
			holder1.titleTv.setText(item.title);
			holder1.sourceTv.setText(item.source + item.cDate);
			// get(0) requires itemmedias to hold at least one entry for the single-image layouts.
			BitmapLoadUtil.display(holder1.img1Iv,getUrl(item.itemmedias.get(0).mUrl));
			if (!TextUtils.isEmpty(item.topSpecial)) {
				holder1.tagTv.setVisibility(View.VISIBLE);
				holder1.tagTv.setBackgroundColor(item.topSpecialBgColor);
				holder1.tagTv.setText(item.topSpecial);
			} else if (!TextUtils.isEmpty(item.special)) {
				holder1.sourceTagTv.setVisibility(View.VISIBLE);
				holder1.sourceTagTv.setText(item.special);
				holder1.sourceTagTv.setBackgroundColor(item.specialBgColor);
			}
			// 已经读过的新闻
			if (recordMap.containsKey(item.aid)) {
				holder1.titleTv.setTextColor(recordColor);
			}
			if(position==getCount()-1&&getCount()>1){
				holder1.lineV.setVisibility(View.GONE);
			} else {
				holder1.lineV.setBackgroundColor(lineColor);
			}
			break;
		case 2:
			holder2.titleTv.setTextColor(normalColor);
			holder2.titleTv.setText(item.title);
			holder2.sourceTv.setText(item.source + item.cDate);
			BitmapLoadUtil.display(holder2.img1Iv,getUrl(item.itemmedias.get(0).mUrl));
			if (!TextUtils.isEmpty(item.topSpecial)) {
				holder2.tagTv.setVisibility(View.VISIBLE);
				holder2.tagTv.setText(item.topSpecial);
				holder2.tagTv.setBackgroundColor(item.topSpecialBgColor);
			} else if (!TextUtils.isEmpty(item.special)) {
				holder2.sourceTagTv.setVisibility(View.VISIBLE);
				holder2.sourceTagTv.setText(item.special);
				holder2.sourceTagTv.setBackgroundColor(item.specialBgColor);
			}
			// 已经读过的新闻
			if (recordMap.containsKey(item.aid)) {
				holder2.titleTv.setTextColor(recordColor);
			}
			if(position==getCount()-1&&getCount()>1){
				holder2.lineV.setVisibility(View.GONE);
			} else {
				holder2.lineV.setBackgroundColor(lineColor);
			}
			break;
		case 3:
			holder3.titleTv.setTextColor(normalColor);
			holder3.titleTv.setText(item.title);
			holder3.sourceTv.setText(item.source + item.cDate);
			BitmapLoadUtil.display(holder3.img1Iv,getUrl(item.itemmedias.get(0).mUrl));
			if (!TextUtils.isEmpty(item.topSpecial)) {
				holder3.tagTv.setVisibility(View.VISIBLE);
				holder3.tagTv.setText(item.topSpecial);
				holder3.tagTv.setBackgroundColor(item.topSpecialBgColor);
			} else if (!TextUtils.isEmpty(item.special)) {
				holder3.sourceTagTv.setVisibility(View.VISIBLE);
				holder3.sourceTagTv.setText(item.special);
				holder3.sourceTagTv.setBackgroundColor(item.specialBgColor);
			}
			// 已经读过的新闻
			if (recordMap.containsKey(item.aid)) {
				holder3.titleTv.setTextColor(recordColor);
			}
			if(position==getCount()-1&&getCount()>1){
				holder3.lineV.setVisibility(View.GONE);
			} else {
				holder3.lineV.setBackgroundColor(lineColor);
			}
			break;
		case 4:
			holder4.titleTv.setTextColor(normalColor);
			holder4.titleTv.setText(item.title);
			holder4.sourceTv.setText(item.source + item.cDate);
			// The three-image layout reads entries 0, 1 and 2, so the item needs at least three
			// media entries.
			BitmapLoadUtil.display(holder4.img1Iv,getUrl(item.itemmedias.get(0).mUrl));
			BitmapLoadUtil.display(holder4.img2Iv,getUrl(item.itemmedias.get(1).mUrl));
			BitmapLoadUtil.display(holder4.img3Iv,getUrl(item.itemmedias.get(2).mUrl));
			if (!TextUtils.isEmpty(item.topSpecial)) {
				holder4.tagTv.setVisibility(View.VISIBLE);
				holder4.tagTv.setText(item.topSpecial);
				holder4.tagTv.setBackgroundColor(item.topSpecialBgColor);
			} else if (!TextUtils.isEmpty(item.special)) {
				holder4.sourceTagTv.setVisibility(View.VISIBLE);
				holder4.sourceTagTv.setText(item.special);
				holder4.sourceTagTv.setBackgroundColor(item.specialBgColor);
			}
			// 已经读过的新闻
			if (recordMap.containsKey(item.aid)) {
				holder4.titleTv.setTextColor(recordColor);
			}
			if(position==getCount()-1&&getCount()>1){
				holder4.lineV.setVisibility(View.GONE);
			} else {
				holder4.lineV.setBackgroundColor(lineColor);
			}
			break;
		// Title-only rows bind just the title color, the text and the divider.
		case 9:
			holder9.titleTv.setTextColor(normalColor);
			holder9.titleTv.setText(item.title);
			// 已经读过的新闻
			if (recordMap.containsKey(item.aid)) {
				holder9.titleTv.setTextColor(recordColor);
			}
			if(position==getCount()-1&&getCount()>1){
				holder9.lineV.setVisibility(View.GONE);
			} else {
				holder9.lineV.setBackgroundColor(lineColor);
			}
			break;
		}
		//设置点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openReadJx(item,position);
			}
		});
		return convertView;
	}
	
	/**
	 * Called on a row tap with the tapped item and its position; the subclass decides what to
	 * open.
	 */
	protected abstract void openReadJx(ListItemSubBean item, int position);
	
	/**
	 * Picks night or day colors from the read-mode preference; the read-title color is the same in
	 * both. Calling it later updates only the fields, and bound rows change only when they are
	 * drawn again.
	 */
	public void initColor(Context context){
		boolean b = PreferencesUtil.getReadModel(context);
		if (b) {
			lineColor = context.getResources().getColor(R.color.read_nigh_line);
			normalColor = context.getResources().getColor(R.color.read_night);
			recordColor = context.getResources().getColor(R.color.grey_light_color);
		} else {
			lineColor = context.getResources().getColor(R.color.read_day_line);
			normalColor = context.getResources().getColor(R.color.grey_dark_color);
			recordColor = context.getResources().getColor(R.color.grey_light_color);
		}
		tColor = context.getResources().getColor(R.color.app_color);
	}
	/**
	 * 设置adapter所需要显示的数据
	 * @param datas
	 */
	public void setData(List datas,Map recordMap){
		// Keeps the caller's list itself rather than a copy, so later changes to that list show on
		// the next redraw.
		allItembeans = datas;
		// A null map keeps the current read map instead of clearing it.
		if(recordMap!=null){
			this.recordMap = recordMap;
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so visible rows keep their title colors until they are
	 * bound again.
	 */
	public void setRecordMap(Map recordMap){
		this.recordMap = recordMap;
	}
}
