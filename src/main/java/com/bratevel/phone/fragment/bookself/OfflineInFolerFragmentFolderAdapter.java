/*
 * List adapter that shows folders as move targets, each row giving a folder's name and how many
 * paths it holds. A tap on a row starts a background task that moves the stored beansToMove into
 * that folder. Rows reuse a holder kept in the view's tag.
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

class OfflineInFolerFragmentFolderAdapter extends RootAdapter {

	final OfflineInFolerFragment fragment;
	/**
	 * Items the move task reads; it casts the list to OfflineMagSubBean elements, so the list must
	 * hold only those.
	 */
	List beansToMove;
	
	public OfflineInFolerFragmentFolderAdapter(final OfflineInFolerFragment fragment, Context mcontext, final List beans) {
		super(mcontext);
		this.fragment = fragment;
		beansToMove = beans;
	}

	/**
	 * Synchronized covers only creating and launching the task; the database update runs later on
	 * the task's own thread.
	 */
	final synchronized void doMove(final FolderBean item) {
		new OfflineInFolerFragmentMoveTask(this, item).execute();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfflineInFolerFragmentHolderView holder = null;
		if (convertView == null) {
			holder = new OfflineInFolerFragmentHolderView(this);
			convertView = fragment.inflater.inflate(R.layout.item_bookself_folder, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.countTv = (TextView) convertView.findViewById(R.id.item_count_tv);
			convertView.setTag(holder);
		}else {
			holder = (OfflineInFolerFragmentHolderView) convertView.getTag();
		}
		
		final FolderBean item = (FolderBean) getItem(position);
		
		holder.nameTv.setText(item.getName());
		List fileList = item.getPaths();
		// A folder whose paths list is null is shown with a count of 0.
		int count = fileList == null ? 0 : fileList.size();
		holder.countTv.setText("共" + count + "本");
		
		// A new listener is set on every bind, so a recycled row moves items into the folder it
		// now shows, not the one it showed before.
		convertView.setOnClickListener(new OfflineInFolerFragmentFolderItemClickListener(this, item));
		
		return convertView;
	}
}
