// Stand-in for the Easemob chat UI's LoginActivity (the chat UI app isn't served by Maven): logs in to
// the in-memory chat server with the "usr" and "pwd" it is started with and shows the account's
// contacts, or why the login failed.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView text = new TextView(this);
		setContentView(text);
		final String usr = getIntent().getStringExtra("usr");
		EMChatManager.getInstance().login(usr, getIntent().getStringExtra("pwd"), new EMCallBack() {
			@Override
			public void onSuccess() {
				String shown = "已登录：" + usr + "\n好友：";
				try {
					shown += EMContactManager.getInstance().getContactUserNames();
				} catch (Exception e) {
					shown += e.getMessage();
				}
				text.setText(shown);
			}

			@Override
			public void onError(int code, String message) {
				text.setText("登录失败：" + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
