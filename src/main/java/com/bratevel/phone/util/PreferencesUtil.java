/*
 * Wraps Android SharedPreferences so callers can store and read app settings without touching
 * keys. The settings are the storage root path, bookshelf sort orders, the logged-in user with a
 * linked enterprise and its media, reader font and night mode, uuid, token and update time. Each
 * getter returns a fixed default when a key was never written, and each setter writes through the
 * synchronous commit(). The user_info file is shared by several features: saveUserBean writes
 * user, enterprise and media keys into it, and getUserBean, getEnterrise and getMedia read them
 * back. clearUserBean wipes the whole file, which also resets the need-login and wifi-download
 * flags kept there.
 */
package com.bratevel.phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bratevel.phone.bean.Enterprise;
import com.bratevel.phone.bean.Media;
import com.bratevel.phone.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesUtil {
	/**
	 * 保存用户信息相关
	 */
	public static final String USER_INFO = "user_info";// 保存用户信息，
	/**
	 * Lives in the user_info file, so clearUserBean removes it and isNeedLogin then falls back to
	 * true.
	 */
	private static final String GET_USER_INFO = "getuserinfo";// 保存，如果布尔值为true，需要去获取用户信息，为false就不要再去获取了
	/**
	 * Set to System.currentTimeMillis() on every non-null saveUserBean call.
	 */
	public static final String SAVETIME = "saveTime";// 保存用户信息的时候保存的当前系统时间
	/**
	 * Stored in the user_info file, so clearing the user also resets this flag to its false
	 * default.
	 */
	private static final String WIFI_DOWNLOAD = "wifi_download";
	// 用户相关信息
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "username";
	public static final String VIP_DES = "vipDes";
	public static final String VIP_STATUS = "vipStatus";
	public static final String APPROVED = "approved";
	public static final String ACCOUNTBALANCE = "accountBalance";
	// 用户关联的企业机构相关
	public static final String ENTERPRISE_ID = "Enterprise_id";
	public static final String ENTERPRISE_LOGO = "Enterprise_logo";
	public static final String ENTERPRISE_HASBOOK = "Enterprise_hasbook";
	public static final String ENTERPRISE_TYPE = "Enterprise_type";
	public static final String ENTERPRISE_NAME = "Enterprise_name";
	/**
	 * The media keys are written only when the user has an enterprise with a media object. A
	 * non-empty MEDIA_URL is the marker that getUserBean and getMedia check before rebuilding a
	 * Media.
	 */
	public static final String MEDIA_URL = "media_url";
	public static final String MEDIA_W = "media_w";
	public static final String MEDIA_H = "media_h";
	public static final String MEDIA_DES = "media_des";
	public static final String MEDIA_MURL = "media_mUrl";
	public static final String MEDIA_TARGET = "media_target";
	public static final String MEDIA_ACTION = "media_action";
	public static final String MEDIA_TYPE = "media_type";

	/**
	 * This is the preferences file name. The key inside it is the literal text "SDCARD_PATH", not
	 * this constant's value.
	 */
	private static final String SDCARD_PATH = "sdcard_path";
	/**
	 * 阅读我的书架的存储
	 */
	private static final String BOOKSELF_RANK = "bookself_rank";
	/**
	 * Both rank keys default to 1 when they have never been saved.
	 */
	private static final String HOME_RANK = "home_rank";
	private static final String MOREN_RANK = "moren_rank";

	/**
	 * 字体相关
	 */
	private static final String SAVE_FONT = "font";
	private static final String SAVE_FONT_ID = "font_id";
	private static final String SAVE_FONT_SIZE = "font_size";
	/**
	 * 夜间模式相关
	 */
	private static final String SAVE_READ_MODEL = "readmodel";
	private static final String SAVE_READ_MODEL_VALUE = "readmodel_value";

	public static String getRootPath(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SDCARD_PATH, Context.MODE_WORLD_WRITEABLE);
		// The key must match the literal used in saveRootPath. With nothing saved, the root of
		// external storage from SdcardUtil.getMorenPath() is returned.
		return preferences
				.getString("SDCARD_PATH", SdcardUtil.getMorenPath()); // 没有保存时默认是内置sdcard的根目录
	}

	public static void saveRootPath(Context context, String path) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				SDCARD_PATH, Context.MODE_WORLD_WRITEABLE).edit();
		// commit() writes synchronously and returns a success flag, which is not checked here.
		editor.putString("SDCARD_PATH", path).commit();
	}

	/**
	 * 阅读我的书架相关
	 */
	public static int getBookselfHomeRank(Context context) {
		return context.getSharedPreferences(BOOKSELF_RANK,
				Context.MODE_PRIVATE).getInt(HOME_RANK, 1);
	}

	public static void saveBookselfHomeRank(Context context, int rank) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				BOOKSELF_RANK, Context.MODE_PRIVATE).edit();
		editor.putInt(HOME_RANK, rank);
		editor.commit();
	}

	public static int getBookselfMorenRank(Context context) {
		return context.getSharedPreferences(BOOKSELF_RANK,
				Context.MODE_PRIVATE).getInt(MOREN_RANK, 1);
	}

	public static void saveBookselfMorenRank(Context context, int rank) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				BOOKSELF_RANK, Context.MODE_PRIVATE).edit();
		editor.putInt(MOREN_RANK, rank);
		editor.commit();
	}

	/**
	 * 保存是否需要去获取用户信息
	 */
	public static boolean isNeedLogin(Context context) {
		return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getBoolean(GET_USER_INFO, true); //没有取到默认为true
	}

	/**
	 * 设置是否需要去获取相关信息去通知用户登录
	 * @param context
	 * @param need 是否需要去获取
	 */
	public static void setNeedLogin(Context context,boolean need){
		context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().putBoolean(GET_USER_INFO, need).commit();
	}


	/**
	 * 读取保存的用户信息，用户名和id都没有保存时返回null
	 */
	public static UserBean getUserBean(Context context) {
		// Rebuilds a UserBean from the flat keys written by saveUserBean and nests an Enterprise
		// and a Media only when their marker keys are non-empty.
		SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		String username = preferences.getString(USER_NAME, null);
		String id = preferences.getString(USER_ID, null);
		String vipDes = preferences.getString(VIP_DES, null);
		// Defaults: approved is -1 and vipStatus is 0 when the keys are absent.
		int approved = preferences.getInt(APPROVED, -1);
		// The balance is kept as text because SharedPreferences has no double type. saveUserBean
		// stores 12.5 as "12.5", and Double.valueOf turns it back into 12.5. With nothing saved,
		// "0" parses to 0.0, and text that is not a number throws NumberFormatException.
		String blance = preferences.getString(ACCOUNTBALANCE, "0");
		double balance = Double.valueOf(blance);
		int vipStatus = preferences.getInt(VIP_STATUS, 0);
		UserBean bean = null;
		// Either a name or an id is enough to build a bean. Only when both are null does the
		// method return null.
		if (username != null || id != null) {
			bean = new UserBean();
			bean.id = id;
			bean.username = username;
			bean.accountBalance = balance;
			bean.vipDes = vipDes;
			bean.approved = approved;
			bean.vipStatus = vipStatus;
			// An empty id means no enterprise, because saveUserBean writes "" for every enterprise
			// key when bean.enterprise is null.
			String enterpriseId = preferences.getString(ENTERPRISE_ID, "");
			//用户关联的企业机构信息
			if (!TextUtils.isEmpty(enterpriseId)) {
				Enterprise enterprise = new Enterprise();
				enterprise.id = enterpriseId;
				enterprise.logo = preferences.getString(ENTERPRISE_LOGO, "");
				enterprise.hasbook = preferences.getString(ENTERPRISE_HASBOOK, "");
				enterprise.type = preferences.getString(ENTERPRISE_TYPE, "");
				enterprise.name = preferences.getString(ENTERPRISE_NAME, "");
				// The media is only attached when its url was saved; otherwise enterprise.media is
				// left unset.
				String murl = preferences.getString(MEDIA_URL, "");
				if (!TextUtils.isEmpty(murl)) {
					Media media = new Media();
					media.url = murl;
					media.w = preferences.getInt(MEDIA_W, 0);
					media.h = preferences.getInt(MEDIA_H, 0);
					media.des = preferences.getString(MEDIA_DES, "");
					media.mUrl = preferences.getString(MEDIA_MURL, "");
					media.target = preferences.getString(MEDIA_TARGET, "");
					media.action = preferences.getInt(MEDIA_ACTION, 0);
					media.type = preferences.getInt(MEDIA_TYPE, 0);
					enterprise.media = media;
				}
				bean.enterprise = enterprise;
			}
		}
		return bean;
	}

	public static void saveUserBean(Context context, UserBean bean) {
		if (bean == null) {
			// Saving null logs the user out by clearing every key in user_info, not just the user
			// fields.
			clearUserBean(context);
		} else {
			SharedPreferences.Editor editor = context.getSharedPreferences(
					USER_INFO, Context.MODE_PRIVATE).edit();
			editor.putLong(SAVETIME, System.currentTimeMillis()); // 保存当先系统时间
			editor.putString(USER_ID, bean.id);
			editor.putString(USER_NAME, bean.username);
			editor.putString(VIP_DES, bean.vipDes);
			editor.putInt(VIP_STATUS, bean.vipStatus);
			editor.putInt(APPROVED, bean.approved);
			// Appending "" turns the double into its decimal text, e.g. 3.0 becomes "3.0".
			editor.putString(ACCOUNTBALANCE, bean.accountBalance + "");
			//用户关联的企业机构信息
			editor.putString(ENTERPRISE_ID,
					bean.enterprise == null ? "" : bean.enterprise.id);
			// When enterprise is null, each enterprise string key is written as "". Readers treat
			// that the same as never having saved an enterprise.
			editor.putString(ENTERPRISE_LOGO,
					bean.enterprise == null ? "" : bean.enterprise.logo);
			editor.putString(ENTERPRISE_HASBOOK,
					bean.enterprise == null ? "" : bean.enterprise.hasbook);
			editor.putString(ENTERPRISE_TYPE,
					bean.enterprise == null ? "" : bean.enterprise.type);
			editor.putString(ENTERPRISE_NAME,
					bean.enterprise == null ? "" : bean.enterprise.name);
			//企业机构的媒体信息
			if (bean.enterprise != null && bean.enterprise.media != null) {
				// Media keys are written only when both the enterprise and its media are non-null.
				Media media = bean.enterprise.media;
				editor.putInt(MEDIA_W, media.w);
				editor.putInt(MEDIA_H, media.h);
				editor.putString(MEDIA_DES, media.des);
				editor.putString(MEDIA_MURL, media.mUrl);
				editor.putString(MEDIA_TARGET, media.target);
				editor.putInt(MEDIA_ACTION, media.action);
				editor.putInt(MEDIA_TYPE, media.type);
				// MEDIA_URL is the key that readers test to decide whether a media was saved.
				editor.putString(MEDIA_URL, media.url);
			}
			// A single commit applies all the puts above together.
			editor.commit();
		}
	}

	/**
	 * Returns the enterprise's id, hasbook, logo, name and type as a JSONObject, or null when no
	 * enterprise id is stored. The media is not included. If a JSONException is caught, whatever
	 * was built so far is returned.
	 */
	public static JSONObject getEnterrise(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		String id = preferences.getString(ENTERPRISE_ID, "");
		JSONObject json = null;
		try {
			if(!TextUtils.isEmpty(id)){
				json = new JSONObject();
				json.put("id", id);
				json.put("hasbook", preferences.getString(ENTERPRISE_HASBOOK, ""));
				json.put("logo", preferences.getString(ENTERPRISE_LOGO, ""));
				json.put("name", preferences.getString(ENTERPRISE_NAME, ""));
				json.put("type",preferences.getString(ENTERPRISE_TYPE, ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Reads the media keys directly, without checking the enterprise id, and returns null when no
	 * media url is stored.
	 */
	public static Media getMedia(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		String url = preferences.getString(MEDIA_URL, "");
		Media media = null;
		if (!TextUtils.isEmpty(url)) {
			media = new Media();
			media.url = url;
			media.w = preferences.getInt(MEDIA_W, 0);
			media.h = preferences.getInt(MEDIA_H, 0);
			media.des = preferences.getString(MEDIA_DES, "");
			media.mUrl = preferences.getString(MEDIA_MURL, "");
			media.target = preferences.getString(MEDIA_TARGET, "");
			media.action = preferences.getInt(MEDIA_ACTION, 0);
			media.type = preferences.getInt(MEDIA_TYPE, 0);

		}
		return media;
	}

	/**
	 * 清除保存的用户信息
	 *
	 * @param context
	 */
	public static void clearUserBean(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE).edit();
		// clear() drops every key in user_info, including SAVETIME, the need-login flag and the
		// wifi-download flag.
		editor.clear();
		editor.commit();
	}

	/**
	 * 获取用户id，如果取不到就是null
	 *
	 * @param context
	 * @return
	 */
	public static String getUserId(Context context) {
		return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(USER_ID, null);
	}

	/**
	 * 获取用户是否已经开通了vip
	 *
	 * @param context
	 * @return
	 */
	public static int getUserVipStatus(Context context) {
		// Returns 0 when no status has been saved.
		return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getInt(VIP_STATUS, 0);

	}

	/**
	 * 设置用户vipstatus
	 * @param context
	 * @param vipStatus
	 */
	public static void setUserVipStatus(Context context,int vipStatus){
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt(VIP_STATUS, vipStatus);
		editor.commit();
	}

	/**
	 * 获取用户关联企业是否购买过机构书
	 *
	 * @param context
	 * @return
	 */
	public static boolean getUserBookbuyed(Context context) {
		// True only when the stored hasbook text is exactly "1". An empty default or any other
		// value gives false.
		boolean status = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(ENTERPRISE_HASBOOK, "").equals("1") ? true : false;
		return status;
	}

	/**
	 * 字体的图片的ID，保存在配置文件中
	 */
	public static void saveFontRId(Context context, int font) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SAVE_FONT,
				Context.MODE_PRIVATE).edit();
		editor.putInt(SAVE_FONT_ID, font);
		editor.commit();
	}

	public static int getFontRId(Context context) {
		// -1 means no font has been chosen yet.
		return context.getSharedPreferences(SAVE_FONT, Context.MODE_PRIVATE).getInt(SAVE_FONT_ID, -1);
	}

	/**
	 * 存储字体大小
	 *
	 */
	public static void saveFontSize(Context context, int fontSize) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SAVE_FONT, Context.MODE_PRIVATE).edit();
		editor.putInt(SAVE_FONT_SIZE, fontSize);
		editor.commit();
	}

	public static int getFontSize(Context context) {
		return context.getSharedPreferences(SAVE_FONT, Context.MODE_PRIVATE).getInt(SAVE_FONT_SIZE, 18);//默认是18
	}

	/**
	 * 保存夜间模式的状态
	 *
	 */
	public static void saveReadModel(Context context, boolean model) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SAVE_READ_MODEL, Context.MODE_PRIVATE).edit();
		editor.putBoolean(SAVE_READ_MODEL_VALUE, model);
		editor.commit();
	}

	public static boolean getReadModel(Context context) {
		return context.getSharedPreferences(SAVE_READ_MODEL, Context.MODE_PRIVATE)
				.getBoolean(SAVE_READ_MODEL_VALUE, false);// 默认不需要
	}


	/**
	 * These strings are preferences file names. The values inside are stored under the keys
	 * "_uuid" and "_token".
	 */
	private final static String uuid = "uuid";
	private final static String token = "token";

	/**
	 * 保存uuid
	 * @param context
	 * @param id
	 */
	public static void saveUUID(Context context,String id){
		context.getSharedPreferences(uuid,Context.MODE_PRIVATE).edit().putString("_uuid",id).commit();
	}

	public static String getUUID(Context context){
		// Returns null until saveUUID has been called.
		return context.getSharedPreferences(uuid,Context.MODE_PRIVATE).getString("_uuid",null);
	}

	public static void saveToken(Context context,String ptoken){
		context.getSharedPreferences(token,Context.MODE_PRIVATE).edit().putString("_token",ptoken).commit();
	}

	public static String getToken(Context context){
		return context.getSharedPreferences(token,Context.MODE_PRIVATE).getString("_token",null);
	}

	/**
	 * This is a separate file whose file name and key are both "save_time". It is independent of
	 * SAVETIME in user_info.
	 */
	private static final String UPDATE = "save_time";

	public static void saveUpdateTime(Context context,long time){
		context.getSharedPreferences(UPDATE,Context.MODE_PRIVATE).edit().putLong("save_time",time).commit();
	}

	/**
	 * 获取更新时间
	 * @param context
	 * @return
	 */
	public static long getUpdateTime(Context context){
		// Returns 0 when no update time has been stored.
		return context.getSharedPreferences(UPDATE,Context.MODE_PRIVATE).getLong("save_time",0l);
	}

	public static void saveWifiDownload(Context context,boolean iswifi){
		// Kept in the user_info file, so clearUserBean resets it to the false default.
		context.getSharedPreferences(USER_INFO,Context.MODE_WORLD_WRITEABLE).edit().putBoolean(WIFI_DOWNLOAD,iswifi).commit();
	}

	public static boolean getWifiDownload(Context context){
		return context.getSharedPreferences(USER_INFO,Context.MODE_WORLD_WRITEABLE).getBoolean(WIFI_DOWNLOAD,false);
	}
}
