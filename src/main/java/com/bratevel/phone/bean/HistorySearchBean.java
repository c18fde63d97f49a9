/*
 * One saved search: row id, search text, creation date and type.
 */
package com.bratevel.phone.bean;

public class HistorySearchBean {
public int _id;
public String content;
public String createDate;
public int type;
}
