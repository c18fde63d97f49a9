/*
 * Opens magazine and book details the way a user reaches them, from the store's recommended tab on
 * MainActivity, and checks the fields, lists and actions each page binds from server answers.
 * open() starts MainActivity, scrolls to the chosen section, taps the item by title and waits
 * until the detail on top of the store's stack shows that title; it also sets the main and store
 * fields that later steps use. Tests that need a user sign in first; others tap while signed out,
 * accept the login prompt, back out of LoginFragment with store.doBack and tap the same view again
 * after login().
 */
package com.bratevel.phone.fragment.bookstore;

import static com.bratevel.phone.fragment.bookstore.StoreHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.bean.FollowInfoEntryBean;
import com.bratevel.phone.fragment.person.LoginFragment;
import com.bratevel.phone.manger.LoadDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Magazine and book details reached from the store's recommended tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest {
	@Before
	public void setUp() throws Exception {
		reset();
	}

	/**
	 * Both fields are only set inside open(), so a test must call open() before it uses them.
	 */
	private MainActivity main;
	private BaseBookStoreFragment store;

	/** Opens the recommended tab and taps an item of the magazine or the book section. */
	private <T extends android.support.v4.app.Fragment> T open(String section, String title, Class<T> kind) {
		main = startMain();
		store = store(main);
		final RecommandFragement rec = tab(store, 0, RecommandFragement.class);
		// The recommended list holds two sections, magazines and books.
		loaded("sections", rec.view, () -> rec.adapter.getCount() == 2);
		final ListView lv = (ListView) rec.getView().findViewById(R.id.fr_recommend_lv);
		// Scrolls so the chosen section comes first among the shown rows: position 1 for
		// magazines, 2 for books.
		lv.setSelection(section.equals("推荐杂志") ? 1 : 2);
		// Done when a row with a section name is shown and the first such row (child 0, or child 1
		// if child 0 has no name view) is the wanted section, so the scroll has settled.
		waitFor(section, () -> rowWith(lv, R.id.item_categoty_name_tv, null) != null
				&& section.equals(text(lv.getChildAt(0).findViewById(R.id.item_categoty_name_tv) == null ? lv.getChildAt(1) : lv.getChildAt(0), R.id.item_categoty_name_tv)));
		View row = rowWith(lv, R.id.item_categoty_name_tv, section);
		// Taps the item with this title in that section's grid.
		rowWith((ViewGroup) row.findViewById(R.id.item_gv), R.id.item_name_tv, title).performClick();
		T detail = top(store, kind);
		// The title check waits until the server's detail answer has filled the page.
		waitText(detail.getView(), R.id.at_detail_title_tv, title);
		return detail;
	}

	@Test
	public void magazineDetailShowsItsFieldsArticlesBackIssuesAndRelatedMagazines() {
		final MagDetailFragement d = open("推荐杂志", "中国戏剧", MagDetailFragement.class);
		View v = d.getView();
		assertEquals("2026年第1期", text(v, R.id.at_detail_date_tv));
		assertEquals("本期聚焦新年演出季的话剧新作。", text(v, R.id.fr_detail_jianjie_tv));
		assertEquals("版权：中国戏剧出版社", text(v, R.id.fr_detail_banquan_tv));
		final ViewGroup articles = (ViewGroup) v.findViewById(R.id.at_detail_mag_ll);
		// Each list fills from its own server answer, so each one is waited for separately.
		waitFor("articles", () -> articles.getChildCount() == 2);
		waitFor("back issues", () -> d.overdueAdapter.getCount() == 2);
		waitFor("related", () -> d.recommendAdapter.getCount() == 3);

		// Tapping the second article opens the reader at index 1, that article's position in the
		// list.
		articles.getChildAt(1).performClick();
		Intent reader = shadowOf(main).getNextStartedActivity();
		assertEquals(NewReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(1, reader.getIntExtra("index", -1));

		d.overdueAdapter.getView(1, null, null).performClick(); // the previous issue
		// The page reloads in place, so the date is waited for rather than read at once.
		waitText(v, R.id.at_detail_date_tv, "2025年第12期");
		d.recommendAdapter.getView(2, null, null).performClick();
		// Tapping the third related magazine reloads the same page with that magazine.
		waitText(v, R.id.at_detail_title_tv, "戏曲艺术");
	}

	@Test
	public void bookDetailShowsItsFieldsAndRelatedBooks() {
		final BookDetailFragement d = open("推荐图书", "茶馆", BookDetailFragement.class);
		View v = d.getView();
		assertEquals("2025-07-01", text(v, R.id.at_detail_date_tv));
		assertEquals("简介：三幕话剧，五十年的社会变迁。", text(v, R.id.fr_detail_jianjie_tv));
		assertEquals("版权：人民文学出版社", text(v, R.id.fr_detail_zhouqi_tv));
		waitFor("related books", () -> d.overbuyAdapter.getCount() == 3);
		// Tapping the first related book reloads the page with that book.
		d.overbuyAdapter.getView(0, null, null).performClick();
		waitText(v, R.id.at_detail_title_tv, "雷雨");
	}

	@Test
	public void favouriteAsksToLogInThenAddsAndRemovesTheLocalFavourite() {
		MagDetailFragement d = open("推荐杂志", "中国戏剧", MagDetailFragement.class);
		View star = d.getView().findViewById(R.id.at_detail_store_iv);
		// Signed out, the star asks to log in; OK opens LoginFragment, and doBack pops it back to
		// the detail.
		star.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		top(store, LoginFragment.class);
		store.doBack();

		// Signs in through the app's own sign-in call, so the same star tap now saves.
		login(main);
		star.performClick();
		waitFor("added", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(star.isSelected());
		DBHanlderDao db = DBHanlderDao.getInstance(main);
		// The favourite is kept in the local database under user "9001" and this magazine's id
		// "101".
		assertTrue(db.hasStore("9001", "101", false));
		star.performClick();
		waitFor("removed", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(db.hasStore("9001", "101", false));
		// Added once more so that the person tab's favourites list has an entry to show.
		star.performClick();
		waitFor("added again", () -> db.hasStore("9001", "101", false));
		main.onClick(main.findViewById(R.id.at_main_persontap)); // the person tab's favourites list shows it
		waitFor("person tab list", () -> main.findViewById(R.id.fr_store_lv) != null
				&& ((ViewGroup) main.findViewById(R.id.fr_store_lv)).getChildCount() > 1);
		assertEquals("中国戏剧", text(((ViewGroup) main.findViewById(R.id.fr_store_lv)).getChildAt(0), R.id.item_name_tv));
	}

	@Test
	public void followAddsAndRemovesTheBrandOnTheServer() {
		login(RuntimeEnvironment.getApplication());
		final MagDetailFragement d = open("推荐杂志", "中国戏剧", MagDetailFragement.class);
		View follow = d.getView().findViewById(R.id.at_detail_follow_iv); // the page keeps it hidden; its listener stays
		follow.performClick();
		waitFor("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Checked against the server's follow list, not against the page.
		assertTrue(follows("1"));
		follow.performClick();
		// Polled, since the removal reaches the server on another thread.
		waitFor("unfollowed", () -> !follows("1"));
	}

	/** Whether the server's follow list of the signed-in user holds the brand. */
	private boolean follows(String brand) {
		// Asks the server for user "9001"'s follow list through LoadDataManager.
		FollowInfoEntryBean b = LoadDataManager.getInstance(main).getFollowInfoEntryBean("9001", true);
		// ibLists is read as plain objects, so each entry is cast to read its brand id.
		for (Object o : b.ibLists) {
			if (brand.equals(((com.bratevel.phone.bean.FollowInfoEntrySubBean) o).getBrandId())) {
				return true;
			}
		}
		// Also false when the list is empty.
		return false;
	}

	@Test
	public void commentsListCountAndPostingNeedsTextAndLogin() {
		final MagDetailFragement d = open("推荐杂志", "中国戏剧", MagDetailFragement.class);
		d.getView().findViewById(R.id.fr_detail_comment_ll).performClick();
		final CommentFragment c = top(store, CommentFragment.class);
		final View v = c.getView();
		waitFor("count", () -> text(v, R.id.fr_comment_count_tv).endsWith("评论"));
		// The count reads as a number followed by the suffix, e.g. "3评论" parses to 3.
		int count = Integer.parseInt(text(v, R.id.fr_comment_count_tv).replace("评论", ""));
		v.findViewById(R.id.fr_comment_btn).performClick();
		// An empty comment is refused with a toast before any login check.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) v.findViewById(R.id.fr_comment_et)).setText("演出季看点很多");
		v.findViewById(R.id.fr_comment_btn).performClick();
		// With text but no user, posting asks to log in, as the star does.
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		top(store, LoginFragment.class);
		store.doBack();

		login(main);
		v.findViewById(R.id.fr_comment_btn).performClick();
		// After login the text is still in the field, so one tap posts it: the count goes up by
		// one and the new comment is the first row.
		waitText(v, R.id.fr_comment_count_tv, (count + 1) + "评论");
		assertEquals("演出季看点很多", text(((ListView) v.findViewById(R.id.fr_comment_lv)).getChildAt(0), R.id.fr_comment_content_tv));
	}

	@Test
	public void buyPopupListsPaymentsAndCardsPayingOpensTheShopAndACardIsRefused() {
		// Signed in first, so the buy popup opens without a login prompt.
		login(RuntimeEnvironment.getApplication());
		MagDetailFragement d = open("推荐杂志", "电影艺术", MagDetailFragement.class);
		d.buyRl.getBuyView().performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) pw.getContentView().findViewById(R.id.view_buy_popu_lv);
		// Two entries: paying online and a card.
		assertEquals(2, lv.getAdapter().getCount());
		View pay = lv.getAdapter().getView(0, null, lv);
		assertEquals("￥8.0", text(pay, R.id.item_buy_price_tv));
		// Choosing payment opens BuyActivity with the order as a non-empty jsonData extra.
		lv.performItemClick(pay, 0, 0);
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), shop.getComponent().getClassName());
		assertTrue(shop.getStringExtra("jsonData").length() > 0);

		d.buyRl.getBuyView().performClick();
		// The card entry sends the card to the server, which refuses it with a toast.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		waitFor("card refused", () -> { return "卡号或密码无效".equals(ShadowToast.getTextOfLatestToast()); });

		d.getView().findViewById(R.id.view_download_yb_ll).performClick(); // still unpaid: the server refuses the file
		waitFor("download refused", () -> "请先购买".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareOpensThePlatformsAndThePhoneHasNoSinaApp() {
		MagDetailFragement d = open("推荐杂志", "中国戏剧", MagDetailFragement.class);
		d.getView().findViewById(R.id.at_detail_share_iv).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		android.widget.GridView grid = (android.widget.GridView) share.findViewById(R.id.dialog_share_choose_gridview);
		// Four platforms are offered; the first is Sina Weibo.
		assertEquals(4, grid.getAdapter().getCount());
		View sina = grid.getAdapter().getView(0, null, grid);
		assertEquals("新浪微博", text(sina, R.id.item_share_choose_tv));
		grid.performItemClick(sina, 0, 0);
		assertFalse(share.isShowing());
		// The dialog closes at once; the failure toast comes after, since the phone has no Sina
		// app.
		waitFor("answer", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theShopPageCountsAsPaidOnlyWhenItRedirectsToPaySuccess() {
		login(RuntimeEnvironment.getApplication());
		// BuyActivity started alone with an empty JSON order; only its WebViewClient is checked.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class).putExtra("jsonData", "{}");
		BuyActivity shop = Robolectric.buildActivity(BuyActivity.class, i).setup().get();
		WebView web = (WebView) shop.findViewById(R.id.at_buy_webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// An ordinary https page is left to the WebView and does not end the purchase.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://public.shop.example/v1/User/pay/done"));
		assertFalse(shop.isFinishing());
		// Only the paysuccess scheme is taken over: the shop finishes with BUY_SUCCESS and sends
		// the "buyed_action" broadcast.
		assertTrue(client.shouldOverrideUrlLoading(web, "paysuccess://ok"));
		assertTrue(shop.isFinishing());
		assertEquals(BuyActivity.BUY_SUCCESS, shadowOf(shop).getResultCode());
		assertEquals("buyed_action", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
