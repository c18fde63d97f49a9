package com.bratevel.phone.bean;

import java.util.Map;

/**
 * Only a holder; nothing here checks that status matches the filled fields.
 */
public class DisposeDataResult {
	public ArticleBean abean;
	public String sourceUrl;// 新闻则是新闻url 方正特推则是推送过来的url，
	// 针对不同的location有针对性的解析处理
	public int status; // 0  , 1 object  , 2 list object
	public String errer; // 操作错误，返回错误提示

	public String data; // 原始数据未处理
	public Map map; // 用来传递数据
}
