/*
 * Builds intents for the app's screens and starts them. Several methods cast the Context to
 * Activity, so those callers must pass an Activity.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pdfreadlib.activity.MuPDFActivity;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.activity.NewImageReadActivity;
import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.activity.PushFActivity;

public class OpenTargetActivityUtils {
	/**
	 * After starting, overrides the transition to slide in from the right with a fade animation.
	 */
	public static void openReaderPdfActivity(Context act, String magId, String title, String path, String url) {
		Intent intent = new Intent(act, MuPDFActivity.class);
		intent.putExtra("magId", magId);
		intent.putExtra("title", title);
		intent.putExtra("path", path);
		intent.putExtra("url", url);
		act.startActivity(intent);
		((Activity) act).overridePendingTransition(R.anim.right_in_anim,
				R.anim.fade_no);
	}

	/**
	 * Uses request code 101, so the result arrives in the calling activity's onActivityResult;
	 * flag is 0.
	 */
	public static void openNewSweepReaderActivity(Context act,int index){
		Intent intent = new Intent(act, NewReaderActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("flag", 0);
		((Activity) act).startActivityForResult(intent, 101);
	}
	
	/**
	 * Opens the same reader with flag 3 and a magazine id instead of an index.
	 */
	public static void openJXOffLineSweepReaderActivity(Context act, String magId) {
		Intent intent = new Intent(act, NewReaderActivity.class);
		intent.putExtra("magId", magId);
		intent.putExtra("flag", 3);
		((Activity) act).startActivity(intent);
	}
	
	public static void openImageReadActivity(Context context,
			boolean isLoadAFinal) {
		Intent intent = new Intent(context, NewImageReadActivity.class);
		intent.putExtra("isLoadAFinal", isLoadAFinal);
		context.startActivity(intent);
	}
	/**
	 * If no app can handle the URI, startActivity throws ActivityNotFoundException.
	 */
	public static  void openBrowser(Context context,String url){
		  Uri uri = Uri.parse(url);
		  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		  context.startActivity(intent);
	}
	/**
	 * The bundle is nested under the extra "bundle", so the target must read it with
	 * getBundleExtra rather than from the top-level extras.
	 */
	public static void startActivity(Context context, Bundle bundle,Class cls) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		context.startActivity(intent);
	}
	public static void openMagzineDetailActivity(Context context, String id,
			int flag) {
		Intent intent = new Intent(context, PushFActivity.class);
		// NEW_TASK lets a non-Activity context start this. CLEAR_TOP brings an existing instance
		// forward and finishes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("id", id);
		intent.putExtra("flag",flag);
		context.startActivity(intent);
	}
	public static void openMainActivity(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
	
}
