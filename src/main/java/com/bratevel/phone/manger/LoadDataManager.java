/*
 * A single shared object that turns app requests for catalogue lists, categories, details,
 * comments, user accounts, favourites, follows, orders, recharge records and offline magazines
 * into parsed beans. URLHandler makes the remote call, with a JSON body usually built by getBody()
 * from base parameters plus the stored account. ResultHandler parses the returned text.
 * FileHandler keeps a cache file per query under paths from ConstantUtil. Most list methods take a
 * flag: when it is true they go to the network and fall back to the cache on an empty reply, and
 * when it is false they read only the cache. Only network replies whose parsed status is 1 are
 * written back to the cache. Record maps are read and written under the instance lock.
 */
package com.bratevel.phone.manger;

import android.content.Context;
import android.text.TextUtils;

import com.bratevel.common.handler.FileHandler;
import com.bratevel.common.handler.JsonHandler;
import com.bratevel.common.handler.ResultHandler;
import com.bratevel.common.handler.URLHandler;
import com.bratevel.common.handler.ZipFileHandler;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.bean.BookBean;
import com.bratevel.phone.bean.CategoryBean;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.FollowInfoEntryBean;
import com.bratevel.phone.bean.FristInfoSubBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OrderBean;
import com.bratevel.phone.bean.RechargeBean;
import com.bratevel.phone.bean.RecommendBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state per request: every call builds its own body, and the only shared state is the
 * three handlers and the context.
 */
public class LoadDataManager {
	/**
	 * Set on the first getInstance call and kept for the life of the process.
	 */
	private static LoadDataManager Instance;
	private Context context;
	/**
	 * Performs the remote calls and returns the raw reply text; an empty reply is treated as a
	 * network failure.
	 */
	private URLHandler urlHandler;
	/**
	 * Converts raw reply text, whether from the network or from a cache file, into beans that
	 * carry a status field.
	 */
	private ResultHandler resultHandler;
	/**
	 * Reads and writes the per-query cache files and the record maps.
	 */
	private FileHandler fileHandler;
	
	//limit the instance to one
	private LoadDataManager(Context context){
		this.context=context;
		// The handlers are created once here and shared by every method of the singleton.
		urlHandler=new URLHandler();
		resultHandler=new ResultHandler();
		fileHandler=new FileHandler();
	}

