// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a PKCS#7 IssuerAndSerialNumber, SEQUENCE
// { issuer Name, serialNumber INTEGER }.
package cn.com.brivotia.asn1.pkcs;

import cn.com.brivotia.asn1.ASN1Sequence;
import cn.com.brivotia.asn1.DERConstructedSequence;
import cn.com.brivotia.asn1.DERInteger;
import cn.com.brivotia.asn1.DERObject;
import cn.com.brivotia.asn1.x509.X509Name;

public class IssuerAndSerialNumber extends DERObject {
	private final X509Name name;
	private final DERInteger serialNumber;

	public IssuerAndSerialNumber(X509Name name, DERInteger serialNumber) {
		this.name = name;
		this.serialNumber = serialNumber;
	}

	public static IssuerAndSerialNumber getInstance(Object obj) {
		if (obj instanceof IssuerAndSerialNumber) {
			return (IssuerAndSerialNumber) obj;
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(obj);
		return new IssuerAndSerialNumber(X509Name.getInstance(seq.getObjectAt(0)), (DERInteger) seq.getObjectAt(1));
	}

	public X509Name getName() {
		return name;
	}

	public DERInteger getCertificateSerialNumber() {
		return serialNumber;
	}

	@Override
	public DERObject toASN1Object() {
		DERConstructedSequence seq = new DERConstructedSequence();
		seq.addObject(name);
		seq.addObject(serialNumber);
		return seq;
	}
}
