package com.bratevel.phone.fragment.bookstore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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

	@Test
	public void scratch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubServer.start();
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PreferencesUtil.saveUserBean(a, LoadDataManager.getInstance(a).getUserBean("huajuyuan", "123456"));
		FrameLayout fl = new FrameLayout(a);
		fl.setId(4711);
		a.setContentView(fl);
		final MoreFragement more = new MoreFragement() {
			public void goBack() {}
			public void showDetailFragment(String t, String id) { System.out.println("DETAIL " + t + " " + id); }
		};
		android.os.Bundle b = new android.os.Bundle();
		b.putString("name", "推荐杂志");
		b.putString("moreUrl", "http://public.reader.example/v1/Magazine/lists/id/11/type/newest/sortby/timeUp");
		b.putString("issueType", "magazine");
		more.setArguments(b);
		a.getSupportFragmentManager().beginTransaction().add(4711, more).commit();
		idleFor(3000);
		System.out.println("items " + more.adapter.getItemSize() + " count " + more.adapter.getCount());
		android.widget.GridView gv = (android.widget.GridView) more.getView().findViewById(R.id.fr_more_gv);
		System.out.println("gv children " + gv.getChildCount() + " w " + gv.getWidth() + " h " + gv.getHeight() + " last " + gv.getLastVisiblePosition());
	}
}
