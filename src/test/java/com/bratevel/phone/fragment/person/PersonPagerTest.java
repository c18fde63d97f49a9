/*
 * Signs a user in, opens the person centre and walks its tab strip to one pager page. It then
 * checks that page's list or grid against data seeded on the server (StubServer.markPaid,
 * postFollow) or in the local database. openOn does the walk, find picks the page out of
 * PersonFragment's child fragments, and row, rowOf and holds search a list's laid-out rows for a
 * visible TextView with the given text. openOn sets the userId and tab fields that row, unpaid and
 * the tests read later, so it must run before them. Opening a detail page is checked through the
 * id in that fragment's arguments.
 */
package com.bratevel.phone.fragment.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.OrderSubBean;
import com.bratevel.phone.fragment.bookstore.BookDetailFragement;
import com.bratevel.phone.fragment.bookstore.MagDetailFragement;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The person centre's pager (favourites, bought, followed, orders, recharge) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonPagerTest {
	/**
	 * The Robolectric application, set in setUp before any test body runs.
	 */
	private Application app;
	/**
	 * The signed-in user's id, captured by openOn; unpaid fetches that user's orders.
	 */
	private String userId;
	/**
	 * The current screen, replaced by each openOn call; row waits through its waitFor.
	 */
	private PersonTab tab;

	@Before
	public void setUp() throws Exception {
		PersonTab.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		PersonTab.finish();
	}

	/** Signed in (a new user unless the test signed one in), person tab open on the pager page with this title. */
	private <T extends BaseFragment> T openOn(String title, Class<T> type) {
		// A new user is signed in only when nobody is. Tests that sign in first to seed data
		// (favourites, follow) keep that user and what was stored for it.
		if (ConstantUtil.needLogin(app)) {
			PersonTab.signedIn(app);
		}
		userId = PreferencesUtil.getUserId(app);
		tab = PersonTab.open();
		PersonFragment person = tab.page(PersonFragment.class);
		// The tabs view's first child holds one TextView per page. Clicking them in order, with
		// 500 ms of looper time each, stops at the tab whose text equals title.
		ViewGroup strip = (ViewGroup) ((ViewGroup) tab.view(R.id.fr_personcenter_tabs)).getChildAt(0);
		// tab by tab, as a user swipes across: each page is made (and laid out) as the neighbour first
		for (int i = 0; i < strip.getChildCount(); i++) {
			strip.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			if (title.equals(((TextView) strip.getChildAt(i)).getText().toString())) {
				break;
			}
		}
		// A page is ready once find sees its root view and its user-visible hint is true; the hint
		// is expected to be true on the page the pager is showing.
		tab.waitFor(() -> find(person, type) != null && find(person, type).getUserVisibleHint());
		return find(person, type);
	}

	/**
	 * Returns the first child fragment of the given type whose rootView is set. It returns null
	 * while that page is still being built, which is why callers poll it.
	 */
	private static <T> T find(PersonFragment person, Class<T> type) {
		for (Fragment f : person.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f) && ((BaseFragment) f).rootView != null) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** The shown row of a list or grid that holds this text, once loaded. */
	private View row(BaseFragment page, int listId, String text) {
		// Lists fill only after their data loads, so the search is repeated through waitFor. The
		// one-slot array lets the lambda hand the found row back out.
		AbsListView list = (AbsListView) page.findViewById(listId);
		View[] found = new View[1];
		tab.waitFor(() -> (found[0] = rowOf(list, text)) != null);
		return found[0];
	}

	/**
	 * Only the list's current children are searched, so a row scrolled out of view counts as
	 * absent.
	 */
	private static View rowOf(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (holds(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Depth-first search of a row's views. A match must be a TextView whose whole text equals the
	 * given text and which is shown, so a hidden copy of the text does not count.
	 */
	private static boolean holds(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (holds(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds a local favourite entry. Type "book" sets bookId and any other type sets magazineId;
	 * the issue and date are fixed values.
	 */
	private static InfoEntrySubBean favourite(String type, String id, String title) {
		InfoEntrySubBean bean = new InfoEntrySubBean();
		bean.issueType = type;
		bean.title = title;
		bean.issue = "2026年第1期";
		bean.pubDate = "2026-01-05";
		if (type.equals("book")) {
			bean.bookId = id;
		} else {
			bean.magazineId = id;
		}
		return bean;
	}

	@Test
	public void favouritesAreListedCancelledAndOpenTheirDetails() {
		PersonTab.signedIn(app);
		String uid = PreferencesUtil.getUserId(app);
		// Favourites are written straight into the local database under the user's id, not to the
		// server.
		DBHanlderDao.getInstance(app).addLocalStore(uid, favourite("magazine", "101", "中国戏剧"));
		DBHanlderDao.getInstance(app).addLocalStore(uid, favourite("book", "201", "雷雨"));
		StoreFragment store = openOn("收藏", StoreFragment.class);

		row(store, R.id.fr_store_lv, "雷雨").findViewById(R.id.item_cancel_store_btn).performClick();
		// After a cancel, the row must leave the list and the database must keep only the
		// magazine.
		tab.waitFor(() -> rowOf((AbsListView) store.findViewById(R.id.fr_store_lv), "雷雨") == null);
		assertEquals(1, DBHanlderDao.getInstance(app).getStoreBeans(uid).size());

		// Tapping the magazine's image must open its detail page with "101" as the "magazineId"
		// argument.
		row(store, R.id.fr_store_lv, "中国戏剧").findViewById(R.id.item_iv).performClick();
		tab.idle();
		assertEquals("101", tab.page(MagDetailFragement.class).getArguments().getString("magazineId"));
	}

	@Test
	public void boughtItemsAreListedAndOpenTheirDetails() {
		// Both ids are marked paid before the page opens, so the first load of the bought grid
		// already lists the magazine "105" and the book "204".
		StubServer.markPaid("105");
		StubServer.markPaid("204");
		BuyedFragment buyed = openOn("已购", BuyedFragment.class);

		row(buyed, R.id.fr_buyed_gv, "电影艺术").findViewById(R.id.item_iv1).performClick();
		tab.idle();
		assertEquals("105", tab.page(MagDetailFragement.class).getArguments().getString("magazineId"));
		// doBack leaves the detail page and returns to the person centre, where the same grid
		// instance is searched again.
		tab.base.doBack();
		tab.idle();
		row(buyed, R.id.fr_buyed_gv, "牡丹亭").findViewById(R.id.item_iv1).performClick();
		tab.idle();
		assertEquals("204", tab.page(BookDetailFragement.class).getArguments().getString("bookId"));
	}

	@Test
	public void followedBrandOpensItsBackIssuesAndCanBeUnfollowed() {
		PersonTab.signedIn(app);
		// The follow is posted directly through LoadDataManager for brand "1"; the assert treats
		// status 1 as success.
		assertEquals(1, LoadDataManager.getInstance(app).postFollow(PreferencesUtil.getUserId(app), "1", 1).status);
		FollowFragment follow = openOn("关注", FollowFragment.class);

		row(follow, R.id.fr_follow_lv, "中国戏剧").findViewById(R.id.item_iv).performClick();
		// Tapping a followed brand opens its back issues, titled with the brand's name.
		OverdueFragement overdue = tab.page(OverdueFragement.class);
		assertEquals("中国戏剧", tab.text(R.id.title_middle_tv));
		// The back issue row must open magazine "102".
		row(overdue, R.id.fr_overdue_gv, "2025年第12期").performClick();
		assertEquals("102", tab.page(MagDetailFragement.class).getArguments().getString("magazineId"));
		tab.base.doBack();
		tab.idle();
		// Two steps back: doBack leaves the detail page, then the title's left icon leaves the
		// back issues.
		tab.click(R.id.title_left_iv);
		tab.page(PersonFragment.class);

		// The follow page kept from before is searched again after the return to the person
		// centre.
		row(follow, R.id.fr_follow_lv, "中国戏剧").findViewById(R.id.item_cancel_follow_btn).performClick();
		tab.waitForToast("成功");
		assertEquals(null, rowOf((AbsListView) follow.findViewById(R.id.fr_follow_lv), "中国戏剧"));
		// The server's follow list for this user must be empty as well, not just the view.
		assertEquals(0, LoadDataManager.getInstance(app).getFollowInfoEntryBean(userId, true).ibLists.size());
	}

	@Test
	public void unpaidOrderStaysUnpaidWhenPayingIsLeftAndCanBeDeleted() {
		OrderFragment orders = openOn("订单", OrderFragment.class);
		ShadowActivity activity = shadowOf(tab.activity);

		// The pay button starts BuyActivity for a result and passes the order as JSON in
		// "jsonData".
		row(orders, R.id.fr_order_lv, "7003").findViewById(R.id.item_jiesuan_btn).performClick();
		Intent pay = activity.getNextStartedActivityForResult().intent;
		assertEquals(BuyActivity.class.getName(), pay.getComponent().getClassName());
		assertNotNull(pay.getStringExtra("jsonData"));
		// A cancelled result must leave the order in the unpaid list, both on screen and on the
		// server.
		activity.receiveResult(pay, android.app.Activity.RESULT_CANCELED, null); // back from the shop without paying
		tab.idle();
		assertNotNull(row(orders, R.id.fr_order_lv, "7003"));
		assertEquals(1, unpaid(app, "7003"));

		// Deleting removes the row and the server's record once the success toast shows.
		row(orders, R.id.fr_order_lv, "7003").findViewById(R.id.item_delete_btn).performClick();
		tab.waitForToast("删除成功");
		assertEquals(null, rowOf((AbsListView) orders.findViewById(R.id.fr_order_lv), "7003"));
		assertEquals(0, unpaid(app, "7003"));
	}

	/**
	 * Fetches this user's order list of type 0 (the unpaid one) and counts the entries with this
	 * id. 1 means listed once and 0 means gone.
	 */
	private long unpaid(Application app, String orderId) {
		return LoadDataManager.getInstance(app).getOrderBean(userId, 0, true).obLists.stream()
				.filter(o -> orderId.equals(((OrderSubBean) o).getId())).count();
	}

	@Test
	public void paidOrderIsListedUnderPaid() {
		StubServer.markPaid("105");
		OrderFragment orders = openOn("订单", OrderFragment.class);
		View list = orders.findViewById(R.id.fr_order_lv);
		TextView header = (TextView) orders.findViewById(R.id.pull_header_text);
		// The paid button is pressed only after this, so the rows searched next come from the paid
		// list.
		tab.waitFor(() -> list.getTop() == 0 && !"正在加载中".equals(header.getText().toString())); // the unpaid list's refresh is over
		orders.findViewById(R.id.fr_order_haspay_btn).performClick();
		View paid = row(orders, R.id.fr_order_lv, "7002");
		// Paid rows hide their delete-and-pay block; INVISIBLE keeps its space in the layout.
		assertEquals(View.INVISIBLE, paid.findViewById(R.id.item_delete_juesuan_ll).getVisibility());
	}

	@Test
	public void rechargeOpensTheShopAndVipActivationIsRefused() {
		ReChargeFragment recharge = openOn("充值", ReChargeFragment.class);
		// With no amount typed, the page refuses at once with a toast.
		recharge.findViewById(R.id.fr_recharge_ensure_btn).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((TextView) recharge.findViewById(R.id.fr_rechare_et)).setText("99999999999"); // more than an int holds
		recharge.findViewById(R.id.fr_recharge_ensure_btn).performClick();
		assertNull(shadowOf(tab.activity).getNextStartedActivity());
		// The fifty preset supplies the amount; the shop then opens with "who" set to "recharge".
		recharge.findViewById(R.id.fr_recharge_fifty_btn).performClick();
		recharge.findViewById(R.id.fr_recharge_ensure_btn).performClick();
		Intent shop = shadowOf(tab.activity).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("recharge", shop.getStringExtra("who"));

		// The activation panel refuses an empty serial locally. The server refuses this serial and
		// password, and the VIP status must not become 1.
		recharge.findViewById(R.id.fr_jihuo_btn).performClick();
		assertTrue(recharge.findViewById(R.id.fr_jihuo_layout).isShown());
		recharge.findViewById(R.id.fr_jihuo_ensur_btn).performClick();
		assertEquals("请输入序列号", ShadowToast.getTextOfLatestToast());
		((TextView) recharge.findViewById(R.id.fr_jihuo_culiehao_et)).setText("VIP-0001");
		((TextView) recharge.findViewById(R.id.fr_jihuo_psw_et)).setText("888888");
		recharge.findViewById(R.id.fr_jihuo_ensur_btn).performClick();
		tab.waitForToast("激活码或密码无效");
		assertFalse(PreferencesUtil.getUserVipStatus(app) == 1);
	}
}
