package com.bratevel.scratchreader;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.bratevel.common.pw.MorePwController;
import com.bratevel.common.pw.JXMuluController;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.newtoreader.view.MyReadLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchReaderTest {
	@Test
	public void inflate() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		View v = LayoutInflater.from(a).inflate(R.layout.new_scroll_reader_content, null);
		MyReadLayout rl = (MyReadLayout) v.findViewById(R.id.new_scroll_reader_layout);
		rl.setTopData(null, "src", "title");
		rl.setMagazineBottomData(null, "mag", "2026");
		rl.showData("<html>x</html>", null, null, null);
		MorePwController m = new MorePwController(a, 50);
		m.showPw();
		new JXMuluController(a);
	}
}
