package com.bratevel.pdfreadlib.view.mupdf;

import android.graphics.Rect;

import com.artifex.mupdfdemo.LinkInfo;

public interface PDFReaderView$IRedraw {
	public void moveLeft(int dx);// 移动左右两边前缀请求拼图
	public void moveRight(int dx);// 移动左右两边前缀请求拼图
	public void moveTop(int dy);// 移动上方前缀请求拼图
	public void moveBottom(int dy);// 移动下方前缀请求拼图
	public void loadraw(Rect rect,int bmpWidth,int bmpHeight,int pageNumer);
	public void openLinkInfo(LinkInfo l);//打开连接
	public void	showOrhideView();//显示隐藏titleview或者bottom view
	public void cancelLoadHd();//取消加载高清图片
}
