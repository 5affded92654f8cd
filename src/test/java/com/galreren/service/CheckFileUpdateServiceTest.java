/*
 * Checks that CheckFileUpdateService uploads saved outbound codes. Two rows for user 4 are stored
 * and the service is started once. Afterwards only the code the server refused is left in the
 * database, and the accepted code shows up in the server's stock_records as stock-in by user 4.
 */
package com.galreren.service;

import com.galreren.bean.UpdateSaveCode;
import com.galreren.db.SaleDBContreller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

import static com.galreren.ui.order.OrdersTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckFileUpdateServiceTest {

	@Test
	public void savedCodesAreUploadedAndTheStoredOnesCleared() throws Exception {
		StubServer.ensureStarted();
		SaleDBContreller db = new SaleDBContreller(RuntimeEnvironment.getApplication());
		db.inSertOutBoundGoods(new UpdateSaveCode(null, "4", "", "102053251068953", 1, 0));
		db.inSertOutBoundGoods(new UpdateSaveCode(null, "4", "", "999999999999999", 1, 0));

		// startCommand(0, 1) passes no flags and start id 1; the upload is not checked until the
		// awaited row count reaches one.
		Robolectric.buildService(CheckFileUpdateService.class).create().startCommand(0, 1);

		// The stored code's row goes; the code the server refuses stays saved for the next round.
		await(() -> db.getUpdateSaveCode().size() == 1);
		List<UpdateSaveCode> left = db.getUpdateSaveCode();
		assertEquals(1, left.size());
		assertEquals("999999999999999", left.get(0).getSeedNos());
		boolean stocked = false;
		for (Map<String, Object> rec : Data.where("stock_records", "seedNo", "102053251068953")) {
			// The |= runs over every record for that seedNo, so one stock-in record by user 4 is
			// enough; String.valueOf lets userid be stored either as a number or as text.
			stocked |= "in".equals(rec.get("type")) && "4".equals(String.valueOf(rec.get("userid")));
		}
		assertTrue(stocked);
	}
}
