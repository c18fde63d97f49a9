/*
 * One recharge record; status starts empty rather than null.
 */
package com.bratevel.phone.bean;

public class RechargeBeanSubBean {
	public String id;
	public String date;//时间
	public double sum;//多少钱
	public String status="";//默认值
}
