/*
 * Holds the outcome of a version check. That is the response status and error text and, when an
 * update exists, its description, download URL, version number and release time. VersionThread
 * fills it from the server's JSON and hands it on inside a Message. filePath and rIconId are
 * carried through plain accessors only.
 */
package com.bratevel.common.updateversion;

import java.io.Serializable;

public class VersionBean implements Serializable {
	private static final long serialVersionUID = -2380980559981879218L;
	/**
	 * VersionThread fills the data fields only when this is 1, and treats 0 as no update.
	 */
	private int status;
	private String error;
	private String filePath; // 更新的数据在设备上的存放路径

	private String description; // 新版本描述
	private String download_url; // 新版下载地址
	/**
	 * A boxed Double, so it stays null until set. VersionThread reports no update for null and
	 * offers one only when this exceeds the running version.
	 */
	private Double number; // 版本号 根据版本号大小 来 更新
	private String release_time; // 更新时间
	private int rIconId; // 当前版本号图标的id

	public String getDescription() {
		return description;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getError() {
		return error;
	}

	public String getFilePath() {
		return filePath;
	}

	public Double getNumber() {
		return number;
	}

	public String getRelease_time() {
		return release_time;
	}

	public int getStatus() {
		return status;
	}

	public int getrIconId() {
		return rIconId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setNumber(Double number) {
		this.number = number;
	}

	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setrIconId(int rIconId) {
		this.rIconId = rIconId;
	}

}
