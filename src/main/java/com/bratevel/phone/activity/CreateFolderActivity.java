/*
 * Dialog-style screen that reads a folder name and saves a new FolderBean through DBHanlderDao,
 * then finishes with RESULT_OK; cancel finishes with RESULT_CANCELED and saves nothing.
 */
package com.bratevel.phone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.util_library.ToolConstant;

/**
 * 此画面用于在书架中新建文件夹
 * 
 */
public class CreateFolderActivity extends Activity {

	private EditText folderNameEt;
	private DBHanlderDao dbDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_folder_create_dialog);
		dbDao = DBHanlderDao.getInstance(this);
		folderNameEt = (EditText) findViewById(R.id.view_folder_name_et);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_cancel_btn:// 取消btn
			cancle();
			break;
		case R.id.view_ensure_btn:// 确定btn
			// Disabling the button stops a second tap from saving the same folder twice; it is
			// enabled again only when an empty name kept the screen open.
			v.setClickable(false);
			ensure();
			// 名称为空未创建时，恢复按钮可点击
			if (!isFinishing()) {
				v.setClickable(true);
			}
			break;
		}
	}

	// 取消创建文件夹
	private void cancle() {
		ToolConstant.hideInputSoft(this); // 隐藏键盘
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	// 确定创建文件夹
	private void ensure() {
		String name = folderNameEt.getText().toString();
		// Only an empty string is rejected; a name made of spaces is saved as typed.
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(this, R.string.please_enter_name);
		} else {
			creatFolder(name);
		}
	}

	protected void creatFolder(String name) {
		ToolConstant.hideInputSoft(this); // 隐藏键盘
		FolderBean bean = new FolderBean();
		bean.setName(name);
		// No check is made for an existing folder with the same name.
		dbDao.saveFolderBean(bean);
		setResult(Activity.RESULT_OK);
		finish();
	}
}
