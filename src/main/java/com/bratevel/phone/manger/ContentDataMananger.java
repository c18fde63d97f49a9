/*
 * Turns an ArticleBean's HTML body into a complete page, returned in a DisposeDataResult. The
 * constructor reads an HTML template and CSS from assets, and takes the font size and read-mode
 * color from preferences. The first handler call fills the CSS placeholders and caches the page as
 * newHtml. clearNewHtml drops that cache, so later setFontSize or setFontColor values take effect
 * on the next build. Each handler wraps the body in an inline style block and swaps image URLs for
 * local paths or a loading placeholder. It then prepends any summary and puts the result at the
 * template's %@ slot.
 */
package com.bratevel.phone.manger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bratevel.common.handler.FileHandler;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.DisposeDataResult;
import com.bratevel.phone.bean.ListItemSubMediaBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理数据管理
 */

public class ContentDataMananger {

	public static final String DEFAULT_PIC = "file:///android_asset/article_html_content_loading.png";

	/**
	 * Raw asset text: the article body ends up only where the template holds %@, and the CSS is
	 * inlined at {$defaultCss}.
	 */
	private String html, css;

	private String fontName = "file:///android_asset/fonts/FZLanTingHei-R-GBK.TTF";

	private String fontNameBold = "file:///android_asset/fonts/FZLanTingHei-DB-GBK.TTF";

	private String fontColor = "#333333";

	/**
	 * Stored as a CSS length, e.g. setFontSize(16) stores "16px".
	 */
	private String fontSize = null;

	/**
	 * Cached filled template shared by all three handlers; when null or empty it is rebuilt from
	 * the current font fields on the next handler call.
	 */
	private String newHtml = null;
	/**
	 * 清空已生成的html模板
	 */
	public void clearNewHtml() {
		this.newHtml = null;
	}

	public ContentDataMananger(Context context) {
		html = FileHandler.getAssetString(context, "dlyahoo_template.html");
		css = FileHandler.getAssetString(context, "dlyahoo.css");
		fontSize = PreferencesUtil.getFontSize(context) + "px";
		fontColor = setFontColor(context);
	}

	public String htmlTemplate(String html, String css, String fontName, String fontNameBold, String fontColor, String fontSize) {

		// Every occurrence of each placeholder is replaced, since String.replace is literal and
		// global; the parameters shadow the fields, so the caller decides the values.
		html = html.replace("{$defaultCss}", css.replace("{$fontName}", fontName).replace("{$fontNameBold}", fontNameBold)
				.replace("{$fontColor}", fontColor).replace("{$fontSize}", fontSize));
		return html;
	}

	/**
	 * 过滤大部分html标签
	 * 
	 * @param input
	 * @param regex
	 * @return
	 */
	public static String fiterAllHtmlTag(String input, String regex) {
		// Removes every match by appending the text between matches with an empty replacement: for
		// "a<b>c<d>" and regex "<[^>]*>" the result is "ac".
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, "");
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public static String fiterHtmlTag(String input, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, "");
			// Stops after the first match, so "a<b>c<d>" becomes "ac<d>"; with no match the input
			// comes back unchanged.
			break;
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public String setFontColor(Context context) {
		// The field is updated as well as returned; a cached newHtml keeps the old color until
		// clearNewHtml is called.
		if (PreferencesUtil.getReadModel(context)) {
			fontColor = "#CCCCCC";
		} else {
			fontColor = "#333333";
		}
		return fontColor;
	}

	public void setFontSize(int fontSizeInt) {
		fontSize = fontSizeInt + "px";
	}

	public String convertBratevelContent(String content) {
		// 把正文中图片标签全部去掉
		content = fiterHtmlTag(content, "<img([^>]*?)>");
		String newContent = "<style>body{line-height:1.5em; margin:0; word-wrap: break-word; word-break:break-word; } img{width:100%%; min-height:100px; text-align:center; margin-bottom:5px;} #content{margin:0 0.6em 0 0.7em;}p{padding:0px; margin:0.6em 0}a{color: #000;text-decoration : underline;}</style><div id=\"content\">%@</div>";
		// 给段落加上两个全角空格
		content = content.replace("<p>", "<p>　　");
		newContent = newContent.replace("%@", content);
		return newContent;
	}

