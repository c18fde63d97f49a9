/*
 * Plain holder for one order, with a getter and setter for each field; nothing is validated or
 * copied, so the entry list is shared with the caller.
 */
package com.bratevel.phone.bean;

import java.util.ArrayList;

/**
 * 订单：订单号、日期、状态（0 未支付）、金额、类型与订单中的杂志/图书
 */
public class OrderSubBean {
	private ArrayList<InfoEntrySubBean> mOrderDtLs;
	private String Date;
	private String Id;
	private int Status;
	/**
	 * Price is a double, so decimal amounts are held as approximate binary values.
	 */
	private double Price;
	private int OrderType;

	public ArrayList<InfoEntrySubBean> getmOrderDtLs() {
		return mOrderDtLs;
	}

	public void setmOrderDtLs(ArrayList<InfoEntrySubBean> mOrderDtLs) {
		this.mOrderDtLs = mOrderDtLs;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public int getOrderType() {
		return OrderType;
	}

	public void setOrderType(int orderType) {
		OrderType = orderType;
	}
}
