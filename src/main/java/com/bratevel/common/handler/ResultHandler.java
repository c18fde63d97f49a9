/*
 * Turns JSON response strings from the server into the app's bean objects: articles, article
 * lists, books, categories, comments, followed brands, magazines, offline files, orders,
 * recommendations, search results, recharges and users. Each public parser reads the top-level
 * "status" and, mostly only when it equals 1, walks "data" through private helpers that copy
 * fields one by one with opt accessors, so absent keys give defaults instead of exceptions.
 * Article-style list items all pass through getListItemSubBean, which filters by type and picks a
 * layout enum. Most public parsers return null on empty input or on any exception. The class keeps
 * no mutable state; it has only two constant limits.
 */
package com.bratevel.common.handler;

import android.graphics.Color;
import android.text.TextUtils;

import com.bratevel.phone.bean.AdBean;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.bean.BookBean;
import com.bratevel.phone.bean.BookSubBean;
import com.bratevel.phone.bean.CategoryBean;
import com.bratevel.phone.bean.CategorySubBean;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.CommentSubBean;
import com.bratevel.phone.bean.Enterprise;
import com.bratevel.phone.bean.FollowInfoEntryBean;
import com.bratevel.phone.bean.FollowInfoEntrySubBean;
import com.bratevel.phone.bean.FristInfoSubBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.ListItemBean;
import com.bratevel.phone.bean.ListItemEnumType;
import com.bratevel.phone.bean.ListItemMediaBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.ListItemSubMediaBean;
import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.Media;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.bean.OrderBean;
import com.bratevel.phone.bean.OrderSubBean;
import com.bratevel.phone.bean.PaymentBean;
import com.bratevel.phone.bean.RechargeBean;
import com.bratevel.phone.bean.RechargeBeanSubBean;
import com.bratevel.phone.bean.RecommendBean;
import com.bratevel.phone.bean.RecommendSubBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.ConstantUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHandler {

	/**
	 * Upper bound on a media entry's "type": entries whose type is above 2 are dropped from
	 * article and list-item image lists.
	 */
	private final static int SUB_MEDIA_TYPE_MAX = 2;
	/**
	 * Upper bound on a list item's "type": getListItemSubBean fills only the type field above this
	 * value, and the article parser skips such items.
	 */
	private final static int SUPER_TYPE_MAX = 8;

	/**
	 * json 转换 ArticleBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code ArticleBean}
	 */
	public ArticleBean getArticleBean(String json) {
		// Only null is rejected here; an empty string still reaches new JSONObject, which throws,
		// and the catch below turns that into a null result.
		if (json == null) {
			return null;
		}
		ArticleBean ab = null;
		try {
			ab = new ArticleBean();
			// Unlike the other parsers, status is read with getInt, so a missing or non-numeric
			// "status" throws and the whole result becomes null rather than a bean with status 0.
			JSONObject job = new JSONObject(json);
			// status
			ab.status = job.getInt("status");
			// error
			ab.error = job.optString("error");

			// On any non-1 status the caller gets a bean holding just status and error; nothing
			// under "data" is read.
			if (ab.status != 1) {
				return ab;
			}

			// ArticleBean data
			JSONObject data = job.optJSONObject("data");
			// If "data" is absent, optJSONObject yields null and this line throws; the catch then
			// returns null for the whole article.
			ab.aid = data.optString("aId");
			ab.articleId = data.optString("articleId");
			ab.content = data.optString("content");
			ab.date = data.optString("date");
			ab.des = data.optString("des");
			ab.magazineId = data.optString("magazineId");
			ab.magIssue = data.optString("magIssue");
			ab.magThumbnail = data.optString("magThumbnail");
			ab.magTitle = data.optString("magTitle");
			ab.pubDate = data.optString("pubDate");
			ab.rawUrl = data.optString("rawUrl");
			ab.source = data.optString("source");
			ab.sourceUrl = data.optString("sourceUrl");
			ab.summary = data.optString("summary");
			ab.title = data.optString("title");
			ab.strat = data.optString("start");
			ab.end = data.optString("end");
			ab.forbitComment = data.optInt("forbiddenComment");
			ab.forbitShare = data.optInt("forbiddenShare");
			ab.type = data.optInt("type");
			JSONArray media = data.optJSONArray("media");
			JSONArray aryimg = data.optJSONArray("aryimg");
			// A missing array counts as length 0, so the branches below need no separate null
			// checks.
			int mLength = media == null ? 0 : media.length();
			int aLength = aryimg == null ? 0 : aryimg.length();

			// "media" takes priority: "aryimg" is used only when "media" is missing or empty, so
			// both are never merged.
			if (mLength > 0) {

				List<ListItemSubMediaBean> images = new ArrayList<ListItemSubMediaBean>();

				for (int i = 0; i < mLength; i++) {
					ListItemSubMediaBean mediaBean = getListItemSubMediaBean(media
							.opt(i));
					// Media entries typed above SUB_MEDIA_TYPE_MAX are left out, so itemmedias can
					// be empty even though "media" had entries.
					if (mediaBean.type <= SUB_MEDIA_TYPE_MAX) {
						images.add(mediaBean);
					}
				}
				ab.itemmedias = images;
			} else if (aLength > 0) {
				if (aLength > 0) {

					List<ListItemSubMediaBean> images = new ArrayList<ListItemSubMediaBean>();

					for (int i = 0; i < aLength; i++) {
						// "aryimg" entries are plain strings, so each becomes a media bean with
						// only url set and no size or type.
						ListItemSubMediaBean imageBean = new ListItemSubMediaBean();
						imageBean.url = aryimg.optString(i);
						images.add(imageBean);
					}
					ab.itemmedias = images;
				}
			}

			// ArticleBean about item
			JSONArray other = data.optJSONArray("related");
			int length = other == null ? 0 : other.length();
			if (length > 0) {
				ListItemBean mItembean = new ListItemBean();
				// ListItemSubBeans
				List<ListItemSubBean> itemSubBeans = new ArrayList<ListItemSubBean>();
				List<ListItemSubBean> inforbeans = new ArrayList<ListItemSubBean>();
				List<ListItemSubBean> artbeans = new ArrayList<ListItemSubBean>();
				ListItemSubBean listItemSubBean = null;
				for (int i = 0; i < length; i++) {
					// List type 2 makes every related item use the title-only layout, whatever its
					// images.
					listItemSubBean = getListItemSubBean(
							other.optJSONObject(i), 2);
					// Items typed above 8 come back from getListItemSubBean with only type filled,
					// so they are skipped here.
					if (listItemSubBean.type <= SUPER_TYPE_MAX) {
						if (listItemSubBean.type == 4
								|| listItemSubBean.type == 5) {// 4 文托 5视频 应对是否过期
							// Types 4 and 5 carry an expiry: an item is dropped when
							// ConstantUtil.overdue returns true for its date.
							if (ConstantUtil.overdue(listItemSubBean.date))
								continue;
						}
						// itembeans keeps every surviving item, while inforbeans and artbeans hold
						// the same objects again, split by type. Example: related types 1, 7, 4
						// (expired) and 9 give itembeans [1, 7], inforbeans [1] and artbeans [7].
						itemSubBeans.add(listItemSubBean);
						if (listItemSubBean.type == 1) {
							inforbeans.add(listItemSubBean);// type == 1
						} else if (listItemSubBean.type == 7) {// 推荐 相关数据
							artbeans.add(listItemSubBean);
						}
					}
				}
				mItembean.inforbeans = inforbeans;
				mItembean.itembeans = itemSubBeans;
				mItembean.artbeans = artbeans;
				// put to data
				ab.aboutitem = mItembean;
			}
			// ArticleBean recommend item
			JSONArray recommend = data.optJSONArray("recommend");
			int length2 = recommend == null ? 0 : recommend.length();
			// The "recommend" array goes through the same filtering and splitting as "related" and
			// lands in recommtitem; when the array is absent or empty, recommtitem is not
			// assigned.
			if (length2 > 0) {
				ListItemBean mItembean = new ListItemBean();
				// ListItemSubBeans
				List<ListItemSubBean> itemSubBeans = new ArrayList<ListItemSubBean>();
				List<ListItemSubBean> inforbeans = new ArrayList<ListItemSubBean>();
				List<ListItemSubBean> artbeans = new ArrayList<ListItemSubBean>();

				ListItemSubBean listItemSubBean = null;
				for (int i = 0; i < length2; i++) {
					listItemSubBean = getListItemSubBean(
							recommend.optJSONObject(i), 2);
					if (listItemSubBean.type <= SUPER_TYPE_MAX) {
						if (listItemSubBean.type == 4
								|| listItemSubBean.type == 5) {// 4 文托 5视频 应对是否过期
							if (ConstantUtil.overdue(listItemSubBean.date))
								continue;
						}
						itemSubBeans.add(listItemSubBean);
						if (listItemSubBean.type == 1) {
							inforbeans.add(listItemSubBean);// type == 1
						} else if (listItemSubBean.type == 7) {// 推荐 相关数据
							artbeans.add(listItemSubBean);
						}
					}
				}
				mItembean.inforbeans = inforbeans;
				mItembean.itembeans = itemSubBeans;
				mItembean.artbeans = artbeans;
				// put to data
				ab.recommtitem = mItembean;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while parsing, including a null nested object, discards the partly built
			// bean and returns null.
			ab = null;
		}
		return ab;
	}

	/**
	 * json 转换 ArticleItemBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code ArticleItemBean}
	 */
	public ArticleItemBean getArticleBeans(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ArticleItemBean aItemBean = null;
		try {
			aItemBean = new ArticleItemBean();
			JSONObject job = new JSONObject(json);

			aItemBean.status = job.optInt("status");
			// The error text is read only for a failing status; a success leaves error unset.
			if (aItemBean.status != 1) {
				aItemBean.error = job.optString("error");
				return aItemBean;
			}
			JSONArray data = job.optJSONArray("data");
			int length = data == null ? 0 : data.length();
			ArrayList<ListItemSubBean> articles = new ArrayList<ListItemSubBean>();
			for (int i = 0; i < length; i++) {
				// A null entry in "data" still adds an empty ListItemSubBean instead of being
				// skipped, so positions match the source array.
				articles.add(getArticleBeanByJson(data.optJSONObject(i)));
			}
			aItemBean.mArticleList = articles;
			// put to ArticleItemBean
			aItemBean.nexturl = job.optString("nextUrl");

		} catch (Exception e) {
			e.printStackTrace();
			aItemBean = null;
		}
		return aItemBean;
	}

	/**
	 * json得到ListItemSubBean
	 * 
	 * @param job
	 * @return
	 */
	private ListItemSubBean getArticleBeanByJson(JSONObject job) {
		// Maps one article summary; with a null job it returns an empty bean rather than null.
		ListItemSubBean a = new ListItemSubBean();
		if (job != null) {
			a.articleId = job.optString("articleId");
			a.magazineId = job.optString("magazine");
			a.aid = job.optString("aId");
			// aid falls back first to articleId and then to the "magazine" value when the earlier
			// key is empty.
			if (TextUtils.isEmpty(a.aid)) {
				a.aid = job.optString("articleId");
			}
			if (TextUtils.isEmpty(a.aid)) {
				a.aid = job.optString("magazine");
			}
			a.title = job.optString("title");
			a.thumbnail = job.optString("thumbnail");
			a.thumbnail_small = job.optString("thumbnail_small");
			// type encodes only whether a small thumbnail exists: 1 when "thumbnail_small" is
			// non-empty, else 0.
			a.type = TextUtils.isEmpty(a.thumbnail_small) ? 0 : 1;
			a.pubDate = job.optString("pubDate");
			a.magTitle = job.optString("magTitle");
			// source is filled from "magTitle", the same key as magTitle.
			a.source = job.optString("magTitle");
			a.des = job.optString("des");
			// Exactly one media bean is always attached, pairing the large thumbnail as url with
			// the small one as mUrl, even when both are empty strings.
			List<ListItemSubMediaBean> medias = new ArrayList<ListItemSubMediaBean>();
			ListItemSubMediaBean meida = new ListItemSubMediaBean();
			meida.url = a.thumbnail;
			meida.mUrl = a.thumbnail_small;
			medias.add(meida);
			a.itemmedias = medias;
		}
		return a;
	}

	/**
	 * json 转换 BookBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code BookBean}
	 */
	public BookBean getBookBean(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		BookBean b = null;
		try {
			b = new BookBean();
			JSONObject o = new JSONObject(json);

			b.status = o.optInt("status");
			// On success, a missing "data" passes null to getBookSubBean, which throws, and the
			// catch returns null.
			if (b.status == 1) {
				JSONObject data = o.optJSONObject("data");
				b.bsb = getBookSubBean(data);
			}
			// The error string is read whatever the status, so successful responses also carry it,
			// often as "".
			b.error = o.optString("error");

		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

	private BookSubBean getBookSubBean(JSONObject data) {
		BookSubBean bsb = new BookSubBean();

		bsb.author = data.optString("author");
		bsb.authorDes = data.optString("authorDes");
		bsb.bookDes = data.optString("bookDes");
		bsb.bookId = data.optString("bookId");
		bsb.catalog = data.optString("catalog");
		bsb.ISBN = data.optString("ISBN");
		bsb.online = data.optInt("online");
		bsb.page = data.optInt("page");
		bsb.press_name = data.optString("press_name");
		bsb.pressDes = data.optString("pressDes");
		bsb.pressId = data.optString("pressId");
		bsb.pressThumbnail = data.optString("pressThumbnail");
		bsb.price = data.optDouble("price");
		bsb.pubDate = data.optString("pubDate");
		bsb.purchased = data.optString("purchased");
		bsb.thumbnail = data.optString("thumbnail");
		bsb.thumbnail_small = data.optString("thumbnail_small");
		bsb.title = data.optString("title");
		bsb.isFavorite = data.optInt("isFavorite");

		// Payment options come first and card options are appended after them, each group sorted
		// by key; getPayment never returns null, so addAll has a list to extend.
		bsb.pbs = getPayment(data.optJSONObject("payments"));

		bsb.pbs.addAll(getCardinfos(data.optJSONObject("cardinfos")));

		return bsb;
	}

	/**
	 * json 转换 CategoryBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code CategoryBean}
	 */
	public CategoryBean getCategoryBean(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		CategoryBean cb = null;
		try {
			cb = new CategoryBean();
			JSONObject job = new JSONObject(json);
			cb.status = job.optInt("status");
			if (cb.status == 1) {
				// The category list is set only on success; a missing "data" still yields an
				// empty, non-null list.
				List<CategorySubBean> cLIst = new ArrayList<CategorySubBean>();
				JSONArray cgLists = job.optJSONArray("data");
				int length = cgLists == null ? 0 : cgLists.length();
				if (length > 0) {
					CategorySubBean cSub = null;
					for (int i = 0; i < length; i++) {
						// A null entry in "data" makes getCategorySubBean throw, so one bad
						// element turns the whole result into null.
						cSub = getCategorySubBean(cgLists.optJSONObject(i));
						cLIst.add(cSub);
					}
				}
				cb.cgLists = cLIst;
			}
			cb.error = job.optString("error");

		} catch (Exception e) {
			e.printStackTrace();
			cb = null;
		}
		return cb;
	}

	private CategorySubBean getCategorySubBean(JSONObject data) {
		CategorySubBean cSub = new CategorySubBean();

		cSub.categoryId = data.optString("categoryId");
		cSub.thumbnail = data.optString("thumbnail");
		cSub.title = data.optString("title");
		cSub.des1 = data.optString("des1");
		cSub.titleEn = data.optString("titleEn");

		return cSub;
	}

	/**
	 * json 转换 CommentBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code CommentBean}
	 */
	public CommentBean getCommentBean(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		CommentBean c = null;
		try {
			c = new CommentBean();
			JSONObject job = new JSONObject(json);
			c.status = job.optInt("status");
			if (c.status == 1) {
				JSONArray data = job.optJSONArray("data");
				c.sbs = getCommentSubBeans(data);

			} else {
				c.error = job.optString("error");
			}

		} catch (Exception e) {
			e.printStackTrace();
			c = null;
		}
		return c;
	}

	/**
	 * Returns a raw ArrayList holding CommentSubBean objects; null entries in the array are
	 * skipped, and a missing array gives an empty list.
	 */
	private ArrayList getCommentSubBeans(JSONArray data) {
		ArrayList cbl = new ArrayList();
		int length = data == null ? 0 : data.length();
		if (length > 0) {
			CommentSubBean csb = null;
			JSONObject optJSONObject = null;
			for (int i = 0; i < length; i++) {
				optJSONObject = data.optJSONObject(i);
				if (optJSONObject != null) {
					csb = new CommentSubBean();
					csb.commentId = optJSONObject.optString("commentId");
					csb.content = optJSONObject.optString("content");
					csb.commentDate = optJSONObject.optString("commentDate");
					csb.user = optJSONObject.optString("user");
					csb.userIcon = optJSONObject.optString("userIcon");
					cbl.add(csb);

				}
			}
		}
		return cbl;
	}

	/**
	 * json 转换 InfoEntryBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code InfoEntryBean}
	 */
	public InfoEntryBean getInfoEntryBean(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		InfoEntryBean iBean = null;
		try {
			iBean = new InfoEntryBean();
			JSONObject o = new JSONObject(json);
			iBean.status = o.optInt("status");
			if (iBean.status == 1) {

				JSONArray data = o.optJSONArray("data");
				// Passing null keeps each item's own "issueType" from the JSON.
				iBean.ibLists = getInfoEntrySubBeans(data, null);
				iBean.nexturl = o.optString("nextUrl");
			} else {
				iBean.error = o.optString("error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			iBean = null;
		}
		return iBean;
	}

	/**
	 * Builds one bean per non-null element of data. A non-null issueType overrides every item's
	 * "issueType" key, which lets recommendation and search callers tag a whole list as "magazine"
	 * or "book".
	 */
	private ArrayList<InfoEntrySubBean> getInfoEntrySubBeans(JSONArray data,
			String issueType) {
		ArrayList<InfoEntrySubBean> infoEntrys = new ArrayList<InfoEntrySubBean>();
		int length = data == null ? 0 : data.length();
		InfoEntrySubBean infoEntry = null;
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				infoEntry = new InfoEntrySubBean();
				JSONObject d = data.optJSONObject(i);
				if (d != null) {
					if (issueType != null) {
						infoEntry.issueType = issueType;
					} else {
						infoEntry.issueType = d.optString("issueType");
					}
					infoEntry.bookId = d.optString("");
					infoEntry.brandId = d.optString("brandId");
					infoEntry.magazineId = d.optString("magazineId");
					infoEntry.title = d.optString("title");
					infoEntry.issue = d.optString("issue");
					infoEntry.thumbnail_small = d.optString("thumbnail_small");
					infoEntry.thumbnail = d.optString("thumbnail");
					infoEntry.pubDate = d.optString("pubDate");
					infoEntry.price = d.optString("price");
					infoEntry.bookId = d.optString("bookId");
					infoEntry.press_id = d.optString("press_id");
					infoEntry.favDate = d.optString("favDate");
					infoEntrys.add(infoEntry);
				}
			}
		}
		return infoEntrys;

	}

	/**
	 * Unlike getInfoEntrySubBeans it also reads "orderContent" and has no null guard, so a null
	 * element throws into the caller's catch.
	 */
	private InfoEntrySubBean getInfoEntrySubBean(JSONObject d) {
		InfoEntrySubBean infoEntry = new InfoEntrySubBean();
		infoEntry.brandId = d.optString("brandId");
		infoEntry.magazineId = d.optString("magazineId");
		infoEntry.orderContent = d.optString("orderContent");
		infoEntry.title = d.optString("title");
		infoEntry.issue = d.optString("issue");
		infoEntry.thumbnail_small = d.optString("thumbnail_small");
		infoEntry.thumbnail = d.optString("thumbnail");
		infoEntry.pubDate = d.optString("pubDate");
		infoEntry.price = d.optString("price");
		infoEntry.bookId = d.optString("bookId");
		infoEntry.press_id = d.optString("press_id");
		infoEntry.issueType = d.optString("issueType");
		infoEntry.favDate = d.optString("favDate");
		return infoEntry;
	}

	/**
	 * json 转换 FollowInfoEntryBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code FollowInfoEntryBean}
	 */
	public FollowInfoEntryBean getFollow(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Unlike the other parsers, the catch below does not clear ifb, so after an exception the
		// caller receives the partly filled bean instead of null.
		FollowInfoEntryBean ifb = null;
		try {
			ifb = new FollowInfoEntryBean();
			JSONObject object = new JSONObject(json);
			ifb.setStatus(object.optInt("status"));
			if (ifb.getStatus() == 1) {
				JSONArray data = object.optJSONArray("data");
				ArrayList<FollowInfoEntrySubBean> lists = new ArrayList<FollowInfoEntrySubBean>();
				int length = data == null ? 0 : data.length();
				if (length > 0) {
					FollowInfoEntrySubBean ibb = null;
					for (int i = 0; i < length; i++) {
						ibb = new FollowInfoEntrySubBean();
						// A null element makes the next line throw, ending the loop; entries
						// already built are lost because setIbLists has not run yet.
						JSONObject subJob = data.optJSONObject(i);
						ibb.setBrandId(subJob.optString("brandId"));
						ibb.setBrandName(subJob.optString("brandName"));
						ibb.setBrandThumbnail(subJob
								.optString("brandThumbnail"));
						ibb.setHasNew(subJob.optInt("hasNew"));
						JSONArray issue = subJob.optJSONArray("issue");
						ArrayList<InfoEntrySubBean> issueLists = new ArrayList<InfoEntrySubBean>();
						int len = issue == null ? 0 : issue.length();
						if (len > 0) {
							for (int j = 0; j < len; j++) {
								InfoEntrySubBean isb = new InfoEntrySubBean();
								// Each brand's "issue" array is mapped with the single-item
								// helper, so order-style fields such as orderContent are read too.
								isb = getInfoEntrySubBean(issue.optJSONObject(j));
								issueLists.add(isb);
							}
						}
						ibb.setmDataLs(issueLists);
						lists.add(ibb);
					}

				}
				// The next-page URL is stored only when at least one brand was parsed; an empty
				// page leaves nexturl unset.
				if (!lists.isEmpty()) {
					ifb.setNexturl(object.optString("nextUrl"));
				}
				ifb.setIbLists(lists);// lists或许为空，但也放里边
			} else {
				ifb.setError(object.optString("error"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ifb;
	}

	/**
	 * json 转换 MagzineBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code MagzineBean}
	 */
	public MagzineBean getMagzineBean(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		MagzineBean m = null;
		try {
			m = new MagzineBean();
			JSONObject o = new JSONObject(json);
			m.status = o.optInt("status");
			if (m.status == 1) {
				// A missing "data" makes getMagzineSubBean throw, and the catch returns null.
				m.msb = getMagzineSubBean(o.optJSONObject("data"));
			}
			m.error = o.optString("error");

		} catch (Exception e) {
			e.printStackTrace();
			m = null;
		}
		return m;
	}

	private MagzineSubBean getMagzineSubBean(JSONObject data) {
		MagzineSubBean msb = new MagzineSubBean();

		msb.brandId = data.optString("brandId");
		msb.brandThumbnail = data.optString("brandThumbnail");
		msb.des = data.optString("des");
		msb.issue = data.optString("issue");
		msb.magazineId = data.optString("magazineId");
		msb.nextIssuePubDate = data.optString("nextIssuePubDate");
		msb.online = data.optInt("online");
		msb.period = data.optString("period");
		msb.press = data.optString("press");
		msb.price = data.optDouble("price");
		msb.pubDate = data.optString("pubDate");
		msb.purchased = data.optString("purchased");
		msb.thumbnail = data.optString("thumbnail");
		msb.thumbnail_small = data.optString("thumbnail_small");
		msb.title = data.optString("title");
		msb.isFavorite = data.optInt("isFavorite");
		msb.isFollow = data.optInt("isFollow");

		msb.hasArt = data.optInt("hasArt");
		msb.hasArtFile = data.optInt("hasArtFile");

		// As for books, payment options precede card options in pbs, and each group is ordered by
		// its sorted keys.
		msb.pbs = getPayment(data.optJSONObject("payments"));
		msb.pbs.addAll(getCardinfos(data.optJSONObject("cardinfos")));
		return msb;
	}

	/**
	 * Builds card options from an object whose keys name card types. Keys are collected and sorted
	 * as strings so the order does not depend on JSONObject iteration; a null object gives an
	 * empty list.
	 */
	private List<PaymentBean> getCardinfos(JSONObject payments) {
		List<PaymentBean> cPs = new ArrayList<PaymentBean>();
		if (payments != null) {
			ArrayList<String> keyList = new ArrayList<String>();

			Iterator<String> keys = payments.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				keyList.add(key);
			}
			// The sort is lexicographic, not numeric: keys "10" and "2" come out as "10" then "2".
			Collections.sort(keyList);
			for (String key : keyList) {
				JSONObject p = payments.optJSONObject(key);
				// A key whose value is not an object gives p as null, and getCardinfosSubBeann
				// throws into the top-level catch.
				PaymentBean pc = getCardinfosSubBeann(p, key);
				cPs.add(pc);
			}
		}
		return cPs;
	}

	private PaymentBean getCardinfosSubBeann(JSONObject p, String key) {
		PaymentBean pb = new PaymentBean();
		pb.title = p.optString("title");
		// Both titles are joined with a newline; when "title2" is missing, optString supplies ""
		// and the title ends with a bare newline.
		pb.title += "\n" + p.optString("title2");
		pb.cardtype = key;
		// Type 1 marks a card entry; getPaymentsSubBeann uses 0 for payment entries, so the list
		// can be split by type.
		pb.type = 1;
		return pb;
	}

	/**
	 * json 转换 OfflineMagBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code OfflineMagBean}
	 */
	public OfflineMagBean getOfflineMagBean(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		OfflineMagBean om = null;
		try {
			om = new OfflineMagBean();
			JSONObject o = new JSONObject(json);
			om.status = o.optInt("status");
			if (om.status == 1) {
				om.omsbean = getOfflineMagSubBean(o.optJSONObject("data"));
			}
			om.error = o.optString("error");

		} catch (Exception e) {
			e.printStackTrace();
			om = null;
		}
		return om;
	}

	/**
	 * A null data object yields an empty bean rather than null or an exception.
	 */
	private OfflineMagSubBean getOfflineMagSubBean(JSONObject data) {
		OfflineMagSubBean oms = new OfflineMagSubBean();
		if (data != null) {
			// The main file's location comes from the "pdf" key, with "xflag" and "xtype" stored
			// as protect key and type.
			oms.setUrl(data.optString("pdf"));
			oms.setProtectKey(data.optString("xflag"));
			oms.setType(data.optString("xtype"));
			oms.setFileSize(data.optLong("fileSize"));
			JSONObject object = data.optJSONObject("article");
			// The "article" object is optional; only when present are its file, size and type
			// stored as the text-and-image variant.
			if(object!=null){
			oms.setFile_tuwen(object.optString("file"));
			oms.setFileSize_tuwen(object.optLong("fileSize"));
			oms.setXtype_tuwen(object.optString("xtype"));
			}
		}
		return oms;
	}

	/**
	 * json 转换 OrderBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code OrderBean}
	 */
	public OrderBean getOrderBean(String json) {
		if (json == null) {
			return null;
		}
		OrderBean order = null;
		try {
			// The JSON is parsed before the bean is created, so malformed input goes straight to
			// the catch and returns null.
			JSONObject ja = new JSONObject(json);
			order = new OrderBean();
			JSONArray j = null;
			List<OrderSubBean> olLs = new ArrayList<OrderSubBean>();
			order.status = ja.optInt("status");
			if (order.status == 1) {
				j = ja.optJSONArray("data");
				int length = j == null ? 0 : j.length();
				for (int i = 0; i < length; i++) {
					// A null element makes getOrderSubBean throw, so the whole order page becomes
					// null.
					olLs.add(getOrderSubBean(j.optJSONObject(i)));
				}

				order.obLists = olLs;
				// As in getFollow, nexturl is set only when the page contained orders.
				if (!olLs.isEmpty()) {
					order.nexturl = ja.optString("nextUrl");
				}
			} else {
				order.error = ja.optString("error");
			}

		} catch (Exception e) {
			e.printStackTrace();
			order = null;
		}
		return order;
	}

	private OrderSubBean getOrderSubBean(JSONObject o) {
		OrderSubBean obsb = new OrderSubBean();

		// Order lines reuse getInfoEntrySubBean; a missing "orderDetail" gives an empty detail
		// list.
		JSONArray orderDt = o.optJSONArray("orderDetail");
		ArrayList<InfoEntrySubBean> ibLs = new ArrayList<InfoEntrySubBean>();
		int len = orderDt == null ? 0 : orderDt.length();
		for (int j = 0; j < len; j++) {
			ibLs.add(getInfoEntrySubBean(orderDt.optJSONObject(j)));
		}
		obsb.setmOrderDtLs(ibLs);
		obsb.setDate(o.optString("date"));
		obsb.setId(o.optString("id"));
		obsb.setStatus(o.optInt("status"));
		obsb.setPrice(o.optDouble("price"));
		obsb.setOrderType(o.optInt("orderType"));

		return obsb;
	}

	/**
	 * json 转换 RecommendBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code RecommendBean}
	 */
	public RecommendBean getReCommendbean(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		RecommendBean rb = null;
		try {
			rb = new RecommendBean();
			JSONObject o = new JSONObject(json);
			rb.status = o.optInt("status");
			if (rb.status == 1) {
				JSONObject data = o.optJSONObject("data");
				if (data != null) {
					// Ads and sections are read only when "data" exists; otherwise both lists stay
					// unset even with status 1.
					rb.adbs = getRecommendAds(data.optJSONArray("ad"));
					rb.rebs = getRecommendSubBeans(data.optJSONArray("section"));
				}
			} else {
				rb.error = o.optString("error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			rb = null;
		}
		return rb;
	}

	private ArrayList<RecommendSubBean> getRecommendSubBeans(JSONArray section) {
		ArrayList<RecommendSubBean> rebs = new ArrayList<RecommendSubBean>();
		int length = section == null ? 0 : section.length();
		for (int i = 0; i < length; i++) {
			// Each section can add up to two entries, magazine first and then book, and a section
			// with neither adds nothing.
			JSONObject o = section.optJSONObject(i);
			if (o != null) {
				RecommendSubBean sub = getRecommendSubBean(
						o.optJSONObject("magazine"),
						"magazine");
				if (sub != null) {
					rebs.add(sub);
				}
				sub = getRecommendSubBean(o.optJSONObject("book"),
						"book");
				if (sub != null) {
					rebs.add(sub);
				}
			}
		}
		return rebs;
	}

	/**
	 * Returns null when the given key was absent, which the caller uses to skip it. service both
	 * labels the group and is passed down so every child item gets the same issueType.
	 */
	private RecommendSubBean getRecommendSubBean(JSONObject d, String service) {
		RecommendSubBean rsb = null;
		if (d != null) {
			rsb = new RecommendSubBean();
			rsb.name = d.optString("name");
			rsb.moreUrl = d.optString("moreUrl");
			rsb.infoSbs = getInfoEntrySubBeans(d.optJSONArray("list"), service);
			rsb.issueType = service;
		}
		return rsb;
	}

	private ArrayList<AdBean> getRecommendAds(JSONArray ad) {
		ArrayList<AdBean> ads = new ArrayList<AdBean>();
		int length = ad == null ? 0 : ad.length();
		for (int i = 0; i < length; i++) {
			JSONObject o = ad.optJSONObject(i);
			if (o != null) {
				// The ad bean instance comes from JsonHandler.getAdBean and is then filled from
				// this element's fields.
				AdBean adBean = JsonHandler.getAdBean();
				adBean.type = o.optInt("type");
				adBean.action = o.optInt("action");
				adBean.url = o.optString("url");
				adBean.target = o.optString("target");
				ads.add(adBean);
			}
		}
		return ads;
	}

	/**
	 * json 转换 SearchResultBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code SearchResultBean}
	 */
	public SearchResultBean getSearchResultBean(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		SearchResultBean srb = null;
		try {
			srb = new SearchResultBean();
			JSONObject o = new JSONObject(json);
			srb.status = o.optInt("status");
			if (srb.status == 1) {
				JSONObject data = o.optJSONObject("data");
				if (data != null) {
					// Magazine and book results are parsed as two separate lists, each tagged with
					// a fixed issueType.
					srb.magList = getInfoEntrySubBeans(
							data.optJSONArray("mag"),
							"magazine");
					srb.bookList = getInfoEntrySubBeans(
							data.optJSONArray("book"),
							"book");
					// Here the next-page link sits inside "data" under the lowercase key
					// "nexturl", unlike the top-level "nextUrl" used by other parsers.
					srb.nexturl = data.optString("nexturl");
				}
			} else {
				srb.error = o.optString("error");
			}
		} catch (JSONException e) {
			// Only JSONException is caught here, so any other runtime exception propagates to the
			// caller instead of producing null.
			e.printStackTrace();
			srb = null;
		}
		return srb;
	}

	/**
	 * json 转换 InfoEntryBean，只取状态码与错误信息
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code InfoEntryBean}
	 */
	public InfoEntryBean getStatus(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		InfoEntryBean iBean = null;
		try {
			iBean = new InfoEntryBean();
			JSONObject o = new JSONObject(json);
			// Used where only the outcome matters: status and error are copied whatever the
			// status, and no "data" is read.
			iBean.status = o.optInt("status");
			iBean.error = o.optString("error");
		} catch (Exception e) {
			e.printStackTrace();
			iBean = null;
		}
		return iBean;
	}

	/**
	 * json 转换 RechargeBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code RechargeBean}
	 */
	public RechargeBean getRechargeBean(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		RechargeBean rb = null;
		try {
			rb = new RechargeBean();
			JSONObject o = new JSONObject(json);
			rb.status = o.optInt("status");
			if (rb.status == 1) {
				JSONObject data = o.optJSONObject("data");
				// With status 1 but no "data", this line throws and the catch returns null.
				JSONArray list = data.optJSONArray("list");
				int length = list == null ? 0 : list.length();

				List<RechargeBeanSubBean> rcLists = new ArrayList<RechargeBeanSubBean>();
				for (int i = 0; i < length; i++) {
					rcLists.add(getRechargeBeanSubBean(list.optJSONObject(i)));
				}
				rb.rbLists = rcLists;
			}
			// nexturl (lowercase key) and error are read from the top level regardless of status.
			rb.nexturl = o.optString("nexturl");
			rb.error = o.optString("error");
		} catch (Exception e) {
			e.printStackTrace();
			rb = null;
		}
		return rb;
	}

	private RechargeBeanSubBean getRechargeBeanSubBean(JSONObject o) {
		RechargeBeanSubBean b = new RechargeBeanSubBean();
		if (o != null) {
			b.id = o.optString("id");
			b.status = o.optString("status");
			b.sum = o.optDouble("sum");
			b.date = o.optString("date");
		}
		return b;
	}

	/**
	 * json 转换 UserBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code UserBean}
	 */
	public UserBean getUserBean(String json) {
		if (json == null) {
			return null;
		}
		UserBean userBean = null;
		try {
			JSONObject ja = new JSONObject(json);
			JSONObject data = null;
			userBean = new UserBean();
			int status = ja.optInt("status");
			if (status == 1) {
				data = ja.optJSONObject("data");
				JSONObject o = null;
				// Account fields are nested under "data"."account"; if either object is missing,
				// the next line throws and the catch returns null.
				o = data.optJSONObject("account");
				userBean.id = o.optString("id");
				userBean.username = o.optString("username");
				userBean.accountBalance = o.optDouble("accountBalance");
				userBean.approved = o.optInt("approved");
				userBean.vipDes = o.optString("vipDes");
				userBean.vipStatus = o.optInt("vipStatus");
				userBean.enterprise = getEnterprise(o.optJSONObject("enterprise"));
			}
			userBean.error = ja.optString("error");
			// status is stored after the other fields, so a failed parse never returns a bean that
			// claims success; the catch gives null instead.
			userBean.status = status;
		} catch (Exception e) {
			e.printStackTrace();
			userBean = null;
		}
		return userBean;
	}

	/**
	 * Returns null when the account has no "enterprise" object, so callers must check
	 * userBean.enterprise before use.
	 */
	private Enterprise getEnterprise(JSONObject o) {
		if (o != null) {
			Enterprise e = new Enterprise();
			e.id = o.optString("id");
			e.logo = o.optString("logo");
			e.hasbook = o.optString("hasbook");
			e.name = o.optString("name");
			e.media = getMedia(o.optJSONObject("media"));
			e.type = o.optString("type");
			return e;
		}
		return null;
	}

	/**
	 * A missing "media" object gives a null Media rather than an empty one.
	 */
	private Media getMedia(JSONObject o) {
		if (o != null) {
			Media m = new Media();
			m.w = o.optInt("w");
			m.des = o.optString("des");
			m.mUrl = o.optString("mUrl");
			m.target = o.optString("target");
			m.action = o.optInt("action");
			m.type = o.optInt("type");
			m.h = o.optInt("h");
			m.url = o.optString("url");
			return m;
		}
		return null;
	}

	/**
	 * json 转换 UserBean
	 * 
	 * @param json
	 *            {@code String}
	 * 
	 * @return {@code UserBean}
	 */
	public UserBean getUserBean(String json, String id, String username) {
		if (json == null) {
			return null;
		}
		UserBean userBean = null;
		try {
			JSONObject ja = new JSONObject(json);
			JSONObject data = null;
			userBean = new UserBean();
			int status = ja.optInt("status");
			if (status == 1) {
				data = ja.optJSONObject("data");
				userBean.id = id;
				userBean.username = username;
				userBean.accountBalance = data.optDouble("accountBalance");
				userBean.approved = data.optInt("approved");
				userBean.vipDes = data.optString("vipDes");
				userBean.vipStatus = data.optInt("vipStatus");
				userBean.enterprise = getEnterprise(data
						.optJSONObject("enterprise"));
			}
			userBean.error = ja.optString("error");
			userBean.status = status;
		} catch (Exception e) {
			e.printStackTrace();
			userBean = null;
		}
		return userBean;
	}

	public FristInfoSubBean getOfflineMagazine(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		FristInfoSubBean iBean = null;
		try {
			JSONObject o = new JSONObject(json);
			// The bean is created only after the JSON parses, so malformed input yields null.
			iBean = new FristInfoSubBean();
			int status = o.optInt("status");
			if (status == 1) {

				JSONArray data = o.optJSONArray("data");
				int length = data == null ? 0 : data.length();
				// ibLists is assigned only when "data" has entries; otherwise it keeps the bean's
				// default.
				if (length > 0) {
					List<ListItemSubBean> lists = new ArrayList<ListItemSubBean>();
					for (int i = 0; i < length; i++) {
						// There is no type or expiry filtering here, so items typed above 8 are
						// kept with only type filled; every item gets the title-only layout.
						lists.add(getListItemSubBean(data.optJSONObject(i),
								2));
					}
					iBean.ibLists = lists;
				}

			}
			iBean.status = status;// 获取状态码
			iBean.error = o.optString("error");
		} catch (Exception e) {
			e.printStackTrace();
			iBean = null;
		}
		return iBean;
	}

	/**
	 * 解析对应json，剥离其中的针对文托各项内容，返回一个ListItemSubBean对象
	 * 
	 * @param jobd
	 * @param listType
	 * @return
	 */
	private ListItemSubBean getListItemSubBean(JSONObject jobd, int listType) {
		// The returned bean's type is always set, but other fields are filled only for types up to
		// 8, so callers compare type to SUPER_TYPE_MAX before use. A null jobd throws on the first
		// read.
		ListItemSubBean data;
		data = new ListItemSubBean();
		JSONArray media;
		int length;

		data.type = jobd.optInt("type");
		if (data.type <= SUPER_TYPE_MAX) {
			data.date = jobd.optString("date");
			if (!TextUtils.isEmpty(data.date)) {
				// cDate is derived by ConstantUtil.converTime only for a non-empty date; it may be
				// cleared again below.
				data.cDate = ConstantUtil.converTime(data.date);
			}
			data.aid = jobd.optString("aId");
			data.title = jobd.optString("title");
			data.appUrl = jobd.optString("appUrl");
			data.appId = jobd.optString("appId");
			data.url = jobd.optString("url");
			data.rawUrl = jobd.optString("rawUrl");
			data.special = jobd.optString("special");
			data.topSpecial = jobd.optString("topSpecial");
			data.summary = jobd.optString("summary");
			data.commentCount = jobd.optInt("commentCount");
			data.des = jobd.optString("des");
			String magTitle = jobd.optString("magTitle");
			// A non-empty magTitle marks a magazine-sourced item: the title becomes the source,
			// cDate is blanked, and "pubDate" and "source" are not read.
			if (magTitle != null && magTitle.length() != 0) {
				data.magTitle = magTitle;
				data.cDate = "";
				data.source = magTitle;
			} else {
				data.source = jobd.optString("source");
				data.pubDate = jobd.optString("pubDate");
			}

			data.magazineId = jobd.optString("magazineId");
			data.articleId = jobd.optString("articleId");
			// aid falls back to articleId and then to magazineId, so it ends empty only when all
			// three are empty.
			if(data.aid==null||data.aid.length()==0)
				data.aid = data.articleId;
			if(data.aid==null||data.aid.length()==0)
				data.aid = data.magazineId;

			// Color.parseColor throws on an unknown color format; one try covers both colors, so a
			// bad top-special color also skips the special color, but the item is still parsed.
			try {
				String bg = jobd.optString("topSpecialBgColor");
				if (!TextUtils.isEmpty(bg)) {
					data.topSpecialBgColor = Color.parseColor(bg);
				}
				String sBg = jobd.optString("specialBgColor");
				if (!TextUtils.isEmpty(sBg)) {
					data.specialBgColor = Color.parseColor(sBg);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			List<ListItemSubMediaBean> subbeans = null;

			media = jobd.optJSONArray("media");
			length = media == null ? 0 : media.length();

			// The same media filter as in getArticleBean applies; with no media, itemmedias keeps
			// its default, and the layout helpers treat a null list as zero pictures.
			if (length > 0) {

				subbeans = new ArrayList<ListItemSubMediaBean>();

				for (int i = 0; i < length; i++) {
					ListItemSubMediaBean mediaBean = getListItemSubMediaBean(media
							.opt(i));
					if (mediaBean.type <= SUB_MEDIA_TYPE_MAX)
						subbeans.add(mediaBean);
				}
				data.itemmedias = subbeans;
			}

			// 按列表类型确定排版样式
			if (listType == 1) {
				data.m_type = getListItemEnumType_main(data);
			} else if (listType == 2) {
				data.m_type = ListItemEnumType.ItemTypeOnlyTitle;
			} else {
				data.m_type = getListItemEnumType(data);
			}

		}
		return data;
	}

	/**
	 * 定义列表展示样式
	 * 
	 * @param data
	 * @return
	 */
	private ListItemEnumType getListItemEnumType(ListItemSubBean data) {
		// Types 6 and 3 have fixed layouts whatever the images; other types are decided by the
		// number of kept images and the first image's shape.
		ListItemEnumType itemType;
		int picCount;
		List<ListItemSubMediaBean> gl = data.itemmedias;
		picCount = gl == null ? 0 : gl.size();
		if(data.type == 6){
			itemType = ListItemEnumType.ItemTypeDuZi;
		}else if(data.type == 3){
			itemType = ListItemEnumType.ItemTypeMeitu;
		}else{
		switch (picCount) {
		case 0:
			itemType = ListItemEnumType.ItemTypeNoImg;
			break;
		case 1:
		case 2:
			// Fall-through is intentional: with one or two images and the first one no wider than
			// tall, the layout is image-at-bottom; a wider first image falls into default.
			// Example: first image w=300, h=200 gives ImgRight.
			ListItemSubMediaBean mediaBean = gl.get(0);
			// 图片宽不大于高 图片显示放底部
			if (mediaBean.w <= mediaBean.h) {
				itemType = ListItemEnumType.ItemTypeImgBottom;
				break;
			}
		default:
			itemType = ListItemEnumType.ItemTypeImgRight;
			break;
		}
		// More than three images overrides the result to the multi-image layout; exactly three
		// stays ImgRight through the default case.
		if (picCount > 3) {
			itemType = ListItemEnumType.ItemTypeImgMulti;
		}
		}
		return itemType;
	}

	/**
	 * 定义首页文章列表展示样式
	 * 
	 * @param data
	 * @return
	 */
	private ListItemEnumType getListItemEnumType_main(ListItemSubBean data) {
		// Home-page variant with fewer layouts: no multi-image case, so many images still give
		// ImgRight.
		ListItemEnumType itemType;
		int picCount;
		List<ListItemSubMediaBean> gl = data.itemmedias;
		picCount = gl == null ? 0 : gl.size();
		if(data.type == 6){
			itemType = ListItemEnumType.ItemTypeDuZi;
		}else if(data.type == 3){
			itemType = ListItemEnumType.ItemTypeMeitu;
		}else{
		switch (picCount) {
		case 0:
			itemType = ListItemEnumType.ItemTypeNoImg;
			break;
		case 1:
		case 2:
			ListItemSubMediaBean mediaBean = gl.get(0);
			// Here a first image that is no wider than tall hides images altogether by returning
			// NoImg at once; a wider one falls through to ImgRight.
			if (mediaBean.w <= mediaBean.h) {
				return ListItemEnumType.ItemTypeNoImg;
			}
		default:
			itemType = ListItemEnumType.ItemTypeImgRight;
			break;
		}
		}
		return itemType;
	}

	/**
	 * 解析json中的media数据
	 * 
	 * @param object
	 * @return
	 */
	private ListItemSubMediaBean getListItemSubMediaBean(Object object) {
		// Accepts any array element, because "media" may hold objects or bare strings.
		ListItemSubMediaBean m = new ListItemSubMediaBean();
		if (object instanceof JSONObject) {
			JSONObject info = (JSONObject) object;
			m.h = info.optInt("h");
			m.w = info.optInt("w");
			m.id = info.optString("id");
			m.url = info.optString("url");
			m.mUrl = info.optString("mUrl");
			m.type = info.optInt("type");
			m.target = info.optString("target");
			m.action = info.optInt("action");
		} else {
			// A non-object element, such as a plain URL string, is used as both url and mUrl; its
			// type is not set, so it keeps the bean's default.
			m.url = String.valueOf(object);
			m.mUrl = String.valueOf(object);
		}
		return m;
	}

	/**
	 * 解析json中的media数据
	 * 
	 * @param info
	 * @return
	 */
	private ListItemMediaBean getListItemMediaBean(JSONObject info) {
		// Same field mapping as getListItemSubMediaBean but into ListItemMediaBean, and it expects
		// a JSONObject; a null info throws.
		ListItemMediaBean m = new ListItemMediaBean();
		m.h = info.optInt("h");
		m.w = info.optInt("w");
		m.id = info.optString("id");
		m.url = info.optString("url");
		m.mUrl = info.optString("mUrl");
		m.type = info.optInt("type");
		m.target = info.optString("target");
		m.action = info.optInt("action");
		return m;
	}

	/**
	 * 得到Payment list
	 * 
	 * @param pObj
	 * @return
	 */
	private List<PaymentBean> getPayment(JSONObject pObj) {
		// Each key of pObj names one payment option; a null pObj gives an empty, non-null list,
		// which callers rely on for addAll.
		List<PaymentBean> pb = new ArrayList<PaymentBean>();
		if (pObj != null) {
			ArrayList<String> keyList = new ArrayList<String>();

			Iterator<String> keys = pObj.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				keyList.add(key);
			}
			// Sorted as strings so option order is stable across responses; key "10" sorts before
			// key "2".
			Collections.sort(keyList);
			for (String key : keyList) {
				JSONObject p = pObj.optJSONObject(key);
				// A key whose value is not an object passes null, which throws in
				// getPaymentsSubBeann and ends the whole parse in the caller's catch.
				PaymentBean pc = getPaymentsSubBeann(p);
				pb.add(pc);
			}
		}
		return pb;
	}

	/**
	 * 得到单个Payment
	 * 
	 * @param p
	 * @return
	 */
	private PaymentBean getPaymentsSubBeann(JSONObject p) {
		PaymentBean pb = new PaymentBean();
		pb.price = p.optDouble("price");
		pb.title = p.optString("title");
		// Type 0 marks a priced payment option, as opposed to type 1 for card entries, which carry
		// no price.
		pb.type = 0;
		return pb;
	}

}
