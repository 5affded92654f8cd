/*
 * A Robolectric test of adding a crop record with a picture from the manage list. The first record
 * is made with Wi-Fi and reaches the stub server at once; the second is made with no network, kept
 * in the phone database, and uploaded later from the offline tab. network switches the active
 * network of the shadow connectivity service. recordFor drives the record screen up to a filled
 * form and returns its controller, so the caller can submit it and then end it. External storage
 * is set before anything else, and each record screen is paused, stopped and destroyed before the
 * next one is built.
 */
package com.galreren.ui.demonstrate;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.db.DemonstrateDBController;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

import static com.galreren.ui.askexpert.ExpertTestSupport.pickNewestPhoto;
import static com.galreren.ui.askexpert.ExpertTestSupport.takePhoto;
import static com.galreren.ui.demonstrate.DemonstrateTestSupport.*;
import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A crop record with a picture: uploaded at once on Wi-Fi; with no network kept on the phone and uploaded later. */
@RunWith(RobolectricTestRunner.class)
public class CropRecordTest {

	/**
	 * Runs after each test and closes the screens the test left open.
	 */
	@org.junit.After
	public void close() throws Exception {
		closeScreens();
	}

	/**
	 * null means no active network, which is the offline case; any other value gives a connected
	 * network of that type.
	 */
	static void network(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The record screen as the manage list's record button opens it, with a period chosen and a picture taken. */
	static ActivityController<AddCropRecordActivity> recordFor(DemonstrateManageMainActivity main, String id, String comment) throws Exception {
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.item_pulltorefresh);
		// Waits until the field's farmer name, read from the stub data, is in the list. The record
		// button of row 0 is used, so the field must be listed first.
		await(() -> rows(ptr).contains(Data.find("demons", "id", id).get("farmer_name").toString()));
		row(ptr, 0).findViewById(R.id.item_demonstrate_manage_bt_record).performClick();
		// The record screen is built from the intent the row button started. The controller is
		// kept so the caller can end the screen's lifecycle.
		ActivityController<AddCropRecordActivity> c = Robolectric.buildActivity(AddCropRecordActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		AddCropRecordActivity a = c.get();
		Spinner periods = (Spinner) a.findViewById(R.id.add_crop_record_tv_time);
		await(() -> periods.getAdapter() != null && periods.getSelectedItem() != null);
		// The periods fill from loaded data. The first one selected is the sowing period, which
		// the Wi-Fi upload below stores as period_id 1.
		assertEquals("播种期", periods.getSelectedItem());

		a.findViewById(R.id.add_crop_record_bt_confirm).performClick();
		// Confirming with no picture is refused before the description is even typed, so the
		// picture rule is checked on its own.
		assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.add_crop_record_et_description)).setText(comment);
		a.findViewById(R.id.add_crop_record_tv_pic1).performClick();
		// Picture slot 1 opens a source dialog. The local choice starts the picker, which ticks
		// the newest photo.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.addcrop_picfrom_tv_local).performClick();
		pickNewestPhoto(a);
		android.widget.ImageView pic1 = (android.widget.ImageView) a.findViewById(R.id.add_crop_record_tv_pic1);
		// Once the pick has been handled, slot 1 holds a bitmap and slot 2 becomes visible.
		await(() -> pic1.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& a.findViewById(R.id.add_crop_record_tv_pic2).getVisibility() == android.view.View.VISIBLE);
		return c;
	}

	@Test
	public void uploadNowOrLater() throws Exception {
		// one phone storage for the whole run, as PathUtil fixed it when first loaded
		java.nio.file.Path storage = java.nio.file.Paths.get(com.galreren.util.PathUtil.ROOT).getParent();
		// The folder is created before it is set as storage, so the photo that takePhoto writes
		// has somewhere to go.
		storage.toFile().mkdirs();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
		login(FARMER);
		takePhoto("IMG_crop.png");
		String id = addField("1", "吴青苗", "水稻", "", "");
		DemonstrateManageMainActivity main = open(DemonstrateManageMainActivity.class, new Intent());

		network(ConnectivityManager.TYPE_WIFI);
		ActivityController<AddCropRecordActivity> c = recordFor(main, id, "返青良好");
		AddCropRecordActivity now = c.get();
		now.findViewById(R.id.add_crop_record_bt_confirm).performClick();
		// With Wi-Fi the record is sent at once: the stub table gets a row with the typed comment
		// and period 1, and the screen finishes.
		await(() -> !Data.where("plant_records", "demon_id", id).isEmpty());
		assertEquals("返青良好", Data.where("plant_records", "demon_id", id).get(0).get("comment"));
		assertEquals("1", Data.where("plant_records", "demon_id", id).get(0).get("period_id"));
		await(now::isFinishing);
		// Ends the first record screen before a second one is built from the same list.
		c.pause().stop().destroy();

		network(null);
		c = recordFor(main, id, "追肥后");
		AddCropRecordActivity later = c.get();
		later.findViewById(R.id.add_crop_record_bt_confirm).performClick();
		// With no network, confirm finishes at once and the record goes to the phone database
		// instead: there is one stored entry, and the server still has only the first record.
		assertTrue(later.isFinishing());
		c.pause().stop().destroy();
		assertEquals(1, new DemonstrateDBController(later).getDemonstrteDbInfoList().size());
		assertEquals(1, Data.where("plant_records", "demon_id", id).size());

		// the offline tab lists it; with a network again it uploads and the phone's copy goes
		main.findViewById(R.id.demonstrate_offline_upload).performClick();
		// The offline tab lists the stored record under the farmer's name.
		await(() -> screen(main).contains("吴青苗"));
		// a tap on the row unticks it (nothing to upload), another ticks it again
		android.widget.ListView offline = (android.widget.ListView) main.findViewById(R.id.offline_upload_lv_data);
		offline.getChildAt(0).findViewById(R.id.item_offline_rl_contentlayout).performClick();
		// The first tap unticks the row. Idling the main looper applies the change before upload
		// is clicked, so the upload is refused with the choose-a-record toast.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.offline_upload_bt_upload).performClick();
		assertEquals("请选择需要上传的记录!", ShadowToast.getTextOfLatestToast());
		offline.getChildAt(0).findViewById(R.id.item_offline_rl_contentlayout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The second tap ticks the row again, and Wi-Fi is restored before the upload.
		network(ConnectivityManager.TYPE_WIFI);
		main.findViewById(R.id.offline_upload_bt_upload).performClick();
		// After upload the server holds two rows, with the offline comment second. The phone list
		// then reads null rather than empty, and the tab shows its nothing-to-upload text.
		await(() -> Data.where("plant_records", "demon_id", id).size() == 2);
		assertEquals("追肥后", Data.where("plant_records", "demon_id", id).get(1).get("comment"));
		await(() -> new DemonstrateDBController(main).getDemonstrteDbInfoList() == null);
		assertEquals("暂无待上传记录！", ((TextView) main.findViewById(R.id.fragment_warninginfo_textinfo)).getText().toString());
	}
}
