package com.bratevel.common.download;

public interface FileDownManager$IFileDownManagerComplate {
	void downSucceed(String key);

	void changeStatus(String key, int down_pause);

	void updateStopStatus(String key, int downPause);

	void updateStartStatus(String key, int downWait);
}
