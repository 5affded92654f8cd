// Stand-in for ZBar's Symbol (the native barcode reader can't be had): one decoded code.
package net.sourceforge.zbar;

public class Symbol {
	private final String data;
	private final int type;

	public Symbol(String data, int type) {
		this.data = data;
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public int getType() {
		return type;
	}
}
