/*
 * Builds share links by filling a URL template's {$appid}, {$ostype}, {$platform} and {$aid}
 * placeholders with values from CommonBaseUtil and an item id. The shareArtical overloads reject
 * missing or share-forbidden articles, then use the first media's url, mapped to a local cached
 * path by BitmapLoadUtil, as the icon. They open a ShareChooseDialog with the link, icon,
 * description and title.
 */
package com.bratevel.phone.util;

import android.content.Context;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.ListItemSubMediaBean;
import com.bratevel.share_library.ShareChooseDialog;

import java.util.List;

/**
 * 分享统一接口<p/>
 * 分享链接   统一的接口!!<p/>
 * 设计的接口中含有如下的参数：<p/>
 * appid：应用id  由传入<p/>
 * platform：平台 由cpu类型[android]版本那块动态获取<p/>
 * ostype：系统 <p/>
 * aid：传入相关id
 */
public class ShareUtil {
	/**
	 * 获取书的分享的url地址
	 *
	 * @param context
	 * @param bookId  书的id
	 * @return
	 */
	public static String getBookShareUrl(Context context, String bookId) {
		// Each replace swaps one placeholder literally, with no regex. For example, {$aid} with
		// bookId "42" ends the link with "&aid=42". A null id or null CommonBaseUtil value makes
		// String.replace throw NullPointerException.
		return "http://share.reader.example/v1/Version/bookShare?appid={$appid}&ostype={$ostype}&platform={$platform}&aid={$aid}".replace("{$appid}", CommonBaseUtil.getAppId(context)).replace("{$ostype}", CommonBaseUtil.getOsType(context)).replace("{$platform}", CommonBaseUtil.getPlatform(context)).replace("{$aid}", bookId);
	}

	/**
	 * 获取期刊的分享的url地址
	 *
	 * @param context
	 * @param magId
	 * @return
	 */
	public static String getMagShareUrl(Context context, String magId) {
		return "http://share.reader.example/v1/Version/magazineShare?appid={$appid}&ostype={$ostype}&platform={$platform}&aid={$aid}".replace("{$appid}", CommonBaseUtil.getAppId(context)).replace("{$ostype}", CommonBaseUtil.getOsType(context)).replace("{$platform}", CommonBaseUtil.getPlatform(context)).replace("{$aid}", magId);
	}

	/**
	 * 获取文章的分享的url地址
	 *
	 * @param context
	 * @param articalId
	 * @return
	 */
	public static String getArticleShareUrl(Context context, String articalId) {
		return "http://share.reader.example/v1/Version/articleShare?appid={$appid}&ostype={$ostype}&platform={$platform}&aid={$aid}".replace("{$appid}", CommonBaseUtil.getAppId(context)).replace("{$ostype}", CommonBaseUtil.getOsType(context)).replace("{$platform}", CommonBaseUtil.getPlatform(context)).replace("{$aid}", articalId);
	}

	/**
	 * 分享文章，文章有禁止分享的标识时不予分享，同时文章有可能没有图片，需要处理
	 *
	 * @param context
	 * @param token   文章;ListItemSubBean
	 */
	public static void shareArtical(Context context, ListItemSubBean token) {
		// A null article or forbitShare equal to 1 shows a toast and returns before any dialog is
		// built.
		if (token == null||token.forbitShare==1) {
			ToastUtil.show(context,"该篇文章不允许分享");
			return;
		}
		String title = token.title;// 分享的时候显示的题目
		// The article title is passed as both the description and the title.
		String des = token.title;// 分享的标题
		List<ListItemSubMediaBean> medias = token.itemmedias;
		String icoUrl = null;
		// With no media list, or an empty one, the icon stays null and the dialog is given no
		// image.
		if (medias != null && medias.size() > 0) {
			ListItemSubMediaBean media = medias.get(0);
			icoUrl = media.url;
			if (icoUrl != null) {
				icoUrl = BitmapLoadUtil.getBitmapLocalPath(context, icoUrl);
			}
		}
		String url = getArticleShareUrl(context,token.articleId);
		new ShareChooseDialog(context) {

			@Override
			public void choose(int position, String title) {
			}
		}.showShareChooseDialog(url, icoUrl, des, title);
	}


	public static void shareArtical(Context context, ArticleBean bean) {
		if (bean==null||bean.forbitShare==1) {
			ToastUtil.show(context,"该篇文章不允许分享");
			return;
		}
		String title = bean.title;// 分享的时候显示的题目
		String des = bean.title;// 分享的标题
		List<ListItemSubMediaBean> medias = bean.itemmedias;
		String icoUrl = null;
		if (medias != null && medias.size() > 0) {
			ListItemSubMediaBean media = medias.get(0);
			icoUrl = media.url;
			if (icoUrl != null) {
				icoUrl = BitmapLoadUtil.getBitmapLocalPath(context, icoUrl);
			}
		}
		// This overload shares the bean's rawUrl instead of a link built by getArticleShareUrl.
		String url = bean.rawUrl;
		new ShareChooseDialog(context) {
			@Override
			public void choose(int position, String title) {
			}
		}.showShareChooseDialog(url,icoUrl,des,title);
	}

}
