/*
 * Wraps a single book's details with a status code and error text.
 */
package com.bratevel.phone.bean;

/**
 * 书本详情（单本）实体bean
 *
 */
public class BookBean {
	public BookSubBean bsb;
	public int status;
	public String error;
}
