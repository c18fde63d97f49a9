/*
 * Wraps a single magazine's details with a status code and error text.
 */
package com.bratevel.phone.bean;

/**
 * 杂志详情（单本）实体bean
 * 
 * 
 */
public class MagzineBean {
	public MagzineSubBean msb;
	public String error;
	public int status;
}
