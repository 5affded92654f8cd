// Stand-in for ZBar's SymbolSet (the native barcode reader can't be had): the codes of one scan.
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
	private final List<Symbol> symbols;

	SymbolSet(List<Symbol> symbols) {
		this.symbols = new ArrayList<Symbol>(symbols);
	}

	public int size() {
		return symbols.size();
	}

	@Override
	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
