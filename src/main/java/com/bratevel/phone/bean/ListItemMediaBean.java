package com.bratevel.phone.bean;

/**
 * Same fields as ListItemSubMediaBean, but neither Parcelable nor Serializable.
 */
public class ListItemMediaBean {
	public int type; // if type == 2 说明是广告
	public String url; // 如果当前是广告 url是广告地址
	public String id; // 图标id
	public String mUrl;// 图标URL
	public int w;// 宽
	public int h;// 广告高 目前没使用
	public String target;// 展现目标
	public int action; // 广告的行为
}
