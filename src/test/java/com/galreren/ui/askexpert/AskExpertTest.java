/*
 * Robolectric tests of the ask-expert screens. Each test logs in as a farmer and opens
 * MainExpertActivity from the service tab. The tests check the home's content, ask a question with
 * a photo, ask a chosen expert and then log in as that expert to see the question in his list, and
 * check that a too-short question is refused.
 */
package com.galreren.ui.askexpert;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galreren.buyer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static com.galreren.ui.askexpert.ExpertTestSupport.pickNewestPhoto;
import static com.galreren.ui.askexpert.ExpertTestSupport.takePhoto;
import static org.junit.Assert.assertEquals;

/** The ask-expert home, opened from the service tab, and asking a question there. */
@RunWith(RobolectricTestRunner.class)
public class AskExpertTest {

	/**
	 * openHome sets this again before each test.
	 */
	private MainExpertActivity home;

	@Before
	public void openHome() throws Exception {
		login("13800000001", "farmer123");
		home = service(R.id.service_expert_layout, MainExpertActivity.class);
	}

	/** The expert home, from the service tab, once its "my" tab shows the user's name. */
	static MainExpertActivity home(String name) throws Exception {
		MainExpertActivity home = service(R.id.service_expert_layout, MainExpertActivity.class);
		TextView nick = (TextView) home.findViewById(R.id.my_question_tv_nick);
		// Waiting for the nickname lets a test that has just logged in as another user be sure the
		// screen belongs to that user before it clicks anything.
		await(() -> name.contentEquals(nick.getText()));
		return home;
	}

	@Test
	public void homeShowsQuestionsExpertsAndMyPage() throws Exception {
		// A question, an expert's profile line and the nickname 老张 must all be on screen at once.
		await(() -> screen(home).contains("水稻叶子发黄，是什么原因？") && screen(home).contains("从事水稻栽培技术推广二十年")
				&& screen(home).contains("老张"));
	}

	@Test
	public void askQuestionWithPicture() throws Exception {
		// takePhoto is called first, so pickNewestPhoto has a photo to choose.
		takePhoto("IMG_0001.png");
		((RadioButton) home.findViewById(R.id.view_bottom_bar_quick_ask)).setChecked(true);
		((EditText) home.findViewById(R.id.askquestion_content_et)).setText("玉米叶片出现褐色斑点，怎么防治？");
		((EditText) home.findViewById(R.id.askquestion_breed_et)).setText("玉米");
		home.findViewById(R.id.add_question_pic_iv1).performClick();
		AlertDialog from = ShadowAlertDialog.getLatestAlertDialog();
		// The local-photo choice of the picture-source dialog is what pickNewestPhoto answers.
		from.getWindow().findViewById(R.id.addcrop_picfrom_tv_local).performClick();
		pickNewestPhoto(home);
		// The second picture slot becoming visible is taken as the sign that the first picture was
		// added.
		await(() -> home.findViewById(R.id.add_question_pic_iv2).isShown());

		home.findViewById(R.id.add_question_btn).performClick();
		await(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
		// back on the questions page, which shows the new question with its one picture
		await(() -> screen(home).contains("玉米叶片出现褐色斑点，怎么防治？\n1\n"));
	}

	@Test
	public void askAnExpertWhoSeesItInHisQuestions() throws Exception {
		com.handmark.pulltorefresh.library.PullToRefreshListView experts = (com.handmark.pulltorefresh.library.PullToRefreshListView)
				home.findViewById(R.id.expert_listview);
		// The test waits until the adapter exists and holds at least one row before it clicks the
		// ask button in row 0.
		await(() -> adapter(experts) != null && adapter(experts).getCount() > 0);
		row(experts, 0).findViewById(R.id.experts_ask_button).performClick();
		AnswerQuestionActivity ask = next(home, AnswerQuestionActivity.class);
		((EditText) ask.findViewById(R.id.askquestion_content_et)).setText("早稻秧苗烂秧，请专家指点。");
		((EditText) ask.findViewById(R.id.askquestion_breed_et)).setText("水稻");
		ask.findViewById(R.id.add_question_btn).performClick();
		// The confirm dialog appears after the question is submitted, and clicking confirm must
		// finish the ask screen.
		await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm) != null);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm).performClick();
		assertEquals(true, ask.isFinishing());

		// The test logs in again as the expert and reopens the home through home, so the screen
		// shows the expert's account before his question list is opened.
		login("13800000005", "expert123");
		MainExpertActivity expert = home("林专家");
		expert.findViewById(R.id.my_question_rl_expert_question_layout).performClick();
		QuestionListActivity mine = next(expert, QuestionListActivity.class);
		await(() -> screen(mine).contains("我的专家问答") && screen(mine).contains("早稻秧苗烂秧，请专家指点。"));
	}

	@Test
	public void shortQuestionIsRefused() throws Exception {
		((RadioButton) home.findViewById(R.id.view_bottom_bar_quick_ask)).setChecked(true);
		((EditText) home.findViewById(R.id.askquestion_content_et)).setText("求助");
		home.findViewById(R.id.add_question_btn).performClick();
		// "求助" has two characters, below the five-character minimum, so the refusal toast is the
		// only effect checked.
		assertEquals("问题描述不能少于5个字，请重新输入！", ShadowToast.getTextOfLatestToast());
	}
}
