/*
 * Callback told when a WebView page has finished loading.
 */
package com.bratevel.newtoreader.view;

public interface ILoadPageFinished {
	public void onLoadPageFinished(boolean interceptInit);
}
