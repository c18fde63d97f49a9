/*
 * One category entry with titles, description and thumbnail; it implements Serializable, so it can
 * go through Java serialization.
 */
package com.bratevel.phone.bean;

import java.io.Serializable;

/**
 * 分类书籍列表子实体bean 存放信息
 * 
 */
public class CategorySubBean implements Serializable{
	public String thumbnail;
	public int rId;// (此处是数据库里的id)
	public String des1;
	public String titleEn;
	public String title;
	public String categoryId;// 分类id
}
