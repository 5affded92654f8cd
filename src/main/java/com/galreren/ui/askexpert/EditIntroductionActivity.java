/*
 * Edits a short text in one of two modes chosen by the "type" extra: "1" sends a friend request
 * with the text as its message through the chat SDK, and "2" submits a personal introduction to
 * the app server through RequestMessage. For a request, the send button first checks the chat
 * login. If the user is not logged in, loginChatWindows logs out any other remembered chat
 * account, logs in, rebuilds contacts, groups and blacklist, loads server data, and then calls
 * sendContactInvite. For an introduction, a server reply whose state is "success" fires the static
 * callback, clears it and closes the screen.
 */
package com.galreren.ui.askexpert;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.network.RequestMessage;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskActivity;
import com.galreren.util.InterfaceCallBack;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.easemob.EMCallBack;
import com.easemob.applib.utils.LoadDataFromServer;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatAlertDialog;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditIntroductionActivity extends BaseTaskActivity implements
		NetworkInterfaceCallBack, View.OnClickListener {
	// 判断个人简介和申请信息
	private String type;
	// 用户名
	private String username;
	// 顶部显示名字
	private String countName;
	// 申请验证信息／个人简介
	private String content;
	// 申请信息或个人简介提示TextView
	private TextView mReminderTv;
	// 申请信息或个人简介的内容EditTextView
	private EditText mEditContentEt;
	// 申请好友按钮
	private Button mSendBtn;
	// 个人简介回调接口
	public static InterfaceCallBack.PersonalInstroductionInterface instroductInterface;

	/**
	 * Task id given to RequestMessage.setPersonalIntroduct and matched in getJsonDataSuccess to
	 * route the reply.
	 */
	private final int SET_INTRODUCT_HANDLE = 10001;
	// 环信
	private String avatar;
	/**
	 * Built only when type is "1" and stays null otherwise; after a successful invite it is saved
	 * to the local contact table.
	 */
	private User user = null;

	/**
	 * The callback is stored in a static field shared by every instance, and back() nulls it after
	 * one successful save, so it must be set again before each launch that needs it.
	 */
	public static void setPersonalIntroductListerner(
			InterfaceCallBack.PersonalInstroductionInterface callBack) {
		instroductInterface = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_askexpert_edit_introduction);

		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			username = intent.getStringExtra("username");
			countName = intent.getStringExtra("countName");
			content = intent.getStringExtra("content");
			// 环信
			if ("1".equals(type)) {
				user = new User();
				user.setUsername(username);
				avatar = intent.getStringExtra("avatar");
				user.setNick(countName);
				user.setAvatar(avatar);
			}

		}
		initTitleBar(countName);
		initViews();

	}

	/**
	 * 设置标题栏
	 * 
	 * @param stitle 标题文字
	 */
	public void initTitleBar(String stitle) {
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(stitle);
		leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void initViews() {
		mReminderTv = (TextView) findViewById(R.id.askexpert_reminder_tv);

		mEditContentEt = (EditText) findViewById(R.id.askexpert_edit_content_et);

		mSendBtn = (Button) findViewById(R.id.askexpert_send_btn);
		mSendBtn.setOnClickListener(this);

		// Prefills earlier text with the cursor at its end; a null or empty extra leaves the field
		// blank.
		if ((null != content) && (0 < content.length())) {
			mEditContentEt.setText(content);
			mEditContentEt.setSelection(content.length());
		} else {
			mEditContentEt.setText(null);
		}
		if ("1".equals(type)) {
			mReminderTv.setText("您需要发送验证申请，等待对方通过");
			mSendBtn.setText("发送");
			// The length filter limits typed input to 16 characters for requests and 32 for
			// introductions; it is set after the prefill, so it limits later edits rather than the
			// text already placed.
			InputFilter[] addFilters = { new InputFilter.LengthFilter(16) };
			mEditContentEt.setFilters(addFilters);
		} else if ("2".equals(type)) {
			mReminderTv.setText("请输入个人简介");
			mSendBtn.setText("完成");
			InputFilter[] instroFilters = { new InputFilter.LengthFilter(32) };
			mEditContentEt.setFilters(instroFilters);
		}

	}

	@Override
	public void getJsonDataSuccess(long taskId, JSONObject message) {
		L.d("结果", message.toString());
		this.stopProgressDialog();
		// Only SET_INTRODUCT_HANDLE is handled. A state other than "success", or a missing "state"
		// key (the exception is caught below), leaves the screen open with the dialog already
		// closed.
		switch ((int) taskId) {
		case SET_INTRODUCT_HANDLE:
			try {
				String state = message.getString("state");
				if ("success".equals(state)) {
					back();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void getJsonDataError(long taskId, String message) {
		// Only closes the dialog, so the typed text stays in place for another try.
		this.stopProgressDialog();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.askexpert_send_btn:
			// The field's current text replaces content, so both the invite thread and the server
			// request read the edited value.
			content = mEditContentEt.getText().toString();
			// ************************环信需求***********************************
			if ("1".equals(type)) {
				// 申请好友
				if (content.length() > 16) {
					T.showLong(this, "申请信息不能超过16个字");
				}
				// Already logged in means invite at once; otherwise the login flow ends in
				// sendContactInvite when it succeeds.
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					sendContactInvite();
				} else {
					loginChatWindows();
				}

			} else {
				// 个人简介
				if ("2".equals(type)) {
					// The dialog is closed again in getJsonDataSuccess or getJsonDataError.
					this.startProGressDialog("修改中...");
					RequestMessage.setPersonalIntroduct(SET_INTRODUCT_HANDLE,
							context, content, this);

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 申请验证
	 */
	private void sendContactInvite() {

		// Guards run in order: inviting yourself, then a user already in the contact list, with a
		// separate message if that user is also blacklisted. Each guard shows ChatAlertDialog and
		// returns before any network call.
		if (AppApplication.getInstance().getUserName().equals(username)) {
			String str = getString(R.string.not_add_myself);
			startActivity(new Intent(EditIntroductionActivity.this,
					ChatAlertDialog.class).putExtra("msg", str));
			return;
		}

		if (AppApplication.getInstance().getContactList().containsKey(username)) {
			// 提示已在好友列表中(在黑名单列表里)，无需添加
			if (EMContactManager.getInstance().getBlackListUsernames()
					.contains(username)) {
				startActivity(new Intent(EditIntroductionActivity.this,
						ChatAlertDialog.class)
						.putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
				return;
			}
			String strin = getString(R.string.This_user_is_already_your_friend);
			startActivity(new Intent(EditIntroductionActivity.this,
					ChatAlertDialog.class).putExtra("msg", strin));
			return;
		}
		startProGressDialog("发送中...");

		// addContact is called off the main thread, and both outcomes post back with runOnUiThread
		// because views, dialogs and toasts must be touched on the main thread.
		new Thread(new Runnable() {
			public void run() {

				try {
					L.e("对方账号", username);
					L.e("消息内容", content);
					EMContactManager.getInstance().addContact(username, content);
					runOnUiThread(new Runnable() {
						public void run() {
							// 环信
							if (null != user) {
								UserDao dao = new UserDao(context);
								// Stores the pending contact with status 2 before the field is
								// cleared and the screen finishes.
								user.setStatus(2);
								dao.saveContact(user);
							}
							mEditContentEt.setText(null);
							stopProgressDialog();
							String s1 = getResources().getString(
									R.string.send_successful);
							T.showLong(getApplicationContext(), s1);
							finish();

						}
					});
				} catch (final Exception e) {
					// On failure the screen stays open with the text kept, and the toast appends
					// the exception message to the failure string.
					runOnUiThread(new Runnable() {
						public void run() {
							stopProgressDialog();
							String s2 = getResources().getString(
									R.string.Request_add_buddy_failure);
							T.showLong(getApplicationContext(), s2
									+ e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 返回上一页
	 */
	private void back() {
		// The static reference is nulled after use, so a later instance calls no listener unless
		// one is set again.
		if (null != instroductInterface) {
			instroductInterface.setInstroduction();
			instroductInterface = null;
		}
		finish();
	}

	// **************************华丽的分割线 以下全是环信需求******************************
	public void loginChatWindows() {
		startProGressDialog("农户圈登陆中...");

		// Goes on only when a stored account is non-empty and the sid has at least two characters;
		// otherwise it just closes the dialog and nothing is sent.
		if ((AppApplication.getApp(this).getAppSP().getUserAccount() != null  && !"".equals(AppApplication.getApp(this).getAppSP().getUserAccount()))  && AppApplication.getApp(this).getAppSP().getSid().length() >= 2) {
		    			
			L.e("主页环信静默登陆", "开始了");
			final String currentUsername = AppApplication.getApp(this)
					.getAppSP().getUserAccount();
			final String currentPassword = AppApplication.getApp(this)
					.getAppSP().getUserAccount();

			String userStr = AppApplication.getInstance().getAppShare()
					.getUserChatAccount();

			// A different chat account remembered from an earlier login is logged out and cleared
			// first, then the current account logs in; a logout error only closes the dialog.
			if (!StringUtils.isEmpty(userStr) && !StringUtils.isEmpty(currentUsername)
					&& !currentUsername.equals(userStr)) {
				AppApplication.getInstance().logout(new EMCallBack() {

					@Override
					public void onSuccess() {
						AppApplication.getInstance().getAppShare()
								.setUserChatAccount(null);
						L.e("主页切换账号后农户圈退出成功", "退出成功");
						loginChatUi(currentUsername, currentPassword);
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						runOnUiThread(new Runnable() {
							public void run() {
								stopProgressDialog();
							}
						});
					}
				});

			} else {
				// With no conflicting remembered account, either invite directly or perform the
				// first login.
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					sendContactInvite();
				} else {

					L.e("主页环信首次登陆", "开始");
					loginChatUi(currentUsername, currentPassword);

				}

			}

		} else {
			stopProgressDialog();
		}

	}

	private void loginChatUi(final String currentUsername, final String currentPassword) {

		L.e("主页环信登陆", "开始");
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {

					@Override
					public void onSuccess() {

						// 保存用户名
						AppApplication.getInstance().setUserName(currentUsername);
						AppApplication.getInstance().setPassword(currentPassword);
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// Contact processing is skipped for "kefuagehui". Errors from loading
							// or processing are only printed, so the flow still reaches
							// LoadDataFromServer.
							if (!currentUsername.equals("kefuagehui")) {
								processContactsAndGroups();
							}
							L.e("主页环信登陆", "成功");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Names come from the in-memory contact list, which
						// processContactsAndGroups has just replaced unless it was skipped or
						// failed early.
						Map<String, User> localUsers = AppApplication
								.getInstance().getContactList();
						List<String> usernames = new ArrayList<String>(
								localUsers.keySet());
						// 获取Message和Contact
						new LoadDataFromServer(EditIntroductionActivity.this, usernames,
								new LoadDataFromServer.DataCallBack() {

									@Override
									public void onDataCallBack(int code) {
										// Code 0 is treated as success: the chat account is
										// remembered so the next loginChatWindows won't log it
										// out, then the invite is sent. Any other code shows a
										// toast and stops.
										if (code == 0) {
											// 存储账号
											AppApplication
													.getInstance()
													.getAppShare()
													.setUserChatAccount(
															currentUsername);
											stopProgressDialog();
											sendContactInvite();
										} else {
											T.showLong(
													getApplicationContext(),
													"获取好友信息失败！");
											// 关闭加载对话框
											stopProgressDialog();
										}
									}
								});

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						runOnUiThread(new Runnable() {
							public void run() {

								stopProgressDialog();
								L.e("主页环信登陆", "农户圈登陆失败");
								T.showLong(getApplicationContext(), "农户圈登陆失败");
							}
						});

					}
				});
	}

	/**
	 * Runs inside the login success callback. It builds User entries from the server's contact
	 * names, adds two fixed rows keyed "item_new_friends" and "item_groups", replaces the
	 * in-memory list and writes it to the database, then fetches the blacklist and groups. An
	 * EaseMobException from the later steps reaches the caller after the list is already stored.
	 */
	private void processContactsAndGroups() throws EaseMobException {
		List<String> usernames = EMContactManager.getInstance()
				.getContactUserNames();
		EMLog.d("roster", "contacts size: " + usernames.size());
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			// The header is set before any nick exists, so it is derived from the username.
			setUserHearder(username, user);
			userlist.put(username, user);
		}
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		// The group row gets its empty header here because setUserHearder is never called for it.
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		AppApplication.getInstance().setContactList(userlist);
		L.i("----------------" + userlist.values().toString());
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

		// 获取黑名单列表

		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernamesFromServer();
		EMContactManager.getInstance().saveBlackList(blackList);

		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}

	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 * 
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// Uses the nick if set, else the username, and sets the header from its first character:
		// "item_new_friends" gets "", a leading digit gets "#", and anything else gets the
		// upper-cased first letter of its pinyin token, replaced by "#" unless that letter is a to
		// z. For example "3li" yields "#".
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

}
