/*
 * Click handler bound to one grid item, holding its position and view holder. Tapping the delete
 * icon toggles that folder as the only selected one, recolours the item and shows or dismisses the
 * fragment's delete popup. Tapping the item itself opens the folder's offline items through
 * showOfflineInFolder.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;
import android.view.View.OnClickListener;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.FolderBean;

/**
 * 公共item点击事件
 */
class ItemClick implements OnClickListener{
	
	FolderAdapter folderAdapter;
	int position;
	HolderView holderView;
	
	public ItemClick(FolderAdapter folderAdapter,int position,HolderView holderView) {
		this.folderAdapter=folderAdapter;
		this.position=position;
		this.holderView=holderView;
	}

	@Override
	public void onClick(View view) {
		// The bean is looked up by the stored position at click time, not when the handler was
		// bound.
		FolderBean folderBean=(FolderBean) folderAdapter.getItem(position);
		switch (view.getId()) {
		case R.id.item_folder_delete_iv:
			// Worked case: with the selection [A], tapping B clears the list and adds B, giving
			// [B]. Tapping B again clears it, giving [], and the delete popup is dismissed. At
			// most one folder is ever selected.
			if (!folderAdapter.fragment.selectFolderBean.contains(folderBean)) {
				//为了能防止再编辑界面时候，可以选择一本的效果
				folderAdapter.fragment.selectFolderBean.clear();
				folderAdapter.fragment.selectFolderBean.add(folderBean);
				
				//改变颜色
				holderView.deleteIv.setImageResource(R.drawable.folder_delete_black);
				holderView.folderRl.setBackgroundResource(R.drawable.folder_thin);
			}else{
				//为了能防止再编辑界面时候，可以选择一本的效果
				folderAdapter.fragment.selectFolderBean.clear();
				holderView.deleteIv.setImageResource(R.drawable.folder_delete_white);
				holderView.folderRl.setBackgroundResource(R.drawable.folder_gray);
			}
			if (!folderAdapter.fragment.selectFolderBean.isEmpty()) {
				folderAdapter.fragment.showBottomDeleteFolder();
			}else{
				//如果集合为空，取消弹框
				folderAdapter.fragment.botomDeletePW.dismiss();
			}
			
			// The adapter is asked to rebind every visible item after the selection changes.
			folderAdapter.notifyDataSetChanged();
			break;
		case R.id.item_folder_parant_rl:
			//展示那夹内脱机
			folderAdapter.fragment.showOfflineInFolder(folderBean.getName(), folderBean.get_id(),folderBean.getRank());
			break;
		default:
			break;
		}
	}

}
