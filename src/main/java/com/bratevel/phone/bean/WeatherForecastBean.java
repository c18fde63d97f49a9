/*
 * One forecast day: name, date, day, high and low temperatures, code and text.
 */
package com.bratevel.phone.bean;

/**
 * 天气预报信息
 *
 */
public class WeatherForecastBean {
	public String name;
	public String date; //今天
	public String day; //日期
	public int high;
	public String code;		
	public int low ;
	public String text; //描述
}
