/*
 * Robolectric tests of the ask-expert screens, driven through their views: following a crop and a
 * person from the expert home, applying to become an expert, editing one's own card, sending a
 * friend request from a card, and showing an application-result message. Each test starts logged
 * in as the farmer account through the @Before method. Some tests log in again as another account
 * before opening the home, which is built with AskExpertTest.home. A screen that a click starts is
 * picked up with next. Lists fill only after a screen is set up, so every check on loaded data is
 * wrapped in await. Order matters: a list must be loaded before its rows are read.
 */
package com.galreren.ui.askexpert;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static com.galreren.ui.askexpert.ExpertTestSupport.pickNewestPhoto;
import static com.galreren.ui.askexpert.ExpertTestSupport.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Following crops and people, applying to be an expert, and the personal card. */
@RunWith(RobolectricTestRunner.class)
public class FollowAndApplyTest {

	/**
	 * Runs before every test, so each test starts as the farmer account; a test that needs another
	 * role logs in again on top of it.
	 */
	@Before
	public void logIn() throws Exception {
		login("13800000001", "farmer123");
	}

	/** The card of a question's asker, opened from his name on the home's questions tab. */
	private static PersoanlCardActivity asker(MainExpertActivity home, String name) throws Exception {
		// Finds the first row whose text holds the given name, then clicks that row's asker field.
		// The loop stops only at a match, so the name must appear in a loaded row.
		PullToRefreshListView questions = (PullToRefreshListView) home.findViewById(R.id.question_listview);
		// The adapter is null or empty until the questions have loaded, so rows are read only
		// after this wait.
		await(() -> adapter(questions) != null && adapter(questions).getCount() > 0);
		int i = 0;
		while (!text(row(questions, i)).contains(name)) {
			i++;
		}
		// The click goes to the row's asker field, not to the row itself; that click starts the
		// card screen that next returns.
		row(questions, i).findViewById(R.id.asker_message).performClick();
		return next(home, PersoanlCardActivity.class);
	}

