/*
 * A raw map and a raw list held for the download page.
 */
package com.bratevel.phone.bean;

import java.util.List;
import java.util.Map;

/**
 * 下载页面的杂志文件存储bean
 *
 */
public class TempOfflineMagBean {
	public Map maps;
	public List offLists;
}
