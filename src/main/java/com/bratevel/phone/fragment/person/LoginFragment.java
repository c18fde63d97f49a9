/*
 * Abstract login screen that shows either a settings icon or a back button in its title bar,
 * depending on the boolean "isFromePerson" argument, and sends every click through one MyOnclick
 * listener. Pressing submit calls doLogin, which checks that both fields are filled in and then
 * starts loginTask. loginTask runs LoadDataManager.getUserBean on an AsyncTask, keeping at most
 * one request in mLoginTask. When the reply has status 1, the user is saved to preferences and the
 * subclass's loginSuccess runs; otherwise the reply's error text is toasted. The task is cancelled
 * when the view is destroyed.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.ToastUtil;

/**
 * 登录页面
 */
public abstract class LoginFragment extends BaseFragment {

    private TextView pswTv;
    private EditText pswEt;
    private EditText usernameEt;
    private TextView titleRightTv;
    private ImageView titleSettingIv;
    private ImageView titleBackIv;
    TextView loginTv;
    LoadDataManager dataManager;
    private AsyncTask mLoginTask;


    /**
     * Cancels with interruption allowed and always clears the field, so calling it again or with
     * no task only leaves mLoginTask null.
     */
    public void cancelTask() {
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
        }
        mLoginTask = null;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        // The manager is fetched before the views exist, so it is ready before any login click can
        // reach loginTask.
        dataManager = LoadDataManager.getInstance(act);
    }

    protected void initRootView() {
        super.initRootView();
        Bundle b = getArguments();
        // If the key is absent this reads false, so the back button is shown instead of the
        // settings icon.
        boolean isFromePerson = b.getBoolean("isFromePerson");
        titleSettingIv = (ImageView) findViewById(R.id.fr_setting_iv);
        titleBackIv = (ImageView) findViewById(R.id.title_back_iv);
        if (isFromePerson) {// person页面点击登录 就应该显示设置的图标 点击进入设置页面
            titleSettingIv.setVisibility(View.VISIBLE);
            titleBackIv.setVisibility(View.GONE);
        } else { // 不是从person界面 点击登录 那么就要显示返回按钮 点击返回上一页面
            titleSettingIv.setVisibility(View.GONE);
            titleBackIv.setVisibility(View.VISIBLE);
        }
        titleRightTv = (TextView) findViewById(R.id.fr_title_right_tv);
        usernameEt = (EditText) findViewById(R.id.fr_login_username_et);
        pswTv = (TextView) findViewById(R.id.fr_psw_tv);
        // Fills the placeholder in the pass_word string with four spaces.
        pswTv.setText(getString(R.string.pass_word, "    "));
        pswEt = (EditText) findViewById(R.id.fr_login_password_et);
        loginTv = (TextView) findViewById(R.id.fr_login_submit_tv);

        // One listener serves all four clickable views and tells them apart by view id.
        MyOnclick myOnclick = new MyOnclick(this);
        loginTv.setOnClickListener(myOnclick);
        titleSettingIv.setOnClickListener(myOnclick);
        titleRightTv.setOnClickListener(myOnclick);
        titleBackIv.setOnClickListener(myOnclick);
    }

    @Override
    protected void loadDataAfterView() {
        super.loadDataAfterView();

    }

    /**
     * 显示注册页面
     */
    public abstract void showRegisterFragment();

    /**
     * Empty default that subclasses may override; the settings icon does nothing until they do.
     */
    public void showSettingFragment() {

    }

    /**
     * 登录成功之后的调用代码
     */
    public abstract void loginSuccess();

    /**
     * 执行登录的代码
     */
    public void doLogin() {
        // The username is checked first, so when both fields are empty only the enter_acount toast
        // appears and the password is not read.
        String name = usernameEt.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(act, R.string.enter_acount);
        } else {
            String psw = pswEt.getText().toString();
            if (TextUtils.isEmpty(psw)) {
                ToastUtil.show(act, R.string.enter_psw);
            } else {
                loginTask(name, psw);
            }
        }

    }

    public void loginTask(final String name, final String psw) {
        // Any earlier request is cancelled first, so a second tap replaces the running login
        // instead of adding a parallel one.
        cancelTask();
        mLoginTask = new AsyncTask<Void, Void, UserBean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The button is disabled while the request runs and is enabled again in both
                // onCancelled and onPostExecute.
                loginTv.setClickable(false);
                showLoadProgress();
            }


            @Override
            protected UserBean doInBackground(Void... params) {
                // Runs off the main thread with the values captured when loginTask was called, not
                // the current field text.
                return dataManager.getUserBean(name, psw);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                hideLoadProgress();
                loginTv.setClickable(true);
            }

            @Override
            protected void onPostExecute(UserBean res) {
                super.onPostExecute(res);
                hideLoadProgress();
                loginTv.setClickable(true);
                // A null reply or a cancelled task only restores the button: no toast, no save, no
                // callback.
                if (!isCancelled() && res != null) {
                    // Only status 1 counts as success; any other value, such as 0, shows
                    // res.error.
                    if (res.status == 1) {// 登录成功
                        PreferencesUtil.saveUserBean(
                                getActivity(), res);
                        // The user bean is saved before the need-login flag is cleared and before
                        // loginSuccess runs.
                        PreferencesUtil.setNeedLogin(act, false);
                        loginSuccess();
                    } else {// 登录失败
                        ToastUtil.show(act, res.error);
                    }
                }
            }

        };

        mLoginTask.execute(new Void[0]);
    }


    /**
     * Empty default; the back button does nothing unless a subclass overrides this.
     */
    public void goBack() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is set before the base class's onCreateView is called, and that call's return
        // value is returned.
        rootView = inflater.inflate(R.layout.fragment_login, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A login still in flight is cancelled, so its reply does not save the user or call
        // loginSuccess after the view is gone.
        cancelTask();
    }
}
