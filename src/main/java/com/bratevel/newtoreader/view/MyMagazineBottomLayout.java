/*
 * Shows a tappable strip with an image, a title and a publication date. After inflation it finds
 * its three child views, installs a click handler, and hides itself. The handler forwards to the
 * IMenuOnClick callback only while the strip is visible and a callback is set. setData fills the
 * views, and a caller such as MyReadLayout decides when to show the strip.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;

/**
 * \u9605\u8bfb\u9875\u9762\u6700\u5e95\u90e8\u7684view
 * 
 */
public class MyMagazineBottomLayout extends RelativeLayout {

	IMenuOnClick iOnclick;

	/** 图标，标题，日期 */
	private ImageView picIv;
	private TextView titleTv;
	private TextView pubDateTv;

	public MyMagazineBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		titleTv = (TextView) findViewById(R.id.bottom_magazine_title_tv);
		pubDateTv = (TextView) findViewById(R.id.bottom_magazine_pubdate_tv);
		picIv = (ImageView) findViewById(R.id.bottom_magazine_pic_iv);

		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MyMagazineBottomLayout.this.getVisibility() == View.VISIBLE && iOnclick != null){
					iOnclick.menuOnClick(v);
				}
				
			}
		});

		// Starts hidden, so nothing is shown or clickable until a caller makes it visible.
		setVisibility(View.GONE);
	}

	/**
	 * 设置数据
	 * @param url
	 * @param title
	 * @param pubDate
	 */
	public void setData(String url, String title, String pubDate) {
		titleTv.setText(title);
		pubDateTv.setText(pubDate);
		BitmapLoadUtil.display(picIv, url);
	}

	/**
	 * 设置监听事件
	 * 
	 * @param iOnclick
	 */
	public void setIMenuOnClick(IMenuOnClick iOnclick) {
		this.iOnclick = iOnclick;
	}

}
