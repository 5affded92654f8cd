// Part of the ICBC crypto library stand-in (the library isn't served by Maven): an X.500 distinguished name. The JDK's X500Principal
// does the work: it encodes a name given as text and gives the text back in the form that
// X509Certificate.getIssuerDN().toString() shows.
package cn.com.brivotia.asn1.x509;

import cn.com.brivotia.asn1.ASN1InputStream;
import cn.com.brivotia.asn1.DERObject;

import java.io.IOException;

import javax.security.auth.x500.X500Principal;

public class X509Name extends DERObject {
	private final X500Principal principal;

	public X509Name(String dirName) {
		principal = new X500Principal(dirName);
	}

	private X509Name(X500Principal principal) {
		this.principal = principal;
	}

	public static X509Name getInstance(Object obj) {
		if (obj instanceof X509Name) {
			return (X509Name) obj;
		}
		try {
			return new X509Name(new X500Principal(((DERObject) obj).getEncoded()));
		} catch (IOException e) {
			throw new IllegalArgumentException("not a name: " + e.getMessage());
		}
	}

	@Override
	public DERObject toASN1Object() {
		try {
			return new ASN1InputStream(principal.getEncoded()).readObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return principal.toString();
	}
}
