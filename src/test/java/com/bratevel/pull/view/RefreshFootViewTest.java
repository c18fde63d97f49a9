/*
 * Checks that RefreshFootView moves a child with id foot_view_layout: setViewTranslationY sets its
 * translation directly, and onOffset with 0, 50 and 100 moves it to -10.
 */
package com.bratevel.pull.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bratevel.pull_library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull container's foot view moves its inner layout with the pull. */
@RunWith(RobolectricTestRunner.class)
public class RefreshFootViewTest {

	@Test
	public void theInflatedFootMovesItsLayout() {
		RefreshFootView foot = new RefreshFootView(RuntimeEnvironment.getApplication());
		View layout = new View(RuntimeEnvironment.getApplication());
		layout.setId(R.id.foot_view_layout);
		foot.addView(layout);
		// Called directly because the view was built in code, not inflated, so the child added
		// above is found only now.
		foot.onFinishInflate();
		foot.setViewTranslationY(30);
		assertEquals(30f, layout.getTranslationY(), 0);
		foot.onOffset(0, 50, 100);
		assertEquals(-10f, layout.getTranslationY(), 0);
	}
}
