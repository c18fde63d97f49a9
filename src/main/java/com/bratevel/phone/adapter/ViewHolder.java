/*
 * Holds one comment row's views for CommentListAdapter.getView.
 */
package com.bratevel.phone.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView picIv;
	TextView usernameTv;
	TextView timeTv;
	TextView contentTv;
}
