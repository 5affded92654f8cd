package cn.com.brivotia.x509.extension;

import cn.com.brivotia.asn1.ASN1InputStream;
import cn.com.brivotia.asn1.ASN1OctetString;
import cn.com.brivotia.asn1.ASN1Sequence;
import cn.com.brivotia.asn1.x509.AuthorityKeyIdentifier;
import cn.com.brivotia.asn1.x509.SubjectKeyIdentifier;
import cn.com.brivotia.asn1.x509.SubjectPublicKeyInfo;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateParsingException;

public class SubjectKeyIdentifierStructure extends SubjectKeyIdentifier
{
    private AuthorityKeyIdentifier  authKeyID;

    /**
     * Create a subject key identifier structure ASN.1 structure
     * from a byte array value.
     *
     * @param encodedValue the encoded extension value.
     * @exception IOException on parsing error.
     */
    public SubjectKeyIdentifierStructure(
        byte[]       encodedValue) 
        throws IOException
    {
        // The cast needs the decoded extension value to be an OCTET STRING. Any other ASN.1 type
        // fails with ClassCastException rather than IOException.
        super((ASN1OctetString)X509ExtensionUtil.fromExtensionValue(encodedValue));
    }

    /**
     * Create a subject key identifier from a public key.
     *
     * @param key a java.security.PublicKey.
     * @exception CertificateParsingException if the public key cannot be parsed.
     */
    public SubjectKeyIdentifierStructure(
        PublicKey key) 
        throws CertificateParsingException
    {
        super(fromPublicKey(key));
    }

    /**
     * Builds the identifier from the key's encoded SubjectPublicKeyInfo. Any failure, including a
     * key that is not an ASN.1 SEQUENCE, comes back as CertificateParsingException carrying only
     * the cause's text.
     */
    private static ASN1OctetString fromPublicKey(PublicKey pubKey)
        throws CertificateParsingException
    {
        try
        {
            SubjectPublicKeyInfo info = new SubjectPublicKeyInfo((ASN1Sequence)new ASN1InputStream(
                                                pubKey.getEncoded()).readObject());

            // The superclass takes the octet string, so the computed identifier is converted to
            // its ASN.1 form here.
            return (ASN1OctetString)new SubjectKeyIdentifier(info).toASN1Object();
        }
        catch (Exception e)
        {
            throw new CertificateParsingException("Exception extracting certificate details: " + e.toString());
        }
    }
}
