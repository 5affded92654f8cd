package cn.com.brivotia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.brivotia.asn1.ASN1OctetString;
import cn.com.brivotia.icbc.ReturnValue;
import cn.com.brivotia.jce.PKCS7EnvelopedData;
import cn.com.brivotia.x509.extension.SubjectKeyIdentifierStructure;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

import org.junit.Test;

/** The ICBC crypto calls of the first commit, on the merchant key pair made for this stand-in (src/main/assets). */
public class IcbcCryptoTest {
	private static final char[] PASS = "KEY_PASSWORD".toCharArray();

	private static byte[] asset(String name) throws Exception {
		return Files.readAllBytes(Paths.get("src/main/assets", name));
	}

	private static X509Certificate cert() throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(asset("shihui_bj_icbc_b2c_pub.crt")));
	}

	@Test
	public void signsWithThePasswordProtectedKeyAndChecksWithTheCertificate() throws Exception {
		byte[] data = "<B2CReq><orderid>2026121600001</orderid></B2CReq>".getBytes(StandardCharsets.UTF_8);
		byte[] key = asset("shihui_bj_icbc_b2c_pri.key");
		byte[] crt = asset("shihui_bj_icbc_b2c_pub.crt");
		byte[] sig = ReturnValue.sign(data, data.length, key, PASS);
		assertEquals(0, ReturnValue.verifySign(data, data.length, crt, sig));
		byte[] other = "<B2CReq><orderid>2026121600002</orderid></B2CReq>".getBytes(StandardCharsets.UTF_8);
		assertEquals(1, ReturnValue.verifySign(other, other.length, crt, sig));
		// a wrong password opens no key, so nothing is signed
		assertNull(ReturnValue.sign(data, data.length, key, "WRONG".toCharArray()));
		assertArrayEquals(sig, ReturnValue.base64dec(ReturnValue.base64enc(sig)));
		assertEquals("aGVsbG8=", new String(ReturnValue.base64enc("hello".getBytes())).trim());
	}

	@Test
	public void envelopesToTheCertificateAndOpensWithItsPrivateKey() throws Exception {
		byte[] pkcs8 = ReturnValue.getPrivateKey(asset("shihui_bj_icbc_b2c_pri.key"), PASS);
		PrivateKey priv = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
		byte[] plain = "This is a Test".getBytes();
		PKCS7EnvelopedData env = new PKCS7EnvelopedData();
		byte[] sealed = env.encrypt(plain, cert(), PKCS7EnvelopedData.RC4);
		assertArrayEquals(plain, new PKCS7EnvelopedData().decrypt(sealed, cert(), priv));
	}

	@Test
	public void readsTheCertificatesSubjectKeyIdentifier() throws Exception {
		X509Certificate cert = cert();
		byte[] fromExtension = ((ASN1OctetString) new SubjectKeyIdentifierStructure(cert.getExtensionValue("2.5.29.14"))
				.toASN1Object()).getOctets();
		byte[] fromKey = ((ASN1OctetString) new SubjectKeyIdentifierStructure(cert.getPublicKey()).toASN1Object()).getOctets();
		assertEquals("e141967c0df8089c517864cb84da7a498ac54a17", hex(fromExtension));
		assertArrayEquals(fromExtension, fromKey);
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
