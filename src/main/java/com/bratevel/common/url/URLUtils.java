/*
 * Gathers the server endpoint URLs as string constants built on one base host, so changing that
 * prefix moves every endpoint. Most are templates with {$name} placeholders such as {$userId},
 * {$magzineId}, {$bookId} or {$categoryId}. Path endpoints put them in controller/action/key/value
 * segments, while the share endpoints put them in query parameters. Some constants end in a slash
 * and some don't, so a caller that appends segments must follow each one's form.
 */
package com.bratevel.common.url;

/**
 * Holds only static constants, so no instance is needed.
 */
public class URLUtils {

	/**
	 * Each constant concatenates this prefix with literals, which makes it a compile-time constant
	 * inlined into classes that read it. Changing the host therefore needs those classes
	 * recompiled too. As a worked example, substituting 42 for {$userId} in PERSONINFO_URL gives
	 * the prefix followed by User/profile/id/42.
	 */
	private static final String BASE_HOST_URL = "http://api.reader.example/v1/";
	/** 获取最新app版本信息 */
	public static final String GET_VERSION = BASE_HOST_URL + "Version/update";
	/** app关于我们 */
	public static final String about_us_url = BASE_HOST_URL + "Version/aboutus";
	/** 分享 期刊类 */
	public static final String MAGAZINE_SHARE = BASE_HOST_URL
			+ "Version/magazineShare?appid={$appid}&ostype={$ostype}&platform={$platform}&aid={$aid}";

	/** 期刊封面机分类 */
	public static final String MAGZINE_CATEGORY_URL = BASE_HOST_URL
			+ "Magazine/category/";

	/** 获取登录信息 */
	public static final String LOGIN_URL = BASE_HOST_URL + "User/login/";
	/** 注册信息 */
	public static final String REGISTER_URL = BASE_HOST_URL + "User/register/";
	/** 用户个人信息 */
	public static final String PERSONINFO_URL = BASE_HOST_URL
			+ "User/profile/id/{$userId}";
	/** 单本书购买 */
	public static final String GET_BUY_URL = BASE_HOST_URL
			+ "User/buy/id/{$userId}";
	/** 我的订单 */
	public static final String GET_ORDER_URL = BASE_HOST_URL
			+ "User/order/id/{$userId}/pay/{$pay}";
	/** 充值中心 */
	public static final String GET_RECHARGE_URL = BASE_HOST_URL
			+ "User/recharge/id/{$userId}";
	/** 选择充值方式 */
	public static final String GET_DORECHARGE_URL = BASE_HOST_URL
			+ "User/doRecharge/id/{$userId}/";
	/** 删除订单 */
	public static final String DELETE_ORDER_URL = BASE_HOST_URL
			+ "User/delorder/id/{$userId}";
	/** 激活vip */
	public static final String JIHUO_VIP_URL = BASE_HOST_URL
			+ "User/vip/id/{$userId}";
	/** 激活期刊月卡 */
	public static final String MAGCARD_URL = BASE_HOST_URL
			+ "User/buymagbycard/id/{$userId}";
	/** 用户激活书卡 */
	public static final String BOOKCARD_URL = BASE_HOST_URL
			+ "User/buybookbycard/id/{$userId}";
	/** 收藏 */
	public static final String FAV_URL = BASE_HOST_URL + "User/fav/id/{$userId}";

	/** 期刊列表 */
	public static final String MAGZINE_CATEGORY_ID_URL = BASE_HOST_URL
			+ "Magazine/lists/id/{$categoryId}/type/{$type}/sortby/{$sortby}";

	/** 文章列表 */
	public static final String ARTICLE_MAG_URL = BASE_HOST_URL
			+ "Article/lists/id/{$magzineId}/";
	/** 文章列表面板里，文章列表页面 */
	public static final String ARTICLE_RECOMMEND_URL = BASE_HOST_URL
			+ "Article/lists/";

	/** 搜索结果 */
	public static final String SEARCH_URL = BASE_HOST_URL
			+ "Magazine/search/key/{$key}";
	/** 期刊书本收藏 */
	public static final String FOLLOW_URL = BASE_HOST_URL
			+ "User/follow/id/{$userId}";
	/** 期刊推荐 */
	public static final String RECOMMEND_URL = BASE_HOST_URL
			+ "Magazine/recommended/type/{$type}";

	/** 期刊详情 */
	public static final String MAGZINE_DETAIL_URL = BASE_HOST_URL
			+ "Magazine/issue/id/{$magzineId}/";

	/** 期刊下载 */
	public static final String MAGZINE_DOWN_URL = BASE_HOST_URL
			+ "Magazine/download/id/{$magzineId}/";

	/** 相关推荐 */
	public static final String RECOMMON_MAG_URL = BASE_HOST_URL
			+ "Magazine/related/id/{$magazineId}/";
	/** 相关推荐 */
	public static final String RECOMMON_BOOK_URL = BASE_HOST_URL
			+ "Book/related/id/{$bookId}/";
	/** 期刊评论 */
	public static final String COMMENT_URL = BASE_HOST_URL
			+ "Magazine/comment/id/{$magId}";

	/** 书本分类 */
	public static final String BOOK_CATEGORY_URL = BASE_HOST_URL
			+ "Book/category/";
	/** 书本列表 */
	public static final String BOOK_CATEGORY_ID_URL = BASE_HOST_URL
			+ "Book/lists/id/{$categoryId}/type/{$type}/sortby/{$sortby}";
	/** 书本评论 */
	public static final String BOOK_COMMENT_URL = BASE_HOST_URL
			+ "Book/comment/id/{$bookId}";

	/** 书本详情 */
	public static final String BOOK_DES_URL = BASE_HOST_URL
			+ "Book/issue/id/{$bookId}/";

	/** 书本下载 */
	public static final String BOOK_DOWNLOAD_URL = BASE_HOST_URL
			+ "Book/download/id/{$bookId}/";

	/** 评论书本 */
	public static final String ADD_COMMENT_URL = BASE_HOST_URL
			+ "User/comment/id/{$userId}";

	/** 已购书本列表 */
	public static final String BUYED_URL = BASE_HOST_URL
			+ "User/bookshelf/id/{$userId}";

	/** 过期期刊提醒 */
	public static final String MAGZINE_OVERDUE_URL = BASE_HOST_URL
			+ "Magazine/overdue/id/{$brandId}/";

	/** 文章详情 */
	public static final String ART_DETAIL_URL = BASE_HOST_URL
			+ "Article/read/id/{$articleId}/type/html";

	/** 分享 书籍类 */
	public static final String BOOK_SHARE = BASE_HOST_URL
			+ "Version/bookShare?appid={$appid}&ostype={$ostype}&platform={$platform}&aid={$aid}";

	/** 分享 文章类 */
	public static final String ARTICLE_SHARE = BASE_HOST_URL
			+ "Version/articleShare?appid={$appid}&ostype={$ostype}&platform={$platform}&aid={$aid}";
}
