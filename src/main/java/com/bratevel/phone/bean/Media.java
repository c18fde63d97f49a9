package com.bratevel.phone.bean;

/**
 * 应用广告
 * 
 * 
 */
public class Media {
	/**
	 * Ad or app banner data; w and h are ints and read 0 when unset.
	 */
	public int type;// 应用
	public int action;// 动作
	public String target;// 打开方式
	public String mUrl;// 按钮url
	public String url;// 打开url
	public int h;// 广告条h
	public int w;// 广告条w
	public String des;// 广告文字
}
