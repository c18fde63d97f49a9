/*
 * Holds the views of one folder grid item together with the adapter that owns it, so ItemClick can
 * recolour that item's views directly.
 */
package com.bratevel.phone.fragment.bookself;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 那夹item的控件持有类
 */
class HolderView {
	
	/** 所属适配器 */
	final FolderAdapter adapter;
	/** 整个ITEM的容器 */
	RelativeLayout itemParant;
	/**删除iv*/
	ImageView deleteIv;
	/** 那夹展示pic */
	ImageView picIv;
	/** 那夹用于改变颜色 */
	RelativeLayout folderRl;
	/** 那夹脱机数量 */
	TextView countTv;
	/**那夹名字*/
	TextView nameTv;
	
	HolderView(FolderAdapter adapter) {
		this.adapter=adapter;
	}
}
