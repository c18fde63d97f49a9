package com.bratevel.pdfreadlib.online.down;

import com.bratevel.pdfreadlib.bean.OnlieSubBean;
import com.bratevel.pdfreadlib.utils.ConstantUtil;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OnlineDownManager implements AsyncTaskToOnline.IAsynTaskOnline {

	private AsyncTaskToOnline onlinePicTask;
	private AsyncTaskToOnline.IDownListener idown;

	private LinkedList picLists;

	public class Data {
		String url;
		String page;
	}


	private boolean isMag;
	private String id;


	public OnlineDownManager(AsyncTaskToOnline.IDownListener idown, boolean isMag) {
		this.isMag = isMag;
		this.idown = idown;
		onlinePicTask = new AsyncTaskToOnline(this, 0);
	}

	/**
	 * 添加任务
	 * @param lists
	 */
	public void addTask(List lists) {
		picLists = new LinkedList();
		for (Iterator it = lists.iterator(); it.hasNext();) {
			OnlieSubBean subBean = (OnlieSubBean) it.next();
			Data data = new Data();
			String path = isMag ? ConstantUtil.getMagOnlineByUrl(id,
					subBean.small_pic_url) : ConstantUtil.getBookOnlineByUrl(
					id, subBean.small_pic_url);
			File file = new File(path);
			if ((!file.exists())) {
				data.url = subBean.small_pic_url;
				data.page = subBean.page;
				picLists.add(data);
			}
		}
	}

	public void cancelALlTask() {
		if (picLists != null) {
			picLists.clear();
		}
		onlinePicTask.cancelTask();
	}

	@Override
	public void completeTask(boolean isComplete, Data data,int flag) {
		switch (flag) {
			case 0:
				if (isComplete) {
					picLists.remove(data);
				}
				doTaskPic(isMag);
				break;
		}

	}

	public void doTask() {
		doTaskPic(isMag);
	}

	public void doTaskPic(boolean isMag) {
		if (picLists == null || picLists.isEmpty())
			return;
		Data d = (Data) picLists.getFirst();
		if (d == null)
			return;
		onlinePicTask.startTask(idown, id, d, isMag);
	}

	public void setData(List lists,String id) {
		this.id= id;
		addTask(lists);
	}

}
