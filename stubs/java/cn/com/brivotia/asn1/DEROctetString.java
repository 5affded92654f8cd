// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. An OCTET STRING.
package cn.com.brivotia.asn1;

public class DEROctetString extends ASN1OctetString {

	public DEROctetString(byte[] octets) {
		super(octets);
	}
}
