/*
 * Abstract fragment that shows one article; subclasses supply the mode (offline or online, news or
 * magazine), the data managers and navigation. onCreateView wires the layout's listener objects
 * and fills the header from subItem. loadContentTask then fetches and converts the article on an
 * AsyncTask, copies the share and comment flags into subItem, and calls setWebContentData. That
 * method shows the page, starts a pooled runnable that downloads images and flushes pages through
 * myHandler, and stamps the time into getMap(). onDestroyView cancels all background work.
 */
package com.bratevel.phone.fragment.read;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.pw.MorePwController;
import com.bratevel.common.threadpool.ThreadPoolExecutorUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.newtoreader.view.MyReadLayout;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.DisposeDataResult;
import com.bratevel.phone.bean.ImageListBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.ListItemSubMediaBean;
import com.bratevel.phone.manger.ContentDataMananger;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.LightnessController;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.ProvideData;
import com.bratevel.phone.util.ShareUtil;
import com.bratevel.phone.util.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class ReaderFragment extends Fragment{
	
	/**
	 * Null until onCreateView runs; onPostExecute, chageSize and offset skip the layout while it
	 * is null.
	 */
	MyReadLayout readLayout;
	/**
	 * Id of the article last requested by loadContentTask; reLoadData and the visibility timing
	 * reuse it.
	 */
	String aid = null;
	
	/**
	 * Must be set through setItemSuBean before content arrives. setData tolerates null, but
	 * onPostExecute, setWebContentData, getIndex and openNewImageActivity dereference it.
	 */
	ListItemSubBean subItem;
	MorePwController pwMore = null;
	/**
	 * Once-only guard for loadContentTask; it is reset in onCreateView and by reLoadData.
	 */
	boolean isLoad = false;
	
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the fragment. Image flushes from the worker thread run here.
	 */
	Handler myHandler = new Handler();
	
	/**
	 * Time in ms at which the article was last shown; 0 means no period has started since setData.
	 */
	private long startTime  = 0;

	private AsyncTask loadComentTask;
	
	private AsyncTask loadCommentBeanTask;
	
	/**
	 * 该方法需要重载:得到当前文章的杂志ID
	 * 
	 * @return
	 */
	public abstract String getMagId();

	/** 用于获取栏目页面的map */
	public abstract Map getMap();

	/** 是否为离线模式 */
	public abstract boolean isOffline();

	/** 是否为资讯模式的文章页面 */
	public abstract boolean isInfor();
	
	/** 得到context对象 */
	public abstract Context getContext();
	
	/** 得到activity 对象 */
	public abstract Activity getSubActivity();

	/** 通知字体变化 */
	public abstract void notificationSizeChange(int size);
	
	/** 调用目录 */
	public abstract void showMulu();
	
	/**
	 * Back action used by the menu's back item and by closeActivity.
	 */
	public abstract void canBack();
	/**
	 * 得到LoadDataManager 对象
	 * 
	 * @return
	 */
	public abstract LoadDataManager getLoadDataManager();

	/**
	 * 得到ContentDataMananger 对象
	 * 
	 * @return
	 */
	public abstract ContentDataMananger getContentDataMananger();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.isLoad = false;
	    View view = inflater.inflate(R.layout.new_scroll_reader_content, null);
	    // initView must come first, because setData writes into readLayout.
	    initView(view);
	    setData();
	    return view ;
	}
	
	private void initView(View view) {
		readLayout = (MyReadLayout) view.findViewById(R.id.new_scroll_reader_layout);
		readLayout.setIReadAllOnClick(new MyMenuOnClickImpl(this), new MyReadLayoutImpl(this), new MyOnClickImpl(this));
	}

	/** 设置点击上部分显示的需要显示的数据 */
	public void setData(){
		startTime = 0;
		ListItemSubBean bean = subItem;
		if(bean != null){
			 String url = getBitmapUrl(bean);
			readLayout.setTopData(url, bean.source, bean.title);
		}
	}
	
	/**
	 * First media URL, used as the header image, or null when the article has no media.
	 */
	private String getBitmapUrl(ListItemSubBean bean){
		 List<ListItemSubMediaBean> beans = bean.itemmedias;
		 return beans == null || beans.size() == 0 ? null : beans.get(0).url;
	}
	
	/** 取消一个取加载文章的task */
	private void cancelLoadContentTask(){
		// cancel(true) allows the worker to be interrupted; the field is cleared either way, so
		// the next load starts a fresh task.
		if(loadComentTask != null){
			loadComentTask.cancel(true);
		}
		loadComentTask = null;
	}
	
	/** 取消加载文章的评论总数 */
	private void cancelLoadCommentBeanTask(){
		if(loadCommentBeanTask != null){
			loadCommentBeanTask.cancel(true);
		}
		loadCommentBeanTask = null;
	}
	
	public void loadContentTask(final String aid) {
		Log.e("any", "cid"+isLoad);
		// Requests made after a load has started are dropped until isLoad is cleared.
		if (!isLoad) {
			isLoad = true;
			this.aid = aid;
			// Cancels any earlier task, so only the latest article's result reaches the layout.
			cancelLoadContentTask();
			loadComentTask = new AsyncTask<Void, Void, DisposeDataResult>() {

				@Override
				protected DisposeDataResult doInBackground(Void... params) {
					DisposeDataResult map = null;
					Log.e("any", "cid"+aid);
					// Offline articles come from local storage and count as successful whenever
					// conversion returns a result; this path has no status check.
					if(isOffline()){
						ArticleBean articleBean = getLoadDataManager().getOfflineArticleBean(getMagId(), aid);
						// Stops before conversion if the task was cancelled during the fetch or
						// nothing was found; a null result ends in the error view.
						if(isCancelled() ||  articleBean == null) return map;
						articleBean.magazineId = getMagId();
						map = getContentDataMananger().handlerOffLineArticleBeanFromBratevel(articleBean);
						if(map != null){
							map.status = 1;
							map.abean = articleBean;
						}
					}else{
						ArticleBean articleBean = getLoadDataManager().getArticleBean(aid);
						if(isCancelled() || articleBean == null) return map;
						// Any status other than 1 becomes a result carrying only the status and
						// error text, which setWebContentData shows as a toast. News mode and
						// magazine mode differ only in which converter handles a status-1 article.
						if (isInfor()) {
							if(articleBean.status != 1){
					        	map = new DisposeDataResult();
								map.status = articleBean.status;
								map.errer = articleBean.error;
					        }else{
								map = getContentDataMananger().handlerArticleBeanFromZaker(articleBean, true);
								if(map != null){
									map.status = 1;
									map.abean = articleBean;
								}
					        }
						} else {
							if(articleBean.status != 1){
								map = new DisposeDataResult();
								map.status = articleBean.status;
								map.errer = articleBean.error;
							}else{
								 map = getContentDataMananger().handlerArticleBeanFromBratevel(articleBean, true);
								 if(map != null){
									 map.status = 1;
									 map.abean = articleBean;
								 }
							}
						}
					}
					Log.e("any", "cid"+map);
					return map;
				}

				protected void onPostExecute(DisposeDataResult result) {
					super.onPostExecute(result);
					Log.e("any", "onPostExecute"+result);
					if(isCancelled()) return;
					// Copies the source link and the comment and share flags from the loaded
					// article into subItem, where sharing and forbitComment read them later.
					if(result != null && result.abean != null){
						subItem.rawUrl = result.abean.rawUrl;
						subItem.forbitComment = result.abean.forbitComment;
						subItem.forbitShare = result.abean.forbitShare;
					}
					Log.e("any", "-->"+readLayout+"==>"+result);
					// The view may be gone by now, so the result is shown only while the layout
					// still exists.
					if(readLayout != null)
						setWebContentData(result);
				}

			};
			loadComentTask.execute(new Void[0]);
		}
	}	
	
	/**
	 * 加载显示评论数目
	 */
	public void addCommentData(List list) {
		readLayout.addCommentData(list);
	}
	
	/**
	 * 设置文章内容的显示.
	 * 
	 * @param result
	 */
	public void setWebContentData(DisposeDataResult result) {
		// Status 1 is success, set by loadContentTask on every converted article. A null result or
		// any other status leaves the layout in its error state.
		if (result != null) {
			if (result.status == 1) {
				// When the counts differ, the article's own media replace the list-supplied ones,
				// and the header is redrawn so its image follows the new first item.
				if(isNotSameData(subItem, result.abean.itemmedias)){
					subItem.itemmedias = result.abean.itemmedias;
					setData();
				}
				readLayout.showData(result.data, result.sourceUrl, result.abean.aboutitem, result.abean.recommtitem);
				// result.map pairs image URLs with page keys, in the form MyLoadAllPicRunnable
				// reads; an empty or missing map starts no download.
				if(result.map != null && result.map.size() > 0)
					loadPicTask(result.map);
				if(result.abean != null){
					readLayout.setMagazineBottomData(result.abean.magThumbnail, result.abean.magTitle, result.abean.magIssue);
				}
				
				// Starts the reading-time record for this article once its content is on screen.
				addIdToMap(aid);
			} else {
				ToastUtil.show(getContext(), result.errer);
				readLayout.setErrorData();
			}
		}else{
			readLayout.setErrorData();
		}
	}
	/**
	 * Returns true, meaning the lists differ, only when a new list exists and the current one is
	 * null or a different size. Three current items against five new gives true; four against four
	 * gives false even if the items differ.
	 */
	private boolean isNotSameData(ListItemSubBean subItem2, List<ListItemSubMediaBean> mlist) {
		boolean isSame = false;
		if(mlist != null){
			if(subItem2.itemmedias == null) isSame = true;
			else if(subItem2.itemmedias.size() != mlist.size()){
				isSame = true;
			}
		}
		return isSame;
	}
	
	/**
	 * At most one image runnable is tracked; its flag stops both its loop and its pending flushes.
	 */
	private MyLoadAllPicRunnable loadPicTask;
	private void loadPicTask(Map map){
		// Stopping the old runnable first keeps a previous article's images from being flushed
		// into the new page.
		cancelLoadPicTask();
		loadPicTask = new MyLoadAllPicRunnable(this, map);
		ThreadPoolExecutorUtil.doTask(loadPicTask);
	}
	/** 取消加载图片的task */
	private void cancelLoadPicTask(){
		if(loadPicTask != null){
			loadPicTask.cancelTask();
		}
		loadPicTask = null;
	}
	
	/*=================================================时长统计======================================================================================*/
	private void addIdToMap(String aid){
		// Stores the same timestamp in startTime and under the article id in the subclass map,
		// which must not be null.
		long neetToAdd = System.currentTimeMillis();
		startTime = neetToAdd;
		Map map = getMap();
		map.put(aid, neetToAdd);
	}

	private void statisticsTimeEvent(){
		long end = System.currentTimeMillis();
		if(startTime == 0) return;
	}
	
	/*=================================================End时长统计====================================================================================*/
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		 // Cancels the content, comment-count and image work so none of it touches the destroyed
		 // view; flushes already posted see the image runnable's flag.
		 cancelLoadContentTask();
		 cancelLoadCommentBeanTask();
		 cancelLoadPicTask();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		Log.e("any", "detach....");
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Acts only once an article id is known: hiding the page goes to the time statistics, and
		// showing it again restarts timing with a fresh timestamp.
		if(!TextUtils.isEmpty(aid) && !isVisibleToUser){
			statisticsTimeEvent();
		}else if(!TextUtils.isEmpty(aid) && isVisibleToUser){
			addIdToMap(aid);
		}
	}
	
	/**
	 * 初始化文章内容界面设置对话框.
	 */ 
	public void showMorePw() {
		// The settings panel and its listener are built once and reused on later opens.
		if(pwMore == null){
			int oldBrightness = getOldBrightness();
			pwMore = new MorePwController(getSubActivity(), oldBrightness);
			pwMore.setISeleteMorePw(new MorePwController.ISeleteMorePw() {
				public void changeNigh() {
					// Night mode: the manager returns the new style and its generated HTML is
					// cleared, then the layout is recoloured.
					String style = getContentDataMananger().setFontColor(getContext());
					getContentDataMananger().clearNewHtml();
					readLayout.changeColor(style);
				}
				public void changeLiangdu(int brightness, float percen) {
					LightnessController.setBrightness(getSubActivity(),  brightness, percen);
				}
				public void changeFontSize(int sizePosition) {
					notificationSizeChange(sizePosition);
				}
				@Override
				public void share() {
					// The panel is hidden before the share dialog opens.
					pwMore.hidePw();
					showSharePw();
				}
			});
		}
		pwMore.showPw();
	}
	
	private int getOldBrightness() {
		// Falls back to 255, the top of the system brightness range, when the setting cannot be
		// read.
		int bright = 255;
		try {
			bright = Settings.System.getInt(getSubActivity().getContentResolver(),  Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {

		}
		return bright;
	}
	
	/**
	 * 分享当前文章.
	 */
	final void showSharePw() {
		ShareUtil.shareArtical(getSubActivity(), subItem);
	}
	

	/**
	 * Passes the title, media list and starting index to the image screen through static
	 * ProvideData fields, which must be set before the activity opens; index is a position in
	 * subItem.itemmedias.
	 */
	final void openNewImageActivity(int index){
		ImageListBean bean = new ImageListBean();
		bean.title = subItem.title;
		bean.itemmedias = subItem.itemmedias;
		bean.index = index;
		ProvideData.imgbean = bean;
		ProvideData.magId = getMagId();
		OpenTargetActivityUtils.openImageReadActivity(getSubActivity(), true);
	}
	
	public void setItemSuBean(ListItemSubBean bean){
		this.subItem = bean;
	}
	
	/**
	 * Maps the URL to its local file path and downloads only when that file is missing, returning
	 * null if the download gives an empty path. It blocks on the network, so it runs on the image
	 * runnable's worker thread.
	 */
	final String getFilePicPath(String url){
		String name = ConstantUtil.getImageFilePath(url);
		File file = new File(name);
		if(!file.exists()){
			String path = BitmapLoadUtil.downLoadImagefromUrl(url, name);
			if(TextUtils.isEmpty(path)){
				name = null;
			}
		}
		return name;
	}
	
    public void chageSize(int position){
    	// The size is stored and the manager's generated HTML cleared before the layout redraws,
    	// so the redraw uses the new size.
    	getContentDataMananger().setFontSize(position);
		getContentDataMananger().clearNewHtml();
		if(readLayout != null){
			readLayout.changeSize(position);
		}
    }
	
    public void offset(float percent){
    	if(readLayout != null){
			readLayout.onScrollChangedLeft(percent);
		}
	}
	
	/**
	 * Linear scan for the first media item whose derived path is contained in filePath; a match on
	 * the third item gives 2, and no match gives -1. itemmedias must not be null.
	 */
	final int getIndex(String filePath){
		int tempIndex = 0;
		boolean isFind = false;
		for (ListItemSubMediaBean sbean : subItem.itemmedias) {
			if(converPath(sbean, filePath)){
				isFind = true;
				break;
			}
			tempIndex++;
		}
		if(!isFind){
			tempIndex = -1;
		}
		return tempIndex;
	}
	
	private boolean converPath(ListItemSubMediaBean bean, String filePath){
		// Offline media are matched by the article media path built from mUrl, online media by the
		// local image path built from url; the test is a substring match.
		String url = isOffline() ? getUrl(bean.mUrl) : ConstantUtil.getImageFilePath(bean.url);
		return filePath.contains(url);
	}
	
	private String getUrl(String imgUrl){
		// Offline media sit in a folder named tw plus the magazine id, under the MD5 of the image
		// URL.
		String n = "tw"+getMagId();
		String path = ConstantUtil.getArtcleFileMedia(n, ConstantUtil.getMD5(imgUrl));
		return path;
	}
	
	private boolean forbitComment(){
		// A value of 1 marks comments as forbidden for this article.
		return subItem.forbitComment == 1;
	}

	private void handlerFavUI(boolean isFav){
		readLayout.handlerFav(isFav);
	}

}
