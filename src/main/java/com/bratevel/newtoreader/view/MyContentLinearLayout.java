/*
 * Reading page layout that combines a top image, a source tag, a title and a ContentWebview for
 * the article body. onFinishInflate looks up the children by id, so every other method needs
 * inflation to have finished first. The layout forwards color, size and image updates to the
 * WebView. It applies day or night colors from PreferencesUtil.getReadModel to the tag and title.
 * It also passes click listeners on to the image, the WebView, the bottom bar and the sofa text
 * view.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.newcustom.view.MyMaskImageView;
import com.bratevel.phone.bean.ListItemBean;
import com.bratevel.phone.util.DensityUtil;
import com.bratevel.phone.util.PreferencesUtil;

public class MyContentLinearLayout extends LinearLayout implements
		ILoadPageFinished {

	private ContentWebview cweb;
	private MyImageView myIv;
	private TextView tagview, titletv, shafaTv;
 
	private MyMagazineBottomLayout magBtRl;
	private LinearLayout tagLl;
	/**
	 * Read by MyContentLinearLayoutClickListener when the sofa text view is clicked.
	 */
	IMenuOnClick listener;

	public MyContentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void changeColor(String color) {
		cweb.changeColor(color);
		// Also re-applies the header's day or night colors from the current read mode.
		setChangeBgColor() ;
	}

	public void changeSize(int size) {
		cweb.changeSize(size);
	}

	public void flushPage(String id, String data) {
		cweb.flushPage(id, data);
	}

	public ContentWebview getContentWebview() {
		return cweb;
	}

	public MyImageView getMyImageView() {
		return myIv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		myIv = (MyImageView) findViewById(R.id.reader_content_imagview);
		cweb = (ContentWebview) findViewById(R.id.reader_content_webview);
		tagLl = (LinearLayout) findViewById(R.id.reader_content_tag_ll);
		tagview = (TextView) findViewById(R.id.reader_content_tag_textview);
		titletv = (TextView) findViewById(R.id.reader_content_textview_title);
		magBtRl = (MyMagazineBottomLayout) findViewById(R.id.reader_content_bottom_magazine_rl);
		shafaTv = (TextView) findViewById(R.id.comment_reader_shafa_tv);
		// Clicks on the sofa text view go to whichever IMenuOnClick is set at click time.
		shafaTv.setOnClickListener(new MyContentLinearLayoutClickListener(this));
		MyMaskImageView myMIv = (MyMaskImageView)findViewById(R.id.comment_reader_title_pic) ;
		// The title picture is always shown with the mask applied.
		myMIv.setSelect(R.drawable.ic_top_quan, true);
		setChangeBgColor() ;
	}

	/**
	 * This method is empty, so the delayed page-finished task from ContentWebviewClient has no
	 * effect here.
	 */
	@Override
	public void onLoadPageFinished(boolean isLoadFinished) {
	}

	public void setChangeBgColor() {
		if (PreferencesUtil.getReadModel(this.getContext())) {
			tagview.setTextColor(this.getResources()
					.getColor(R.color.read_night));
			tagLl.setBackgroundResource(R.drawable.iv_sweep2);

			titletv.setTextColor(this.getResources().getColor(
					R.color.read_night));
			titletv.setBackgroundColor(this.getResources().getColor(
					R.color.read_night_bg_black));
		} else {
			tagview.setTextColor(this.getResources().getColor(R.color.read_day));
			tagLl.setBackgroundResource(R.drawable.iv_sweep);

			titletv.setTextColor(this.getResources().getColor(R.color.read_day));
			titletv.setBackgroundColor(this.getResources().getColor(
					R.color.read_day_bg_black));
		}
	}

	public void setIMenuOnClick(IMenuOnClick listener) {
		magBtRl.setIMenuOnClick(listener);
		this.listener = listener;
	}

	public void setIOnClickView(IOnClickView iOnclick) {
		myIv.setIOnClickView(iOnclick);
		cweb.setIOnClickView(iOnclick);
		// Registering this layout as the load listener gives the delayed page-finished task a
		// receiver.
		cweb.setILoadPageFinished(this);
	}

	public void setTopData(String imgUrl, String sourTag, String title) {
		myIv.setUrl(imgUrl);
		tagview.setText(sourTag);
		titletv.setText(title);
		// Without an image, setUrl hides myIv and the tag view takes the full width. Otherwise the
		// tag view is fixed at 110 dp converted to pixels. The cast needs the tag view's parent to
		// be a LinearLayout.
		if (TextUtils.isEmpty(imgUrl)) {
			LayoutParams lp = (LayoutParams) tagview.getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			tagview.setLayoutParams(lp);
		} else {
			LayoutParams lp = (LayoutParams) tagview.getLayoutParams();
			lp.width = DensityUtil.dip2px(this.getContext(), 110);
			tagview.setLayoutParams(lp);
		}
	}

	public void showData(String data, String version, ListItemBean bean,
			ListItemBean other) {
		// Empty data leaves the current page in place.
		if (!TextUtils.isEmpty(data)) {
			cweb.showData( data);
		}
	}
}
