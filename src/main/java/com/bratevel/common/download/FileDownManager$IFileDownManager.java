package com.bratevel.common.download;

public interface FileDownManager$IFileDownManager {
	void getProgress(String key, int i, String progressStr);

	void loadError(String key, String str);

	void changeStatus(String key, int stutes);
}
