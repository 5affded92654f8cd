// Part of the ICBC crypto library stand-in (the library isn't served by Maven): an X.509 SubjectPublicKeyInfo, SEQUENCE
// { algorithm AlgorithmIdentifier, subjectPublicKey BIT STRING }.
package cn.com.brivotia.asn1.x509;

import cn.com.brivotia.asn1.ASN1Sequence;
import cn.com.brivotia.asn1.DERObject;
import cn.com.brivotia.asn1.DERRaw;

import java.util.Arrays;

public class SubjectPublicKeyInfo extends DERObject {
	private final ASN1Sequence seq;

	public SubjectPublicKeyInfo(ASN1Sequence seq) {
		this.seq = seq;
	}

	/** The key's bits (the BIT STRING's contents after its unused-bits byte). */
	public byte[] getPublicKeyData() {
		byte[] bits = ((DERRaw) seq.getObjectAt(1)).getData();
		return Arrays.copyOfRange(bits, 1, bits.length);
	}

	@Override
	public DERObject toASN1Object() {
		return seq;
	}
}
