/*
 * Shows a dialog listing storage roots and saves the tapped one as the download root. showDialog
 * rebuilds the path list each time: the default path comes first, followed by each root from
 * SdcardUtil that is not already present. It then builds a new dialog over that list. onItemClick
 * saves the entry at the tapped index and closes the dialog.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储目录选择：列出已挂载的存储卡根目录（内置卡在前），选中后保存为下载的根目录
 */
public class DirectoryUtil implements AdapterView.OnItemClickListener {
	private Activity act;
	private Dialog dialog;
	private List<String> paths = new ArrayList<String>();

	public DirectoryUtil(Activity act) {
		this.act = act;
	}

	public void showDialog() {
		paths.clear();
		paths.add(SdcardUtil.getMorenPath());
		// contains compares by equals, so a root reported twice, or one equal to the default path,
		// appears only once.
		for (Object path : SdcardUtil.getSdcardRootPath(act)) {
			if (!paths.contains(path)) {
				paths.add((String) path);
			}
		}
		View contentView = LayoutInflater.from(act).inflate(R.layout.view_directory, null);
		ListView listView = (ListView) contentView.findViewById(R.id.directory_lv);
		SdcardAdapter adapter = new SdcardAdapter(act);
		adapter.setData(paths);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		dialog = new Dialog(act, R.style.commondialog1);
		dialog.setContentView(contentView);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PreferencesUtil.saveRootPath(act, paths.get(position));
		dialog.dismiss();
	}

	class SdcardAdapter extends RootAdapter {
		SdcardAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.item_sdcard, null);
			}
			// Row 0, the default path, is labelled internal and every later row external. On every
			// bind, the check icon compares each path with the saved root, so only the matching
			// row is shown as on.
			String path = (String) getItem(position);
			((TextView) convertView.findViewById(R.id.item_sdcard_name_tv)).setText(position == 0 ? R.string.in_sdcard : R.string.out_sdcard);
			((TextView) convertView.findViewById(R.id.item_sdcard_path_tv)).setText(path);
			((ImageView) convertView.findViewById(R.id.item_sdcard_check_iv)).setImageResource(
					path.equals(PreferencesUtil.getRootPath(act)) ? R.drawable.ic_on : R.drawable.ic_off);
			return convertView;
		}
	}
}
