package com.bratevel.phone.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared UID; its field types must be serializable too, as
 * ListItemSubMediaBean and the enum are.
 */
public class ListItemSubBean implements Serializable{
	public int type; // 0代表正常type : 1代表下载应用 2 代表特荐跳转URL 3 代表特推杂志跳转URL 
	public String aid;// 新闻id
	public String title;// 新闻标题
	public String thumbnail;// 大图
	public String date;// 时间
	public String url;// 文章URL
	public String summary;// 简介
	public String source;// 来源
	public String special;// 专题
	public String topSpecial;// 中间专题 （暂时无用）
	public int commentCount;// 评论数目
	public String des;// 简介
	public String magTitle;// 来源杂志
	public String magazineId;//杂志ID
	public String thumbnail_small;// 小图
	public List<ListItemSubMediaBean> itemmedias;
	public String rawUrl;
	
	public int forbitComment;//评论
	public int forbitShare;//分享
	
	public String cDate;
	public String pubDate;
	public int specialBgColor;
	public int topSpecialBgColor;
	/**
	 * Enums serialize by name, so renaming a ListItemEnumType constant breaks stored copies.
	 */
	public ListItemEnumType m_type;
	//优化应用条目
	public String appId;
	public String appUrl;
	public String articleId;
}
