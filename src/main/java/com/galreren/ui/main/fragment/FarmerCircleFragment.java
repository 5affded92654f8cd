/*
 * Contact tab for the chat service. refresh rebuilds the list from the application's contact map
 * when the chat helper reports a login; otherwise it shows a login hint. It runs on view setup,
 * when the tab becomes visible, after loadingShow asks MainActivity to log in, and after a logout
 * in onNewIntent. The view fields stay null until InitViews, which is why the public entry points
 * check contactLv first.
 */
package com.galreren.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.galreren.buyer.R;
import com.galreren.toolbox.UIUtil;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.BaseTaskFragment;
import com.galreren.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 农户圈：登录环信后列出好友（含“申请与通知”“群聊”两项），账号在别处登录或被移除时退出
 */
public class FarmerCircleFragment extends BaseTaskFragment {

	private TextView loadingTv;
	private TextView hintTv;
	private ListView contactLv;

	public static final FarmerCircleFragment newInstance(String key) {
		FarmerCircleFragment fragment = new FarmerCircleFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_farmer_circle, container, false);
	}

	@Override
	protected void InitViews(View view) {
		loadingTv = (TextView) view.findViewById(R.id.farmer_circle_loading_tv);
		hintTv = (TextView) view.findViewById(R.id.farmer_circle_hint_tv);
		contactLv = (ListView) view.findViewById(R.id.farmer_circle_lv);
		refresh();
		super.InitViews(view);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before the view exists. The contactLv check then skips refresh, and
		// InitViews fills the list later.
		if (isVisibleToUser && contactLv != null) {
			refresh();
		}
	}

	/**
	 * 农户圈尚未登录：显示登录中，登录环信后刷新好友列表
	 */
	public void loadingShow() {
		if (loadingTv != null) {
			loadingTv.setVisibility(View.VISIBLE);
		}
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).loginChatWindows();
		}
		// Runs right after the login request, so it shows whatever login state the chat helper
		// reports at that moment.
		if (contactLv != null) {
			refresh();
		}
	}

	/**
	 * 账号在别处登录（conflict）或被移除时退出农户圈
	 */
	public void onNewIntent(boolean conflict, boolean accountRemoved) {
		if (!conflict && !accountRemoved) {
			return;
		}
		UIUtil.chatUiLogout();
		if (contactLv != null) {
			refresh();
			// Set after refresh, because refresh writes its own hint. This replaces only the text;
			// refresh has already made the hint visible.
			hintTv.setText(conflict ? "您的账号已在其他设备登录" : "您的账号已被移除");
		}
	}

	private void refresh() {
		List<String> names = new ArrayList<String>();
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			// loadingTv is used without a null check, so refresh must run only after InitViews.
			loadingTv.setVisibility(View.GONE);
			Map<String, User> contacts = AppApplication.getInstance().getContactList();
			if (contacts != null) {
				for (User user : contacts.values()) {
					// Uses the nickname when it is non-empty, otherwise the user name.
					names.add(user.getNick() != null && user.getNick().length() > 0 ? user.getNick() : user.getUsername());
				}
			}
			// An empty string here makes the check below hide the hint.
			hintTv.setText(names.isEmpty() ? "暂无好友" : "");
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).updateUnreadAddressLable();
			}
		} else {
			hintTv.setText("登录后查看农户圈");
		}
		hintTv.setVisibility(hintTv.getText().length() > 0 ? View.VISIBLE : View.GONE);
		// A new adapter is built on every call, so the list always matches the current contact
		// map. When logged out, names is empty and the list is cleared.
		contactLv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}
}
