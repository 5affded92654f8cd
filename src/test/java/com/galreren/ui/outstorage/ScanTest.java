/*
 * Robolectric tests of stock-in and lookup by barcode, read either from a simulated camera frame
 * or typed by hand. The site test opens the scan screen from the main window, reaches its camera
 * through reflection, and feeds it a blank frame and then a frame with a Code 128 barcode drawn by
 * frame. The agency test drives the manual entry screen in stock-in and lookup modes and starts
 * the trace result screen for a known and an unknown code. Success is checked through the
 * stock_records table with recorded, through toasts, and through the app's local list of codes
 * kept for a later upload.
 */
package com.galreren.ui.outstorage;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.galreren.buyer.R;
import com.galreren.db.SaleDBContreller;
import com.galreren.ui.main.MainActivity;
import com.galreren.zbar.ZbarCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** The scan screens' beep: the media player plays it as any sound. */
	@Before
	public void playableBeep() {
		// Without media info for its source, the shadow media player cannot play the scan screens'
		// beep, so every source is given an empty MediaInfo.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * True when any stock record for the code has the given type; codes with no records return
	 * false.
	 */
	private static boolean recorded(String code, String type) {
		for (Map<String, Object> r : Data.where("stock_records", "seedNo", code)) {
			if (type.equals(r.get("type"))) {
				return true;
			}
		}
		return false;
	}

	/** A 640x480 preview frame (luminance) showing the code in Code 128, turned a quarter as
	 * the sensor of a phone held upright sees a level code. */
	private static byte[] frame(String code) {
		// Code128Writer draws the code as a bit matrix at least 400 wide and 60 high, each set bit
		// being one dark module.
		BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 60);
		byte[] frame = new byte[640 * 480];
		Arrays.fill(frame, (byte) 255);
		for (int x = 0; x < bars.getWidth(); x++) {
			for (int y = 0; y < bars.getHeight(); y++) {
				if (bars.get(x, y)) {
					// x becomes the row and y the column, so the bars lie across the frame's rows;
					// for example bit (0, 0) lands at index 40 * 640 + 300 = 25900.
					frame[(40 + x) * 640 + 300 + y] = 0;
				}
			}
		}
		return frame;
	}

	/** The site home's scan-in entry: a code read from a camera frame is stocked in. */
	@Test
	public void scannedCodeIsStockedIn() throws Exception {
		login(SITE);
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.stock_in_layout).performClick();
		ZbarCaptureActivity a = next(main, ZbarCaptureActivity.class);
		// The camera is a private field of ScanerBaseActivity, so it is read through reflection to
		// feed preview frames to its shadow.
		Field f = ScanerBaseActivity.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(a);
		// A frame with no code must leave the field set, meaning the screen keeps previewing.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480]);
		assertNotNull("a frame with no code keeps the camera on", f.get(a));
		shadowOf(camera).invokePreviewCallback(frame("102053251068955"));
		await(() -> recorded("102053251068955", "in"));
		// The record's userid must be 3, the seeded site user who is logged in.
		assertEquals("3", String.valueOf(Data.where("stock_records", "seedNo", "102053251068955").get(0).get("userid")));
		assertTrue(screen(a).contains("102053251068955"));
	}

	/** By hand: an empty code is refused, 100002 stocks a code in, 100001 looks one up. */
	@Test
	public void manualEntryStocksInAndLooksUp() throws Exception {
		login(AGENCY);
		TraceManualActivity in = start(TraceManualActivity.class, new Intent().putExtra("type", 100002));
		in.findViewById(R.id.trace_bt_select).performClick();
		// An empty code is refused with a toast at once, before any request.
		assertEquals("条码不能为空,请输入正确条码", ShadowToast.getTextOfLatestToast());
		((EditText) in.findViewById(R.id.trace_et_code)).setText("102053251068956");
		in.findViewById(R.id.trace_bt_select).performClick();
		await(() -> recorded("102053251068956", "in"));
		await(() -> "入库成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) in.findViewById(R.id.trace_et_code)).setText("999");
		in.findViewById(R.id.trace_bt_select).performClick();
		await(() -> "入库失败，稍后上传".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("999", new SaleDBContreller(in).getUpdateSaveCode().get(0).getSeedNos());

		TraceManualActivity look = start(TraceManualActivity.class, new Intent().putExtra("type", 100001));
		((EditText) look.findViewById(R.id.trace_et_code)).setText("102053251068956");
		look.findViewById(R.id.trace_bt_select).performClick();
		// The lookup starts the trace result screen, which is created from that intent to show the
		// code's product and its stock-in record.
		TraceResultActivity result = start(TraceResultActivity.class, shadowOf(look).getNextStartedActivity());
		await(() -> screen(result).contains("商品：硫酸钾复合肥"));
		assertTrue(screen(result).contains("入库"));

		// The result screen for an unknown code is started directly with the code extra.
		TraceResultActivity unknown = start(TraceResultActivity.class, new Intent().putExtra("code", "999"));
		await(() -> screen(unknown).contains("未查到该条码"));

		// The scan button starts the capture screen and passes on this screen's lookup type.
		look.findViewById(R.id.trace_scan_rl).performClick();
		Intent scan = shadowOf(look).getNextStartedActivity();
		assertEquals(ZbarCaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(100001, scan.getIntExtra("type", 0));
	}
}
