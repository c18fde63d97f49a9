/*
 * Tests NewImageReadActivity in three entry cases: from an article page in NewReaderActivity, from
 * a prepared ImageListBean, and with no pictures. Each test fills the static ProvideData field the
 * viewer reads, opens the viewer through OpenTargetActivityUtils on a plain host activity, and
 * builds it from the captured Intent. The page label read_img_page_tv shows "position/total" with
 * 1-based positions. Waiting uses NewReaderActivityTest.waitFor, which advances the main looper
 * while background loads finish.
 */
package com.bratevel.phone.activity;

import static com.bratevel.phone.activity.NewReaderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.FreshApp;
import com.bratevel.common.img.view.MyNewImageView;
import com.bratevel.common.img.view.MyRelativeLayout;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.ImageListBean;
import com.bratevel.phone.bean.ListItemSubMediaBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.ProvideData;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The picture viewer: opened from an article's picture, paged, zoomed, a picture saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class NewImageReadActivityTest {
	private Activity host;

	@Before
	public void setUp() throws Exception {
		FreshApp.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void opensAnArticlesPictureAndSavesItToTheGallery() {
		// The reader takes its articles from ProvideData.ibLists, so the list must be set before
		// the open call.
		ProvideData.ibLists = LoadDataManager.getInstance(RuntimeEnvironment.getApplication()).getArticleBeans(true).mArticleList;
		OpenTargetActivityUtils.openNewSweepReaderActivity(host, 0);
		NewReaderActivity reader = Robolectric.buildActivity(NewReaderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// The adapter and the first fragment's view appear only after asynchronous setup, and both
		// are null at first.
		waitFor(() -> reader.adapter != null && reader.adapter.getItemFragment(0).getView() != null);
		final View page = reader.adapter.getItemFragment(0).getView();
		final ImageView top = (ImageView) page.findViewById(R.id.reader_content_imagview);
		waitFor(() -> top.getDrawable() != null // the article's picture from the server, the article loaded
				&& shadowOf((WebView) page.findViewById(R.id.reader_content_webview)).getLastLoadDataWithBaseURL() != null);
		// Tapping the article's top picture starts the viewer, so the next Intent is taken from
		// the reader, not from the host.
		top.performClick();

		Intent it = shadowOf(reader).getNextStartedActivity();
		NewImageReadActivity viewer = Robolectric.buildActivity(NewImageReadActivity.class, it).setup().get();
		// The first article's pictures give a total of 2, and the viewer opens on the first.
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.read_img_page_tv)).getText().toString());
		final MyNewImageView picture = ((MyRelativeLayout) viewer.viewgroup.getChildAt(0)).getMyNewImageView();
		// A non-empty page rect means the picture is loaded and laid out, which is checked before
		// the download button is pressed.
		waitFor(() -> !picture.getPageRectF().isEmpty());

		viewer.findViewById(R.id.read_img_down_iv).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存成功"));
		// Index 0 is the save's insert, because nothing else in this test writes to the content
		// resolver first.
		ShadowContentResolver.InsertStatement insert = shadowOf(viewer.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri()); // into the gallery
		assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
	}

	@Test
	public void pagesWithinItsPicturesAndZooms() {
		ImageListBean bean = new ImageListBean();
		bean.itemmedias = new ArrayList<ListItemSubMediaBean>();
		for (String name : new String[] { "g1", "g2", "g3" }) {
			ListItemSubMediaBean m = new ListItemSubMediaBean();
			// Only the count and order of these URLs matter: the test checks page labels and zoom,
			// not pixels.
			m.url = "http://public.reader.example/img/" + name + ".png";
			bean.itemmedias.add(m);
		}
		// index is zero-based, so 1 opens the second of three pictures and the label reads 2/3.
		bean.index = 1;
		ProvideData.imgbean = bean;
		OpenTargetActivityUtils.openImageReadActivity(host, true);
		NewImageReadActivity viewer = Robolectric.buildActivity(NewImageReadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		TextView page = (TextView) viewer.findViewById(R.id.read_img_page_tv);
		assertEquals("2/3", page.getText().toString());
		// From index 1, the first moveRigth reaches 2 and the second leaves it there.
		viewer.viewgroup.moveRigth();
		viewer.viewgroup.moveRigth(); // no page after the last
		assertEquals("3/3", page.getText().toString());
		viewer.viewgroup.moveLeft();
		assertEquals("2/3", page.getText().toString());

		assertTrue(!viewer.viewgroup.getZoom());
		long now = SystemClock.uptimeMillis();
		((MyRelativeLayout) viewer.viewgroup.getChildAt(1)).getMyNewImageView()
				.ondoubleTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(viewer.viewgroup.getZoom());
	}

	@Test
	public void closesWithoutPictures() {
		// With imgbean null and a bare Intent, the viewer finishes itself during setup.
		ProvideData.imgbean = null;
		assertTrue(Robolectric.buildActivity(NewImageReadActivity.class).setup().get().isFinishing());
	}
}
