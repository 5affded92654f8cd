// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. A SEQUENCE of values.
package cn.com.brivotia.asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ASN1Sequence extends DERObject {
	private final List<DERObject> items = new ArrayList<DERObject>();

	protected void addObject(DERObject obj) {
		items.add(obj);
	}

	public DERObject getObjectAt(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public static ASN1Sequence getInstance(Object obj) {
		if (obj instanceof DERObject && ((DERObject) obj).toASN1Object() instanceof ASN1Sequence) {
			return (ASN1Sequence) ((DERObject) obj).toASN1Object();
		}
		throw new IllegalArgumentException("not a sequence: " + obj);
	}

	/** The sequence a tagged value holds (explicit), or that it is (implicit). */
	public static ASN1Sequence getInstance(DERTaggedObject obj, boolean explicit) {
		if (!explicit && obj.isExplicit()) {
			DERConstructedSequence seq = new DERConstructedSequence();
			seq.addObject(obj.getObject());
			return seq;
		}
		return getInstance(obj.getObject());
	}

	@Override
	protected void encode(DEROutputStream out) throws IOException {
		out.writeConstructed(0x30, items);
	}
}
