// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. A SEQUENCE built item by item.
package cn.com.brivotia.asn1;

public class DERConstructedSequence extends ASN1Sequence {

	@Override
	public void addObject(DERObject obj) {
		super.addObject(obj);
	}
}
