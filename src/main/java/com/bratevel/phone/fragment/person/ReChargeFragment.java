/*
 * Shows two switchable panels, one for entering a top-up amount and one for redeeming a serial
 * number with a password, above a pull-to-refresh list of past top-ups. Every button click goes
 * through onClick. The amount panel checks for a positive integer and starts BuyActivity with a
 * string built by JsonHandler. The redeem panel runs JihuoTask in the background and, on status 1,
 * clears its fields and calls the subclass's regetPersonInfo. HistoryRechargeTask fills
 * HistoryRAdapter, replacing rows on refresh and appending them on load-more. A "recharge_action"
 * broadcast only sets a flag, which autoRefresh consumes the next time the fragment becomes
 * visible.
 */
package com.bratevel.phone.fragment.person;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.common.handler.JsonHandler;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.RechargeBean;
import com.bratevel.phone.bean.RechargeBeanSubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.BroadcastUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.phone.view.MyXListView;
import com.bratevel.pull.view.PullToRefreshView;
import com.bratevel.util_library.ToolConstant;

public abstract class ReChargeFragment extends BaseFragment implements
        View.OnClickListener {
    private Button rechargeBtn, jihuoBtn, rechargeEnsureBtn, fityBtn,
            oneHundredBtn, twoHundredBtn, fiveHundredBtn, jihuoEnsureBtn;
    private LinearLayout rechargeLl, jihuoLl;
    private EditText rechargeEt;
    private AsyncTask historyRechargeTask, jihuoTask;
    private MyXListView rechargeLv;
    /**
     * -1 means no panel has been chosen yet, so the first tap on either tab always applies its
     * layout. onDestroyView resets it to -1 so a recreated view gets set up again.
     */
    private int currentShow = -1;// 0:充值，1：激活
    private BroadcastUtil broadcastUtil;
    LoadDataManager dataManager;
    String userId;
    HistoryRAdapter adapter;
    private boolean isVisibleToUser;
    /**
     * Set to true by RechargeBroadcastUtil and cleared by autoRefresh once it has refreshed, so
     * one broadcast leads to one refresh.
     */
    boolean isAutoRefresh;
    PullToRefreshView view;

    /**
     * Refreshes only when the fragment is visible, a broadcast has flagged new data, and the list
     * view exists. It is called from both setUserVisibleHint and onHiddenChanged, so it covers
     * hosts that page fragments and hosts that show and hide them.
     */
    private void autoRefresh() {
        if (isVisibleToUser && isAutoRefresh && rechargeLv != null) {
            view.openView();
            isAutoRefresh = false;
        }
    }

    /**
     * Cancels with interruption and drops the reference. The next start therefore never sees a
     * finished or cancelled task.
     */
    private void cancelJihuoTask() {
        if (jihuoTask != null) {
            jihuoTask.cancel(true);
            jihuoTask = null;
        }
    }

    private void cancelLoadRbTask() {
        if (historyRechargeTask != null) {
            historyRechargeTask.cancel(true);
            historyRechargeTask = null;
        }
    }

    /**
     * Any running activation request is cancelled first, so only the newest one reports a result.
     */
    private void doJihuoTask() {
        cancelJihuoTask();
        jihuoTask = new JihuoTask(this);
        jihuoTask.execute(new Void[0]);
    }

    EditText pawEt, xuliehaoEt;

    /**
     * Checks the serial number first, then the password, and shows one toast for the first empty
     * field. The request starts only when both fields are non-empty.
     */
    private void jihuo() {
        String xuliehao = xuliehaoEt.getText().toString();
        String psw = pawEt.getText().toString();
        if (TextUtils.isEmpty(xuliehao)) {
            ToastUtil.show(act, R.string.please_enter_xuliehao);
        } else if (TextUtils.isEmpty(psw)) {
            ToastUtil.show(act, R.string.please_enter_psw);
        } else {
            doJihuoTask();
        }
    }

    /**
     * For a fresh load, userIdOrUrl is a user id. For load-more, it is the next-page URL supplied
     * by the pull-to-refresh view. The flag decides which LoadDataManager call the task makes.
     */
    final void loadHistoryRechargeTask(boolean isLoadMore, String userIdOrUrl) {
        cancelLoadRbTask();
        historyRechargeTask = new HistoryRechargeTask(this, isLoadMore,
                userIdOrUrl);
        historyRechargeTask.execute(new Void[0]);
    }

    /**
     * 充值
     */
    private void recharge() {
        // Appending an empty string turns the Editable into a String.
        String text = rechargeEt.getText() + "";
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(act, R.string.please_enter_your_price,
                    Toast.LENGTH_LONG).show();
            return;
        }
        int recharge;
        // Non-numeric text, and numbers beyond int range such as 3000000000, throw here and get
        // the same prompt as empty input.
        try {
            recharge = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            Toast.makeText(act, R.string.please_enter_your_price,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Parsed values such as 0 or -5 are rejected with their own message.
        if (recharge <= 0) {
            Toast.makeText(act, R.string.recharge_must_biger_0,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The typed text is passed on, not the parsed int, so "050" passes the check as 50 but is
        // sent as "050".
        String json = JsonHandler.getRechargeJsonData(act, text);
        Intent i = new Intent(act, BuyActivity.class);
        i.putExtra("jsonData", json);
        i.putExtra("who", "recharge");
        startActivity(i);
    }

    private void registerBroadcast() {
        // The receiver keeps a reference to this fragment so broadcasts can set isAutoRefresh. The
        // registration is released only through unRegisterBrocast.
        broadcastUtil = new RechargeBroadcastUtil(this, getActivity());
        broadcastUtil.registerBroadcast("recharge_action");
    }

    /**
     * The guard on currentShow stops repeat taps from requesting focus and the soft keyboard
     * again. The hidden panel is INVISIBLE, not GONE, so it keeps its layout space.
     */
    private void showJiHuoView() {
        if (currentShow != 1) {
            currentShow = 1;
            jihuoLl.setVisibility(View.VISIBLE);
            rechargeLl.setVisibility(View.INVISIBLE);
            rechargeBtn.setTextColor(getResources().getColor(R.color.gray_thin));
            jihuoBtn.setTextColor(getResources().getColor(R.color.app_color));
            xuliehaoEt.setFocusable(true);
            ToolConstant.showInputSoft(act);
        }
    }

    /**
     * This mirrors showJiHuoView but does not open the keyboard.
     */
    private void showRechargeView() {
        if (currentShow != 0) {
            currentShow = 0;
            jihuoLl.setVisibility(View.INVISIBLE);
            rechargeLl.setVisibility(View.VISIBLE);
            rechargeBtn.setTextColor(getResources().getColor(R.color.app_color));
            jihuoBtn.setTextColor(getResources().getColor(R.color.gray_thin));
        }
    }

    @Override
    protected void initDataBeforeView() {
        // Runs before the views exist. The userId read here is used for the first history load and
        // for every pull-to-refresh.
        dataManager = LoadDataManager.getInstance(act);
        userId = PreferencesUtil.getUserId(act);
        registerBroadcast();
    }

    @Override
    protected void initRootView() {
        super.initRootView();
        rechargeBtn = (Button) findViewById(R.id.fr_recharge_btn);
        jihuoBtn = (Button) findViewById(R.id.fr_jihuo_btn);
        rechargeLl = (LinearLayout) findViewById(R.id.fr_recharge_layout);
        jihuoLl = (LinearLayout) findViewById(R.id.fr_jihuo_layout);
        rechargeEt = (EditText) findViewById(R.id.fr_rechare_et);
        rechargeEnsureBtn = (Button) findViewById(R.id.fr_recharge_ensure_btn);
        fityBtn = (Button) findViewById(R.id.fr_recharge_fifty_btn);
        oneHundredBtn = (Button) findViewById(R.id.fr_recharge_one_hundred_btn);
        twoHundredBtn = (Button) findViewById(R.id.fr_recharge_two_hundred_btn);
        fiveHundredBtn = (Button) findViewById(R.id.fr_recharge_five_hundred_btn);
        // 历史记录
        view = (PullToRefreshView) findViewById(R.id.pulltorefresh);
        // Pull and load-more gestures are routed to loadHistoryRechargeTask through
        // RefreshListener.
        view.setOnRefreshListener(new RefreshListener(this));
        view.onLoadMoreComplete("");

        rechargeLv = (MyXListView) findViewById(R.id.recharge_history_lv);

        adapter = new HistoryRAdapter(this, act);
        rechargeLv.setAdapter(adapter);

        // 充值的激活码
        xuliehaoEt = (EditText) findViewById(R.id.fr_jihuo_culiehao_et);
        xuliehaoEt.setFocusable(true);
        pawEt = (EditText) findViewById(R.id.fr_jihuo_psw_et);
        jihuoEnsureBtn = (Button) findViewById(R.id.fr_jihuo_ensur_btn);

        rechargeBtn.setOnClickListener(this);
        jihuoBtn.setOnClickListener(this);
        rechargeEnsureBtn.setOnClickListener(this);
        fityBtn.setOnClickListener(this);
        oneHundredBtn.setOnClickListener(this);
        twoHundredBtn.setOnClickListener(this);
        fiveHundredBtn.setOnClickListener(this);
        jihuoEnsureBtn.setOnClickListener(this);
    }

    @Override
    protected void loadDataAfterView() {
        super.loadDataAfterView();
        // The first page loads as soon as the views are built.
        loadHistoryRechargeTask(false, userId);
    }

    @Override
    public void onClick(View v) {
        // The four preset buttons only fill the amount field. A purchase still needs the confirm
        // button, which runs the checks in recharge.
        switch (v.getId()) {
            case R.id.fr_recharge_btn:
                showRechargeView();
                break;
            case R.id.fr_jihuo_btn:
                showJiHuoView();
                break;
            case R.id.fr_recharge_ensure_btn:
                recharge();
                break;
            case R.id.fr_recharge_fifty_btn:
                rechargeEt.setText("50");
                break;
            case R.id.fr_recharge_one_hundred_btn:
                rechargeEt.setText("100");
                break;
            case R.id.fr_recharge_two_hundred_btn:
                rechargeEt.setText("200");
                break;
            case R.id.fr_recharge_five_hundred_btn:
                rechargeEt.setText("500");
                break;
            case R.id.fr_jihuo_ensur_btn:
                jihuo();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling both tasks here keeps their callbacks from touching views that no longer
        // exist.
        currentShow = -1;
        cancelJihuoTask();
        cancelLoadRbTask();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            autoRefresh();
        }
    }

    /**
     * Called after a successful activation so the subclass can reload the user's info.
     */
    public abstract void regetPersonInfo();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag must be stored before autoRefresh runs, because autoRefresh reads it.
        this.isVisibleToUser = isVisibleToUser;
        autoRefresh();
    }

    public void unRegisterBrocast() {
        if (broadcastUtil != null) {
            broadcastUtil.unRegisterBroadcast();
        }
    }

    static class RechargeBroadcastUtil extends BroadcastUtil {
        final ReChargeFragment fragment;

        RechargeBroadcastUtil(ReChargeFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public void updateData(Intent intent) {
            // Only the flag is set. If the fragment is already on screen, the reload waits until
            // the next visibility change calls autoRefresh.
            super.updateData(intent);
            fragment.isAutoRefresh = true;
        }

    }

    static class RefreshListener implements PullToRefreshView.OnRefreshListener {
        final ReChargeFragment fragment;

        RefreshListener(ReChargeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadMore(String url) {
            // The URL supplied by the view becomes userIdOrUrl, which selects the load-more path.
            fragment.loadHistoryRechargeTask(true, url);

        }

        @Override
        public void onRefresh() {
            // Refresh always restarts from the first page using the stored user id.
            fragment.loadHistoryRechargeTask(false, fragment.userId);

        }

    }

    static class JihuoTask extends AsyncTask<Void, Integer, InfoEntryBean> {
        final ReChargeFragment fragment;

        JihuoTask(ReChargeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected InfoEntryBean doInBackground(Void... params) {
            // Runs on a worker thread. It reads the fields and the stored user id at this moment,
            // not the values that jihuo checked.
            String xuliehao = fragment.xuliehaoEt.getText().toString();
            String psw = fragment.pawEt.getText().toString();
            String userId = PreferencesUtil.getUserId(fragment.act);
            InfoEntryBean resultData = fragment.dataManager.jihuoVip(userId, xuliehao, psw);
            return resultData;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            fragment.hideLoadProgress();
        }

        @Override
        protected void onPostExecute(InfoEntryBean result) {
            super.onPostExecute(result);
            fragment.hideLoadProgress();
            // A null result only hides the progress. Status 1 means success, and any other status
            // shows the server's error text.
            if (!isCancelled() && null != result) {
                if (result.status == 1) {
                    ToastUtil.show(fragment.act, R.string.jihuo_success);
                    fragment.xuliehaoEt.setText("");
                    fragment.pawEt.setText("");
                    fragment.regetPersonInfo();
                } else {
                    ToastUtil.show(fragment.act, result.error);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragment.showLoadProgress();
        }
    }

    static class HistoryRechargeTask extends AsyncTask<Void, Integer, RechargeBean> {
        final ReChargeFragment fragment;

        final boolean isLoadMore;
        final String userIdOrUrl;

        HistoryRechargeTask(ReChargeFragment fragment, boolean isLoadMore, String userIdOrUrl) {
            this.fragment = fragment;

            this.isLoadMore = isLoadMore;
            this.userIdOrUrl = userIdOrUrl;
        }

        @Override
        protected RechargeBean doInBackground(Void... params) {
            RechargeBean result = null;
            // The flag fixed at construction chooses between the first-page call and the next-page
            // call.
            if (isLoadMore) {
                result = fragment.dataManager.getMoreRechargeBean(userIdOrUrl);
            } else {
                result = fragment.dataManager.getRechargeBean(userIdOrUrl);
            }
            return result;
        }

        @Override
        protected void onPostExecute(RechargeBean result) {
            super.onPostExecute(result);
            // The refresh indicator is always stopped, even when the result is null or the task
            // was cancelled.
            fragment.view.onRefreshComplete();
            if (!isCancelled()) {
                if (result != null) {
                    // A status other than 1 leaves the current rows unchanged.
                    if (result.status == 1) {
                        if (isLoadMore) {
                            fragment.adapter.appendData(result.rbLists);
                        } else {
                            fragment.adapter.setData(result.rbLists);
                        }
                    }
                }
                // The result's nexturl tells the view which page to fetch next. A null result
                // passes null. This whole step is skipped after cancel, because a newer task owns
                // the list.
                fragment.view.onLoadMoreComplete(result == null ? null : result.nexturl);
            }
        }
    }

    static class HistoryRAdapter extends RootAdapter {
        final ReChargeFragment fragment;

        public HistoryRAdapter(ReChargeFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder;
            if (convertView == null) {
                holder = new HolderView(fragment);
                convertView = fragment.inflater.inflate(R.layout.item_recharge_history, null);
                holder.priceTv = (TextView) convertView.findViewById(R.id.item_price_tv);
                holder.datetimeTv = (TextView) convertView.findViewById(R.id.item_datetime_tv);
                holder.statusTv = (TextView) convertView.findViewById(R.id.item_status_tv);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            RechargeBeanSubBean item = (RechargeBeanSubBean) getItem(position);
            // Rows whose status equals the literal success text are drawn in black, and all others
            // in gray. The status must be non-null, or equals throws.
            if (item.status.equals("成功")) {
                holder.priceTv.setTextColor(fragment.getResources().getColor(R.color.black));
                holder.datetimeTv.setTextColor(fragment.getResources().getColor(R.color.black));
                holder.statusTv.setTextColor(fragment.getResources().getColor(R.color.black));
            } else {
                holder.priceTv.setTextColor(fragment.getResources().getColor(R.color.gray));
                holder.datetimeTv.setTextColor(fragment.getResources().getColor(R.color.gray));
                holder.statusTv.setTextColor(fragment.getResources().getColor(R.color.gray));
            }
            // A sum of 50 shows as "50元".
            holder.priceTv.setText(item.sum + "元");
            holder.datetimeTv.setText(item.date);
            holder.statusTv.setText(item.status);
            return convertView;
        }


    }

    static class HolderView {
        final ReChargeFragment fragment;

        HolderView(ReChargeFragment fragment) {
            this.fragment = fragment;
        }

        TextView priceTv, datetimeTv, statusTv;
    }
}