	public String convertZakerContent(String content) {
		// Removes the first img_box div up to its first closing div, matched within a single line
		// since the pattern has no DOTALL flag.
		content = fiterHtmlTag(content, "<div\\s+class=\"img_box\".*?<\\/div>");
		// 把正文中图片标签全部去掉
		content = fiterHtmlTag(content, "<img([^>]*?)>");
		String newContent = "<style>body{line-height:1.5em; margin:0; word-wrap: break-word; word-break:break-word; } img{width:100%%; min-height:100px; text-align:center; margin-bottom:5px;} #content{margin:0 0.6em 0 0.7em;}p{padding:0px; margin:0.6em 0}a{color: #000;text-decoration : underline;}</style><div id=\"content\">%@</div>";
		newContent = newContent.replace("%@", content);
		return newContent;
	}

	/**
	 * 对内容进行排版处理，主要是处理摘要
	 * 
	 * @param summarys
	 * @param content
	 * @return
	 */
	public String getSummary(String summarys, String content) {
		// With a null or empty summary the content is returned unchanged; otherwise the summary
		// block, with an opening quotation mark in its own div, goes before it.
		if (!TextUtils.isEmpty(summarys)) {
			String quotation = "<div class=\"summary\"><div class=\"quot\">%&</div><div class=\"cont\">%@</div></div>";
			quotation = quotation.replace("%&", "“");
			quotation = quotation.replace("%@", summarys);
			content = quotation + content;
		}
		return content;
	}

	public DisposeDataResult handlerArticleBeanFromBratevel(ArticleBean bean, boolean isArticleCanPurchase) {
		// Returns null rather than an empty result when there is no bean or no body.
		if (bean == null || TextUtils.isEmpty(bean.content)) {
			return null;
		}
		Log.e("mg", "bean : " + bean.articleId + " bean..." + bean.title);
		String content = convertBratevelContent(bean.content);
		DisposeDataResult result = new DisposeDataResult();
		result.map = new HashMap<String, String>();

		if (TextUtils.isEmpty(newHtml)) {
			newHtml = htmlTemplate(html, css, fontName, fontNameBold, fontColor, fontSize);
		}
		int imageSize = bean.itemmedias == null ? 0 : bean.itemmedias.size();
		ListItemSubMediaBean media;
		String oldUrl, newUrl, idByUrl;
		File file;
		// The loop starts at index 1, so the media entry at index 0 never rewrites the body.
		for (int i = 1; i < imageSize; i++) {
			media = bean.itemmedias.get(i);
			oldUrl = media.url;
			if (TextUtils.isEmpty(oldUrl)) {
				continue;
			}
			newUrl = ConstantUtil.getImageFilePath(oldUrl);
			file = new File(newUrl);
			idByUrl = ConstantUtil.getIdByUrl(oldUrl);
			// A missing file sends every occurrence of the URL to DEFAULT_PIC and records URL to
			// id in result.map; a file on disk replaces it with its local path.
			if (!file.exists()) {
				// 如果图片不存在，那么就把html中的图片地址设置为默认值，并把url和id键值对放入map
				content = content.replace(oldUrl, DEFAULT_PIC);
				result.map.put(oldUrl, idByUrl);
			} else {
				// 如果图片存在，那么就把html中的图片地址修改本地绝对地址
				content = content.replace(oldUrl, newUrl);
			}
		}
		result.sourceUrl = bean.sourceUrl;
		// 对内容进行排版处理，主要是处理摘要
		content = getSummary(bean.summary, content);
		// newHtml itself is not changed, so each call builds its own page from the cached
		// template.
		result.data = newHtml.replace("%@", content);
		return result;
	}

