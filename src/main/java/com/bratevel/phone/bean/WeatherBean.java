/*
 * Current weather for one city. It holds temperature and condition code, wind, humidity,
 * visibility, sun times, background color and an untyped forecast list.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class WeatherBean {
	public String city;
	public String name;
	public String date; // 采用的是118057775的格式
	public String day;
	public int temperature;
	public int code;
	public String windDirection;
	public String windSpeed; 
	public String text;//描述
	public String humidity; //湿度
	public String visibility;//能见度
	public String sunrise;
	public String sunset;
	public String pubDate;
	public String bg; //背景色
	
	/**forecast格式**/
	public List itembeans; //舍弃不用的
}
