/*
 * A titled recommendation group with a more-link and child entries; toString prints every field,
 * calling toString on the child list.
 */
package com.bratevel.phone.bean;

import java.util.ArrayList;

public class RecommendSubBean {
	public String name; // 标题
	public String moreUrl; // 更多URL
	public ArrayList infoSbs; // 子结果
	public String issueType;// 12增
	@Override
	public String toString() {
		return "RecommendSubBean [name=" + name + ", moreUrl=" + moreUrl
				+ ", infoSbs=" + infoSbs + "" + ", issueType=" + issueType
				+ "]";
	}
}
