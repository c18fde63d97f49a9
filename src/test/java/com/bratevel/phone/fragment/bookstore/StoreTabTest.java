/*
 * Walks the store tab's pager pages from MainActivity as a user taps them: recommended at 0,
 * categories at 1, articles at 2, promotions at 3, plus the search popup. Each test starts a fresh
 * app through reset, picks a page with tab(), waits for server data with loaded() or waitFor(),
 * then opens a detail, list, reader or browser and reads what top() finds on the store's stack.
 * store.doBack pops the top page, so the next step starts from the page below it.
 */
package com.bratevel.phone.fragment.bookstore;

import static com.bratevel.phone.fragment.bookstore.StoreHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.util.ProvideData;
import com.bratevel.phone.view.MyXListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store tab's pages, from MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTabTest {
	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void recommendedSectionsOpenDetailMoreAndTheEnterpriseBanner() {
		login(RuntimeEnvironment.getApplication());
		BaseBookStoreFragment store = store(startMain());
		final RecommandFragement rec = tab(store, 0, RecommandFragement.class);
		// The recommended list holds two sections, magazines and books.
		loaded("sections", rec.view, () -> rec.adapter.getCount() == 2);
		MyXListView lv = (MyXListView) rec.getView().findViewById(R.id.fr_recommend_lv);
		View mags = rowWith(lv, R.id.item_categoty_name_tv, "推荐杂志");
		// Tapping an item in the magazine grid opens its detail; doBack then returns to the list.
		rowWith((ViewGroup) mags.findViewById(R.id.item_gv), R.id.item_name_tv, "戏剧文学").performClick();
		waitText(top(store, MagDetailFragement.class).getView(), R.id.at_detail_title_tv, "戏剧文学");
		store.doBack();

		// The section's more link opens a list titled with the section name.
		mags.findViewById(R.id.item_more_tv).performClick();
		final MoreFragement more = top(store, MoreFragement.class);
		assertEquals("推荐杂志", text(more.getView(), R.id.title_middle_tv));
		waitFor("first page and the next", () -> more.adapter.getItemSize() == 6); // all the section's magazines
		// The sixth and last item of the second page.
		assertEquals("大众电影", ((InfoEntrySubBean) more.adapter.getItem(5)).title);
		store.doBack();

		((ViewGroup) lv.getHeaderView().findViewById(R.id.web_header_table_bannerview)).getChildAt(0).performClick();
		WebView web = (WebView) top(store, AppBrowserFragment.class).getView().findViewById(R.id.fr_web_v);
		assertEquals("http://www.reader.example", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void categoryListsNewestAndHottestRefreshLoadMoreAndOpenDetail() {
		BaseBookStoreFragment store = store(startMain());
		final CategoryFragement cat = tab(store, 1, CategoryFragement.class);
		waitFor("categories", () -> cat.adapter.getCount() == 2);
		// Category rows carry their name in item_count_tv, so rows are found by that view.
		rowWith((ViewGroup) cat.getView().findViewById(R.id.fr_category_lv), R.id.item_count_tv, "戏剧").performClick();
		final CategotySubFragement sub = top(store, CategotySubFragement.class);
		assertEquals("戏剧", text(sub.getView(), R.id.title_middle_tv));
		// Four items across two pages; the newest list is the one shown first.
		loaded("newest, then the next page", sub.view, () -> sub.newAdapter.getItemSize() == 4);
		ViewGroup grid = (ViewGroup) sub.getView().findViewById(R.id.fr_category_gv);
		assertEquals("戏剧文学", text(grid.getChildAt(0), R.id.item_name_tv)); // newest first

		sub.getView().findViewById(R.id.fr_hotest_tv).performClick();
		loaded("hottest", sub.view, () -> sub.hotAdapter.getItemSize() == 4);
		final InfoEntryBean before = sub.hotBean;
		pull(sub.view);
		// A refresh replaces hotBean with a new object and keeps four items, so the refresh
		// replaces the list rather than appending to it.
		waitFor("refreshed", () -> sub.hotBean != before && sub.hotAdapter.getItemSize() == 4);
		assertEquals("2025年第12期", text(grid.getChildAt(1), R.id.item_date_tv));
		grid.getChildAt(1).performClick();
		// The detail opened from the grid is the issue dated in that row.
		waitText(top(store, MagDetailFragement.class).getView(), R.id.at_detail_date_tv, "2025年第12期");
	}

	@Test
	public void bookCategoriesAndBookResultsOnlyWhenTheEnterpriseHasBooks() {
		MainActivity main = startMain();
		BaseBookStoreFragment store = store(main);
		final CategoryFragement cat = tab(store, 1, CategoryFragement.class);
		// Signed out, the enterprise has no books: the category page hides its book switch and
		// search hides its magazine/book selector.
		assertEquals(View.GONE, cat.getView().findViewById(R.id.fr_category_top_v).getVisibility());
		assertEquals(View.GONE, search(store, "戏剧").getView().findViewById(R.id.fr_search_magbook_select_layout).getVisibility());
		store.doBack();

		login(main);
		// Switching to the person tab and back makes the category page check again, now signed in.
		main.onClick(main.findViewById(R.id.at_main_persontap));
		main.onClick(main.findViewById(R.id.at_main_storetap));
		waitFor("book tab", () -> cat.getView().findViewById(R.id.fr_category_top_v).getVisibility() == View.VISIBLE);
		cat.getView().findViewById(R.id.fr_category_book_tv).performClick();
		// Books have a single category.
		waitFor("book categories", () -> cat.adapter.getCount() == 1);
		assertEquals("戏剧文学", text(((ViewGroup) cat.getView().findViewById(R.id.fr_category_lv)).getChildAt(0), R.id.item_count_tv));
	}

	@Test
	public void articlesLoadMoreAndOpenTheReader() {
		MainActivity main = startMain();
		final ArticleFragement art = tab(store(main), 2, ArticleFragement.class);
		// At least six, since the first load may already bring the second page.
		loaded("first pages", art.view, () -> art.adapter.getCount() >= 6);
		final ListView lv = (ListView) art.getView().findViewById(R.id.fr_article_lv);
		lv.setSelection(lv.getCount() - 1);
		// Scrolling to the last row loads the final page, nine articles in all.
		waitFor("last page", () -> art.adapter.getCount() == 9);
		lv.setSelection(lv.getCount() - 1);
		// Scrolls again so the new rows are laid out, and waits until the last article shows in
		// the child before the last one.
		waitFor("last row shown", () -> "影迷来信".equals(text(lv.getChildAt(lv.getChildCount() - 2), R.id.item_title_tv)));
		rowWith(lv, R.id.item_title_tv, "影迷来信").performClick();
		Intent reader = shadowOf(main).getNextStartedActivity();
		assertEquals(NewReaderActivity.class.getName(), reader.getComponent().getClassName());
		// The reader opens at index 8, the ninth article, and ProvideData.ibLists holds all nine
		// loaded articles.
		assertEquals(8, reader.getIntExtra("index", -1));
		assertEquals(9, ProvideData.ibLists.size());
	}

	@Test
	public void promotionsTabShowsSaleSectionsAndAds() {
		BaseBookStoreFragment store = store(startMain());
		final CuxiaoFragement sale = tab(store, 3, CuxiaoFragement.class);
		loaded("sale sections", sale.view, () -> sale.adapter.getCount() == 2);
		MyXListView lv = (MyXListView) sale.getView().findViewById(R.id.fr_cuxiao_lv);
		View mags = rowWith(lv, R.id.item_categoty_name_tv, "推荐杂志");
		assertEquals(2, ((ViewGroup) mags.findViewById(R.id.item_gv)).getChildCount()); // the priced issues
		rowWith((ViewGroup) mags.findViewById(R.id.item_gv), R.id.item_name_tv, "电影艺术").performClick();
		waitText(top(store, MagDetailFragement.class).getView(), R.id.at_detail_title_tv, "电影艺术");
		store.doBack();
		// Waits until doBack has brought the store home back on top before using the list's
		// banner.
		top(store, StoreHomeFragement.class);

		((ViewGroup) lv.getHeaderView().findViewById(R.id.web_header_table_bannerview)).getChildAt(0).performClick();
		WebView web = (WebView) top(store, AppBrowserFragment.class).getView().findViewById(R.id.fr_web_v);
		assertEquals("http://www.reader.example", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void searchGivesMagazinesAndBooksAndKeepsItsHistory() {
		login(RuntimeEnvironment.getApplication());
		BaseBookStoreFragment store = store(startMain());
		final SearchFragement search = search(store, "戏剧");
		// Three results for the key; the book button narrows them to the single book.
		waitFor("results", () -> search.resultBean != null && search.adapter.getCount() == 3);
		search.getView().findViewById(R.id.fr_search_book_btn).performClick();
		assertEquals(1, search.adapter.getCount());
		final ViewGroup results = (ViewGroup) search.getView().findViewById(R.id.fr_search_lv);
		waitFor("book results", () -> "戏剧概论".equals(text(results.getChildAt(0), R.id.item_name_tv)));

		View clear = search.getView().findViewById(R.id.fr_searh_etdelete_iv);
		// The text view beside the clear icon in the same parent.
		final TextView word = (TextView) ((ViewGroup) clear.getParent()).getChildAt(1);
		assertEquals("清除", word.getText().toString());
		assertTrue(word.getWidth() > 0); // over its image while there is a key

		EditText et = (EditText) search.getView().findViewById(R.id.fr_search_et);
		et.setText("");
		// Emptying the key and tapping the field shows the history instead of results.
		et.performClick();
		final ListView history = (ListView) search.getView().findViewById(R.id.fr_search_history_lv);
		// Two rows: the one searched key and the row that clears the history.
		waitFor("history", () -> history.getChildCount() == 2);
		assertEquals(View.GONE, clear.getVisibility());
		assertEquals(0, word.getWidth()); // gone with its image
		assertEquals("戏剧", text(history.getChildAt(0), R.id.item_name_tv));
		history.getChildAt(1).performClick(); // 清空历史记录
		waitFor("history cleared", () -> history.getAdapter().getCount() == 0);
	}

	@Test
	public void anEmptySearchKeyIsRefused() {
		BaseBookStoreFragment store = store(startMain());
		top(store, StoreHomeFragement.class).getView().findViewById(R.id.fr_storehome_search_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_search_btn).performClick();
		// An empty key is refused with a toast and no search page is stacked.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(store.getCurrFragment() instanceof StoreHomeFragement);
	}
}
