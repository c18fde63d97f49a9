package com.bratevel.phone.bean;

/**
 * Payment choice; type is an int code while cardtype is text.
 */
public class PaymentBean {
	public double price;
	public int type;// 钱包 0
	public String title;// 杂志：期期 年年 品牌：关注专辑：
	
	/**这里的类型默认是vip 1**/
	public String cardtype;//1 vip 0:预定
}