	/**
	 *
	 * @return not null LoadDataManager
	 */
	public static LoadDataManager getInstance(Context context){
		// Only the context passed on the first call is stored; context arguments on later calls
		// are ignored.
		if(Instance == null){
			Instance = new LoadDataManager(context);
		}
		
		return Instance;
		
	}
	/**
	 * Returns the magazine list for a category and sort order. When needNetWork is true it fetches
	 * from the network, and an empty reply makes it recurse once with false. That second call
	 * never reaches the network again, so the recursion is at most one level deep. When
	 * needNetWork is false it returns null if no cache file exists. Example: categoryId "12" with
	 * sortType 0 uses cache key "12_0" and request type "newest".
	 */
	public InfoEntryBean getMagCategoryBean(String categoryId,int sortType,boolean needNetWork){	
		InfoEntryBean bean = null;
		//get magList filePath
		String filePath = ConstantUtil.getMagList(categoryId+"_"+sortType);
		String result = "";
		if(needNetWork){//force network
			// The fixed "timeUp" argument is sent on every call, whatever the sort type.
			result = urlHandler.getMagCategory(getBody(), categoryId, getType(sortType),"timeUp");
			// TextUtils.isEmpty covers both a null and an empty reply, so either one switches to
			// the cached copy.
			if(TextUtils.isEmpty(result)){//network failed, try from local
				bean = getMagCategoryBean(categoryId, sortType, false);
				return bean;
			}
		}else{ //not need netWork
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
			//file exists
			result = fileHandler.getContentByFile(filePath);
		}
		//parse Data
		bean = resultHandler.getInfoEntryBean(result);
		// Only a fresh network reply that parsed with status 1 replaces the cache, so a failed or
		// error reply never overwrites a good cached list.
		if(needNetWork&&(bean!=null)&&(bean.status==1)){
			
			//save To file
			
			fileHandler.writeResultToFile(filePath, result);
			
		}
		
		return bean;
	}
	
	
	/**
	 * Book counterpart of the magazine list loader, with the same fetch, fallback and cache rules,
	 * but with the cache path taken from ConstantUtil.getBookList.
	 */
	public InfoEntryBean getBookCategoryBean(String categoryId,int sortType,boolean needNetWork){	
		InfoEntryBean bean = null;
		//get bookList filePath
		String filePath = ConstantUtil.getBookList(categoryId+"_"+sortType);
		String result = "";
		if(needNetWork){//force network
			// Example: sortType 3 gives request type "sort" and cache key "<categoryId>_3".
			result = urlHandler.getBookCategory(getBody(), categoryId, getBookType(sortType),"timeUp");
			if(TextUtils.isEmpty(result)){//network failed, try from local
				bean = getBookCategoryBean(categoryId, sortType, false);
				return bean;
			}
		}else{ //not need netWork
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
			//file exists
			result = fileHandler.getContentByFile(filePath);
		}
		//parse Data
		bean = resultHandler.getInfoEntryBean(result);
		if(needNetWork&&(bean!=null)&&(bean.status==1)){
			
			//save To file
			
			fileHandler.writeResultToFile(filePath, result);
			
		}
		
		return bean;
	}
	/**
	 * Loads the book category tree from a single cache file that has no key. It uses the same
	 * network-first, cache-fallback rules as the list loaders.
	 */
	public CategoryBean getBookCategoryBean( boolean needNetWork){	
		CategoryBean bean = null;
		//get book category filePath
		String filePath = ConstantUtil.getBookCategoryFilePath();
		String result = "";
		if(needNetWork){//force network
			result = urlHandler.getCategoryByBookResult(getBody());
			if(TextUtils.isEmpty(result)){//network failed, try from local
				bean = getBookCategoryBean(false);
				return bean;
			}
		}else{ //not need netWork
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
			//file exists
			result = fileHandler.getContentByFile(filePath);
		}
		//parse Data
		bean = resultHandler.getCategoryBean(result);
		if(needNetWork&&(bean!=null)&&(bean.status==1)){
			
			//save To file
			
			fileHandler.writeResultToFile(filePath, result);
			
		}
		
		return bean;
	}
	/**
	 * Magazine category tree, handled exactly like the book category overload above.
	 */
	public CategoryBean getMagCategoryBean( boolean needNetWork){	
		CategoryBean bean = null;
		//get mag category filePath
		String filePath = ConstantUtil.getMagCategoryFilePath();
		String result = "";
		if(needNetWork){//force network
			result = urlHandler.getCategoryByMagResult(getBody());
			if(TextUtils.isEmpty(result)){//network failed, try from local
				bean = getMagCategoryBean(false);
				return bean;
			}
		}else{ //not need netWork
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
			//file exists
			result = fileHandler.getContentByFile(filePath);
		}
		//parse Data
		bean = resultHandler.getCategoryBean(result);
		if(needNetWork&&(bean!=null)&&(bean.status==1)){
			//save To file
			fileHandler.writeResultToFile(filePath, result);
		}
		return bean;
	}
	/**
	 * Any sortType other than 0 maps to "sort"; for example 1, 2 and -1 all give "sort", and 0
	 * gives "newest".
	 */
	private String getType(int sortType) {
		return sortType==0?"newest":"sort";
	}

