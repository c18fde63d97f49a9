/*
 * Fades an ImageView in over 300 ms the first time each image URI finishes loading. The static
 * synchronized list records URIs already shown and grows with each new URI. The view must be an
 * ImageView.
 */
package com.bratevel.com.afinal.init;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	static final List displayedImages = Collections.synchronizedList(new LinkedList());

	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		if (bitmap != null && view != null) {
			ImageView imageview = (ImageView) view;
			boolean flag = true;
			if (displayedImages.contains(s))
				flag = false;
			if (flag) {
				FadeInBitmapDisplayer.animate(imageview, 300);
				displayedImages.add(s);
			}
		}
	}
}
