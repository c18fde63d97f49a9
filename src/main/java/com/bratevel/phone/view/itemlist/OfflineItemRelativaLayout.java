/*
 * Download-list row that turns an integer download state into a button look, a progress-bar
 * drawable and a size caption. onFinishInflate looks up the four child views and resolves the
 * colors once, so every other method needs the layout to be inflated first. handlerViewState runs
 * the three updates in order: button, bar drawable, then caption. States -1, 1, 2 and 3 each get
 * their own button text and colors, and any other value shares one fallback look.
 */
package com.bratevel.phone.view.itemlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;

/**
 * 下载页面的item view
 */
public class OfflineItemRelativaLayout extends RelativeLayout {
	private TextView showTv;
	private TextView sizeTv;
	private ProgressBar pbar;
	private TextView readTv;
	/**
	 * Unlike the three fields below, this holds a drawable resource id rather than a resolved
	 * color, which is why handlerReadState passes it to setBackgroundResource instead of
	 * setBackgroundColor.
	 */
	private int download_begin_bg;// 下载初始化背景
	private int download_ing_bg;// 下载中的背景
	private int download_pause_bg;// 未下载完成背景
	private int download_finish_bg;// 下载完成背景
	private int color_red;
	private int color_white;

	public OfflineItemRelativaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// progress 为 -1 时取不带格式参数的字符串
	private String getStringById(int id, int progress) {
		if (progress == -1) {
			return getResources().getString(id);
		} else {
			return getResources().getString(id, progress);
		}
	}

	private void handlerProgressState(final boolean isEpub, int state) {
		// Only states 1 and 2 use the "ing" drawable; -1, 3 and every other code get the pause
		// drawable.
		if (state == 1 || state == 2) {
			if (isEpub) {
				pbar.setProgressDrawable(getResources().getDrawable(
						R.drawable.download_progressbar_ing));
			} else {
				pbar.setProgressDrawable(getResources().getDrawable(
						R.drawable.download_progressbar_ing));
			}
		} else {
			pbar.setProgressDrawable(getResources().getDrawable(
					R.drawable.download_progressbar_pause));
		}
	}

	private void handlerReadState(final boolean isEpub, int state) {
		// Only state -1 uses a drawable background with red text; every other branch sets a flat
		// color with white text. The final else also catches 0 and any unknown code.
		if (state == 2) {
			readTv.setTextColor(color_white);
			readTv.setBackgroundColor(download_finish_bg);
			readTv.setText(getStringById(R.string.offline_down_finish, -1));
		} else if (state == -1) {
			readTv.setText(getStringById(R.string.offline_down_begin, -1));
			readTv.setTextColor(color_red);
			readTv.setBackgroundResource(download_begin_bg);
		} else if (state == 1) {
			readTv.setText(getStringById(R.string.offline_down_pause, -1));
			readTv.setTextColor(color_white);
			readTv.setBackgroundColor(download_ing_bg);
		} else if (state == 3) {
			readTv.setText(getStringById(R.string.offline_down_wait, -1));
			readTv.setTextColor(color_white);
			readTv.setBackgroundColor(download_pause_bg);
		} else {
			readTv.setText(getStringById(R.string.offline_down_again, -1));
			readTv.setTextColor(color_white);
			readTv.setBackgroundColor(download_pause_bg);
		}
	}

	/**
	 * true shows a fixed string; false formats the resource with four spaces as its argument.
	 * onFinishInflate calls this with false, so that is the default text.
	 */
	public void handlerView(final boolean isArcitle) {
		if (isArcitle) {
			showTv.setText(R.string.bokshelf_tuwen_read);
		} else {
			String text = getResources().getString(R.string.bokshelf_pdf_read,
					"    ");
			showTv.setText(text);
		}
	}

	public void handlerViewState(final boolean isNeedTextState, int state,
			int progress, String myAllsize) {
		handlerReadState(isNeedTextState, state);
		handlerProgressState(isNeedTextState, state);
		setProgress(progress, myAllsize, state);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		showTv = (TextView) findViewById(R.id.list_offline_item_down_sub_show_tv);
		sizeTv = (TextView) findViewById(R.id.list_offline_item_down_sub_progress_tv);
		pbar = (ProgressBar) findViewById(R.id.list_offline_item_down_sub_pb);
		readTv = (TextView) findViewById(R.id.list_offline_item_down_read_sub_tv);
		download_begin_bg = R.drawable.white_stroke_red;
		download_ing_bg = getResources().getColor(R.color.download_ing_btn_bg);
		download_pause_bg = getResources().getColor(
				R.color.download_pause_btn_bg);
		download_finish_bg = getResources().getColor(
				R.color.download_finish_btn_bg);
		color_red = getResources().getColor(R.color.app_color);
		color_white = getResources().getColor(R.color.white);
		handlerView(false);
	}

	/**
	 * The bar is set for every state, and the caption is always wantSize followed by the state
	 * text. State -1 uses its string without a format argument; 1, 3 and all others format with
	 * progress. For example, progress 40 in state 1 gives wantSize plus down_ing formatted with
	 * 40.
	 */
	public void setProgress(int progress, String wantSize, int state) {
		pbar.setProgress(progress);
		if (state == 1) {
			String nn = wantSize
					+ getStringById(R.string.down_ing,
							progress);
			sizeTv.setText(nn);
		} else if (state == -1) {
			String nn = wantSize + getStringById(R.string.down_no, -1);
			sizeTv.setText(nn);
		} else if (state == 3) {
			String nn = wantSize + getStringById(R.string.down_wait,
					progress);
			sizeTv.setText(nn);
		} else {
			String nn = wantSize
					+ getStringById(R.string.down_pasue, progress);
			sizeTv.setText(nn);
		}
	}

	/**
	 * The listener goes only on the button text, not on the whole row.
	 */
	public void setReadTvOnclick(View.OnClickListener l) {
		readTv.setOnClickListener(l);
	}

}
