/*
 * Builds the JSON request bodies that the app sends to its server, using the org.json classes.
 * getBaseParameter supplies seven device and app identity fields from CommonBaseUtil, and several
 * public builders start from it. The purchase, recharge and VIP builders take a different path.
 * They build an inner payload with a string timestamp, serialize it, and pass it through
 * DES.encryptDES. They store the result as "content" beside the identity fields and an
 * {"accountId": ...} object, then return the whole body as a string. All members are static and
 * share no state. Errors are printed, and then either a partly filled object or null is returned.
 */
package com.bratevel.common.handler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bratevel.phone.bean.AdBean;
import com.bratevel.phone.bean.FollowInfoEntrySubBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.des.DES;
import com.bratevel.phone.util.CommonBaseUtil;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {

    /**
     * Always returns a non-null object. If a CommonBaseUtil getter throws, the keys written before
     * it stay and the later ones are simply absent.
     */
    public static JSONObject getBaseParameter(Context context) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("udid", CommonBaseUtil.getUdid(context));
            obj.put("platform", CommonBaseUtil.getPlatform(context));
            obj.put("os", CommonBaseUtil.getOs(context));
            obj.put("osType", CommonBaseUtil.getOsType(context));
            obj.put("appId", CommonBaseUtil.getAppId(context));
            obj.put("version", CommonBaseUtil.getVersion(context));
            obj.put("bundleId", CommonBaseUtil.getBundleId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
    
    public static String getVersonUpdateParameter(Activity activity){
    	// Holds the same seven identity fields as getBaseParameter, plus a "timestamp" from
    	// CommonBaseUtil.getTimestamp. The encrypted payloads below take theirs from ConstantUtil
    	// instead. The result is returned as text rather than as an object.
    	JSONObject jObj = new JSONObject();
    	try {
			jObj.put("udid", CommonBaseUtil.getUdid(activity));
			jObj.put("platform", CommonBaseUtil.getPlatform(activity));
			jObj.put("os", CommonBaseUtil.getOs(activity));
			jObj.put("osType", CommonBaseUtil.getOsType(activity));
			jObj.put("appId", CommonBaseUtil.getAppId(activity));
			jObj.put("version", CommonBaseUtil.getVersion(activity));
			jObj.put("bundleId", CommonBaseUtil.getBundleId(activity));
			jObj.put("timestamp", CommonBaseUtil.getTimestamp());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return jObj.toString();
    	
    }

    private static JSONObject getAccount(String username, String password, String email) {
        // Returns null if building fails. The login builder then puts that null under "account".
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("username", username);
            obj.put("password", password);
            obj.put("email", "");
            obj.put("app_name", "chntheatre");
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }
    
    private static JSONObject getAccountId(Context context) {
        // Wraps the user id stored in preferences. The purchase, recharge and VIP bodies attach
        // this object under "account", next to their encrypted "content".
        JSONObject account = null;
        try {
            account = new JSONObject();
            account.put("accountId", PreferencesUtil.getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
            account = null;
        }
        return account;
    }

    public static JSONObject getUserLoginJson(Context context, String username, String password, String email) {
        // The account object is nested under "account" rather than merged into the identity
        // fields. If getAccount returned null, org.json's put(name, null) removes the key, so the
        // body then has no "account" entry.
        JSONObject obj = getBaseParameter(context);
        JSONObject account = getAccount(username, password, email);
        try {
            obj.put("account", account);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject getFavJson(List<InfoEntrySubBean> list, int type, Context context) {
        JSONObject json = getBaseParameter(context);
        JSONArray array = new JSONArray();

        try {
            // Each bean adds exactly one array element, so the array length equals the list
            // length. A bean whose issueType is neither "book" nor "mag" contributes an empty {}.
            // For example, a bean with issueType "mag" and magazineId "7" becomes
            // {"id":"7","type":"mag"}.
            for (InfoEntrySubBean infoEntrySubBean : list) {
                JSONObject temp = new JSONObject();
                if ("book".equals(infoEntrySubBean.issueType)) {
                    temp.put("id", infoEntrySubBean.bookId);
                    temp.put("type", "book");
                }
                if ("mag".equals(infoEntrySubBean.issueType)) {
                    temp.put("id", infoEntrySubBean.magazineId);
                    temp.put("type", "mag");
                }
                array.put(temp);
            }
            // These keys are written only after the loop finishes. A JSONException inside the loop
            // therefore returns the identity fields without "data" or "handle".
            json.put("data", array);
            json.put("handle", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getFollowJson(ArrayList<FollowInfoEntrySubBean> followInfoEntryBeans, int type, Context context) {
        JSONObject json = null;
        try {
            JSONArray array = new JSONArray();
            // A null list or a throwing getBrandId lands in the catch, and the method returns null
            // instead of a partial body. The identity fields are added only after every brand id
            // has been collected.
            for (FollowInfoEntrySubBean followInfoEntryBean : followInfoEntryBeans) {
                array.put(followInfoEntryBean.getBrandId());
            }

            json = getBaseParameter(context);
            json.put("brandList", array);
            json.put("handle", type);

        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    public static JSONObject getFollowJson(String info_enter_id, int type) {
        JSONObject json = null;
        try {
            // Unlike the list overload, this body carries no identity fields and sends the id as
            // "brandId" rather than inside a "brandList" array.
            json = new JSONObject();
            json.put("brandId", info_enter_id);
            json.put("handle", type);

        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    public static JSONObject getFavJson(String info_enter_id, String type, int handle) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // A month of -1 makes getMultiple leave out "month". The data is therefore a
            // one-element array such as [{"type":"mag","id":"42"}], matching the shape of the
            // list-based getFavJson.
            json.put("data", getMultiple(type, info_enter_id, -1));
            json.put("handle", handle);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public static JSONObject getCommnetJson(String id, String type, int handle, String content) {

        JSONObject json = null;
        try {
            // The id stays a string here, while postAddComment sends it as a parsed integer.
            json = new JSONObject();
            json.put("id", id);
            json.put("type", type);
            json.put("handle", handle);
            json.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    private static JSONArray getMultiple(String type, String id, int month) {

        JSONArray array = null;
        try {
            // Always holds one element. "month" is written only when it is positive: month 3 gives
            // [{"type":"mag","id":"9","month":3}], while 0 or -1 gives [{"type":"mag","id":"9"}].
            array = new JSONArray();

            JSONObject tmpObj = new JSONObject();
            tmpObj.put("type", type);
            tmpObj.put("id", id);
            if (month > 0) {
                tmpObj.put("month", month);
            }
            array.put(tmpObj);
        } catch (Exception e) {
            e.printStackTrace();
            array = null;
        }

        return array;
    }

    private static JSONObject getBuyInfo(String type, String magzineId, String brandId, int month) {
        JSONObject obj = null;
        try {
            // Arguments are remapped here. The type argument becomes "orderId", magzineId becomes
            // the shopcar entry's "type", and brandId becomes its "id". The timestamp is turned
            // into a string by concatenating it with "".
            obj = new JSONObject();
            obj.put("orderId", type);
            obj.put("shopcar", getMultiple(magzineId, brandId, month));
            obj.put("timestamp", "" + ConstantUtil.getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    public static String getBuyJsonData(Context context, String type, String magzineId, String brandId, int month) {
        JSONObject obj = getBaseParameter(context);
        // toString() is called outside the try. If getBuyInfo returned null, the resulting
        // NullPointerException reaches the caller instead of being printed.
        String buyInfo = getBuyInfo(type, magzineId, brandId, month).toString();
        try {
            // If encryption throws, neither "content" nor "account" is added. The caller still
            // gets the identity fields.
            obj.put("content", DES.encryptDES(buyInfo));
            obj.put("account", getAccountId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Writes the full body, including the encrypted content, to the error log under the tag
        // "ww".
        Log.e("ww", "obj:  " + obj.toString());
        return obj.toString();
    }

    private static JSONObject getRechargeJsonData(String money) {
        JSONObject obj = null;
        try {
            // The amount is kept as the caller's string, not parsed as a number.
            obj = new JSONObject();
            obj.put("amount", money);
            obj.put("timestamp", "" + ConstantUtil.getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }


    public static String getRechargeJsonData(Context context, String money) {
        JSONObject obj = getBaseParameter(context);
        // Called with a String argument, this resolves to the private one-argument overload that
        // builds the unencrypted payload. As with purchases, a null payload throws here before the
        // try.
        String object = getRechargeJsonData(money).toString();
        try {
            obj.put("content", DES.encryptDES(object));
            obj.put("account", getAccountId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private static JSONObject getBuyVipJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // The single shopcar item id is fixed, so this path always requests the same VIP item.
            json.put("id", "vip12");
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    private static JSONObject getBuyVip() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Here "shopcar" is a single object, whereas getBuyInfo puts an array under the same
            // key.
            json.put("shopcar", getBuyVipJson());
            json.put("timestamp", "" + ConstantUtil.getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public static String buyVip(Context context) {
        JSONObject obj = getBaseParameter(context);
        // Follows the same encrypt-and-attach-account sequence as getBuyJsonData. The finished
        // body is logged under the tag "mg".
        String object = getBuyVip().toString();
        try {
            obj.put("content", DES.encryptDES(object));
            obj.put("account", getAccountId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("mg", "obj:  " + obj.toString());
        return obj.toString();
    }

    public static JSONObject postAddComment(String bookId, String bookType, String content) {
        JSONObject obj = null;
        try {
            // Parsing comes first. A non-numeric bookId such as "12a" throws
            // NumberFormatException, which the catch turns into a null result before any key is
            // written.
            int id = Integer.parseInt(bookId);
            obj = new JSONObject();
            obj.put("id", id);
            obj.put("type", bookType);
            // The handle is fixed at 1, whereas getCommnetJson takes it from the caller.
            obj.put("handle", 1);
            obj.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    public static AdBean getAdBean() {
        // Builds the bean locally with fixed values. There is no network call and no JSON parsing.
        AdBean bean = new AdBean();
        bean.type = 1;
        bean.url = null;
        bean.target = "http://www.reader.example";
        return bean;
    }
    
    public static String getCommentParams(String id, String type, int handle, String content, String commentId) {
        String response = "";
        try {
            // Returns the text of the object rather than the object itself. A JSONException yields
            // "", never null. If commentId is null, org.json omits the "commentId" key.
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("type", type);
            json.put("handle", handle);
            json.put("content", content);
            json.put("commentId", commentId);
            response = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }


}
