package com.bratevel.phone.bean;

import java.util.List;

/**
 * Page of followed entries with nexturl, status and error.
 */
public class FollowInfoEntryBean {

	/**
	 * @return the ibLists
	 */
	public List getIbLists() {
		return ibLists;
	}

	/**
	 * @param ibLists
	 *            the ibLists to set
	 */
	public void setIbLists(List ibLists) {
		this.ibLists = ibLists;
	}

	/**
	 * @return the nexturl
	 */
	public String getNexturl() {
		return nexturl;
	}

	/**
	 * @param nexturl
	 *            the nexturl to set
	 */
	public void setNexturl(String nexturl) {
		this.nexturl = nexturl;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @param error
	 *            the error to set
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * Public fields and the setters write the same state, so either path works.
	 */
	public List ibLists;
	public String nexturl;
	public int status;
	public String error;

	/**
	 * Prints ibLists through each element's own toString.
	 */
	@Override
	public String toString() {
		return "FollowInfoEntryBean [ibLists=" + ibLists + ", nexturl="
				+ nexturl + ", status=" + status + ", error=" + error + "]";
	}
}
