/*
 * Robolectric tests walk the settings screen: sending feedback, opening the disclaimer,
 * registration terms and about pages, and logging out. Each settings screen is reached either from
 * the mine tab of MainActivity or by starting SetActivity directly, and the pages it opens are
 * created from the intents it started. Feedback is checked in the server's feedback table, the
 * pages by the URL their WebView last loaded or the text they show, and logout by the stored
 * session id.
 */
package com.galreren.ui.more;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.webkit.WebView;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.main.SetActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.main.login.AccountTestSupport.*;
import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The mine tab's settings row opens SetActivity; its feedback row sends a suggestion the server keeps. */
	@Test
	public void sendsFeedbackFromSettings() throws Exception {
		// FARMER is logged in so the submitted feedback carries user id 1, as asserted below.
		login(FARMER);
		MainActivity main = start(MainActivity.class, new Intent());
		// The mine tab must be shown first, since the settings row lives on that tab.
		main.findViewById(R.id.view_bottom_bar_tv_minepage).performClick();
		main.findViewById(R.id.sets_layout).performClick();
		SetActivity set = next(main, SetActivity.class);
		set.findViewById(R.id.more_rl_advice).performClick();
		AdviceFeedback a = start(AdviceFeedback.class, started(set, AdviceFeedback.class));
		// An empty suggestion is refused with a toast before anything is sent.
		a.findViewById(R.id.advicefeedback_bt_commit).performClick();
		awaitToast("请填写您的建议");
		((EditText) a.findViewById(R.id.advicefeedback_et_content)).setText("希望增加农药品类");
		a.findViewById(R.id.advicefeedback_bt_commit).performClick();
		// The feedback screen finishes only after the server answers, so the table is read after
		// this wait.
		await(a::isFinishing);
		Map<String, Object> f = Data.find("feedback", "proposal", "希望增加农药品类");
		assertEquals("1", f.get("userid"));
		assertEquals("商城", f.get("module"));
	}

	/** The disclaimer, registration terms and about rows open their pages. */
	@Test
	public void readsTheDisclaimerTermsAndAbout() throws Exception {
		// No login is needed here, since these pages are served without a session.
		SetActivity set = start(SetActivity.class, new Intent(Intent.ACTION_VIEW));
		set.findViewById(R.id.more_rl_disclaimer).performClick();
		DisclaimerActivity d = start(DisclaimerActivity.class, started(set, DisclaimerActivity.class));
		// The disclaimer WebView is not in the layout file; it is read as the first child of its
		// container.
		WebView page = (WebView) ((LinearLayout) d.findViewById(R.id.set_disclaimer_ll)).getChildAt(0);
		assertEquals("http://mall.example/m/docs/html/disclaimer.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(screen(d).contains("免责声明"));

		set.findViewById(R.id.more_rl_regisatten).performClick();
		Regisatten r = start(Regisatten.class, started(set, Regisatten.class));
		assertEquals("http://mall.example/m/docs/html/regisattention.html",
				shadowOf((WebView) r.findViewById(R.id.regisatten_webview)).getLastLoadedUrl());

		set.findViewById(R.id.more_rl_about).performClick();
		SelfAboutUi about = start(SelfAboutUi.class, started(set, SelfAboutUi.class));
		// The about page shows a fixed version string and hotline, asserted as shown text.
		assertTrue(screen(about).contains("1.0(2015120814473)"));
		assertTrue(screen(about).contains("服务热线：400-000-0000"));
	}

	/** Logged in, settings offer to log out: the session ends and the login screen opens. */
	@Test
	public void logsOutFromSettings() throws Exception {
		login(FARMER);
		SetActivity set = start(SetActivity.class, new Intent(Intent.ACTION_VIEW));
		// Logout clears the stored session id at once, so it is checked without awaiting the
		// server.
		set.findViewById(R.id.more_bt_logout).performClick();
		assertEquals("", AppApplication.getInstance().getAppSP().getSid());
		started(set, LoginInActivity.class);
		assertTrue(set.isFinishing());
	}
}
