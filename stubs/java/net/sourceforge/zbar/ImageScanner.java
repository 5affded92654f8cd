// Stand-in for ZBar's ImageScanner (the native barcode reader can't be had, and decoding real barcodes
// is out of reach here): it finds no code in a frame, except the symbols a test has handed it with
// hand(), which the next scanned frame yields.
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {
	private static final List<Symbol> handed = new ArrayList<Symbol>();
	private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

	/** For tests: a code that the next scanned frame shows. */
	public static void hand(Symbol symbol) {
		synchronized (handed) {
			handed.add(symbol);
		}
	}

	/** Decoder settings: with no decoder here they change nothing. */
	public void setConfig(int symbology, int config, int value) {
	}

	public int scanImage(Image image) {
		synchronized (handed) {
			results = new SymbolSet(handed);
			handed.clear();
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
