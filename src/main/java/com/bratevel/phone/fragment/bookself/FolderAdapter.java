/*
 * Adapter for the folder list of FolderFragment. A long press on any item flips edit mode through
 * doEdit, which redraws every row. In edit mode, folders with a nonzero id show a delete icon
 * whose image and background show whether the folder is in the fragment's selectFolderBean. The
 * folder with id 0 gets no delete icon and no item click. Outside edit mode the whole item is
 * clickable instead.
 */
package com.bratevel.phone.fragment.bookself;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.bean.FolderBean;

/**
 * 那夹适配器
 */

class FolderAdapter extends RootAdapter{

	/**
	 * getView reads this flag; change it through doEdit so that the delete popup is closed and the
	 * rows are redrawn.
	 */
	boolean isEdit=false;
	final FolderFragment fragment;
	
	public FolderAdapter(FolderFragment fragment,Context context) {
		super(context);
		this.fragment=fragment;
	}
	/**
	 * 长按事件
	 */
	private OnLongClickListener longClick=new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			doEdit(!isEdit);
			return true;
		}
	};
	
	public void doEdit(boolean isEdit){
		this.isEdit=isEdit;
		//退出编辑时，关闭选择删除弹框
		if (!isEdit&&fragment.botomDeletePW!=null) {
			//消失pw
			fragment.botomDeletePW.dismiss();
		}
		// Redrawing applies the new mode to every visible row's delete icon and click listeners.
		notifyDataSetChanged();
	}

	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HolderView holder;
		// Row views are recycled. A new row is inflated, and its child views are cached in a
		// HolderView tag, only when the list hands over no view to reuse.
		if (view==null) {
			holder=new HolderView(this);
			view=fragment.inflater.inflate(R.layout.item_folder, null);
			holder.itemParant=(RelativeLayout) view.findViewById(R.id.item_folder_parant_rl);
			holder.deleteIv=(ImageView) view.findViewById(R.id.item_folder_delete_iv);
			holder.picIv=(ImageView) view.findViewById(R.id.item_folder_pic_iv);
			holder.folderRl=(RelativeLayout) view.findViewById(R.id.item_folder_rl);
			holder.countTv=(TextView) view.findViewById(R.id.item_folder_num_tv);
			holder.nameTv=(TextView) view.findViewById(R.id.item_folder_name_tv);
			view.setTag(holder);
		}else{
			holder=(HolderView) view.getTag();
		}
		
		FolderBean folderBean=(FolderBean) getItem(position);
		
		// Only the first path is shown as the cover. With null or empty paths the image is hidden,
		// so a recycled row does not keep another folder's picture.
		if (folderBean.getPaths()!=null&&folderBean.getPaths().size()>0) {
			holder.picIv.setVisibility(View.VISIBLE);
			BitmapLoadUtil.display(holder.picIv, (String) folderBean.getPaths().get(0));
		}else{
			holder.picIv.setVisibility(View.GONE);
		}
		//每个item初始化时候颜色都是灰色
		holder.folderRl.setBackgroundResource(R.drawable.folder_gray);
		
		// For example, a num of 5 gives "共5本".
		holder.countTv.setText("共"+folderBean.getNum()+"本");
		holder.nameTv.setText(folderBean.getName());
		
		if (isEdit&&folderBean.get_id() != 0) {
			holder.deleteIv.setVisibility(View.VISIBLE);
			//不在集合中则，变为灰色
			if (!fragment.selectFolderBean.contains(folderBean)) {
				//改变颜色
				holder.deleteIv.setImageResource(R.drawable.folder_delete_white);
				holder.folderRl.setBackgroundResource(R.drawable.folder_gray);
			}else{
				//选中颜色
				holder.deleteIv.setImageResource(R.drawable.folder_delete_black);
				holder.folderRl.setBackgroundResource(R.drawable.folder_thin);
			}
			holder.deleteIv.setOnClickListener(new ItemClick(this, position, holder));
			// In edit mode the item listener is set to null, because a recycled row may still
			// carry the one set in normal mode.
			holder.itemParant.setOnClickListener(null);
		}else if (isEdit) {
			//在编辑状态，那夹id为0时候，删除按钮隐藏，item点击不做任何事件
			holder.deleteIv.setVisibility(View.GONE);
			holder.itemParant.setOnClickListener(null);
		}else{
			holder.deleteIv.setVisibility(View.GONE);
			holder.itemParant.setOnClickListener(new ItemClick(this, position, holder));
		}
		
		// Every row, in both modes, shares the same long-press listener that toggles edit mode.
		holder.itemParant.setOnLongClickListener(longClick);
		return view;
	}
}
