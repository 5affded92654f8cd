/*
 * Robolectric tests of one question's screen and the screens around it: reading and answering,
 * collecting, sharing to an installed messaging app, the asker accepting and agreeing with an
 * answer, the short-answer check, the picture pager, keyword search and the user's own question
 * list. Every test starts logged in as the farmer through @Before. The open helper builds the
 * question screen from the extras the list would pass, and returns only once an answer text shows.
 * A child screen's result is handed back by hand with receiveResult, because Robolectric does not
 * run a started activity by itself.
 */
package com.galreren.ui.askexpert;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galreren.buyer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A question and its answers: reading, answering, collecting, sharing, its pictures, search and my lists. */
@RunWith(RobolectricTestRunner.class)
public class QuestionInfoTest {

	/**
	 * Runs before each test. Tests that need the asker log in again over this login.
	 */
	@Before
	public void logIn() throws Exception {
		login("13800000001", "farmer123");
	}

	/** As the questions list opens it. */
	private QuestionInfoActivity open(int tid) throws Exception {
		// tid selects the question, and askerName is passed as the list passes it. Waiting for the
		// existing answer's text means the answers have loaded.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionInfoActivity.class)
				.putExtra("tid", tid).putExtra("askerName", "小李");
		QuestionInfoActivity info = Robolectric.buildActivity(QuestionInfoActivity.class, intent).setup().get();
		await(() -> screen(info).contains("多半是缺氮"));
		return info;
	}

	@Test
	public void readAnswerCollectAndShare() throws Exception {
		QuestionInfoActivity info = open(1);
		assertEquals(true, screen(info).contains("水稻叶子发黄，是什么原因？"));

		info.findViewById(R.id.answer).performClick();
		// Answer is started for a result. The answer screen is built from that exact intent, and
		// after submitting, its result code and data go back to the question screen, which must
		// then show the new answer.
		Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
		AnswerQuestionActivity answer = Robolectric.buildActivity(AnswerQuestionActivity.class, request).setup().get();
		((EditText) answer.findViewById(R.id.askquestion_content_et)).setText("可以叶面喷施磷酸二氢钾。");
		answer.findViewById(R.id.add_question_btn).performClick();
		await(answer::isFinishing);
		shadowOf(info).receiveResult(request, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
		await(() -> screen(info).contains("可以叶面喷施磷酸二氢钾。"));

		info.findViewById(R.id.collection_text).performClick();
		// Collecting is checked through a newly built collection screen, which must list the
		// question.
		AskexpertMyColletionActivity collection = Robolectric.buildActivity(AskexpertMyColletionActivity.class).setup().get();
		await(() -> screen(collection).contains("水稻叶子发黄，是什么原因？"));

		// WeChat installed: the share goes to it with the question's page
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
		// Registering a launcher activity for that package makes the share code see the app as
		// installed.
		ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wechat);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wechat,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		info.findViewById(R.id.right_layout).performClick();
		// The share dialog appears after the click, so the test waits until one is showing before
		// it clicks the friend-share item.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.weixin_shareto_friend).performClick();
		Intent shared = shadowOf(info).getNextStartedActivity();
		// The started intent may name the package directly or only through its component, so the
		// check accepts either.
		assertEquals("com.tencent.mm", shared.getPackage() != null ? shared.getPackage() : shared.getComponent().getPackageName());
		// The page extra must point at the read page for tid=1, the question that was opened.
		assertEquals("http://askexpert.farmmall.example/index.php?m=askexpert&c=read&tid=1", shared.getStringExtra("webpageUrl"));
	}

	@Test
	public void askerAcceptsAnAnswerAndAgreesWithIt() throws Exception {
		// Logs in as the account that asked question 1, so the accept is done by the asker.
		login("13800000002", "behalf123");
		QuestionInfoActivity info = open(1);
		android.widget.ExpandableListView list = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
				info.findViewById(R.id.question_expand_list)).getRefreshableView();
		// Group 1 is taken as the answer row. The view is built once and kept, so the later agree
		// click reaches that same view.
		android.view.View answer = list.getExpandableListAdapter().getGroupView(1, true, null, list);
		answer.findViewById(R.id.agree_num).performClick();
		answer.findViewById(R.id.accept).performClick();
		// Accepting asks in a dialog, and its confirm button sends the acceptance.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm).performClick();
		QuestionInfoActivity again = open(1);
		// A second screen reloads the question and must show both the accepted mark and one
		// agreement.
		await(() -> screen(again).contains("已采纳") && screen(again).contains("1同意"));
		answer.findViewById(R.id.agree_num).performClick();
		// A second agree click on the old view is answered with the already-agreed toast.
		assertEquals("您已同意该回答", ShadowToast.getTextOfLatestToast());
	}

	/** An answer under five characters is refused; back with the answer typed asks before leaving. */
	@Test
	public void shortAnswerIsRefusedAndBackAsksFirst() throws Exception {
		QuestionInfoActivity info = open(1);
		info.findViewById(R.id.answer).performClick();
		AnswerQuestionActivity answer = Robolectric.buildActivity(AnswerQuestionActivity.class,
				shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		((EditText) answer.findViewById(R.id.askquestion_content_et)).setText("好");
		answer.findViewById(R.id.add_question_btn).performClick();
		// One character is under the five-character minimum, so submitting is refused with the
		// toast.
		assertEquals("回复内容不能少于5个字，请重新输入！", ShadowToast.getTextOfLatestToast());
		// back with an answer typed asks first, and the screen stays
		answer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is sent as a down and up pair, the way a key press arrives. With text typed, it
		// opens a confirm dialog and the screen does not finish.
		answer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(answer.isFinishing());
	}

	@Test
	public void photosSearchAndMyQuestions() throws Exception {
		Intent photos = new Intent(RuntimeEnvironment.getApplication(), PhotoPagerActivity.class)
				.putExtra("array", new String[] {"http://expert.vendor.example/a.jpg", "http://expert.vendor.example/b.jpg"})
				.putExtra("position", 1);
		PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class, photos).setup().get();
		// Position 1 of the two addresses is the second picture, so the counter reads 2/2.
		assertEquals(true, screen(pager).contains("2/2"));

		QuestionsActivity search = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
		EditText keyword = (EditText) search.findViewById(R.id.search_et);
		keyword.setText("发黄");
		// The search runs on the search key's editor action, not on a text change; the question
		// whose title holds the keyword must come up.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> screen(search).contains("水稻叶子发黄，是什么原因？"));

		login("13800000002", "behalf123");
		// questionpage tells the list which home entry opened it. The ask entry's id gives the
		// my-questions title and the asker's own question.
		QuestionListActivity mine = Robolectric.buildActivity(QuestionListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class)
						.putExtra("questionpage", R.id.my_question_rl_ask)).setup().get();
		await(() -> screen(mine).contains("我的提问") && screen(mine).contains("水稻叶子发黄，是什么原因？"));
	}
}
