/*
 * Builds a drop-down popup listing payment options from PaymentBean data and reports a tapped
 * option to onPopuItemClick. The popup and its list adapter are created once in the constructor.
 * setdata replaces the rows, showPopuWindow anchors the popup under a view, and hidePopuWindow
 * closes it. Rows with type 0 show a price prefixed with the yuan sign; every other type hides the
 * price.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.bean.PaymentBean;

import java.util.List;

/**
 * 详情页购买方式弹出框：钱包购买（type 0）和卡购买（type 1）
 */
public class BuyPopuwindowUtil {
	private Activity act;
	private PopupWindow popupWindow;
	private BuyAdapter adapter;

	public BuyPopuwindowUtil(Activity act) {
		this.act = act;
		View contentView = LayoutInflater.from(act).inflate(R.layout.view_buy_popu, null);
		ListView listView = (ListView) contentView.findViewById(R.id.view_buy_popu_lv);
		adapter = new BuyAdapter(act);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPopuItemClick((PaymentBean) adapter.getItem(position), position);
			}
		});
		// The last argument makes the popup focusable. Together with the transparent background
		// drawable and outside touch enabled, a tap outside the popup closes it.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
	}

	/** 点击某种购买方式，子类处理购买 */
	protected void onPopuItemClick(PaymentBean paymentBean, int position) {
		// The base version only closes the popup, so an override that does not call super leaves
		// the popup open.
		hidePopuWindow();
	}

	public void setdata(List data) {
		adapter.setData(data);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void showPopuWindow(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void hidePopuWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	class BuyAdapter extends RootAdapter {
		BuyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, and the two text views are looked up again on
			// each bind.
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.item_buy_category, null);
			}
			PaymentBean bean = (PaymentBean) getItem(position);
			TextView titleTv = (TextView) convertView.findViewById(R.id.item_buy_title_tv);
			TextView priceTv = (TextView) convertView.findViewById(R.id.item_buy_price_tv);
			titleTv.setText(bean.title);
			if (bean.type == 0) {
				priceTv.setVisibility(View.VISIBLE);
				priceTv.setText("￥" + bean.price);
			} else {
				priceTv.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
