/*
 * Checks registration user names and passwords against whole-string patterns.
 */
package com.bratevel.phone.util;

import java.util.regex.Pattern;

/**
 * 注册输入的校验
 */
public class RegexUtil {

	/** 用户名：4到20位字母、数字或下划线 */
	public static boolean isUserName(String name) {
		// The pattern must match the whole name: ab_1 passes, while abc is too short.
		return name != null && Pattern.matches("[A-Za-z0-9_]{4,20}", name);
	}

	/** 密码：6到16位，不含空白 */
	public static boolean isPsw(String psw) {
		return psw != null && Pattern.matches("\\S{6,16}", psw);
	}
}
