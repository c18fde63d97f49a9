/*
 * Collects username, password, repeated password and email, checks them, and sends a registration
 * request on a background thread. doRegister stops at the first failed check with a toast, then
 * DES-encrypts the password before handing it to RegisterTask. The task disables the submit button
 * and shows progress while it runs. On status 1 it saves the returned user, marks login as not
 * needed, and calls the subclass's registerSuccess. Any other status shows the server's error
 * text.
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
import com.bratevel.phone.des.DES;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.RegexUtil;
import com.bratevel.phone.util.ToastUtil;

public abstract class RegisterFragment extends BaseFragment implements
		View.OnClickListener {
	private ImageView titleLeftIv;
	private TextView titleMiddleTv;
	private TextView titleRightTv;

	private TextView emailTv, pswTv;
	private EditText emailEt, usernameEt, pswEt, rPswEt;
	TextView registerTv;
	private AsyncTask mLoginTask;
	LoadDataManager dataManager;
	/**
	 * The reference is cleared even when no task exists. This runs before each new request and in
	 * onDestroyView, so at most one request is live.
	 */
	public void cancelTask() {
		if (mLoginTask != null) {
			mLoginTask.cancel(true);
		}
		mLoginTask = null;
	}

	public void doRegister() {
		// The email is passed on as typed, because only the username and the two password fields
		// are checked.
		String email = emailEt.getText().toString();
		String username = usernameEt.getText().toString();
		if (!RegexUtil.isUserName(username)) {
			ToastUtil.show(act, R.string.enter_curret_username);
			return;
		}

		String psw = pswEt.getText().toString();
		if (!RegexUtil.isPsw(psw)) {
			ToastUtil.show(act, R.string.enter_curret_psw);
			return;
		}
		String rpsw = rPswEt.getText().toString();
		if (TextUtils.isEmpty(rpsw)) {
			ToastUtil.show(act, R.string.psw_ensure);
			return;
		}
		if (!rpsw.equals(psw)) {
			ToastUtil.show(act, R.string.psw_not_equal);
			return;
		}
		// Only the encrypted password leaves this method.
		String pwEncryptDes = DES.encryptDES(psw);
		loginTask(email, username, pwEncryptDes);
	}

	public abstract void goBack();

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dataManager = LoadDataManager.getInstance(act);
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		titleLeftIv = (ImageView) findViewById(R.id.title_left_iv);
		titleMiddleTv = (TextView) findViewById(R.id.title_middle_tv);
		titleMiddleTv.setText(R.string.register);
		titleRightTv = (TextView) findViewById(R.id.title_right_tv);
		titleRightTv.setVisibility(View.INVISIBLE);

		emailTv = (TextView) findViewById(R.id.fr_email_tv);
		pswTv = (TextView) findViewById(R.id.fr_psw_tv);

		emailEt = (EditText) findViewById(R.id.fr_register_email_et);
		usernameEt = (EditText) findViewById(R.id.fr_register_username_et);
		pswEt = (EditText) findViewById(R.id.fr_register_password_et);
		rPswEt = (EditText) findViewById(R.id.fr_register_r_password_et);
		registerTv = (TextView) findViewById(R.id.fr_register_submit_tv);

		titleLeftIv.setOnClickListener(this);
		registerTv.setOnClickListener(this);
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();

	}

	public void loginTask(String email, String username, String psw) {
		cancelTask();
		// The constructor takes username, password and email, an order that differs from this
		// method's parameters.
		mLoginTask = new RegisterTask(this,username, psw, email);
		mLoginTask.execute(new Void[0]);
	}     

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			goBack();
			break;
		case R.id.fr_register_submit_tv:
			doRegister();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_register, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelTask();
	}

 	/**
 	 * Called only after the returned user has been saved and the need-login flag cleared.
 	 */
 	public abstract void registerSuccess();

	static class RegisterTask extends AsyncTask<Void, Integer, UserBean> {
		final RegisterFragment fragment;

		final String username, password, email;

		RegisterTask(RegisterFragment fragment, String username, String password, String email) {
			this.fragment = fragment;
			this.username = username;
			this.password = password;
			this.email = email;
		}

		@Override
		protected UserBean doInBackground(Void... params) {
			UserBean result = fragment.dataManager.getRegisterUserBean(username, password, email);
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			fragment.hideLoadProgress();
			// onPostExecute does not run after cancel, so the button is re-enabled here as well.
			fragment.registerTv.setClickable(true);
		}

		@Override
		protected void onPostExecute(UserBean result) {
			super.onPostExecute(result);
			fragment.hideLoadProgress();
			fragment.registerTv.setClickable(true);
			// A null result only restores the button and hides the progress.
			if (!isCancelled() && null != result) {
				if (result.status == 1) {
					PreferencesUtil.saveUserBean(fragment.getActivity(), result);
					PreferencesUtil.setNeedLogin(fragment.act, false);
					fragment.registerSuccess();
				} else {
					ToastUtil.show(fragment.act, result.error);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling the button blocks repeat submissions until the task finishes or is
			// cancelled.
			fragment.registerTv.setClickable(false);
			fragment.showLoadProgress();
		}
	}
}
