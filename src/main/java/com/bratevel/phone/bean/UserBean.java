package com.bratevel.phone.bean;

public class UserBean {
	public String id;
	public String username;
	/**
	 * Boxed Double, so an unset balance is null, not 0.
	 */
	public Double accountBalance;// 账户余额
	public int vipStatus; // 会员状态 1是不可以预定 0是可以预定
	public String vipDes;// 会员说明
	public Enterprise enterprise;
	public int approved; // 用户是否认证

//	# status 0 success 1 list  2 error
	public String error;
	public int status;

}
