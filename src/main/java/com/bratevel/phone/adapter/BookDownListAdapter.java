/*
 * Backs a list of offline issues in which each row has a PDF control and an optional
 * picture-and-text ("tw") control, and each control's download state decides what it shows and
 * what a tap does. Rows are tagged with the file id or "tw" plus the id, so download callbacks
 * (changeStatus, handlerProgressValue, showError) can find the visible control with
 * findViewWithTag and then update the matching bean in itembeans. Taps go through
 * handlerBookItemOnClick, which first fetches a URL if none is known, then starts, reads or
 * cancels. Each state change is applied to the bean, then the view, then the database. Rows are
 * dropped from the list once every part they offer reaches state 2.
 */
package com.bratevel.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownLoad;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.manger.RequstDownManager;
import com.bratevel.phone.manger.RequstDownManager.IRequstDownManager;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.Log;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.phone.view.itemlist.OfflineItemRelativaLayout;
import com.bratevel.util_library.FileSizeUtil;

import java.util.Iterator;
import java.util.List;

public class BookDownListAdapter extends OfflineSubBaseAdapter{
    /**
     * Raw list of OfflineMagSubBean held by reference from setData, so the removals made here also
     * change the caller's list.
     */
    private List itembeans ;
    DBHanlderDao dbDao ;
    Activity mContext ;
    private TextView emptyTv;
    private FileDownManager fManager ;
    private LayoutInflater inflater;
    private ListView swipeview;
    private RequstDownManager dManager;
    /**标题文字颜色**/
    private int normalColor = 0x00 ;
    private int lineColor = 0;
    private LoadDataManager lManager;
    /**
     * initColor reads resources through mContext, so it must run after mContext is assigned.
     */
    public BookDownListAdapter(Activity mContext ,FileDownManager fManager,DBHanlderDao dbDao,ListView swipeview) {
        super();
        this.lManager = LoadDataManager.getInstance(mContext);
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.fManager = fManager;
        this.dbDao = dbDao;
        this.swipeview = swipeview;
        dManager = new RequstDownManager(lManager);
        initColor();
    }

    @Override
    public void changeNight() {
        initColor();
        notifyDataSetChanged();
    }

    /**
     * 通过文件fileid 更新文件状态
     * @param tag 文件id，图文以"tw"开头
     * @param state 新状态
     */
    @Override
    public void changeStatus(String tag, int state) {
        // Picture-and-text tags are "tw" plus the file id, for example "tw123", which gives fileId
        // "123".
        boolean isTuwen = tag.startsWith("tw");
        String fileId = tag;
        if(isTuwen){
            fileId = tag.replace("tw", "");
        }
        // Null when the row is scrolled off or has been recycled for another item; in that case
        // only the bean is updated.
        OfflineItemRelativaLayout oirl = (OfflineItemRelativaLayout) swipeview.findViewWithTag(tag);
        if(oirl != null){
            OfflineMagSubBean bean = getOfflineBean(fileId);
            handlerDataToView(isTuwen,state,oirl,bean);
        }
      //更新state的值
        updateListOfflineState(fileId, state,isTuwen);
    }

    @Override
    public int getCount() {
        return itembeans==null?0:itembeans.size();
    }
    public List getData() {
        return itembeans;
    }
    @Override
    public OfflineMagSubBean getItem(int position) {
        // Assumes every list element is an OfflineMagSubBean; any other element fails the cast.
        return (OfflineMagSubBean)itembeans.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Always 0, so ids cannot tell rows apart.
        return 0;
    }


