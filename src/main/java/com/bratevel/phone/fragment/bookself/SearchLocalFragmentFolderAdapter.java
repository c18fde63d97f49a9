/*
 * Lists folders as move targets on the local search screen, with the same row layout and count
 * text as the bookshelf folder list. Row clicks go to a FolderItemClickListener built from this
 * adapter and the row's folder. doMove starts a MoveTask with this adapter and the chosen folder.
 */
package com.bratevel.phone.fragment.bookself;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.bean.FolderBean;

import java.util.List;

/**
 * 移动文件夹列表适配器.
 */
class SearchLocalFragmentFolderAdapter extends RootAdapter {
	List beansToMove;

	public SearchLocalFragmentFolderAdapter(SearchLocalFragment searchLocalFragment,
						 Context context, List beansToMove) {
		super(context);
		fragment = searchLocalFragment;
		this.beansToMove = beansToMove;
	}

	/**
	 * Supplies the inflater used for rows; it is assigned in the constructor above even though it
	 * is declared after it.
	 */
	final SearchLocalFragment fragment;

	/** 在后台将所选期刊移动到目标文件夹 */
	final synchronized void doMove(FolderBean folderBean) {
		new MoveTask(this, folderBean).execute();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderHolder holder;
		if (convertView == null) {
			holder = new FolderHolder(this);
			convertView = fragment.inflater.inflate(
					R.layout.item_bookself_folder, null);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.item_name_tv);
			holder.countTv = (TextView) convertView
					.findViewById(R.id.item_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (FolderHolder) convertView.getTag();
		}
		FolderBean item = (FolderBean) getItem(position);
		holder.nameTv.setText(item.getName());
		List<String> paths = item.getPaths();
		int count = paths == null ? 0 : paths.size();
		holder.countTv.setText("共" + count + "本");
		// A new listener on each bind keeps a recycled row tied to the folder it now displays.
		convertView.setOnClickListener(new FolderItemClickListener(this, item));
		return convertView;
	}
}
