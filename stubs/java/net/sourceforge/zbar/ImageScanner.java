// Stand-in for ZBar's ImageScanner (the native barcode reader can't be had): it hands the frame's
// luminance (Y800/GREY, or the leading plane of NV21) on to ZXing's MultiFormatReader, as the frame
// stands and turned a quarter (ZBar reads both ways), and gives each code found as a Symbol of ZBar's
// type number. setConfig's ENABLE (0) turns a symbology (0: all) on or off; other settings change nothing.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
	/** ZBar's symbol type numbers and the ZXing formats that read them. */
	private static final int[] TYPES = {8, 9, 12, 13, 25, 34, 35, 38, 39, 57, 64, 93, 128};
	private static final BarcodeFormat[] FORMATS = {BarcodeFormat.EAN_8, BarcodeFormat.UPC_E,
			BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.RSS_14,
			BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39,
			BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128};
	private final Set<BarcodeFormat> enabled = EnumSet.copyOf(Arrays.asList(FORMATS));
	private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

	public void setConfig(int symbology, int config, int value) {
		for (int i = 0; config == 0 && i < TYPES.length; i++) {
			if (symbology == 0 || symbology == TYPES[i]) {
				if (value != 0) {
					enabled.add(FORMATS[i]);
				} else {
					enabled.remove(FORMATS[i]);
				}
			}
		}
	}

	public int scanImage(Image image) {
		int w = image.width, h = image.height;
		Result r = decode(image.data, w, h);
		if (r == null) {
			byte[] turned = new byte[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					turned[h * x + h - y - 1] = image.data[x + y * w];
				}
			}
			r = decode(turned, h, w);
		}
		ArrayList<Symbol> found = new ArrayList<Symbol>();
		for (int i = 0; r != null && i < FORMATS.length; i++) {
			if (FORMATS[i] == r.getBarcodeFormat()) {
				found.add(new Symbol(r.getText(), TYPES[i]));
			}
		}
		results = new SymbolSet(found);
		return found.size();
	}

	private Result decode(byte[] luminance, int w, int h) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, enabled);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(luminance, w, h, 0, 0, w, h, false))), hints);
		} catch (ReaderException e) {
			return null;
		}
	}

	public SymbolSet getResults() {
		return results;
	}
}
