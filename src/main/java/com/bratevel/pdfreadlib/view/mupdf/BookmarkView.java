/*
 * Dialog for typing a bookmark description: Save passes the text to the callback's onSave and
 * Close calls onClose. The dialog does not dismiss itself in either case, so the callback decides
 * when it closes.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bratevel.pdfreadlib.R;

/**
 * 书签描述输入框
 */
public class BookmarkView extends Dialog implements View.OnClickListener {
	private OnDialogClickListener callback;
	private EditText mEditText;

	public interface OnDialogClickListener {
		void onSave(String des);

		void onClose();
	}

	public BookmarkView(Context context) {
		super(context, R.style.pdf_bookmark_dialog);
		setContentView(R.layout.pdfreadlib_view_bookmark_input);
		mEditText = (EditText) findViewById(R.id.bookmark_edit);
		findViewById(R.id.bookmark_save_tv).setOnClickListener(this);
		findViewById(R.id.bookmark_close_tv).setOnClickListener(this);
	}

	public void setCallback(OnDialogClickListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Clicks before setCallback is called are ignored.
		if (callback == null) {
			return;
		}
		if (v.getId() == R.id.bookmark_save_tv) {
			// The text is passed exactly as typed, which may be empty.
			callback.onSave(mEditText.getText().toString());
		} else if (v.getId() == R.id.bookmark_close_tv) {
			callback.onClose();
		}
	}
}
