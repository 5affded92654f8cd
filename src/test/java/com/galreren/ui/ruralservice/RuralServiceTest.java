/*
 * Drives the labour-hiring screens: posting a position, the form's checks, a worker following and
 * taking a post, and the publisher starting and ending the work. The static helpers are also used
 * by DepositPaymentTest. addPost writes a post row straight into Data's recruitments table, and
 * clickRow with row finds a post by title in a pull-to-refresh list. positive presses the latest
 * dialog's positive button, labour opens an entry of the labour screen, and laterDay finds a
 * future calendar cell. The tests read post status as shown here: a new post from the form is "0",
 * "1" is open (待抢单) and "2" with a worker shows 确认开工.
 */
package com.galreren.ui.ruralservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galreren.bean.RecruitItemBean;
import com.galreren.buyer.R;
import com.galreren.toolbox.calendar.CalendarActivity;
import com.galreren.ui.base.AppApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.timessquare.CalendarCellView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RuralServiceTest {

	/**
	 * Login pair the deposit tests use for a worker who has not paid the deposit.
	 */
	static final String[] NO_DEPOSIT = {"13800000002", "behalf123"};

	/** A new post of the owner in the server's data, of a status (and its worker), with a title of its own. */
	static Map<String, Object> addPost(String owner, String status, String employee) {
		// A fresh id also goes into the title, so every post has a title of its own and can be
		// found by it in lists and in Data.
		String id = Data.nextId("recruitments", "info_id");
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("info_id", id);
		p.put("userid", owner);
		p.put("title", "测试招工" + id);
		p.put("employ_number", "2");
		p.put("employ_date", "3");
		p.put("employ_price", "120");
		// An end time far ahead keeps the post from expiring during the test.
		p.put("end_time", "2099-12-31");
		p.put("remark", "");
		p.put("province", "福建省");
		p.put("city", "福州市");
		p.put("district", "闽侯县");
		p.put("town", "上街镇");
		p.put("village", "厚美村");
		p.put("start_time", "2026-12-01 08:00");
		// Tests pass "1" with an empty worker for an open post and "2" with "3" for a post already
		// taken.
		p.put("status", status);
		p.put("employee_id", employee);
		// The map added is the row itself, so changes the server makes later are visible through
		// the returned map, as later asserts on status and employee_id rely on.
		Data.table("recruitments").add(p);
		return p;
	}

	/** Clicks the row of a pull-to-refresh list showing the title (its positions count the header row). */
	static void clickRow(Activity a, String title) throws Exception {
		// The pull-to-refresh widget wraps the real ListView, whose adapter and item clicks are
		// used here.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.item_pulltorefresh)).getRefreshableView();
		// Waiting for a position above 0 also rules out -1 (not yet listed), since position 0 is
		// the header row.
		await(() -> row(list, title) > 0);
		// The item click passes no view and id 0, so the handler must rely on the position alone.
		list.performItemClick(null, row(list, title), 0);
	}

	static int row(ListView list, String title) {
		// The adapter can still be null before the first load, which the loop condition covers by
		// returning -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items other than RecruitItemBean, such as the header, are skipped.
			if (item instanceof RecruitItemBean && title.equals(((RecruitItemBean) item).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	static void positive() {
		// Assumes a dialog has been shown; getLatestAlertDialog returns the most recent one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The screen an entry of the labour screen (the service tab's labour entry) opens. */
	static <T extends Activity> T labour(int entry, Class<T> cls) throws Exception {
		// The labour screen is reached through the service tab entry; the chosen entry's started
		// screen is then opened with next.
		UseLaborActivity a = service(R.id.service_labor_layout, UseLaborActivity.class);
		a.findViewById(entry).performClick();
		return next(a, cls);
	}

	/** Post a position from my posts (the labour screen's publish entry): the form, the confirm screen (no deposit due), then my posts list it. */
	@Test
	public void postsAPositionThatThenListsInMyPosts() throws Exception {
		login(FARMER);
		RecruitmentPublishHomepageActivity home = labour(R.id.publish_layout, RecruitmentPublishHomepageActivity.class);
		home.findViewById(R.id.send_message).performClick();
		PostPositionMessageActivity form = next(home, PostPositionMessageActivity.class);
		String title = "采茶" + Data.nextId("recruitments", "info_id");
		((TextView) form.findViewById(R.id.post_title)).setText(title);
		((TextView) form.findViewById(R.id.employ_num)).setText("3");
		((TextView) form.findViewById(R.id.employ_date_num)).setText("2");
		((TextView) form.findViewById(R.id.employ_price)).setText("150.5");
		form.findViewById(R.id.employ_address).performClick();
		Intent area = shadowOf(form).getNextStartedActivity();
		// The area picker is not run; its result is given directly, and the confirm screen joins
		// the parts with '-'.
		shadowOf(form).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("pro", "福建省").putExtra("city", "福州市")
				.putExtra("country", "闽侯县").putExtra("town", "上街镇").putExtra("village", "厚美村"));
		form.findViewById(R.id.end_time).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		CalendarActivity calendar = start(CalendarActivity.class, pick);
		// Clicking a future cell sets the calendar's result, which is then passed back to the
		// form.
		laterDay(calendar.findViewById(R.id.calendar_view)).performClick();
		shadowOf(form).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());

		form.findViewById(R.id.next_step).performClick();
		// A recorded start means the server has answered, so the new row exists and is still
		// status "0" before confirmation.
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		Map<String, Object> post = Data.find("recruitments", "title", title);
		assertEquals("0", post.get("status"));
		PostPositionMessageConfirmActivity confirm = next(form, PostPositionMessageConfirmActivity.class);
		await(() -> screen(confirm).contains("完成"));
		assertTrue(screen(confirm).contains("人工总额：903.00元") && screen(confirm).contains("福建省-福州市-闽侯县-上街镇-厚美村"));
		// Confirming with no deposit due publishes the post, and its status becomes "1".
		confirm.findViewById(R.id.next_step).performClick();
		await(() -> screen(confirm).contains("发布成功！"));
		assertEquals("1", post.get("status"));

		confirm.findViewById(R.id.recruitment_payresult_bt_homepage).performClick();
		Intent back = shadowOf(confirm).getNextStartedActivity();
		// The home button's intent carries isRefreshHomepage, and delivering it through
		// onNewIntent makes my posts reload and list the title.
		assertTrue(back.getBooleanExtra("isRefreshHomepage", false));
		home.onNewIntent(back);
		await(() -> screen(home).contains(title));
	}

	/** A day after today on the calendar. */
	static View laterDay(View view) throws Exception {
		// Only enabled cells count, and the cell's date must be later than this moment, so a cell
		// for today whose date is already past is skipped.
		if (view instanceof CalendarCellView && view.isEnabled() && view.getTag() != null) {
			java.lang.reflect.Method getDate = view.getTag().getClass().getMethod("getDate");
			getDate.setAccessible(true);
			Date day = (Date) getDate.invoke(view.getTag());
			if (day.after(new Date())) {
				return view;
			}
		}
		// The loop condition stops at non-groups; the first future cell found depth-first is
		// returned, or null if there is none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = laterDay(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The form refuses an empty title, a count out of range and an end time not after now, and sends nothing. */
	@Test
	public void refusesAnIncompleteForm() throws Exception {
		login(FARMER);
		// The post count before the attempts; it must be unchanged at the end.
		int posts = Data.table("recruitments").size();
		PostPositionMessageActivity form = start(PostPositionMessageActivity.class, new Intent());
		form.findViewById(R.id.next_step).performClick();
		assertEquals("请输入招工标题", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.post_title)).setText("插秧");
		((TextView) form.findViewById(R.id.employ_num)).setText("0");
		form.findViewById(R.id.next_step).performClick();
		assertEquals("招聘人数须在1到1000人之间", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.employ_num)).setText("3");
		((TextView) form.findViewById(R.id.employ_date_num)).setText("2");
		((TextView) form.findViewById(R.id.employ_price)).setText("100");
		((TextView) form.findViewById(R.id.employ_address)).setText("福建省福州市闽侯县");
		((TextView) form.findViewById(R.id.end_time)).setText(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		form.findViewById(R.id.next_step).performClick();
		assertEquals("失效时间须晚于现在", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, Data.table("recruitments").size());
	}

	/** A worker holding the deposit follows an open post from the list (the labour screen's grab entry), takes it, and finds it in his jobs. */
	@Test
	public void workerFollowsAndTakesAPost() throws Exception {
		login(SITE);
		// The user's area is set to the province, city and district that addPost gives every post.
		AppApplication.getInstance().getAppSP().setUserProvince("福建省");
		AppApplication.getInstance().getAppSP().setUserCity("福州市");
		AppApplication.getInstance().getAppSP().setUserDistrict("闽侯县");
		// Owner "2" with status "1" and no worker: an open post the SITE worker can take.
		Map<String, Object> post = addPost("2", "1", "");
		String title = (String) post.get("title");
		LaborRecruitmentHomepageActivity home = labour(R.id.grab_orders_layout, LaborRecruitmentHomepageActivity.class);
		clickRow(home, title);
		RecruitmentDetailActivity d = next(home, RecruitmentDetailActivity.class);
		await(() -> screen(d).contains(title) && screen(d).contains("待抢单"));

		// Following the post adds a recruit_attentions row with the worker's user id "3" and turns
		// the button into "取消关注".
		d.findViewById(R.id.recruitment_detail_bt_attention).performClick();
		await(() -> screen(d).contains("王零售"));
		assertEquals("取消关注", ((TextView) d.findViewById(R.id.recruitment_detail_bt_attention)).getText().toString());
		assertEquals("3", Data.where("recruit_attentions", "info_id", post.get("info_id")).get(0).get("userid"));

		// This worker holds the deposit, so grabbing succeeds directly; the post's employee_id
		// becomes "3" and the status shows 待开工.
		d.findViewById(R.id.recruitment_detail_bt_choosetheorder).performClick();
		await(() -> screen(d).contains("待开工"));
		assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", post.get("employee_id"));
		// The detail now shows the poster's name and phone, user "2", whose mobile is
		// NO_DEPOSIT's.
		assertTrue(screen(d).contains("李代买\n13800000002"));

		home.findViewById(R.id.get_orders).performClick();
		MyEmployListActivity jobs = next(home, MyEmployListActivity.class);
		await(() -> screen(jobs).contains(title));
	}

	/** The publisher opens a taken post from the full list (my posts' more link), starts and ends the work; the deposit's refund then shows. */
	@Test
	public void publisherStartsAndEndsTheWorkThenSeesTheRefund() throws Exception {
		login(FARMER);
		// Owner "1", status "2" with worker "3": a taken post waiting for the publisher to start
		// the work.
		String title = (String) addPost("1", "2", "3").get("title");
		RecruitmentPublishHomepageActivity mine = labour(R.id.publish_layout, RecruitmentPublishHomepageActivity.class);
		mine.findViewById(R.id.recent_cruitment_list_ll_showmore).performClick();
		MoreEmployListActivity list = next(mine, MoreEmployListActivity.class);
		RadioGroup tabs = (RadioGroup) list.findViewById(R.id.radioGroup);
		// Poll counter in an array so the lambda can change it; every tenth poll switches to the
		// expired tab and back to to_start so the list shows rows loaded since.
		int[] polls = {0};
		await(() -> {
			if (polls[0]++ % 10 == 0) { // the tab shows the list its background load has filled so far
				tabs.check(R.id.expired);
				tabs.check(R.id.to_start);
			}
			return screen(list).contains(title);
		});
		clickRow(list, title);
		RecruitmentDetailActivity d = next(list, RecruitmentDetailActivity.class);
		await(() -> screen(d).contains("确认开工"));
		assertTrue(screen(d).contains("王零售\n13800000003"));
		// The first click starts the work; the button then reads "确认结单".
		d.findViewById(R.id.recruitment_detail_bt_changestatus).performClick();
		await(() -> screen(d).contains("确认结单"));
		assertEquals("开工成功", ShadowToast.getTextOfLatestToast());
		// The second click asks for confirmation, and positive() ends the work.
		d.findViewById(R.id.recruitment_detail_bt_changestatus).performClick();
		positive();
		ImageView refund = (ImageView) d.findViewById(R.id.recruitment_detail_iv_status);
		await(() -> refund.getVisibility() == View.VISIBLE);
		assertTrue(screen(d).contains("已完成"));
		// The status image is checked by the resource it was made from, the refund-pending
		// picture.
		assertEquals(R.drawable.activity_recuitment_status_refundpending_pic, shadowOf(refund.getDrawable()).getCreatedFromResId());
	}
}
