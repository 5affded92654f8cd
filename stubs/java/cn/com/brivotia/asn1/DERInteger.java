// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. An INTEGER.
package cn.com.brivotia.asn1;

import java.io.IOException;
import java.math.BigInteger;

public class DERInteger extends DERObject {
	private final BigInteger value;

	public DERInteger(int value) {
		this(BigInteger.valueOf(value));
	}

	public DERInteger(BigInteger value) {
		this.value = value;
	}

	public BigInteger getValue() {
		return value;
	}

	@Override
	protected void encode(DEROutputStream out) throws IOException {
		out.writeEncoded(0x02, value.toByteArray());
	}
}
