package com.bratevel.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.FolderBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateFolderActivityTest {

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DBHanlderDao.getNewInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void emptyNameIsRefusedThenNamedFolderIsSaved() {
		CreateFolderActivity a = Robolectric.buildActivity(CreateFolderActivity.class).setup().get();
		a.findViewById(R.id.view_ensure_btn).performClick();
		assertEquals("请输入文件夹名称", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue("the button is clickable again", a.findViewById(R.id.view_ensure_btn).isClickable());

		((EditText) a.findViewById(R.id.view_folder_name_et)).setText("旅行");
		a.findViewById(R.id.view_ensure_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		List<FolderBean> folders = DBHanlderDao.getInstance(a).getFolderBeans();
		assertEquals("默认", folders.get(0).getName());
		assertEquals("旅行", folders.get(1).getName());
	}
}
