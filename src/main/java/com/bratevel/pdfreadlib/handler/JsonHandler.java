/*
 * Builds the common request parameters as a JSONObject, taking each of seven device and app values
 * from CommonBaseUtil for the given Context.
 */
package com.bratevel.pdfreadlib.handler;

import android.content.Context;

import com.bratevel.pdfreadlib.utils.CommonBaseUtil;

import org.json.JSONObject;

public class JsonHandler {
	public static JSONObject getBaseParameter(final Context context){
		JSONObject object = new JSONObject();
		try {
			object.put("udid", CommonBaseUtil.getUdid(context));
			object.put("platform", CommonBaseUtil.getPlatform(context));
			object.put("os", CommonBaseUtil.getOs(context));
			object.put("osType", CommonBaseUtil.getOsType(context));
			object.put("appId", CommonBaseUtil.getAppId(context));
			object.put("version", CommonBaseUtil.getVersion(context));
			object.put("bundleId", CommonBaseUtil.getBundleId(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
