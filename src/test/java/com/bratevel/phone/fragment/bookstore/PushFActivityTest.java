/*
 * Drives PushFActivity the way an incoming intent opens it: the "id" and "flag" extras choose
 * which detail fills its content container, flag 0 a magazine and flag 1 a book. The first test
 * stacks pages on that detail by tapping, then walks back with the back key, checking each page
 * that comes up again, that the stack ends empty, and that one more back finishes the activity and
 * starts MainActivity. Every wait goes through StoreHelper, which runs the main looper while
 * server answers arrive on other threads.
 */
package com.bratevel.phone.fragment.bookstore;

import static com.bratevel.phone.fragment.bookstore.StoreHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.activity.PushFActivity;
import com.bratevel.phone.base.BaseApplication;
import com.bratevel.phone.fragment.person.LoginFragment;
import com.bratevel.phone.fragment.person.RegisterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** PushFActivity (opened from a push or the shelf's QR scan) hosts a detail and the pages it stacks. */
@RunWith(RobolectricTestRunner.class)
public class PushFActivityTest {
	@Before
	public void setUp() throws Exception {
		// A fresh app per test, so the app's singletons bind to this test's application and
		// database.
		reset();
		// A static flag, so it is set here rather than left at whatever an earlier test in the
		// same run set it to.
		BaseApplication.isAppStart = false;
	}

	private PushFActivity push(String id, int flag) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PushFActivity.class).putExtra("id", id).putExtra("flag", flag);
		// setup() runs create, start and resume, so the detail fragment is already attached when
		// this returns.
		return Robolectric.buildActivity(PushFActivity.class, i).setup().get();
	}

	@Test
	public void magazineDetailStacksMoreArticlesCommentsLoginAndRegisterAndBackWalksToMain() {
		final PushFActivity a = push("106", 0);
		final MagDetailFragement d = (MagDetailFragement) a.getSupportFragmentManager().findFragmentById(R.id.at_push_content_ll);
		// The title only matches once the server's detail answer has been bound to the page.
		waitText(d.getView(), R.id.at_detail_title_tv, "大众电影");
		waitFor("articles", () -> ((android.view.ViewGroup) d.getView().findViewById(R.id.at_detail_mag_ll)).getChildCount() == 3);
		assertEquals(View.VISIBLE, d.getView().findViewById(R.id.at_detail_more_tv).getVisibility()); // more than three
		d.getView().findViewById(R.id.at_detail_more_tv).performClick();
		final ArticleMagFragement more = shown(a, ArticleMagFragement.class);
		assertNotNull(more.rootView.getBackground()); // covers the detail beneath
		// If the list is still empty after 1.5 seconds, loaded() pulls it down to refresh before
		// waiting the full time.
		loaded("first page", more.view, () -> more.adapter.getCount() == 5);
		ListView lv = (ListView) more.getView().findViewById(R.id.fr_article_lv);
		// Scrolling to the last row asks for the next page, which takes the count from 5 to 6.
		lv.setSelection(lv.getCount() - 1);
		waitFor("next page", () -> more.adapter.getCount() == 6);

		// Pops the articles page, so the detail's comment bar is on top and can be tapped.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		d.getView().findViewById(R.id.fr_detail_comment_ll).performClick();
		CommentFragment c = shown(a, CommentFragment.class);
		((EditText) c.getView().findViewById(R.id.fr_comment_et)).setText("好");
		c.getView().findViewById(R.id.fr_comment_btn).performClick();
		// No user is signed in, so posting asks to log in; OK leads to LoginFragment.
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		shown(a, LoginFragment.class).getView().findViewById(R.id.fr_title_right_tv).performClick();
		shown(a, RegisterFragment.class);

		// Each back pops one page: from register back to login, then from login back to comments.
		for (Class<?> back : new Class<?>[] { LoginFragment.class, CommentFragment.class }) {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			assertTrue(back.isInstance(a.getCurrFragment()));
		}
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// With the comment page popped, no stacked pages remain; the detail in the content
		// container is not counted.
		assertEquals(0, a.getItemFragmentCount());
		// A back with an empty stack finishes the activity and starts MainActivity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void flagOneOpensTheBook() {
		PushFActivity a = push("201", 1);
		BookDetailFragement d = (BookDetailFragement) a.getSupportFragmentManager().findFragmentById(R.id.at_push_content_ll);
		waitText(d.getView(), R.id.at_detail_title_tv, "雷雨");
	}

	/** The page on top of PushFActivity's stack, once shown. */
	private static <T extends android.support.v4.app.Fragment> T shown(final PushFActivity a, final Class<T> kind) {
		// Waits for a width above zero and not only for the right type, because the page can be on
		// top before its first layout.
		waitFor(kind.getSimpleName(), () -> kind.isInstance(a.getCurrFragment()) && a.getCurrFragment().getView() != null
				&& a.getCurrFragment().getView().getWidth() > 0);
		return kind.cast(a.getCurrFragment());
	}
}
