// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. Reads DER from a byte array.
package cn.com.brivotia.asn1;

import java.io.ByteArrayInputStream;

public class ASN1InputStream extends DERInputStream {

	public ASN1InputStream(byte[] input) {
		super(new ByteArrayInputStream(input));
	}
}
