/*
 * Runnable posted after a page finishes that tells the WebView's iload listener that loading is
 * done.
 */
package com.bratevel.newtoreader.view;

class ContentWebviewPageFinishedTask implements Runnable {
	final ContentWebviewClient client;
	ContentWebviewPageFinishedTask(ContentWebviewClient contentWebviewClient){
		this.client = contentWebviewClient ;
	}
	public void run() {
		client.webview.iload.onLoadPageFinished(true);
	}
}
