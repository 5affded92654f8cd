// Part of the ICBC crypto library stand-in (the library isn't served by Maven): reads a certificate extension's value, an OCTET
// STRING that holds the DER of the value itself.
package cn.com.brivotia.x509.extension;

import cn.com.brivotia.asn1.ASN1InputStream;
import cn.com.brivotia.asn1.ASN1OctetString;
import cn.com.brivotia.asn1.DERObject;

import java.io.IOException;

public class X509ExtensionUtil {

	public static DERObject fromExtensionValue(byte[] encodedValue) throws IOException {
		ASN1OctetString octets = (ASN1OctetString) new ASN1InputStream(encodedValue).readObject();
		return new ASN1InputStream(octets.getOctets()).readObject();
	}
}
