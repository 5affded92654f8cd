// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. A value of a type the codec does not model (a bit
// string, a text string, a time...), kept as its tag and contents so it is written back unchanged.
package cn.com.brivotia.asn1;

import java.io.IOException;

public class DERRaw extends DERObject {
	private final int tag;
	private final byte[] data;

	public DERRaw(int tag, byte[] data) {
		this.tag = tag;
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	protected void encode(DEROutputStream out) throws IOException {
		out.writeEncoded(tag, data);
	}
}
