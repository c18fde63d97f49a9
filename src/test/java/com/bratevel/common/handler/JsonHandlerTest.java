/*
 * Checks the request bodies JsonHandler builds: the shared device parameters, the login account
 * block, the buy and recharge bodies, and the follow and comment parameters. The content field of
 * buy and recharge bodies is read back with DES.decryptDES to inspect the shopcar and amount. A
 * UserBean is saved through PreferencesUtil midway, and the buy body after that point carries the
 * saved id, so that save has to come before the purchase calls.
 */
package com.bratevel.common.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.des.DES;
import com.bratevel.phone.util.CommonBaseUtil;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonHandlerTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void requestBodies() throws Exception {
		JSONObject base = JsonHandler.getBaseParameter(ctx);
		for (String k : new String[] { "udid", "platform", "os", "osType", "appId", "version", "bundleId" })
			assertTrue(k, base.has(k));
		String udid = base.getString("udid");
		assertFalse(udid.isEmpty());
		// Two calls must give the same udid, and it must equal CommonBaseUtil.getUdid, so the id
		// is stable across requests.
		assertEquals("the device id stays the same", udid, JsonHandler.getBaseParameter(ctx).getString("udid"));
		assertEquals(udid, CommonBaseUtil.getUdid(ctx));
		assertEquals("com.bratevel.mobileforxiju.reader", base.getString("bundleId"));

		JSONObject account = JsonHandler.getUserLoginJson(ctx, "li", "secret", "li@x").getJSONObject("account");
		assertEquals("li", account.getString("username"));
		assertEquals("secret", account.getString("password"));
		// The email argument does not reach the login account: it comes back as an empty string
		// even though one is given.
		assertEquals("", account.getString("email"));
		assertEquals("chntheatre", account.getString("app_name"));

		assertTrue(ConstantUtil.needLogin(ctx));
		UserBean user = new UserBean();
		user.id = "u42";
		user.accountBalance = 0d;
		// Saving a user with an id is what turns needLogin from true to false.
		PreferencesUtil.saveUserBean(ctx, user);
		assertFalse(ConstantUtil.needLogin(ctx));

		JSONObject buy = new JSONObject(JsonHandler.getBuyJsonData(ctx, null, "magazine", "m1", 12));
		// The accountId in the plain outer account block is the id saved just above.
		assertEquals("u42", buy.getJSONObject("account").getString("accountId"));
		JSONObject content = new JSONObject(DES.decryptDES(buy.getString("content")));
		JSONObject car = content.getJSONArray("shopcar").getJSONObject(0);
		assertEquals("magazine", car.getString("type"));
		assertEquals("m1", car.getString("id"));
		assertEquals(12, car.getInt("month"));
		assertTrue(content.getLong("timestamp") > 0);
		// With month 0 the shopcar entry has no month key at all, unlike the 12 set above.
		assertFalse("month 0 is left out", new JSONObject(DES.decryptDES(new JSONObject(
				JsonHandler.getBuyJsonData(ctx, null, "book", "b1", 0)).getString("content"))).getJSONArray("shopcar")
				.getJSONObject(0).has("month"));

		JSONObject recharge = new JSONObject(JsonHandler.getRechargeJsonData(ctx, "30"));
		// The amount is passed and read back as the string "30", not a number.
		assertEquals("30", new JSONObject(DES.decryptDES(recharge.getString("content"))).getString("amount"));

		JSONObject follow = JsonHandler.getFollowJson("br1", 1);
		assertEquals("br1", follow.getString("brandId"));
		assertEquals(1, follow.getInt("handle"));
		JSONObject comment = new JSONObject(JsonHandler.getCommentParams("m1", "mag", 1, "好看", "c1"));
		assertEquals("好看", comment.getString("content"));
		assertEquals("c1", comment.getString("commentId"));
	}
}
