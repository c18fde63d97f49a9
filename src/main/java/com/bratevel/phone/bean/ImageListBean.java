/*
 * A titled set of media items with a type and an index.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class ImageListBean {
	
	public int type ;
	public String title;
	public int index;
	public List<ListItemSubMediaBean> itemmedias;
}