	private String getBookType(int sortType) {
		return sortType==0?"newest":"sort";
	}
	
	
/**
 * Builds the standard request body: the base parameters from JsonHandler plus an "account" object
 * that holds the stored user id and the stored enterprise object. A failure while adding the
 * account is printed and the base parameters are still returned.
 */
public String getBody(){
	JSONObject jsonObject=JsonHandler.getBaseParameter(context);
	//enterprise;
	JSONObject  enterprise=getEnterprise(context);
	String userId=PreferencesUtil.getUserId(context);
	try {
		jsonObject.put("account", getAccount(enterprise, userId));
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	return jsonObject.toString();
	
	
}

	private JSONObject getEnterprise(Context context) {
		return PreferencesUtil.getEnterrise(context);
	}
	/**
	 * Wraps the account id and enterprise into one object. If building it throws, null is returned
	 * instead of a partly filled object.
	 */
	private JSONObject getAccount(JSONObject enterprise,String accountId){
		JSONObject jsonObject=null;
		try {
			jsonObject=new JSONObject();
			jsonObject.put("accountId", accountId);
			jsonObject.put("enterprise", enterprise);
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject=null;
		}
		return jsonObject;
	}
	
	/**
	 * Plain network call with no cache, for a caller-supplied url. A failed request yields
	 * whatever ResultHandler returns for the empty reply.
	 */
	public InfoEntryBean getInfoEntryBean(String url){
		String result = urlHandler.getInfoEntryBean(url,getBody());
		InfoEntryBean bBean = resultHandler.getInfoEntryBean(result);
		return bBean;
	}
	/**
	 * Book detail by id, fetched from the network every time and never cached.
	 */
	public BookBean getBookBean(String id) {
		String result = urlHandler.getBookDes(getBody(),id);
		BookBean bookBean= resultHandler.getBookBean(result);
		return bookBean;
	}

	public CommentBean getCommentBean(String id) {
		String result = urlHandler.getCommentBean(getBody(), id);
		CommentBean commentBean = resultHandler.getCommentBean(result);
		return commentBean;
	}

	/**
	 * Books recommended for the given id, fetched fresh each time.
	 */
	public InfoEntryBean getReCommendBook(String id) {
		String result = urlHandler.getBookReCommon(getBody(), id);
		InfoEntryBean infoEntryBean = resultHandler.getInfoEntryBean(result);
		return infoEntryBean;
		
	}
	public CommentBean getBookCommentBean(String id) {
		String result = urlHandler.getBookCommentBean(getBody(), id);
		CommentBean commentBean = resultHandler.getCommentBean(result);
		return commentBean;
	}

	/**
	 * Posts a comment. The body comes from JsonHandler.getCommentParams instead of getBody, and
	 * accountId is passed separately to the URL handler. The reply is parsed only for its status
	 * through getStatus.
	 */
	public InfoEntryBean addComment(String accountId, String bookId ,String userId,int score,String content, String title) {
		String params = JsonHandler.getCommentParams(bookId,userId, score, content,title);
		String result = urlHandler.addComment(params, accountId);
		InfoEntryBean infoEntryBean = resultHandler.getStatus(result);
		return infoEntryBean;
	}

	/**
	 * Buys a book with a card. The body holds the base parameters with "bookid" and "cardtype",
	 * and the user id is read from preferences instead of being passed in.
	 */
	public InfoEntryBean buyBookByCard(String id, String cardType) {
		String result = urlHandler.buyBookBycar(getBookCardParam(id,cardType), PreferencesUtil.getUserId(context));
		InfoEntryBean bookBean = resultHandler.getInfoEntryBean(result);
		return bookBean;
	}
	private String getBookCardParam(String id, String cardType) {
		JSONObject object = JsonHandler.getBaseParameter(context);
		try {
			object.put("bookid", id);
			object.put("cardtype", cardType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Magazines recommended for the given id, always fetched from the network.
	 */
	public InfoEntryBean getReCommendMag(String id) {
		String result = urlHandler.getMagReCommon(getBody(), id);
		InfoEntryBean infoEntryBean = resultHandler.getInfoEntryBean(result);
		return infoEntryBean;
	}
	public MagzineBean getMagzineBean(String id) {
		String result = urlHandler.getMagzineDes(getBody(),id);
		MagzineBean bookBean= resultHandler.getMagzineBean(result);
		return bookBean;
	}
	/**
	 * Recommendation block keyed by type. When flag is true it goes to the network and falls back
	 * to the cache once; when flag is false it reads the cache only and returns null if no file
	 * exists.
	 */
	public RecommendBean getRecommendBean(String type,boolean flag) {
		String filePath = ConstantUtil.getRecommendPath(type);
		String result = "";
		RecommendBean bean = null;
		if(flag){
			result = urlHandler.getReCommendbean(getBody(), type);
			if(TextUtils.isEmpty(result)){
				return getRecommendBean(type, false);
			}
		}else{
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		bean = resultHandler.getReCommendbean(result);
		// Only a successful network parse refreshes the cache for this type.
		if(flag&&bean!=null&&bean.status==1){
			fileHandler.writeResultToFile(filePath, result);
		}
		return bean;
		
	}
	private String getRecommendParams(String type) {
		JSONObject jsonObject =JsonHandler.getBaseParameter(context);
		try {
			jsonObject.put("type",type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	private String getMagCategoryParams(String id, String type) {
		JSONObject jsonObject =JsonHandler.getBaseParameter(context);
		try {
			jsonObject.put("id",id);
			jsonObject.put("type",type);
			if(type.equals("sort")){
				jsonObject.put("sortby","timeDown");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/**
	 * Magazine counterpart of buyBookByCard; here the id is sent as "issueid".
	 */
	public InfoEntryBean buyMagByCard(String id, String cardType) {
		String result = urlHandler.buyMagBycar(getMagCardParam(id,cardType), PreferencesUtil.getUserId(context));
		InfoEntryBean bookBean = resultHandler.getInfoEntryBean(result);
		return bookBean;
	}
	private String getMagCardParam(String id, String cardType) {
		JSONObject object = JsonHandler.getBaseParameter(context);
		try {
			object.put("issueid", id);
			object.put("cardtype", cardType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	/**
	 * Single cached article list with no key. It follows the same flag rules: network first with
	 * one fallback to the cache, or the cache only.
	 */
	public ArticleItemBean getArticleBeans(boolean flag) {
		String filePath = ConstantUtil.getArticleBean();
		String result = "";
		if(flag){
			result = urlHandler.getArticleList(getBody());
			if(TextUtils.isEmpty(result)){
				return getArticleBeans(false);
			}
		}else {
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
			 result = fileHandler.getContentByFile(filePath);
		}
		ArticleItemBean articleItemBean = resultHandler.getArticleBeans(result);
		if(flag&&(articleItemBean!=null&&articleItemBean.status==1)){
			fileHandler.writeResultToFile(filePath, result);
		}
		return articleItemBean;
	}

	/**
	 * Article list for one magazine id, cached per id through ConstantUtil.getArticleBeansBuyMagId
	 * with the same flag rules.
	 */
	public ArticleItemBean getArticleBeansBuyMagId(String id,boolean flag) {
		String filePath = ConstantUtil.getArticleBeansBuyMagId(id);
		String result = "";
		if(flag){
			result = urlHandler.getArticleBeansBuyMagId(getBody(), id);
			if(TextUtils.isEmpty(result)){
				return getArticleBeansBuyMagId(id,false);
			}
		}else {
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
			 result = fileHandler.getContentByFile(filePath);
		}
		ArticleItemBean articleItemBean = resultHandler.getArticleBeans(result);
		if(flag&&(articleItemBean!=null&&articleItemBean.status==1)){
			fileHandler.writeResultToFile(filePath, result);
		}
		return articleItemBean;
	}
	/**
	 * Article detail. Unlike the flag methods, FileHandler.getNeedLoad decides whether the network
	 * is tried at all. The cached file is read whenever no reply was fetched or the reply was
	 * empty.
	 */
	public ArticleBean getArticleBean(String id) {
		
		String filePath = ConstantUtil.getArticleDetail(id);
		String result = null;
		boolean isNet = true;
		//fetch from network only when the cached file needs refreshing
		if(fileHandler.getNeedLoad(filePath)){
			result = urlHandler.getArticleDetail(getBody(),id);
		}
		// Reached both when the network was skipped and when it failed. isNet then becomes false
		// so the cached text is not written back onto itself.
		if( TextUtils.isEmpty(result)){//getFailing we need the local file
			isNet = false;
			result = fileHandler.getContentByFile(filePath);
		}
		ArticleBean bean = resultHandler.getArticleBean(result);
		if(bean != null&& bean.status == 1&&isNet){//save the file if bean is success
			fileHandler.writeResultToFile(filePath, result);
			
		}
		return bean;
	}

	/**
	 * Same pattern as getArticleBean for the overdue magazine list. Here isNet starts false and
	 * becomes true only when a non-empty network reply arrived.
	 */
	public InfoEntryBean getOverdueMag(String id) {
		String filePath = ConstantUtil.getOverdueMagzineDes(id);
		String result = null;
		boolean isNet = false;
		//fetch from network only when the cached file needs refreshing
		if(fileHandler.getNeedLoad(filePath)){
			result = urlHandler.getMagzineOverdue(getBody(),id);
		}
		if( TextUtils.isEmpty(result)){//getFailing we need the local file
			result = fileHandler.getContentByFile(filePath);
		}else{
			isNet = true;
		}
		InfoEntryBean bean = resultHandler.getInfoEntryBean(result);
		if(bean != null&& bean.status == 1&&isNet){//save the file if bean is success
			fileHandler.writeResultToFile(filePath, result);
		}
		return bean;
	}

	/**
	 * Logs in. The body comes from JsonHandler.getUserLoginJson with a null mobile, and the reply
	 * is parsed into a UserBean.
	 */
	public UserBean getUserBean(String name, String passward) {
		JSONObject object = JsonHandler.getUserLoginJson(context, name, passward,null);
		String result = urlHandler.getUserBean(object.toString());
		UserBean userBean = resultHandler.getUserBean(result);
		return userBean;
	}
	/**
	 * Registration uses the same body builder as login, now with the mobile number, and sends it
	 * to the register endpoint.
	 */
	public UserBean getRegisterUserBean(String name, String passward,String mobile) {
		JSONObject object = JsonHandler.getUserLoginJson(context, name, passward,mobile);
		String result = urlHandler.getRegisterUserBean(object.toString());
		UserBean userBean = resultHandler.getUserBean(result);
		return userBean;
	}
	/**
	 * Fetches user info for userId. Both userId and time are handed to the parser along with the
	 * reply.
	 */
	public UserBean getUserBeanByUserId(String userId,String time) {
		String result = urlHandler.getUserInfo(userId, getBody());
		UserBean userBean = resultHandler.getUserBean(result,userId,time);
		return userBean;
	}
	//get favlist
	public InfoEntryBean getFavInfoEntryBean(String userId,boolean flag) {
		// Favourite list for one user, cached per user id. A flag of true means network first with
		// one fallback to the cache.
		String filePath = ConstantUtil.getFavPath(userId);
		String result = "";
		if(flag){
			result = urlHandler.getFav(getBody(), userId);
			if(TextUtils.isEmpty(result)){
				return getFavInfoEntryBean(userId, false);
			}
		}else{
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		InfoEntryBean bean = resultHandler.getInfoEntryBean(result);
		if(flag&&bean!=null&&bean.status==1){
			fileHandler.writeResultToFile(filePath, result);
		}
		return bean;
		
	
	}
	//get bought list
	public InfoEntryBean getBuyed(String userId,boolean flag) {
		// Bought-items list for one user, cached per user id with the same flag rules as the
		// favourites list.
		String filePath = ConstantUtil.getBuyedPath(userId);
		String result = "";
		if(flag){
			result = urlHandler.getBuyed(getBody(), userId);
			if(TextUtils.isEmpty(result)){
				return getBuyed(userId, false);
			}
		}else{
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		InfoEntryBean bean = resultHandler.getInfoEntryBean(result);
		if(flag&&bean!=null&&bean.status==1){
			fileHandler.writeResultToFile(filePath, result);
		}
		return bean;
	}
	//add fav
	public InfoEntryBean postFav(String accountId, String userId, String entityId,int type) {
		// Adds a favourite. The body comes from JsonHandler.getFavJson, and accountId goes to
		// urlHandler.getFav in place of the user id used by the list call. Only the status is
		// parsed from the reply.
		JSONObject jsonObject = JsonHandler.getFavJson(userId, entityId, type);
		String result = urlHandler.getFav(jsonObject.toString(), accountId);
		InfoEntryBean bean = resultHandler.getStatus(result);
		return bean;
	}
	//add follow
	public InfoEntryBean postFollow(String accountId, String userId, int type) {
		// Adds a follow. The body comes from getFollowJson, the reply goes to urlHandler.getFollow
		// with accountId, and only the status is parsed.
		JSONObject jsonObject = JsonHandler.getFollowJson(userId,type);
		String result = urlHandler.getFollow(jsonObject.toString(), accountId);
		InfoEntryBean bean = resultHandler.getStatus(result);
		return bean;
	}
	/**
	 * Follow list for one user, parsed into a FollowInfoEntryBean and cached per user id with the
	 * usual flag rules.
	 */
	public FollowInfoEntryBean getFollowInfoEntryBean(String userId,boolean flag) {
		String filePath = ConstantUtil.getFollowPath(userId);
		String result = "";
		if(flag){
			result = urlHandler.getFollow(getBody(), userId);
			if(TextUtils.isEmpty(result)){
				return getFollowInfoEntryBean(userId, false);
			}
		}else{
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		FollowInfoEntryBean bean = resultHandler.getFollow(result);
		if(flag&&bean!=null&&bean.status==1){
			fileHandler.writeResultToFile(filePath, result);
		}
		return bean;
		
	
	}
	/**
	 * Next page of follows from a caller-given url; it is never cached.
	 */
	public FollowInfoEntryBean getMoreFollowInfoEntryBean(String url) {
		String result = urlHandler.getInfoEntryBean(url,getBody());
		FollowInfoEntryBean bBean = resultHandler.getFollow(result);
		return bBean;
	}

	/**
	 * Next page of a generic list from a caller-given url; it is never cached.
	 */
	public InfoEntryBean getMoreInfoEntryBean(String url) {
		String result = urlHandler.getInfoEntryBean(url,getBody());
		InfoEntryBean bBean = resultHandler.getInfoEntryBean(result);
		return bBean;
	}

	/**
	 * All four record-map methods lock the same instance, so within this object a save cannot
	 * interleave with a read of the same file. This one uses the fixed key "bratevel".
	 */
	public synchronized Map getRecordMapForBratevel() {
		String filePath = ConstantUtil.getRecordByMap("bratevel");
		Map map = fileHandler.getMap(filePath);
		return map;	
	}
	/**
	 * A null or empty user maps to the key "local"; for example getRecordMap("") and
	 * getRecordMap(null) both read the "local" record file.
	 */
	public synchronized Map getRecordMap(String user) {
		if(TextUtils.isEmpty(user)){
			user = "local";
		}
		String filePath = ConstantUtil.getRecordByMap(user);
		Map map = fileHandler.getMap(filePath);
		return map;
	}
	/**
	 * Applies the same "local" default as getRecordMap, so that a save and a later read for an
	 * anonymous user hit the same file.
	 */
	public synchronized void saveMap(Map map,String user){
		if(TextUtils.isEmpty(user)){
			user = "local";
		}
		String filePath = ConstantUtil.getRecordByMap(user);
		fileHandler.saveMap(map,filePath);
	}
	/**
	 * Writes the map to the fixed "bratevel" record file that getRecordMapForBratevel reads.
	 */
	public synchronized void saveMapForBratevel(Map map) {
		String filePath = ConstantUtil.getRecordByMap("bratevel");
		fileHandler.saveMap(map,filePath);
	}
	/**
	 * Next page of articles from a caller-given url; it is never cached.
	 */
	public ArticleItemBean getMoreArticleBeans(String url) {
		String result = urlHandler.getInfoEntryBean(url,getBody());
		ArticleItemBean bBean = resultHandler.getArticleBeans(result);
		return bBean;
	}
	/**
	 * Next page of orders from a caller-given url; it is never cached.
	 */
	public OrderBean getMoreOrderBean(String url) {
		String result = urlHandler.getInfoEntryBean(url,getBody());
		OrderBean bBean = resultHandler.getOrderBean(result);
		return bBean;
	}
	/**
	 * Order list cached per user and type. Example: userId "u1" with type 2 uses cache key "u1_2".
	 * The usual network-first and cache-fallback rules apply.
	 */
	public OrderBean getOrderBean(String userId, int type,boolean flag) {
		
		String filePath = ConstantUtil.getOrderFilePath(userId+"_"+type);
		String result = "";
		if(flag){
			result = urlHandler.getOrder(getBody(), userId, type);
			if(TextUtils.isEmpty(result)){
				return getOrderBean(userId, type, false);
			}
		}else{
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		OrderBean bean = resultHandler.getOrderBean(result);
		if(flag&&bean!=null&&bean.status==1){
			fileHandler.writeResultToFile(filePath, result);
		}
		return bean;
	}

	/**
	 * Offline package info for a book, fetched from the network and not cached here.
	 */
	public OfflineMagBean getBookOfflineMagBean(String id) {
		String result = urlHandler.getBookOffline(getBody(), id);
		OfflineMagBean bookBean= resultHandler.getOfflineMagBean(result);
		return bookBean;
	}
	/**
	 * Offline package info for a magazine, fetched from the network and not cached here.
	 */
	public OfflineMagBean getOfflineMagBean(String id) {
		String result = urlHandler.getMagzineOffline(getBody(), id);
		OfflineMagBean bookBean= resultHandler.getOfflineMagBean(result);
		return bookBean;
	}
	
	/**
	 * Reads a downloaded magazine from local storage only. The directory comes from the key "tw"
	 * plus the id, the file is index.json, and it is decrypted with the id. Returns null when the
	 * index file is absent.
	 */
	public FristInfoSubBean getOfflineMagazine(String id){
		FristInfoSubBean subBean = null;
		String filePath = ConstantUtil.getArtcleFileZipDir("tw"+id);
		filePath = filePath+"index.json";
		if(!new File(filePath).exists()){
			return null;
		}
		String result = ZipFileHandler.decryptFile(id, filePath);
		subBean = resultHandler.getOfflineMagazine(result);
		return subBean;
	}

	/**
	 * Reads the same index.json as getOfflineMagazine but parses it as an article list.
	 */
	public ArticleItemBean getOfflineArtcleList(String id) {
		ArticleItemBean itemBean = null;
		String filePath = ConstantUtil.getArtcleFileZipDir("tw"+id);
		filePath = filePath+"index.json";
		if(!new File(filePath).exists()){
			return null;
		}
		String content = ZipFileHandler.decryptFile(id, filePath);
		itemBean  = resultHandler.getArticleBeans(content);
		return itemBean;
	}
	/**
	 * Reads one article from the unpacked directory of the magazine as "<articleId>.json",
	 * decrypted with magId. No existence check is made before decrypting.
	 */
	public ArticleBean getOfflineArticleBean(String magId,String articleId) {
		String filePath = ConstantUtil.getArtcleFileZipDir("tw"+magId);
		filePath = filePath+articleId+".json";
		String content = ZipFileHandler.decryptFile(magId,filePath);
		ArticleBean bean = resultHandler.getArticleBean(content);
		return bean;
	}

	/**
	 * The jihuoVip argument is passed unchanged as the first argument of postJiHuoVip. The body
	 * holds the base parameters plus sn, password and terminal_type.
	 */
	public InfoEntryBean jihuoVip(String jihuoVip, String sn,String pass) {
		String checkBody = getJiHuoParams(sn,pass);
		String result = urlHandler.postJiHuoVip(jihuoVip,checkBody);
		InfoEntryBean infoEntryBean = resultHandler.getInfoEntryBean(result);
		return infoEntryBean;
	}
	private String getJiHuoParams(String sn, String pass) {
		JSONObject jsonObject = JsonHandler.getBaseParameter(context);
		try {
			jsonObject.put("sn", sn);
			jsonObject.put("password", pass);
			// terminal_type is always sent as 0 by this client.
			jsonObject.put("terminal_type", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Search by key with the standard body; the result is never cached.
	 */
	public SearchResultBean getSearch(String key) {
		String result = urlHandler.getSearch(key,getBody());
		SearchResultBean infoEntryBean = resultHandler.getSearchResultBean(result);
		return infoEntryBean;
	}
	/**
	 * Deletes an order. The body holds the base parameters plus orderId, and userid is passed
	 * separately to the URL handler.
	 */
	public InfoEntryBean deleteOrder( String userid,String orderId) {
		String deleteOrderPraram = getDeleteOrderPraram(orderId);
		String result = urlHandler.deleteOrder(deleteOrderPraram, userid);
		InfoEntryBean infoEntryBean = resultHandler.getInfoEntryBean(result);
		return infoEntryBean;
	}
	/**
	 * Returns null, rather than a partial body, if building the JSON throws.
	 */
	private String getDeleteOrderPraram(String orderId) {
		String jsonString = null;
		try {
			JSONObject jsonObject = JsonHandler.getBaseParameter(context);
			jsonObject.put("orderId", orderId);
			jsonString = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Recharge records for one user, fetched from the network and parsed directly with no cache.
	 */
	public RechargeBean getRechargeBean(String userId) {
		String url = urlHandler.getRechargeRecord(userId, getBody());
		RechargeBean rBean = resultHandler.getRechargeBean(url);
		return rBean;
	}

	/**
	 * Next page of recharge records from a caller-given url.
	 */
	public RechargeBean getMoreRechargeBean(String url) {
		String result = urlHandler.getInfoEntryBean(url,getBody());
		RechargeBean bBean = resultHandler.getRechargeBean(result);
		return bBean;
	}
}
