// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. A context-tagged value: explicit (the value inside
// the tag) or implicit (the tag in place of the value's own).
package cn.com.brivotia.asn1;

import java.io.IOException;

public class DERTaggedObject extends DERObject {
	private final boolean explicit;
	private final int tagNo;
	private final DERObject obj;

	public DERTaggedObject(boolean explicit, int tagNo, DERObject obj) {
		this.explicit = explicit;
		this.tagNo = tagNo;
		this.obj = obj;
	}

	public boolean isExplicit() {
		return explicit;
	}

	public DERObject getObject() {
		return obj;
	}

	@Override
	protected void encode(DEROutputStream out) throws IOException {
		byte[] inner = obj.getEncoded();
		if (explicit) {
			out.writeEncoded(0xa0 | tagNo, inner);
			return;
		}
		// implicit: the inner value's contents under this tag
		int len = inner[1] & 0xff;
		int skip = 2 + (len > 127 ? len & 0x7f : 0);
		byte[] contents = new byte[inner.length - skip];
		System.arraycopy(inner, skip, contents, 0, contents.length);
		out.writeEncoded(((inner[0] & 0x20) != 0 ? 0xa0 : 0x80) | tagNo, contents);
	}
}
