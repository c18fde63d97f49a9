/*
 * Shows the comments for one item and lets a logged-in user post a new one. The type and id
 * arguments, read in initDataBeforeView, select the item. loadDataAfterView starts
 * loadCommentTask, which fetches through getCommentBean when type is "mag" and through
 * getBookCommentBean otherwise; its result switches between the count label and the empty label
 * and fills the adapter. The send button runs doCommentTask, which shows a login prompt when no
 * user id is stored, and otherwise posts the comment and reloads the list on success. Each task
 * lives in a field, so starting a new run cancels the previous one and onDestroyView cancels both.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.PublicDialogUtil;
import com.bratevel.phone.util.PublicDialogUtil.OkClick;
import com.bratevel.phone.util.ToastUtil;

public abstract class CommentFragment extends BaseFragment implements
		View.OnClickListener {

	private ImageView titleLeftIv;
	private TextView titleMiddleTv;
	private ListView commentLv;
	/**
	 * Current comment-loading task, or null when none has started or it was cancelled.
	 */
	private AsyncTask loadCommentTask;
	EditText editText;
	TextView countTv;
	Button ensureBtn;
	CommentAdapter adapter;
	LoadDataManager dataManager;
	/**
	 * Current comment-posting task, or null when none has started or it was cancelled.
	 */
	private AsyncTask commentTask;
	/**
	 * Both values come from the fragment arguments. type chooses the data source and is sent with
	 * new comments; id names the item being commented on.
	 */
	String type;
	String id;
	TextView noCountTv;
	private PublicDialogUtil dialogUtil;

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		type = getArguments().getString("type");
		id = getArguments().getString("id");
		dialogUtil = new PublicDialogUtil(getActivity());
		dataManager = LoadDataManager.getInstance(act);
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		titleLeftIv = (ImageView) findViewById(R.id.title_left_iv);
		titleMiddleTv = (TextView) findViewById(R.id.title_middle_tv);
		titleMiddleTv.setText(R.string.allcomment);
		editText = (EditText) findViewById(R.id.fr_comment_et);
		ensureBtn = (Button) findViewById(R.id.fr_comment_btn);
		noCountTv = (TextView) findViewById(R.id.fr_comment_nocount_tv);
		countTv = (TextView) findViewById(R.id.fr_comment_count_tv);
		commentLv = (ListView) findViewById(R.id.fr_comment_lv);

		adapter = new CommentAdapter(this);
		commentLv.setAdapter(adapter);

		titleLeftIv.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);

	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		loadCommentTask(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_comment, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the result
		// handlers never update the destroyed views.
		cancelCommentTask();
		cancelLoadCommentTask();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			goBack();
			break;

		case R.id.fr_comment_btn:
			String content=editText.getText().toString();
			// Empty input is rejected with a toast. Whitespace-only text still passes, because
			// TextUtils.isEmpty only checks for null or zero length.
			if(TextUtils.isEmpty(content)){
				ToastUtil.show(act, R.string.please_enter_content);
			}else{
				doCommentTask(content);
			}
			
			break;
		}
	}

	private void cancelLoadCommentTask() {
		if (loadCommentTask != null) {
			loadCommentTask.cancel(true);
			loadCommentTask = null;
		}

	}

	/**
	 * 加载评论
	 */
	final void loadCommentTask(final String id) {
		// Any earlier load is cancelled first so only the latest result reaches the views. For
		// example, the reload started after a successful post replaces a load that is still
		// running.
		cancelLoadCommentTask();
		loadCommentTask = new AsyncTask<Void, Void, CommentBean>() {
			@Override
			protected CommentBean doInBackground(Void... params) {
				if (type.equals("mag")) {
					return dataManager.getCommentBean(id);
				} else {
					return dataManager.getBookCommentBean(id);
				}

			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Progress shown in onPreExecute is hidden here too, because onPostExecute does
				// not run for a cancelled task.
				hideLoadProgress();
			}

			@Override
			protected void onPostExecute(CommentBean result) {
				super.onPostExecute(result);
				hideLoadProgress();
				// A null result leaves the labels and the list as they were.
				if (!isCancelled() && result != null) {
					// Status 1 means success. Any other status shows the empty label, the same as
					// a successful but empty list.
					if (result.status == 1) {
						int count = result.sbs.size();
						if (count > 0) {
							noCountTv.setVisibility(View.INVISIBLE);
							countTv.setVisibility(View.VISIBLE);
							// For example, 12 comments put 12 in front of the label text.
							countTv.setText(count + "评论");
							adapter.setData(result.sbs);
						} else {
							noCountTv.setVisibility(View.VISIBLE);
							countTv.setVisibility(View.GONE);
						}

					} else {
						noCountTv.setVisibility(View.VISIBLE);
						countTv.setVisibility(View.GONE);
					}
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadProgress();
			}
		};
		loadCommentTask.execute(new Void[0]);

	}

	public abstract void goBack();

	private void cancelCommentTask() {
		if (commentTask != null) {
			commentTask.cancel(true);
			commentTask = null;
		}
	}

	/**
	 * 添加评论
	 */
	private void doCommentTask(final String content) {
		// Login is checked before every post; an empty stored user id opens the login dialog
		// instead of sending anything.
		final String userId = PreferencesUtil.getUserId(act);
		if (TextUtils.isEmpty(userId)) {
			showLoginDialog();
		} else {
			cancelCommentTask();
			commentTask = new AsyncTask<Void, Void, InfoEntryBean>() {
				@Override
				protected InfoEntryBean doInBackground(Void... params) {
					return dataManager.addComment(userId, id, type, 1, content,
							null);
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					// The button is re-enabled on cancellation as well, since onPreExecute
					// disabled it.
					ensureBtn.setClickable(true);
					hideLoadProgress();
				}

				@Override
				protected void onPostExecute(InfoEntryBean result) {
					super.onPostExecute(result);
					hideLoadProgress();
					ensureBtn.setClickable(true);
					if (!isCancelled() && result != null) {
						// On success the input is cleared and the list reloaded so the new comment
						// appears; any other status shows result.error as a toast.
						if (result.status == 1) {
							editText.setText("");
							ToastUtil.show(act, R.string.comment_success);
							loadCommentTask(id);
						} else {
							ToastUtil.show(act, result.error);
						}
					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Disabling the button blocks repeated taps while a post is in flight.
					ensureBtn.setClickable(false);
					showLoadProgress();
				}
			};
			commentTask.execute(new Void[0]);
		}
	}

	/**
	 * 显示登录提示框
	 */
	private void showLoginDialog() {
		// The dialog's confirm action hands off to the subclass's showLoginFragment.
		dialogUtil.showDialog(getString(R.string.please_login), new OkClick() {

			@Override
			public void okClick() {
				showLoginFragment();
			}
		});
	}

	public abstract void showLoginFragment();
}
