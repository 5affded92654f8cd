// Part of the ICBC crypto library stand-in (the library isn't served by Maven): the X.509 AuthorityKeyIdentifier type, which the
// project only names (SubjectKeyIdentifierStructure holds an unused field of it).
package cn.com.brivotia.asn1.x509;

public class AuthorityKeyIdentifier {
}
