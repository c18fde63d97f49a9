package com.bratevel.phone.bean;

import java.util.List;

/**
 * 杂志详情（单本）子实体bean 存放信息
 * 
 */
public class MagzineSubBean {
	public String title;
	public String thumbnail;//第一种取大图， 第二种取 小图
	public String issue;/**每个期数**/
	public String magazineId;/**每个id**/
	public String des;
	public String thumbnail_small;
	public String magdes;
	public String brandThumbnail;/**品牌图片**/
	public String brandId; /**每个品牌的Id**/
	public String period;/**期数**/
	public String pubDate;/**发布时间**/
	public int isFollow;/**是否关注 1关注 0 未关注**/
	public int hasArtFile;/**有没有更新**/
	public int hasArt; /**有没有文章**/
	
	
	public int online;//是否可以开始阅读
	/**
	 * Text flag, so compare it by value with equals.
	 */
	public String purchased;//判断是否是购买
	/**
	 * Boxed Double, so an unset price is null and unboxing it throws.
	 */
	public Double price;// 价格
	public String press;//出版社
	public String nextIssuePubDate;//下冊出版日期
	public List pbs;
	
	public int isFavorite;//这个属性杂志 没有
}
