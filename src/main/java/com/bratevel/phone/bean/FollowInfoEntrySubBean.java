/*
 * A followed brand entry: id, name, thumbnail, a new-content flag and a raw data list, all private
 * behind getters and setters.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class FollowInfoEntrySubBean {
	private String brandId;
	private String brandName;
	private String brandThumbnail;
	/**
	 * Stored as an int, so callers compare it to a number rather than test a boolean.
	 */
	private int hasNew;

	public int getHasNew() {
		return hasNew;
	}

	public void setHasNew(int hasNew) {
		this.hasNew = hasNew;
	}

	/**
	 * Untyped list, so callers must cast its elements.
	 */
	private List mDataLs;

	public List getmDataLs() {
		return mDataLs;
	}

	public void setmDataLs(List mDataLs) {
		this.mDataLs = mDataLs;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandThumbnail() {
		return brandThumbnail;
	}

	public void setBrandThumbnail(String brandThumbnail) {
		this.brandThumbnail = brandThumbnail;
	}

}
