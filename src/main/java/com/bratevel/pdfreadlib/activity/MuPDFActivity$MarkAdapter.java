package com.bratevel.pdfreadlib.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.pdfreadlib.R;
import com.bratevel.pdfreadlib.bean.BookmarkBean;
import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

	/**
	 * 书签adapter
	 */
	public class MuPDFActivity$MarkAdapter extends BaseAdapter {
		private List markList;
		private String TAG = "MarkAdapter";
		private MuPDFActivity activity;

		public MuPDFActivity$MarkAdapter(MuPDFActivity ctx, Context context) {
			this.activity = ctx;
		}

		
		public int getCount() {
			return markList == null ? 0 : markList.size();
		}

		
		public BookmarkBean getItem(int position) {
			return (BookmarkBean) markList.get(position);
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		public View getView(int pos, View convert, ViewGroup parent) {
			MuPDFActivity$ItemHolder ihd = null;
			if (convert == null) {
				convert = activity.getLayoutInflater().inflate(
						R.layout.pdfreadlib_item_bookmark, null);
				ihd = new MuPDFActivity$ItemHolder();
				convert.setTag(ihd);
				ihd.pageTv = (TextView) convert
						.findViewById(R.id.bookmark_item_num);
				ihd.desTv = (TextView) convert
						.findViewById(R.id.bookmark_item_des);
				ihd.mPriviewFace = (ImageView) convert
						.findViewById(R.id.bookmark_item_img);
			} else {
				ihd = (MuPDFActivity$ItemHolder) convert.getTag();
			}
			final BookmarkBean ibean = getItem(pos);
			int number = 0;
			if (activity.core.getDisplayPages() == 2) {
				number = (ibean.pageNum + 1) / 2;
			} else {
				number = ibean.pageNum;
			}
			ihd.pageTv.setText("第" + (number + 1) + "页");
			if (TextUtils.isEmpty(ibean.des)) {
				ihd.desTv.setText(activity.getString(R.string.pdfreadlib_bookmark_item_string));
			} else {
				ihd.desTv.setVisibility(View.VISIBLE);
				ihd.desTv.setText(ibean.des);
			}
			if (!TextUtils.isEmpty(ibean.des)) {
				ihd.desTv.setText(ibean.des);
			}
			PDFPVPageBean pbeanbm = activity.loadBookmark.getBitmapByIndex(
					number, false);
			if (pbeanbm == null) {
				Log.d(TAG, "getView loadBitmap pageNum = " + ibean.pageNum);
				activity.loadBookmark.loadBmp(number, ihd.mPriviewFace);
			} else {
				notifyLoadComplete(pos, pbeanbm, ihd.mPriviewFace);
			}
			ihd.pageTv.setOnClickListener(new MuPDFActivity$ItemClickListener(activity, number));
			ihd.mPriviewFace.setOnClickListener(new MuPDFActivity$ItemClickListener(activity, number));
			ihd.desTv.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					activity.showBookmarkView(ibean.pageNum);
				}
			});
			return convert;
		}

		public void notifyLoadComplete(int page, PDFPVPageBean bean,
				Object target) {
			if (target != null) {
				Log.d(TAG, "notifyLoadComplete ..bitmap == "
						+ bean.getLeftBh());
				Log.d(TAG, "notifyLoadComplete ..right == "
						+ bean.getRightBh());
				ImageView seekBarImagView = (ImageView) target;
				seekBarImagView.setImageBitmap(bean.getLeftBh());
				seekBarImagView.invalidate();
			}
		}

		public void setInfoSbean(List detailList) {
			if (detailList != null && detailList.size() > 1
					&& activity.core.getDisplayPages() == 2) {
				BookmarkBean prev = null;
				List rightList = new ArrayList();
				for (Iterator it = detailList.iterator(); it.hasNext();) {
					BookmarkBean curr = (BookmarkBean) it.next();
					if (prev != null) {
						if (((prev.pageNum + 1) / 2) == ((curr.pageNum + 1) / 2)) {
							rightList.add(curr);
						}
					}
					prev = curr;

				}
				detailList.removeAll(rightList);
			}
			this.markList = detailList;
			notifyDataSetChanged();
		}
	}
