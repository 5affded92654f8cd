// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. This is the base of every ASN.1 value; a
// structure (an AlgorithmIdentifier, say) gives its plain form through toASN1Object.
package cn.com.brivotia.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class DERObject {

	public DERObject toASN1Object() {
		return this;
	}

	/** Writes the DER encoding; a structure writes its plain form. */
	protected void encode(DEROutputStream out) throws IOException {
		toASN1Object().encode(out);
	}

	public byte[] getEncoded() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		new DEROutputStream(bos).writeObject(this);
		return bos.toByteArray();
	}
}