    /**
     * Linear search that returns the first bean whose file id matches, or null when the list is
     * null or has no match.
     */
    public OfflineMagSubBean getOfflineBean(String fileId){
        OfflineMagSubBean bean = null;

        if(itembeans != null){
            Iterator it = itembeans.iterator();
            while(it.hasNext()){
                OfflineMagSubBean b = (OfflineMagSubBean) it.next();
                if(b.getFileId().equals(fileId)){
                    bean = b;
                    break;
                }
            }
        }
        return bean;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListHolderView listHolderView = null;
        if (convertView == null) {
            // Inflated with no parent, so the root layout params of the item layout are not
            // applied.
            convertView = inflater.inflate(R.layout.list_offline_item_down, null);
            listHolderView = new ListHolderView();
            listHolderView.pdfV = (OfflineItemRelativaLayout) convertView.findViewById(R.id.list_offline_down_pdf_rl);
            listHolderView.twV = (OfflineItemRelativaLayout) convertView.findViewById(R.id.list_offline_down_tw_rl);
            listHolderView.titleTv = (TextView) convertView.findViewById(R.id.list_offline_item_title_tv);
            convertView.setTag(listHolderView);
        } else {
            listHolderView = (ListHolderView) convertView.getTag();
            // Clears the tags of a recycled row so that callbacks for its previous item no longer
            // find this view before the new tags are set.
            listHolderView.pdfV.setTag(null);
            listHolderView.twV.setTag(null);
        }
        // Reset first because a recycled row may still show the picture-and-text control of an
        // earlier item.
        listHolderView.twV.setVisibility(View.GONE);
        final OfflineMagSubBean item = getItem(position);
        if(item.getTitle().startsWith("看世界")){
            Log.debug("visibility::"+listHolderView.twV.getVisibility());
        }
        int twRead =item.getTwRead() ;//0 为不显示图文，1为显示图文
        if(twRead == 1){
            listHolderView.twV.setVisibility(View.VISIBLE);
            listHolderView.twV.handlerView(true);
        }
        listHolderView.titleTv.setTextColor(normalColor);
        if(item.getFileType() == 1){
            listHolderView.titleTv.setText(item.getTitle()+" "+item.getIssue());
        }else{
            listHolderView.titleTv.setText(item.getTitle());
        }
        // These tags are the keys that changeStatus, showError and handlerProgressValue look up.
        listHolderView.pdfV.setTag(item.getFileId());
        listHolderView.twV.setTag("tw"+item.getFileId());
        // Final copies let the click listeners below reach the controls bound to this position.
        final OfflineItemRelativaLayout pdfV = listHolderView.pdfV;
        listHolderView.pdfV.setReadTvOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlerBookItemOnClick(pdfV,false,item);
            }
        });
        final OfflineItemRelativaLayout twV = listHolderView.twV;
        listHolderView.twV.setReadTvOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlerBookItemOnClick(twV,true,item);
            }
        });
        // Both controls are drawn from the stored state plus the bytes already on disk.
        handlerDataToView(false,item.getState(),listHolderView.pdfV,item);
        if(twRead == 1){
            handlerDataToView(true,item.getState_tuwen(),listHolderView.twV,item);
        }
        return convertView;
    }

    /**
     * Branches on the tapped part's state: -1 means no task exists yet, 2 opens the reader, 0
     * starts the existing task, and any other value cancels it.
     */
    final void handlerBookItemOnClick(OfflineItemRelativaLayout view,boolean isTuwen,OfflineMagSubBean item){
        int state = isTuwen ? item.getState_tuwen() : item.getState();
        if(state == -1){
            String url = "";
            if(isTuwen){
                item.setState_tuwen(state);
                url = item.getFile_tuwen();
            }else{
                item.setState(state);
                url = item.getUrl();
            }
            //判断url 是否为没有
            if(RequstDownManager.checkNoUrl(url)){
                //获取url 先判断是否已经登录
                 if(isLogin(mContext)){
                     handlerStateDownNone(view,item,isTuwen);
                 }else{
                     ToastUtil.show(mContext, R.string.please_login);
                 }
            }else{
                //图文任务的id以"tw"开头
                FileDownLoad fLoad = null;
                if(isTuwen){
                    // The picture-and-text task id carries the "tw" prefix so that it matches the
                    // row tag and the callback tags.
                    fLoad = new FileDownLoad(mContext, "tw"+item.getFileId(), item.getFile_tuwen(), item.getPath_tuwen(),true,30);
                }else{
                    fLoad = new FileDownLoad(mContext, item.getFileId(), item.getUrl(), item.getPath(),true,30);
                }
                fManager.addTask(fLoad);
                // The new state is 1 when the manager reports that downloading has started,
                // otherwise 3.
                int newState = 3;
                if(fManager.getStartDown())
                    newState = 1;
                if(isTuwen)
                    item.setState_tuwen(newState);
                else
                    item.setState(newState);
                handlerDataToView(isTuwen, newState, view, item);
                // The same file id row is updated for both parts; isTuwen picks which state column
                // is written.
                dbDao.updateOfflineMagSubeanById(item.getFileId(), newState, isTuwen);
            }
        }else{
            int newState = state;
            if(state == 2){
                //阅读
                if(isTuwen)
                    gotoTwRead(item);
                else
                    gotoPdfRead(item);
            }else if(state == 0){
                //未下载
                newState = 3;
                // Same rule as for a new task: 1 if downloading has started, otherwise 3.
                if(fManager.getStartDown())
                    newState = 1;
                if(isTuwen){
                    item.setState_tuwen(newState);
                    fManager.startTask("tw"+item.getFileId());
                }else{
                    item.setState(newState);
                    fManager.startTask(item.getFileId());
                }
                handlerDataToView(isTuwen, newState, view, item);
                dbDao.updateOfflineMagSubeanById(item.getFileId(), newState, isTuwen);
            }else{
                // Any other state, for example 1 or 3, cancels the task and returns the part to 0.
                newState = 0;
                if(isTuwen){
                    item.setState_tuwen(newState);
                    fManager.cancelTask("tw"+item.getFileId());
                }else{
                    item.setState(newState);
                    fManager.cancelTask(item.getFileId());
                }
                handlerDataToView(isTuwen, newState, view, item);
                dbDao.updateOfflineMagSubeanById(item.getFileId(), newState, isTuwen);
            }
        }

    }

    /**
     * 处理进度
     * @param tag
     * @param progress
     */
    @Override
    public void handlerProgressValue(String tag,int progress,String fileSizeStrs,int state){
        // A missing view means the row is not on screen, and the progress update is skipped.
        OfflineItemRelativaLayout oirl = (OfflineItemRelativaLayout) swipeview.findViewWithTag(tag);
        if(oirl != null){
            oirl.setProgress(progress,fileSizeStrs,state);
        }
    }

    /**
     * Progress comes from the size of the file at the local path compared with the expected total,
     * so a partly written file shows its partial percentage.
     */
    private void handlerDataToView(boolean isTuwen,int newState,OfflineItemRelativaLayout layout,OfflineMagSubBean item){
        // Default text, replaced in both branches below.
        String fileSizeStr = "0.00B";
        int rate = 0;
        if(isTuwen){
            rate = getProgressValue(item.getPath_tuwen(),item.getFileSize_tuwen());
            fileSizeStr = getProgressSizeValue(item.getPath_tuwen(),item.getFileSize_tuwen());
        }else{
            rate = getProgressValue(item.getPath(), item.getFileSize());
            fileSizeStr = getProgressSizeValue(item.getPath(),item.getFileSize());
        }
        layout.handlerViewState(isTuwen, newState, rate, fileSizeStr);
    }
    /**
     * 将已有文件和总文件大小 转成 String 类型的值
     * @param downPath
     * @param allsize
     * @return
     */
    private String getProgressSizeValue(String downPath,long allsize) {
        // Measures the bytes currently at downPath and formats them against allsize for display.
        long fileSize = FileSizeUtil.getFileSizes(downPath);
        return FileSizeUtil.transitionSize(fileSize,allsize);
    }

    /**
     * 将已有文件和总文件大小 转成 int 类型的值
     * @param downPath
     * @param allsize
     * @return
     */
    private int getProgressValue(String downPath,long allsize) {
        // The percentage is derived from the bytes on disk and the expected total.
        long fileSize = FileSizeUtil.getFileSizes(downPath);
        return FileSizeUtil.getProgress(fileSize,allsize);
    }

    /**
     * Does nothing until setData has supplied the empty view.
     */
    private void handlerEmptyTv(boolean isEmpty){
        if(emptyTv != null){
            if(isEmpty){
                emptyTv.setVisibility(View.VISIBLE);
                Drawable topDraw = null;
                // The black empty-shelf image is used when the read model preference is true.
                if(PreferencesUtil.getReadModel(mContext)){
                    topDraw = mContext.getResources().getDrawable(R.drawable.ic_shelf_empty_black);
                }else{
                    topDraw = mContext.getResources().getDrawable(R.drawable.ic_shelf_empty);
                }
                // setCompoundDrawables draws nothing without bounds, so the drawable's own minimum
                // size is applied here.
                topDraw.setBounds(0, 0, topDraw.getMinimumWidth(), topDraw.getMinimumHeight());
                emptyTv.setCompoundDrawables(null,topDraw,null,null);
            }else{
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     *
     * @param oirl 显示的按钮view
     * @param item offlinemagbean
     * @param isTuwen 是否点击按钮为图文按钮
     */
    private void handlerStateDownNone(final OfflineItemRelativaLayout oirl,final OfflineMagSubBean item,final boolean isTuwen){
        // The same request serves both parts; only the callbacks differ in which URL and size they
        // read from the reply.
        if(isTuwen){
            dManager.loadDownUrl(item.getFileId(), item.getFileType(), new IRequstDownManager() {
                @Override
                public void onPreLoad() {


                }

                @Override
                public void onPostLoad(OfflineMagBean omb) {
                    // A null reply, or one with no picture-and-text URL, hides that control for
                    // good by setting twRead to 0 and saving the change.
                    if(omb == null || omb.omsbean == null || RequstDownManager.checkNoUrl(omb.omsbean.getFile_tuwen())){
                        //没有图文，隐藏图文按钮
                        ToastUtil.show(mContext, mContext.getResources().getString(R.string.down_load_notw));
                        item.setTwRead(0);
                        notifyDataSetChanged();
                        dbDao.updateOfflineMagSubBean(item,true);
                    }else{
                        item.setFile_tuwen(omb.omsbean.getFile_tuwen());
                        item.setFileSize_tuwen(omb.omsbean.getFileSize_tuwen());
                        dbDao.updateOfflineMagSubBean(item,true);
                        // Calling the click handler again with the URL now set skips the fetch
                        // branch and creates the download task.
                        handlerBookItemOnClick(oirl,true,item);
                    }

                }
            });
        }else{
            dManager.loadDownUrl(item.getFileId(), item.getFileType(), new IRequstDownManager() {
                @Override
                public void onPreLoad() {

                }

                @Override
                public void onPostLoad(OfflineMagBean omb) {
                    // If the PDF URL is missing, only a message is shown and the row stays at
                    // state -1.
                    if(omb == null || omb.omsbean == null ||RequstDownManager.checkNoUrl(omb.omsbean.getUrl())){
                        ToastUtil.show(mContext, mContext.getResources().getString(R.string.down_error_url));
                    }else{
                        item.setUrl(omb.omsbean.getUrl());
                        item.setFileSize(omb.omsbean.getFileSize());
                        dbDao.updateOfflineMagSubBean(item,false);
                        // Same re-entry as the picture-and-text case: the URL is now set, so a
                        // task is created.
                        handlerBookItemOnClick(oirl,false,item);
                    }
                }
            });
        }
    }

    /**
     * 更新列表中对应文件的状态，下载完成的项从列表中移除
     * @param id
     * @param changeState
     * @param isTuwen
     */
    public void updateListOfflineState(String id,int changeState,boolean isTuwen){
        // Runs even when the row's view is not on screen, so the list data stays current.
        if(itembeans != null){
            Iterator it = itembeans.iterator();
            while(it.hasNext()){
                OfflineMagSubBean bean = (OfflineMagSubBean) it.next();
                if(bean.getFileId().equals(id)){
                    if(isTuwen){
                        bean.setState_tuwen(changeState);
                        // For example, a picture-and-text part that finishes while the PDF is
                        // already 2 removes the whole row.
                        if(changeState == 2 && bean.getState() == 2){
                            if(itembeans.contains(bean)){
                                itembeans.remove(bean);
                                notifyDataSetChanged();
                            }
                        }
                    }else{
                        bean.setState(changeState);
                        if(changeState == 2 ){
                            // A finished PDF removes the row when there is no picture-and-text
                            // part, or when that part is also finished; a PDF finishing while the
                            // picture-and-text part is 1 keeps the row.
                            if((bean.getTwRead() == 1 && bean.getState_tuwen() == 2) || (bean.getTwRead() != 1)){
                                if(itembeans.remove(bean)){
                                    itembeans.remove(bean);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    // Stops at the first match, so only one bean per file id is updated.
                    break;
                }

            }
        }

    }

    @Override
    public void setData(List itembeans,TextView emptyTv) {
        // The empty view is shown or hidden only here; later removals do not toggle it.
        this.itembeans = itembeans;
        this.emptyTv = emptyTv;
        handlerEmptyTv(getCount() == 0);
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int removePos){
        // Throws if removePos is out of range of the current list.
        itembeans.remove(removePos);
        notifyDataSetChanged();
    }

   private void gotoPdfRead(OfflineMagSubBean offlineMagSubBean){
        OpenTargetActivityUtils.openReaderPdfActivity(mContext, offlineMagSubBean.getFileId(), offlineMagSubBean.getTitle(), offlineMagSubBean.getPath(), offlineMagSubBean.getThumbnailURL());
        // The read time is stored as a millisecond timestamp string.
        dbDao.updateReadTime(offlineMagSubBean.getFileId(), System.currentTimeMillis() + "");
   }
    private void gotoTwRead(OfflineMagSubBean offlineMagSubBean){
        OpenTargetActivityUtils.openJXOffLineSweepReaderActivity(mContext, offlineMagSubBean.getFileId());
        dbDao.updateReadTime(offlineMagSubBean.getFileId(), System.currentTimeMillis() + "");
   }

    @Override
    public void showError(String tag,String url) {
        // Follows the same tag and lookup path as changeStatus but forces state 0, so that a
        // failed task can be started again by a tap.
        boolean isTuwen = tag.startsWith("tw");
        String fileId = tag;
        if(isTuwen){
            fileId = tag.replace("tw", "");
        }
        OfflineItemRelativaLayout oirl = (OfflineItemRelativaLayout) swipeview.findViewWithTag(tag);
        if(oirl != null){
            OfflineMagSubBean bean = getOfflineBean(fileId);
            handlerDataToView(isTuwen,0,oirl,bean);
        }
      //更新state的值
        updateListOfflineState(fileId, 0,isTuwen);
    }

    /**
     * 初始化颜色
     */
    private void initColor() {
        PreferencesUtil.getReadModel(mContext);
        lineColor = mContext.getResources().getColor(R.color.gray);
        normalColor = mContext.getResources().getColor(R.color.gray);
    }
    /**
     * Logged in means ConstantUtil reports that no login is needed.
     */
    private boolean isLogin(Context context){
        return !ConstantUtil.needLogin(context);
    }


}
