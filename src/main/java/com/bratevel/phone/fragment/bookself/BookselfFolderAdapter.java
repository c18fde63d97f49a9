/*
 * Lists folders as move targets, each row showing the folder name and how many entries its path
 * list holds, and moves a batch of items into the tapped folder. A tap on a row calls doMove with
 * that row's folder. The task first shows the fragment's progress. In the background it gathers
 * the file ids of beansToMove, drops any of those beans from the fragment adapter's selection, and
 * passes the folder id and those file ids to the fragment's dao update. Back on the main thread it
 * hides progress, shows a success toast, refreshes the fragment's list and dismisses the
 * fragment's move dialog.
 */
package com.bratevel.phone.fragment.bookself;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class BookselfFolderAdapter extends RootAdapter {

	/**
	 * Items the move applies to; doMove casts it to a list of OfflineMagSubBean, so it must hold
	 * only that type.
	 */
	List beansToMove;
	final BookselfHomeFragment fragment;

	public BookselfFolderAdapter(BookselfHomeFragment fragment, Context context,
			List beansToMove) {
		super(context);
		this.fragment = fragment;
		this.beansToMove = beansToMove;
	}

	// moves the beans into the given folder and drops them from the selection
	final synchronized void doMove(final FolderBean item) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				List paths = new ArrayList();
				ArrayList<OfflineMagSubBean> selectBeans = new ArrayList<OfflineMagSubBean>();
				for (OfflineMagSubBean bean : (List<OfflineMagSubBean>) beansToMove) {
					paths.add(bean.getFileId());
					// Only beans that are currently selected are collected for removal; beans in
					// the batch that are not selected are still moved.
					if (fragment.adapter.selectData.contains(bean)) {
						selectBeans.add(bean);
					}
				}
				fragment.adapter.selectData.removeAll(selectBeans);
				fragment.dbDao.updateMultipleOfflineMagSubBean(item.get_id(),
						paths);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				fragment.hideLoadProgress();
				ToastUtil.show(fragment.act, R.string.move_success);
				fragment.adapter.notifyDataSetChanged();
				fragment.moveDialog.dismiss();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				fragment.showLoadProgress();
			}
		}.execute();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = fragment.inflater.inflate(R.layout.item_bookself_folder,
					null);
			holder.nameTv = ((TextView) convertView.findViewById(R.id.item_name_tv));
			holder.countTv = ((TextView) convertView.findViewById(R.id.item_count_tv));
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		final FolderBean item = ((FolderBean) getItem(position));
		holder.nameTv.setText(item.getName());

		// A folder whose path list is null shows a count of 0.
		List paths = item.getPaths();
		int size = paths == null ? 0 : paths.size();
		holder.countTv.setText("共" + size + "本");

		// The listener is rebound on every call, so a recycled row moves items into the folder it
		// currently shows, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				doMove(item);
			}
		});
		return convertView;
	}

	class HolderView {
		TextView countTv;
		TextView nameTv;
	}

}
