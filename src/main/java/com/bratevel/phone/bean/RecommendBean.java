/*
 * Holds ad and recommendation lists with status and error.
 */
package com.bratevel.phone.bean;

import java.util.ArrayList;

/**
 * 推荐列表实体bean
 * 
 * 
 */
public class RecommendBean {
	public ArrayList adbs;
	public ArrayList rebs;
	public String error;
	public int status;
}
