package com.bratevel.common.download;

public interface FileDownLoad$IFileDownLoad {

	void loaderror(FileDownLoad downLoad, String msg);

	void complateTask(FileDownLoad downLoad);

	void getprogress(String key, int progress, String progressStr);

	void prepareTask(FileDownLoad fileDownLoad, String key);

}
