/*
 * Relays download callbacks from FileDownManager to the magazine detail fragment's buy bar. A
 * callback is acted on only when its id equals the current subBean.magazineId or that id with a
 * "tw" prefix. Every view update is posted to the fragment's handler instead of being run in the
 * callback itself. The "tw" prefix selects the second download slot: the true flag on the buy bar
 * and the tuwen state on offlineBean.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.common.download.FileDownManager;

class MagDetailFragement$MIFileDownManager implements FileDownManager.IFileDownManager {

	final MagDetailFragement fragment;

	MagDetailFragement$MIFileDownManager(MagDetailFragement paramSearchDetailFragement) {
		this.fragment = paramSearchDetailFragement;
	}

	@Override
	public void changeStatus(final String paramString, int paramInt) {
		// With no subBean loaded, every callback is dropped. For magazineId "123", only ids "123"
		// and "tw123" get past the two checks.
		if (fragment.subBean != null) {
			if (!fragment.subBean.magazineId.equals(paramString)) {
				if (!("tw" + fragment.subBean.magazineId).equals(paramString)) {
					return ;
				}
			}
			// paramInt is ignored here; checkDownloadStatus re-reads the status itself.
			fragment.handler.post(new Runnable() {
				public void run() {
					fragment.checkDownloadStatus();

				}

			});
		}
	}

	@Override
	public void getProgress(final String paramString, final int paramInt,
			String arg3) {
		if (fragment.subBean != null) {
			if (!fragment.subBean.magazineId.equals(paramString)) {
				if (!("tw" + fragment.subBean.magazineId).equals(paramString)) {
					return;
				}
			}
			fragment.handler.post(new Runnable() {
				public void run() {
					// "tw123" sets the progress with flag true, while "123" uses false.
					if (!paramString.startsWith("tw")) {
						fragment.buyRl.setProgress("", paramInt, false);
						return;
					}
					fragment.buyRl.setProgress("", paramInt, true);
					return;
				}
			});
		}
	}

	@Override
	public void loadError(final String paramString, String arg2) {
		if (fragment.subBean != null) {
			if (!fragment.subBean.magazineId.equals(paramString)) {
				if (!("tw" + fragment.subBean.magazineId).equals(paramString)) {
					return;
				}
			}
			fragment.handler.post(new Runnable() {
				public void run() {
					if (!paramString.startsWith("tw")) {
						// A failure resets both the stored state and the bar to 0 for whichever
						// slot failed.
						fragment.offlineBean.setState(0);
						fragment.buyRl.setDownStatus(0, false);
						return;
					}
					fragment.offlineBean.setState_tuwen(0);
					fragment.buyRl.setDownStatus(0, true);
					return;
				}
			});
		}
	}
}
