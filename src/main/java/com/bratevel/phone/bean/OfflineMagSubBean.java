/*
 * Serializable record of one downloadable magazine issue, held in private fields behind getters
 * and setters. It covers the download source, key and protection settings, title, icon, issue,
 * local path, file size, reading progress and download state. A second set of fields with the
 * _tuwen suffix tracks a separate image-and-text edition the same way, with its own file, size,
 * path, state and page. Both download states start at -1, so a record whose state was never set
 * shows none of the listed codes.
 */
package com.bratevel.phone.bean;

import java.io.Serializable;

public class OfflineMagSubBean implements Serializable {
	/**
	 * Fixed version id, so serialized copies stay readable after compatible changes to this class;
	 * changing it makes older serialized records fail to load.
	 */
	private static final long serialVersionUID = -6261603439140559466L;
	private String fileId; // 下载文件地址
	private String protectKey; // 秘钥
	private int protectType; // 阅读模式 //1 横版 2竖版 3 无带版
	private int encryptType; // 解密类型
	private String title; // 杂志名称
	private String icon; // 杂志图片
	private String superId;// 组ID
	private String issue;// 杂志期号
	/**
	 * Kept as a String, so issue type codes compare as text such as "1", not as numbers.
	 */
	private String type; // 杂志类型 1
							// 期
	// 2 续
	// 3 增

	private String first_letter; // 首字母
	private String createDate; // 杂志添加日期
	private String readTime; // 最近一次阅读杂志的日期
	private int fileType; // 文件类型
	private String url;
	/**
	 * A long, so file sizes beyond the int range of about 2 GB fit.
	 */
	private long fileSize; // 文件大小
	private String path; // 下载完成后的文件地址
	/**
	 * Current page; the other edition keeps its own page in readProgress_tuwen.
	 */
	private int readProgress; // 当前阅读页
	/**
	 * Defaults to -1, so an unset record reads as -1, distinct from not downloaded (0).
	 */
	private int state = -1;// (0-未下载，1-下载中，2-下载暂停，4-下载完成)
	/**
	 * 新增内容
	 */
	private String xtype_tuwen; //图文标示
	private String path_tuwen; //图文下载成功后的文件地址(也可以表示有无图文版)
	private String file_tuwen; //图文的下载文件(也可表示图文的原url)
	private long fileSize_tuwen; //图文文件文件大小
	private int state_tuwen = -1;// (0-未下载，1-下载中，2-下载暂停，4-下载完成)
	private int readProgress_tuwen; //图文当前阅读页
	private int twRead; 
	//图文读的进度 state状态为4时已下完 为1，下了一半是不可以阅读的

	private int folderId;
	/**
	 * 属性的来源（品牌名称）
	 */
	private String attribution;
	
	public String getAttribution() {
		return attribution;
	}

	public void setAttribution(String attribution) {
		this.attribution = attribution;
	}

	public int getFolderId() {
		return folderId;
	}

	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}

	public String getXtype_tuwen() {
		return xtype_tuwen;
	}

	/**
	 * The parameter names are camel case, so these _tuwen setters assign the field without a this
	 * prefix.
	 */
	public void setXtype_tuwen(String xtypeTuwen) {
		xtype_tuwen = xtypeTuwen;
	}

	public String getPath_tuwen() {
		return path_tuwen;
	}

	public void setPath_tuwen(String pathTuwen) {
		path_tuwen = pathTuwen;
	}

	public String getFile_tuwen() {
		return file_tuwen;
	}

	public void setFile_tuwen(String fileTuwen) {
		file_tuwen = fileTuwen;
	}

	public long getFileSize_tuwen() {
		return fileSize_tuwen;
	}

	public void setFileSize_tuwen(long fileSizeTuwen) {
		fileSize_tuwen = fileSizeTuwen;
	}

	/**
	 * Returns -1 until setState_tuwen is called.
	 */
	public int getState_tuwen() {
		return state_tuwen;
	}

	public void setState_tuwen(int stateTuwen) {
		state_tuwen = stateTuwen;
	}

	public int getReadProgress_tuwen() {
		return readProgress_tuwen;
	}

	public void setReadProgress_tuwen(int readProgressTuwen) {
		readProgress_tuwen = readProgressTuwen;
	}

	public int getTwRead() {
		return twRead;
	}

	public void setTwRead(int twRead) {
		this.twRead = twRead;
	}

	/** 下载文件地址 **/
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 组ID **/
	public String getSuperId() {
		return superId;
	}

	public void setSuperId(String superId) {
		this.superId = superId;
	}

	/** 杂志期号 **/
	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	/** 杂志类型 1期 2 续 3 增 **/
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** 阅读模式 0 横版 1竖版 2 无带版 **/
	public int getProtectType() {
		return protectType;
	}

	public void setProtectType(int protectType) {
		this.protectType = protectType;
	}

	/** 解密类型 **/
	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	/** 杂志添加日期 **/
	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/** 最近一次阅读杂志的日期 **/
	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	/** 文件类型 **/
	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/** 文件大小 **/
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/** 下载完成后的文件地址 **/
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** 当前阅读页 **/
	public int getReadProgress() {
		return readProgress;
	}

	public void setReadProgress(int readProgress) {
		this.readProgress = readProgress;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getProtectKey() {
		return protectKey;
	}

	public void setProtectKey(String protectKey) {
		this.protectKey = protectKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFirst_letter() {
		return first_letter;
	}

	public void setFirst_letter(String firstLetter) {
		first_letter = firstLetter;
	}

	/**
	 * Thumbnail address kept apart from icon; each has its own getter and setter, and neither
	 * fills the other.
	 */
	private String thumbnailURL;

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	/** 状态 **/
	public int getState() {
		// Returns -1 until setState is called, since the field starts there.
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
