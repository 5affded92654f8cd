// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. A SET of values.
package cn.com.brivotia.asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DERSet extends DERObject {
	private final List<DERObject> items = new ArrayList<DERObject>();

	protected DERSet() {
	}

	public DERSet(DERObject obj) {
		items.add(obj);
	}

	protected void addObject(DERObject obj) {
		items.add(obj);
	}

	public DERObject getObjectAt(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public static DERSet getInstance(Object obj) {
		if (obj instanceof DERSet) {
			return (DERSet) obj;
		}
		throw new IllegalArgumentException("not a set: " + obj);
	}

	@Override
	protected void encode(DEROutputStream out) throws IOException {
		out.writeConstructed(0x31, items);
	}
}
