/*
 * Tests PushArticleReaderActivity opened directly by an Intent carrying an aid and flag 0. Each
 * test sets BaseApplication.isAppStart before opening, because that value decides whether closing
 * starts MainActivity. Waiting on the article load reuses NewReaderActivityTest.waitFor.
 */
package com.bratevel.phone.activity;

import static com.bratevel.phone.activity.NewReaderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratevel.FreshApp;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseApplication;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A pushed article: one article by id; closing it opens the main screen when the app wasn't running. */
@RunWith(RobolectricTestRunner.class)
public class PushArticleReaderActivityTest {

	@Before
	public void setUp() throws Exception {
		FreshApp.start();
	}

	private PushArticleReaderActivity open(String aid) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PushArticleReaderActivity.class);
		it.putExtra("aid", aid);
		it.putExtra("flag", 0);
		return Robolectric.buildActivity(PushArticleReaderActivity.class, it).setup().get();
	}

	@Test
	public void showsThePushedArticleAndOpensTheMainScreenOnClose() {
		BaseApplication.isAppStart = false;
		final PushArticleReaderActivity push = open("302");
		final WebView web = (WebView) push.findViewById(R.id.reader_content_webview);
		// The article loads asynchronously, so the title and body are checked only once the
		// WebView has data.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("青年导演访谈", ((TextView) push.findViewById(R.id.reader_content_textview_title)).getText().toString());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("三位青年导演分享了他们的创作经历。"));

		// With isAppStart false, back both finishes the activity and starts MainActivity.
		push.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(push.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closesWithoutOpeningTheMainScreenWhenTheAppRuns() {
		BaseApplication.isAppStart = true;
		PushArticleReaderActivity push = open("302");
		push.finish();
		// With isAppStart true, finishing starts nothing.
		assertNull(shadowOf(push).getNextStartedActivity());
	}

	@Test
	public void showsTheServersErrorAndCloses() {
		BaseApplication.isAppStart = true;
		// Id 999 is refused: the activity shows the server's message as a toast and finishes by
		// itself, so the test waits on isFinishing instead of closing it.
		final PushArticleReaderActivity push = open("999");
		waitFor(push::isFinishing);
		assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
	}
}
