/*
 * Tests the shelf's folder screen, the item list inside a folder and local search, driving each
 * through its visible controls and checking both the adapters and the dao. folders() saves two
 * named folders next to the default one and seeds three finished items. It moves 101 and 102 into
 * the two new folders, then switches the shelf to its folder screen. The fields main and shelf
 * keep what it opened for the test that follows. shelf.getCurrFragment is read after each
 * navigation to reach the fragment now shown.
 */
package com.bratevel.phone.fragment.bookself;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.HistorySearchBean;
import com.bratevel.phone.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Folders, the items in a folder, local search. */
@RunWith(RobolectricTestRunner.class)
public class ShelfFolderSearchTest extends ShelfSupport {

	MainActivity main;
	BaseBookSelfFragment shelf;

	/** folders 旅行 (101) and 工作 (102); 雷雨 (201) in the default folder; the shelf's folder screen */
	void folders() throws Exception {
		for (String name : new String[] { "旅行", "工作" }) {
			FolderBean f = new FolderBean();
			f.setName(name);
			dao.saveFolderBean(f);
		}
		item("101", "中国戏剧", 1, 2, false);
		item("102", "中国戏剧 12", 1, 2, false);
		item("201", "雷雨", 2, 2, false);
		// Folder ids 1 and 2 are taken as the two folders saved above, in order. Folder 0 is the
		// default one, which the later count from getOffmagzineLists(0, 1) relies on.
		dao.updateMultipleOfflineMagSubBean(1, Arrays.asList("101"));
		dao.updateMultipleOfflineMagSubBean(2, Arrays.asList("102"));
		main = openShelf();
		shelf = shelf(main);
		// idle runs pending main-looper work so the folder screen is current when the tests read
		// it.
		home(main).showFolderFragment();
		idle();
	}

