/*
 * Click listener for the login layout that maps view ids to LoginFragment actions: settings, back,
 * register and submit.
 */
package com.bratevel.phone.fragment.person;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;

class MyOnclick implements View.OnClickListener {


    /**
     * The fragment all four actions are sent to, fixed at construction.
     */
    final LoginFragment fragment;

    MyOnclick(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids that match no case are ignored.
        switch (id) {
            case R.id.fr_setting_iv:// 点击进入设置页面
                fragment.showSettingFragment();
                break;
            case R.id.title_back_iv:// 点击返回上一个页面

                fragment.goBack();
                break;
            case R.id.fr_title_right_tv:// 注册
                fragment.showRegisterFragment();
                break;

            case R.id.fr_login_submit_tv:// 提交登录
                fragment.doLogin();
                break;
        }
    }

}
