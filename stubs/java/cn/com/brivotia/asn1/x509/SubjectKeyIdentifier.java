// Part of the ICBC crypto library stand-in (the library isn't served by Maven): an X.509 SubjectKeyIdentifier, an OCTET STRING;
// from a public key it is the SHA-1 of the key's bits (the JDK's digest).
package cn.com.brivotia.asn1.x509;

import cn.com.brivotia.asn1.ASN1OctetString;
import cn.com.brivotia.asn1.DERObject;
import cn.com.brivotia.asn1.DEROctetString;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SubjectKeyIdentifier extends DERObject {
	private final byte[] keyId;

	public SubjectKeyIdentifier(ASN1OctetString keyId) {
		this.keyId = keyId.getOctets();
	}

	public SubjectKeyIdentifier(SubjectPublicKeyInfo info) {
		try {
			keyId = MessageDigest.getInstance("SHA-1").digest(info.getPublicKeyData());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public DERObject toASN1Object() {
		return new DEROctetString(keyId);
	}
}
