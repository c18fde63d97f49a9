/*
 * Folder record with private fields behind getters and setters: id, parent folder id, name, item
 * count, creation date, content, rank and a raw list of child folders. The parent id links folders
 * into a tree. Rank starts at 1, meaning a first-level folder, until setRank changes it.
 */
package com.bratevel.phone.bean;

import java.util.Date;
import java.util.List;

public class FolderBean {
	
	/**
	 * Folder id, the value a child folder stores as its parentId.
	 */
	private int _id;
	// 文件夹从属于上一级文件夹的id
	private int parentId;
	// 文件夹名称
	private String name;
	// 该文件夹下的非文件夹数目
	private int num;
	// 创建时间
	private Date createDate;
	// 文件夹内容(暂时无用)
	private String content;
	// 该文件夹的优先级(1：一级文件夹)
	private int rank = 1;
	// 该文件夹下的子文件夹实体
	private List paths;
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getContent() {
		return content;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List getPaths() {
		return paths;
	}
	public void setPaths(List paths) {
		this.paths = paths;
	}
}
