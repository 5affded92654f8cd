// Part of the ICBC crypto library stand-in (the library isn't served by Maven): the PKCS#7 content type ids used.
package cn.com.brivotia.asn1.pkcs;

import cn.com.brivotia.asn1.DERObjectIdentifier;

public interface PKCSObjectIdentifiers {
	DERObjectIdentifier envelopedData = new DERObjectIdentifier("1.2.840.113549.1.7.3");
}
