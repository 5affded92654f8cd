// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. An OCTET STRING.
package cn.com.brivotia.asn1;

import java.io.IOException;

public class ASN1OctetString extends DERObject {
	private final byte[] octets;

	public ASN1OctetString(byte[] octets) {
		this.octets = octets;
	}

	public byte[] getOctets() {
		return octets;
	}

	/** The octet string a tagged value holds. */
	public static ASN1OctetString getInstance(DERTaggedObject obj, boolean explicit) {
		return (ASN1OctetString) obj.getObject();
	}

	@Override
	protected void encode(DEROutputStream out) throws IOException {
		out.writeEncoded(0x04, octets);
	}
}
