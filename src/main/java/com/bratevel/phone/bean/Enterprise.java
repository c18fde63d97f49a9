/*
 * An enterprise entry: id, logo, name, display type, book flag and attached media.
 */
package com.bratevel.phone.bean;

public class Enterprise {
	
	public String id;
	public String logo;
	public String name;
	public String type;// type安装0，在线1，不显示2
	 public String hasbook;
	 public Media media;
}
