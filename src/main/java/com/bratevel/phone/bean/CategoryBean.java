/*
 * A category list with a status code and error text.
 */
package com.bratevel.phone.bean;

import java.util.List;

/**
 * 分类书籍列表实体bean
 * 
 */
public class CategoryBean {
	public List cgLists;
	public String error;
	public int status;

}
