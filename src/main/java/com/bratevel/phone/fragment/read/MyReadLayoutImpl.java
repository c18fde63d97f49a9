/*
 * Reload callback for the reading layout. Clearing isLoad lets loadContentTask pass its once-only
 * guard and fetch the same article again; nothing happens before an aid is known.
 */
package com.bratevel.phone.fragment.read;

import com.bratevel.newtoreader.view.IReadLayout;

class MyReadLayoutImpl implements IReadLayout{
	final ReaderFragment fragment;
	
	MyReadLayoutImpl(ReaderFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void loadMoreComment(String cid) {
	}

	@Override
	public void reLoadData() {
		if (fragment.aid != null) {
			fragment.isLoad = false;
			fragment.loadContentTask(fragment.aid);
		}
	}

}