	/**
	 * Walks the adapter for the folder with that name and returns the child view at the same
	 * position, or null when no folder matches.
	 */
	static View cell(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((FolderBean) grid.getAdapter().getItem(i)).getName())) {
				return child(grid, i);
			}
		}
		return null;
	}

	@Test
	public void longPressDeletesAFolderThenAFolderWithItsItems() throws Exception {
		folders();
		FolderFragment folders = (FolderFragment) shelf.getCurrFragment();
		GridView grid = (GridView) folders.rootView.findViewById(R.id.at_folder_gv);
		assertEquals("默认", ((FolderBean) grid.getAdapter().getItem(0)).getName());
		assertEquals("共1本", ((TextView) cell(grid, "默认").findViewById(R.id.item_folder_num_tv)).getText().toString());

		// A long press enters delete mode, but the default folder shows no delete icon, so it
		// cannot be removed this way.
		cell(grid, "工作").performLongClick();
		assertEquals(View.GONE, cell(grid, "默认").findViewById(R.id.item_folder_delete_iv).getVisibility());
		cell(grid, "工作").findViewById(R.id.item_folder_delete_iv).performClick();
		// view_folder_delete_ll removes only the folder: its item 102 goes back to the default
		// folder, which then holds two items.
		folders.botomDeletePW.getContentView().findViewById(R.id.view_folder_delete_ll).performClick();
		confirm();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(2, dao.getOffmagzineLists(0, 1).size()); // 102 went back to the default folder

		String pdf = dao.getOffmagzineById("101").getPath();
		cell(grid, "旅行").performLongClick();
		cell(grid, "旅行").findViewById(R.id.item_folder_delete_iv).performClick();
		// view_folder_mag_delete_ll removes the folder together with its items, so both 101's row
		// and its PDF must be gone.
		folders.botomDeletePW.getContentView().findViewById(R.id.view_folder_mag_delete_ll).performClick();
		confirm();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertFalse(dao.findOfflineMagSubBeanById("101"));
		assertFalse(new File(pdf).exists());
	}

	@Test
	public void aFolderKeepsItsOwnSortAndSearches() throws Exception {
		folders();
		cell((GridView) ((FolderFragment) shelf.getCurrFragment()).rootView.findViewById(R.id.at_folder_gv), "默认").performClick();
		idle();
		OfflineInFolerFragment in = (OfflineInFolerFragment) shelf.getCurrFragment();
		assertEquals("默认", ((TextView) in.rootView.findViewById(R.id.title_middle_tv)).getText().toString());
		// Only 雷雨 is left in the default folder, because 101 and 102 were moved out.
		assertEquals(Arrays.asList("雷雨"), titles(in.adapter));

		in.rootView.findViewById(R.id.title_middle_tv).performClick();
		in.orderPWindow.getContentView().findViewById(R.id.view_price_tv).performClick();
		// Sorting inside a folder writes the folder's own rank (3) and leaves the home screen's
		// rank at 1.
		assertEquals(3, PreferencesUtil.getBookselfMorenRank(main));
		assertEquals(1, PreferencesUtil.getBookselfHomeRank(main));

		in.rootView.findViewById(R.id.title_right_iv).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.view_search_et)).setText("戏剧");
		ask.findViewById(R.id.view_search_btn).performClick();
		idle();
		// A search started inside a folder also finds items outside it: both 戏剧 titles appear, in
		// this order.
		assertEquals(Arrays.asList("中国戏剧 12", "中国戏剧"), titles(((SearchLocalFragment) shelf.getCurrFragment()).adapter));
	}

	/**
	 * Reads the content of each history row. The clear-all entry is also a HistorySearchBean and
	 * comes last.
	 */
	static List<String> history(ListView lv) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			t.add(((HistorySearchBean) lv.getAdapter().getItem(i)).content);
		}
		return t;
	}

	@Test
	public void searchByTitleWithHistoryMoveAndDelete() throws Exception {
		item("101", "中国戏剧", 1, 2, false);
		String pdf = item("102", "中国戏剧 12", 1, 2, false).getPath();
		item("201", "雷雨", 2, 2, false);
		FolderBean trip = new FolderBean();
		trip.setName("旅行");
		dao.saveFolderBean(trip);
		main = openShelf();
		v(main, R.id.title_right_iv).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.view_search_et)).setText("雷");
		ask.findViewById(R.id.view_search_btn).performClick();
		idle();
		SearchLocalFragment search = (SearchLocalFragment) shelf(main).getCurrFragment();
		assertEquals(Arrays.asList("雷雨"), titles(search.adapter));

		EditText et = (EditText) search.rootView.findViewById(R.id.fr_search_et);
		et.setText("戏剧");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("中国戏剧 12", "中国戏剧"), titles(search.adapter));
		et.performClick();
		ListView historyLv = (ListView) search.rootView.findViewById(R.id.fr_search_history_lv);
		// The most recent query comes first, then the earlier one, then the clear entry. Tapping
		// row 1 runs 雷 again, and tapping row 2 empties the history both in the list and in the
		// dao.
		assertEquals(Arrays.asList("戏剧", "雷", "清空历史记录"), history(historyLv));
		child(historyLv, 1).performClick();
		assertEquals(Arrays.asList("雷雨"), titles(search.adapter));
		et.performClick();
		child(historyLv, 2).performClick();
		assertEquals(Arrays.asList("清空历史记录"), history(historyLv));
		assertEquals(0, dao.getHistorySearch(0).size());

		et.setText("戏剧");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View results = search.rootView.findViewById(R.id.fr_booksefl_lv);
		search.rootView.findViewById(R.id.fr_bookself_bianji_tv).performClick();
		// Results keep the order shown above, so row 1 is 中国戏剧 (101), which is moved, and row 0 is
		// 中国戏剧 12 (102), which is deleted next.
		child(results, 1).findViewById(R.id.item_checkbox_iv).performClick();
		popup(R.id.move_iv).performClick();
		// Row 0 of the move dialog is the default folder, so row 1 is 旅行.
		child(search.moveDialog.findViewById(R.id.view_lv), 1).performClick();
		waitFor(() -> !search.moveDialog.isShowing());
		assertEquals(1, dao.getOffmagzineLists(1, 1).size());

		child(results, 0).findViewById(R.id.item_checkbox_iv).performClick();
		popup(R.id.delete_iv).performClick();
		confirm();
		waitFor(() -> search.adapter.getCount() == 1);
		assertFalse(dao.findOfflineMagSubBeanById("102"));
		assertFalse(new File(pdf).exists());
	}
}
