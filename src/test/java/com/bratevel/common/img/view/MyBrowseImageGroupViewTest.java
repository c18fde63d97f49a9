/*
 * Builds an anonymous subclass of the browse view whose loadData records each position it is asked
 * for, lays it out at 100 by 80 with three pages, and checks where a page is placed and what a
 * move to the right loads.
 */
package com.bratevel.common.img.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The three-page browse view over a set of pictures. */
@RunWith(RobolectricTestRunner.class)
public class MyBrowseImageGroupViewTest {

	@Test
	public void pagesGetTheirPlaceAndMovingRightLoadsTheNext() {
		final List<Integer> loaded = new ArrayList<Integer>();
		MyBrowseImageGroupView group = new MyBrowseImageGroupView(RuntimeEnvironment.getApplication()) {
			public void deprecatedData(int position) {
			}

			public void loadData(int position) {
				loaded.add(position);
			}

			public void openCurrPage(int page) {
			}

			public void showCurrPage(int currPage, boolean isShowLoadBar) {
			}
		};
		group.setInfo(0, 3);
		group.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		group.layout(0, 0, 100, 80);
		assertEquals(3, group.getTotalPage());
		// Page 1 is expected to span 110 to 220, a slot 110 wide that starts one slot from the
		// left edge.
		assertEquals(110, group.getChildAt(1).getLeft());
		assertEquals(220, group.getChildAt(1).getRight());
		group.moveRigth();
		assertEquals(1, group.getMyCurScreen());
		// After moving to screen 1, the last load request is for position 2, the page beyond the
		// new current one.
		assertEquals(2, (int) loaded.get(loaded.size() - 1));
	}
}
