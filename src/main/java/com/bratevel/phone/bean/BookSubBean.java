package com.bratevel.phone.bean;

import java.util.List;

/**
 * 书本详情（单本）子实体bean 存放信息
 *
 */
public class BookSubBean {
	public String title;// 出版物名称
	public String bookId;// 出版物id
	public String thumbnail;// 原图
	public String pressId;// 出版社id
	public String pubDate;// 出版时间
	public String pressDes;// 出版社描述
	public String author;// 作者
	public String press_name;// 出版社名称
	public String bookDes;// 图书介绍
	public String authorDes;// 作者简介
	public String ISBN;// 书号
	public String catalog;// 目录
	public String pressThumbnail;// 款目图标的URL
	public int page;// 页数
	public String thumbnail_small;// 小图
	public int isFavorite;
	
	public int online;
	/**
	 * Kept as a String, so compare it with equals, not ==.
	 */
	public String purchased;//1是购买 0是未购买
	public double price;
	/**
	 * Raw List; callers must cast each element themselves.
	 */
	public List pbs;//相关出版物集合（书）
	
}
