/*
 * Shows a BrowseFragment for the page given in the intent extra "url"; the fragment's back action
 * closes this activity.
 */
package com.bratevel.phone.activity;

import android.os.Bundle;
import com.bratevel.phone.base.BaseFActivity;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.fragment.bookstore.AppBrowserFragment;

/**
 * 应用内浏览器：打开 extra "url" 指向的网页
 */
public class BrowseActivity extends BaseFActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_main);
		// Only on first creation: after recreation the fragment manager restores the fragment with
		// its arguments, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("url", getIntent().getStringExtra("url"));
			BrowseFragment fragment = new BrowseFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.browse_content_fl, fragment).commit();
		}
	}

	public static class BrowseFragment extends AppBrowserFragment {
		@Override
		public void goBack() {
			// Back inside the page finishes the host activity instead of returning to an earlier
			// screen.
			getActivity().finish();
		}
	}
}
