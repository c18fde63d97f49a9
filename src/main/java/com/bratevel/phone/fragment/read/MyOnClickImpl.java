/*
 * Opens the image viewer on a reader click. A WebView click maps its image path to a media index
 * and does nothing when the path is empty or unmatched; other views open at index 0.
 */
package com.bratevel.phone.fragment.read;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.bratevel.newtoreader.view.IOnClickView;

class MyOnClickImpl implements IOnClickView{
	final ReaderFragment fragment;
	
	MyOnClickImpl(ReaderFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view, String path) {
		int index = 0;
		if(view instanceof WebView){
			index = TextUtils.isEmpty(path) ? -1 : fragment.getIndex(path);
			if(index == -1){
				return;
			}
		}
		fragment.openNewImageActivity(index);
	}
}
