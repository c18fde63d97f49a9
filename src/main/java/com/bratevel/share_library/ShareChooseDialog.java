/*
 * Shows a grid dialog of four share targets. A tap dismisses the dialog, tells the subclass
 * through choose and starts the share. ICONS, MEDIAS and the names string array are read by the
 * same position, so their orders must match. showShareChooseDialog must run first: it stores the
 * url, image path, title and text that onItemClick uses, and it creates the dialog that both close
 * paths dismiss. Index QQ goes through QQShareUtil; the others post text plus url through the
 * Umeng social service and show the result as a toast.
 */
package com.bratevel.share_library;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.mobileforxiju.reader.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 分享平台选择框：新浪微博、微信、朋友圈经友盟分享，QQ经QQ互联分享
 */
public abstract class ShareChooseDialog implements AdapterView.OnItemClickListener {
	/**
	 * The grid count comes from this array, so names needs at least as many entries.
	 */
	private static final int[] ICONS = { R.drawable.ic_share_sina, R.drawable.ic_share_tencent,
			R.drawable.ic_share_weixin, R.drawable.ic_share_friend };
	/**
	 * Index 1 is null because that slot is shared through QQ, not Umeng.
	 */
	private static final SHARE_MEDIA[] MEDIAS = { SHARE_MEDIA.SINA, null, SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE };
	/**
	 * Grid index of the QQ entry, matching the null in MEDIAS.
	 */
	private static final int QQ = 1;

	protected Context context;
	private Dialog dialog;
	private String[] names;
	private String url;
	private String imageLocalPath;
	private String title;
	private String content;

	public ShareChooseDialog(Context context) {
		this.context = context;
		names = context.getResources().getStringArray(R.array.share_platform_names);
	}

	/**
	 * 选中了某个平台
	 */
	public abstract void choose(int position, String name);

	public void showShareChooseDialog(String url, String imageLocalPath, String title, String content) {
		this.url = url;
		this.imageLocalPath = imageLocalPath;
		this.title = title;
		this.content = content;
		// Inflated without a parent, so the root's layout attributes are not applied by the
		// inflater.
		View view = LayoutInflater.from(context).inflate(R.layout.share_dialog_choose, null);
		GridView gridView = (GridView) view.findViewById(R.id.dialog_share_choose_gridview);
		gridView.setAdapter(new PlatformAdapter());
		gridView.setOnItemClickListener(this);
		view.findViewById(R.id.dialog_share_choose_close_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.commondialog);
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		// choose runs before the share starts, so the subclass sees the chosen platform whatever
		// the share's outcome.
		choose(position, names[position]);
		if (position == QQ) {
			new QQShareUtil(context).shareToQQ(title, imageLocalPath, url, content);
		} else {
			// Content and url are joined with a space; the image path and title are used only for
			// QQ.
			UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
			service.setShareContent(content + " " + url);
			service.postShare(context, MEDIAS[position], new SnsPostListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// A code of 200 counts as success; any other code shows the failure text.
					Toast.makeText(context, eCode == 200 ? R.string.share_success : R.string.share_failed,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	class PlatformAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ICONS.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The recycled view is reused, and both its icon and its text are reset on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.share_item_choose, null);
			}
			((ImageView) convertView.findViewById(R.id.item_share_choose_iv)).setImageResource(ICONS[position]);
			((TextView) convertView.findViewById(R.id.item_share_choose_tv)).setText(names[position]);
			return convertView;
		}
	}
}