	@Test
	public void followCropAndPerson() throws Exception {
		MainExpertActivity home = AskExpertTest.home("老张");
		home.findViewById(R.id.my_question_attention_crop_rl).performClick();
		AttentionCropTypeActivity crops = next(home, AttentionCropTypeActivity.class);
		ListView list = (ListView) crops.findViewById(R.id.select_expert_lv);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Each row is built fresh through getView and compared by its type text. Every row whose
		// text matches gets its layout clicked, and that click is what selects the crop.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if ("水稻".equals(((TextView) row.findViewById(R.id.expert_type_tv)).getText().toString())) {
				row.findViewById(R.id.expert_crop_type_rl).performClick();
			}
		}
		// The choice screen is left with back. The test waits until it is finishing before it
		// opens the followed-crop questions, which must then list a question on that crop.
		crops.onBackPressed();
		await(crops::isFinishing);
		home.findViewById(R.id.my_question_crop_question_rl).performClick();
		AttentionCropQuestionActivity cropQuestions = next(home, AttentionCropQuestionActivity.class);
		await(() -> screen(cropQuestions).contains("水稻叶子发黄，是什么原因？"));

		// The card of a person not yet followed shows the follow label. Clicking it is the step
		// that puts the person in the followed-people list checked next.
		PersoanlCardActivity card = asker(home, "小李");
		await(() -> screen(card).contains("小李") && screen(card).contains("关注他"));
		card.findViewById(R.id.askexpert_personal_attention_tv).performClick();
		home.findViewById(R.id.askexpert_attention_people_layout).performClick();
		AttentionPeopleActivity people = next(home, AttentionPeopleActivity.class);
		await(() -> screen(people).contains("小李"));
		// The friends' questions screen must show the followed person's question, which it can
		// only do after the follow above has taken effect.
		home.findViewById(R.id.my_question_friends_question_rl).performClick();
		AttentionPeopleQuestionActivity peopleQuestions = next(home, AttentionPeopleQuestionActivity.class);
		await(() -> screen(peopleQuestions).contains("水稻叶子发黄，是什么原因？"));
	}

	@Test
	public void applyToBeExpertAndEditCard() throws Exception {
		// Replaces the farmer login from the @Before method with the retail account, so the apply
		// entry belongs to this user.
		login("13800000003", "retail123");
		MainExpertActivity home = AskExpertTest.home("丰收农资店");
		home.findViewById(R.id.my_question_ll_apply_layout).performClick();
		ExpertApplyActivity apply = next(home, ExpertApplyActivity.class);
		((EditText) apply.findViewById(R.id.apply_expert_tv_name)).setText("王零售");
		((EditText) apply.findViewById(R.id.applay_expert_et_summary)).setText("种植蔬菜十年");
		apply.findViewById(R.id.apply_expert_rl_type).performClick();
		ApplayExpertTypeActivity types = next(apply, ApplayExpertTypeActivity.class);
		ListView list = (ListView) types.findViewById(R.id.select_expert_lv);
		// The type list must hold exactly three entries. Position 1 is the second entry; clicking
		// it sets the plant-protection type on the apply screen itself, with no receiveResult
		// step.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.performItemClick(null, 1, 1);
		assertEquals("植保专家", ((TextView) apply.findViewById(R.id.apply_expert_et_type)).getText().toString());

		// A photo is saved first so the picker has something to offer. Choosing the local source
		// in the dialog starts the picker.
		takePhoto("IMG_0002.png");
		apply.findViewById(R.id.applay_expert_pic_iv1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.addcrop_picfrom_tv_local).performClick();
		pickNewestPhoto(apply);
		// The second picture slot becoming shown is the sign that the first slot was filled.
		await(() -> apply.findViewById(R.id.applay_expert_pic_iv2).isShown());
		// On submit the screen finishes, a toast confirms the request, and the home's apply label
		// reads "under review". A freshly built home is then checked too, so the status also holds
		// on a new screen.
		apply.findViewById(R.id.applay_expert_btn).performClick();
		await(apply::isFinishing);
		assertEquals("已申请，请等待消息", ShadowToast.getTextOfLatestToast());
		assertEquals("审核中", ((TextView) home.findViewById(R.id.my_question_tv_apply_expert)).getText().toString());
		MainExpertActivity again = AskExpertTest.home("丰收农资店");
		await(() -> screen(again).contains("审核中"));

		// the own card, from the name: the introduction can be edited
		again.findViewById(R.id.my_question_tv_nick).performClick();
		PersoanlCardActivity card = next(again, PersoanlCardActivity.class);
		// On the user's own card the edit-introduction label shows, where another person's card
		// offers follow and add-friend.
		await(() -> screen(card).contains("编辑简介"));
		card.findViewById(R.id.askexpert_edit_introduct_tv).performClick();
		EditIntroductionActivity edit = next(card, EditIntroductionActivity.class);
		((EditText) edit.findViewById(R.id.askexpert_edit_content_et)).setText("专营种子化肥");
		edit.findViewById(R.id.askexpert_send_btn).performClick();
		// Sending finishes the editor, and the card still open beneath it must then show the new
		// text, so the card takes up the edit when the editor closes.
		await(() -> edit.isFinishing() && screen(card).contains("专营种子化肥"));
	}

	@Test
	public void addFriendFromCardAndReadApplyMessage() throws Exception {
		// Puts the farmer's account into the app's stored preferences before the card is opened.
		com.galreren.ui.base.AppApplication.getInstance().getAppSP().setUserAccount("13800000001");
		PersoanlCardActivity card = asker(AskExpertTest.home("老张"), "小李");
		await(() -> screen(card).contains("加好友"));
		card.findViewById(R.id.askexpert_personal_addfriend_tv).performClick();
		// The add-friend click opens the introduction editor again, here as the invitation form.
		// After sending, the chat library's contact list must hold the other account.
		EditIntroductionActivity invite = next(card, EditIntroductionActivity.class);
		invite.findViewById(R.id.askexpert_send_btn).performClick();
		await(invite::isFinishing);
		assertTrue(com.easemob.chat.EMContactManager.getInstance().getContactUserNames().contains("13800000002"));

		// the system message of an application's result, as the message list opens it
		AppleyExpertMsgActivity message = Robolectric.buildActivity(AppleyExpertMsgActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppleyExpertMsgActivity.class).putExtra("applyTitle", "专家申请已通过")
						.putExtra("createTime", "2015-12-08").putExtra("applyAbstract", "恭喜您成为植保专家")).setup().get();
		// The screen is built straight from extras, as the message list would pass them. Title and
		// time show on two lines of one text.
		assertTrue(screen(message).contains("专家申请已通过\n2015-12-08"));
		assertTrue(screen(message).contains("恭喜您成为植保专家"));
	}

	@Test
	public void applicationWithoutNameIsRefused() throws Exception {
		// Built with no intent and with nothing typed: submitting is refused with the empty-name
		// toast, and the screen stays open.
		ExpertApplyActivity apply = Robolectric.buildActivity(ExpertApplyActivity.class).setup().get();
		apply.findViewById(R.id.applay_expert_btn).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!apply.isFinishing());
	}
}
