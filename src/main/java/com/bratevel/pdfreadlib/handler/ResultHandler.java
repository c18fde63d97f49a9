/*
 * Parses a JSON response into an OnlieBean. A status of 1 yields a list of page entries from the
 * data array; any other status keeps the error text.
 */
package com.bratevel.pdfreadlib.handler;

import com.bratevel.pdfreadlib.bean.OnlieBean;
import com.bratevel.pdfreadlib.bean.OnlieSubBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultHandler {
	public ResultHandler() {
	}

	private OnlieSubBean getOnlieSubBean(JSONObject object){
		OnlieSubBean bean = new OnlieSubBean();
		// A null element still gives a bean, with page and small_pic_url left unset, so the list
		// keeps one entry per array slot.
		if(object == null){

		}else{
			bean.page = object.optString("page");
			bean.small_pic_url = object.optString("small_pic_url");
		}
		return bean;
	}

	public OnlieBean getOnlieBookBean (JSONObject rootObject) {
		OnlieBean ee_bean = null;
		// A null root returns null, not an empty bean.
		if (rootObject == null) {
		} else {
			ee_bean = new OnlieBean();
			ee_bean.status = rootObject.optInt("status");
			if (ee_bean.status == 1) {
				List<OnlieSubBean> lists = new ArrayList<OnlieSubBean>();
				JSONArray tempArray = rootObject.optJSONArray("data");

				// A missing data array gives an empty list rather than a null one.
				int size = (tempArray == null) ? 0 : tempArray.length();
				for (int i = 0; i < size; i++) {
					OnlieSubBean unit = getOnlieSubBean(tempArray.optJSONObject(i));
					lists.add(unit);
				}
				ee_bean.osbLists=lists;
			} else {
				ee_bean.error = rootObject.optString("error");
			}
		}
		return ee_bean;
	}

}