	public DisposeDataResult handlerArticleBeanFromZaker(ArticleBean bean, boolean isArticleCanPurchase) {
		if (bean == null || TextUtils.isEmpty(bean.content)) {
			return null;
		}
		String content = convertZakerContent(bean.content);
		DisposeDataResult result = new DisposeDataResult();
		result.map = new HashMap<String, String>();

		if (TextUtils.isEmpty(newHtml)) {
			newHtml = htmlTemplate(html, css, fontName, fontNameBold, fontColor, fontSize);
		}
		int imageSize = bean.itemmedias == null ? 0 : bean.itemmedias.size();
		ListItemSubMediaBean media;
		String oldUrl, newUrl;
		for (int i = 1; i < imageSize; i++) {
			media = bean.itemmedias.get(i);
			oldUrl = media.url;
			if (TextUtils.isEmpty(oldUrl)) {
				continue;
			}
			newUrl = ConstantUtil.getImageFilePath(oldUrl);
			File file = new File(newUrl);
			// 如果图片不存在
			if (!file.exists()) {
				// 如果图片不存在，那么就把html中的图片地址设置为默认值，并把url和id键值对放入map
				content = content.replace(oldUrl, DEFAULT_PIC);
				// Here the map value is a positional key, e.g. "id_image_3" for index 3, not an id
				// taken from the URL.
				String key = "id_image_" + i;
				result.map.put(oldUrl, key);
			} else {
				// 如果图片存在，那么就把html中的图片地址修改本地绝对地址
				content = content.replaceFirst(Pattern.quote(oldUrl), Matcher.quoteReplacement(newUrl));
			}
		}
		result.sourceUrl = bean.sourceUrl;
		// 对内容进行排版处理，主要是处理摘要
		content = getSummary(bean.summary, content);
		result.data = newHtml.replace("%@", content);

		return result;
	}

	/**
	 * 获取被md5加密后的url
	 * 
	 * @param url
	 * @return
	 */
	public String getMd5Url(String url) {
		return ConstantUtil.getMD5(url);
	}

	/**
	 * 处理离线加载过的内容
	 * 
	 * @param bean
	 * @return
	 */
	public DisposeDataResult handlerOffLineArticleBeanFromBratevel(ArticleBean bean) {
		if (bean == null || TextUtils.isEmpty(bean.content)) {
			return null;
		}
		Log.e("mg", "bean : " + bean.articleId + " bean..." + bean.title);
		String content = convertBratevelContent(bean.content);
		DisposeDataResult result = new DisposeDataResult();
		result.map = new HashMap<String, String>();

		if (TextUtils.isEmpty(newHtml)) {
			newHtml = htmlTemplate(html, css, fontName, fontNameBold, fontColor, fontSize);
		}
		int imageSize = bean.itemmedias == null ? 0 : bean.itemmedias.size();
		ListItemSubMediaBean media;
		String newUrl;
		String mUrl;
		File file;
		for (int i = 1; i < imageSize; i++) {
			media = bean.itemmedias.get(i);
			mUrl = media.mUrl;
			if (TextUtils.isEmpty(mUrl)) {
				continue;
			}
			String tempUrl = getMd5Url(mUrl);
			newUrl = ConstantUtil.getArtcleFileMedia("tw" + bean.magazineId, tempUrl);
			file = new File(newUrl);
			// 如果图片存在，那么就把html中的图片地址修改本地绝对地址
			if (file.exists()) {
				content = content.replace(mUrl, newUrl);
			} else {
				// 如果图片不存在，那么就把html中的图片地址设置为默认值
				content = content.replace(mUrl, DEFAULT_PIC);
			}
		}
		result.sourceUrl = bean.sourceUrl;
		// 对内容进行排版处理，主要是处理摘要
		content = getSummary(bean.summary, content);
		result.data = newHtml.replace("%@", content);
		return result;
	}
}
