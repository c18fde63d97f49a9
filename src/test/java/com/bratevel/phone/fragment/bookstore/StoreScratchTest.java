package com.bratevel.phone.fragment.bookstore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreScratchTest {
	static void idleFor(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
	static void dump(View v, String ind) {
		String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + t + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	FragmentActivity host(Fragment f) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubServer.start();
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PreferencesUtil.saveUserBean(a, LoadDataManager.getInstance(a).getUserBean("huajuyuan", "123456"));
		FrameLayout fl = new FrameLayout(a);
		fl.setId(4711);
		a.setContentView(fl);
		a.getSupportFragmentManager().beginTransaction().add(4711, f).commit();
		f.setUserVisibleHint(true);
		idleFor(3000);
		return a;
	}

	@Test
	public void search() throws Exception {
		final SearchFragement r = new SearchFragement() {
			public void goBack() {}
			public void showBookDetail(String a) { System.out.println("BOOK " + a); }
			public void showMagDetail(String a) { System.out.println("MAG " + a); }
		};
		android.os.Bundle b = new android.os.Bundle();
		b.putString("key", "戏剧");
		r.setArguments(b);
		host(r);
		dump(r.getView(), "");
		r.getView().findViewById(R.id.fr_search_book_btn).performClick();
		idleFor(500);
		dump(r.getView(), "");
		r.getView().findViewById(R.id.fr_search_et).performClick();
		idleFor(500);
		dump(r.getView(), "");
	}

	@Test
	public void comment() throws Exception {
		final CommentFragment r = new CommentFragment() {
			public void goBack() {}
			public void showLoginFragment() { System.out.println("LOGIN"); }
		};
		android.os.Bundle b = new android.os.Bundle();
		b.putString("type", "mag"); b.putString("id", "101");
		r.setArguments(b);
		host(r);
		((android.widget.EditText) r.getView().findViewById(R.id.fr_comment_et)).setText("好看");
		r.getView().findViewById(R.id.fr_comment_btn).performClick();
		idleFor(2000);
		dump(r.getView(), "");
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
