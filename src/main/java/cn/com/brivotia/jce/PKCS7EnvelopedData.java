/*
 * Builds and opens PKCS#7 enveloped-data messages for one recipient certificate. encrypt makes a
 * fresh symmetric key and wraps it with the recipient's RSA public key. It then encrypts the
 * payload with that key and a random IV, and DER-encodes the whole ContentInfo. decrypt walks the
 * same structure by fixed positions, checks the first recipient against the given certificate,
 * unwraps the key with the private key and decrypts the payload. The private helpers map between
 * integer algorithm codes, cipher names, key generator names and OIDs, so both directions must
 * change together when an algorithm is added.
 */
package cn.com.brivotia.jce;

import cn.com.brivotia.asn1.DERConstructedSequence;
import cn.com.brivotia.asn1.DERConstructedSet;
import cn.com.brivotia.asn1.DERInputStream;
import cn.com.brivotia.asn1.DERInteger;
import cn.com.brivotia.asn1.DERObject;
import cn.com.brivotia.asn1.DERObjectIdentifier;
import cn.com.brivotia.asn1.DEROctetString;
import cn.com.brivotia.asn1.DEROutputStream;
import cn.com.brivotia.asn1.DERSet;
import cn.com.brivotia.asn1.DERTaggedObject;
import cn.com.brivotia.asn1.pkcs.ContentInfo;
import cn.com.brivotia.asn1.pkcs.IssuerAndSerialNumber;
import cn.com.brivotia.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.brivotia.asn1.x509.AlgorithmIdentifier;
import cn.com.brivotia.asn1.x509.X509Name;
import cn.com.brivotia.jce.exception.CertificateNotMatchException;
import cn.com.brivotia.jce.exception.DecryptDataException;
import cn.com.brivotia.jce.exception.DecryptKeyException;
import cn.com.brivotia.jce.exception.EncryptAlgException;
import cn.com.brivotia.jce.exception.EncryptDataException;
import cn.com.brivotia.jce.exception.EncryptKeyException;
import cn.com.brivotia.jce.exception.WriteEnvDataException;
import cn.com.brivotia.jce.provider.InfosecProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PKCS7EnvelopedData implements PKCSObjectIdentifiers {
	private static final String OID_ENVELOPEDDATATYPE = "1.2.840.113549.1.7.3";

	private static final String OID_ENCRYPTCONTENT = "1.2.840.113549.1.7.1";

	private static final String OID_RSA_ECB_PKCS1PADDING = "1.2.840.113549.1.1.1";

	/**
	 * Integer codes accepted by encrypt's alg argument; each one needs a matching branch in
	 * getAlgName(int), getKeyGenAlgName and getAlgorithmIdentifier.
	 */
	public static final int TRIPLE_DES_CBC = 1;

	public static final int DES_CBC = 2;

	public static final int RC2_CBC = 3;

	public static final int RC4 = 4;

	/**
	 * Eight bytes is the 64-bit block size of DES, triple DES and RC2, so one block-sized IV is
	 * drawn for each CBC algorithm.
	 */
	public static final int IV_LENGTH = 8;

	public static SecretKey key = null;

	public PKCS7EnvelopedData() {
	}

	/**
	 * Maps an algorithm code to the transformation given to Cipher.getInstance in encrypt; an
	 * unknown code gives null.
	 */
	private static String getAlgName(int alg) {
		String ret = null;

		if (alg == TRIPLE_DES_CBC) {
			ret = "DESede/CBC";
		} else if (alg == DES_CBC) {
			ret = "DES/CBC";
		} else if (alg == RC4) {
			ret = "RC4";
		} else if (alg == RC2_CBC) {
			ret = "RC2/CBC";
		}

		return ret;
	}

	/**
	 * Used by decrypt to turn the content-encryption OID read from the message into a
	 * transformation; an OID not listed gives null, and the failed Cipher lookup then surfaces as
	 * DecryptDataException.
	 */
	private static String getAlgName(String oid) {
		String ret = null;
		if (oid.equals("1.2.840.113549.3.4")) {
			ret = "RC4";
		} else if (oid.equals("1.3.14.3.2.7")) {
			ret = "DES/CBC";
		} else if (oid.equals("1.2.840.113549.3.7")) {
			ret = "DESede/CBC";
		} else if (oid.equals("1.2.840.113549.3.2")) {
			ret = "RC2/CBC";
		}

		return ret;
	}

	/**
	 * The OIDs chosen here must be the ones getAlgName(String) recognizes, or decrypt cannot name
	 * the cipher for a message this class produced.
	 */
	private static AlgorithmIdentifier getAlgorithmIdentifier(int alg) {
		String oid = null;
		boolean iv = false;

		if (alg == RC4) {
			oid = "1.2.840.113549.3.4";
		} else if (alg == RC2_CBC) {
			oid = "1.2.840.113549.3.2";
			iv = true;

		} else if (alg == TRIPLE_DES_CBC) {
			oid = "1.2.840.113549.3.7";
			iv = true;

		} else if (alg == DES_CBC) {
			oid = "1.3.14.3.2.7";
			iv = true;

		}

		// Block ciphers carry a random IV as the algorithm parameter
		DEROctetString algParam = null;
		// RC4 is a stream cipher and gets no parameter, so its identifier carries null and both
		// encrypt and decrypt then init the cipher with a null IV spec.
		if (iv) {

			SecureRandom random = new SecureRandom();
			byte[] iv1 = new byte[IV_LENGTH];
			random.nextBytes(iv1);
			algParam = new DEROctetString(iv1);
		}
		AlgorithmIdentifier ret = new AlgorithmIdentifier(new DERObjectIdentifier(oid), algParam);

		return ret;
	}

	/**
	 * KeyGenerator names differ from the transformation names because they have no mode part; an
	 * unknown code gives an empty string, and encrypt reports the failed lookup as
	 * EncryptAlgException.
	 */
	private static String getKeyGenAlgName(int alg) {
		String ret = "";
		if (alg == RC4) {
			ret = "RC4";
		} else if (alg == RC2_CBC) {
			ret = "RC2";
		} else if (alg == DES_CBC) {
			ret = "DES";
		} else if (alg == TRIPLE_DES_CBC) {
			ret = "DESEDE";
		}
		return ret;
	}

	/**
	 * Returns the DER bytes of a complete ContentInfo. envCert is cast to X509Certificate for its
	 * issuer and serial, so another certificate type throws ClassCastException. The session key
	 * must exist before it is wrapped and before the content cipher starts, and the IV stored in
	 * the identifier is the one used to encrypt, so decrypt can recover it from the message.
	 */
	public byte[] encrypt(byte[] encryptData, Certificate envCert, int alg)
			throws EncryptAlgException, EncryptDataException, EncryptKeyException, WriteEnvDataException {

		DERInteger version = new DERInteger(0);

		DERInteger recipientInfoVersion = new DERInteger(0);

		// The issuer DN and the serial number identify the recipient certificate; decrypt later
		// compares exactly these two values as strings.
		X509Name certSurject = new X509Name(((X509Certificate) envCert).getIssuerDN().toString());
		DERInteger certSerialNo = new DERInteger(((X509Certificate) envCert).getSerialNumber());
		IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(certSurject, certSerialNo);

		// Written into the RecipientInfo with no parameters; decrypt never reads it and always
		// unwraps with RSA/ECB/PKCS1Padding.
		AlgorithmIdentifier keyEncryptionAlgorithmIdentifier = new AlgorithmIdentifier(
				new DERObjectIdentifier(OID_RSA_ECB_PKCS1PADDING), null);

		KeyGenerator keyGen = null;
		try {
			keyGen = KeyGenerator.getInstance(getKeyGenAlgName(alg), "INFOSEC");
		} catch (NoSuchProviderException e2) {
			throw new EncryptAlgException("AlgException");
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptAlgException("AlgException");
		}
		// A new random session key on every call, so two envelopes of the same data differ.
		SecretKey encKey = keyGen.generateKey();

		byte[] encKeyBytes = encKey.getEncoded();
		PublicKey envPubKey = envCert.getPublicKey();

		byte[] inData = encKeyBytes;
		byte[] outData = null;

		try {
			Cipher keyCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "INFOSEC");
			keyCipher.init(Cipher.ENCRYPT_MODE, envPubKey);
			outData = keyCipher.doFinal(inData);
		} catch (Exception e) {
			throw new EncryptKeyException("enc key exception");
		}

		DEROctetString encryptedKey = new DEROctetString(outData);

		// RecipientInfo fields in order: version, issuer and serial, key algorithm, wrapped key;
		// decrypt reads them at indexes 1 and 3, so this order must stay.
		DERConstructedSequence recipientInfos = new DERConstructedSequence();
		recipientInfos.addObject(recipientInfoVersion);
		recipientInfos.addObject(issuerAndSerialNumber);
		recipientInfos.addObject(keyEncryptionAlgorithmIdentifier);
		recipientInfos.addObject(encryptedKey);

		DERSet recipientInfosSet = new DERSet(recipientInfos);

		DERObjectIdentifier encryptedContentTypeOID = new DERObjectIdentifier(OID_ENCRYPTCONTENT);

		AlgorithmIdentifier contentEncryptionAlgorithmIdentifier = getAlgorithmIdentifier(alg);

		// Reading the IV back from the identifier makes the encoded IV and the IV handed to the
		// cipher the same bytes.
		DEROctetString iv = (DEROctetString) contentEncryptionAlgorithmIdentifier.getParameters();
		IvParameterSpec ivpc = null;
		if (iv != null) {
			ivpc = new IvParameterSpec(iv.getOctets());
		}

		byte[] data = encryptData;
		byte[] resultData = null;

		try {
			String algName = getAlgName(alg);
			Cipher cipher = Cipher.getInstance(algName, "INFOSEC");
			cipher.init(Cipher.ENCRYPT_MODE, encKey, ivpc);
			resultData = cipher.doFinal(data);

		} catch (Exception e) {
			throw new EncryptDataException("encrypt data error");
		}

		// The ciphertext octet string sits inside explicit context tag 0; decrypt unwraps it with
		// getInstance(tagged, true), which expects this explicit form.
		DERTaggedObject encryptedContent = new DERTaggedObject(true, 0, new DEROctetString(resultData));

		DERConstructedSequence encryptedContentInfo = new DERConstructedSequence();
		encryptedContentInfo.addObject(encryptedContentTypeOID);
		encryptedContentInfo.addObject(contentEncryptionAlgorithmIdentifier);
		encryptedContentInfo.addObject(encryptedContent);

		// EnvelopedData holds version, recipient set and encrypted content info; decrypt reads the
		// last two at indexes 1 and 2.
		DERConstructedSequence envelopedDataContentSequence = new DERConstructedSequence();

		envelopedDataContentSequence.addObject(version);
		envelopedDataContentSequence.addObject(recipientInfosSet);
		envelopedDataContentSequence.addObject(encryptedContentInfo);

		DERConstructedSequence sequenceTemp1 = new DERConstructedSequence();
		sequenceTemp1.addObject(new DERObjectIdentifier(OID_ENVELOPEDDATATYPE));

		sequenceTemp1.addObject(new DERTaggedObject(true, 0, envelopedDataContentSequence));

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream out = new DEROutputStream(bos);
		try {
			out.writeObject(sequenceTemp1);
		} catch (IOException e) {
			throw new WriteEnvDataException("write Envelop Data Error!");
		}
		byte[] envelopedData = bos.toByteArray();

		// Closing a ByteArrayOutputStream has no effect, so ignoring its exception loses no data.
		try {
			bos.close();
		} catch (IOException e2) {
		}
		return envelopedData;
	}

	/**
	 * Reverses encrypt for the given certificate and private key and returns the plaintext.
	 * Parsing walks fixed positions with casts, so a message with another layout fails with a
	 * runtime exception rather than one of the declared ones. Only the first RecipientInfo is
	 * examined, so a message for several recipients opens only with the first one's certificate.
	 */
	public byte[] decrypt(byte[] envData, Certificate envCert, PrivateKey envPriKey)
			throws SecurityException, CertificateNotMatchException, DecryptKeyException, DecryptDataException {
		ByteArrayInputStream bis = new ByteArrayInputStream(envData);
		DERInputStream dis = new DERInputStream(bis);
		DERObject contentInfo;
		try {
			contentInfo = dis.readObject();
		} catch (IOException e) {
			throw new SecurityException("can't decode PKCS7EnvlopedData object");
		}

		if (!(contentInfo instanceof DERConstructedSequence)) {
			throw new SecurityException("Not a valid PKCS#7 object - not a sequence");
		}

		ContentInfo relContentInfo = ContentInfo.getInstance(contentInfo);

		// The content type must equal the envelopedData identifier, which encrypt writes as the
		// first element of the outer sequence.
		if (!relContentInfo.getContentType().equals(PKCSObjectIdentifiers.envelopedData)) {
			throw new SecurityException(
					"Not a valid PKCS#7 envloped-data object - wrong header " + relContentInfo.getContentType().getId());
		}

		DERConstructedSequence envelopedData = (DERConstructedSequence) contentInfo;

		DERTaggedObject tagEnvData = (DERTaggedObject) envelopedData.getObjectAt(1);

		envelopedData = (DERConstructedSequence) DERConstructedSequence.getInstance(tagEnvData, true);

		DERConstructedSet recipientInfos = (DERConstructedSet) DERSet.getInstance(envelopedData.getObjectAt(1));

		DERConstructedSequence recipientInfo = (DERConstructedSequence) DERConstructedSequence
				.getInstance(recipientInfos.getObjectAt(0));

		IssuerAndSerialNumber recipientCertInfo = IssuerAndSerialNumber.getInstance(recipientInfo.getObjectAt(1));

		String recipientInfoCertDNStr = recipientCertInfo.getName().toString();
		String recipientInfoCertSNStr = recipientCertInfo.getCertificateSerialNumber().getValue().toString(10);

		// Exact string match on issuer DN and base-10 serial, e.g. serial 0x1F becomes "31" on
		// both sides; a DN whose text differs from what encrypt wrote causes
		// CertificateNotMatchException even for the right certificate.
		String envCertDNStr = ((X509Certificate) envCert).getIssuerDN().toString();
		String envCertSNStr = ((X509Certificate) envCert).getSerialNumber().toString(10);
		if (!envCertDNStr.equals(recipientInfoCertDNStr) || !envCertSNStr.equals(recipientInfoCertSNStr)) {
			throw new CertificateNotMatchException("Certification is not match");
		}

		DEROctetString encryptedKey = (DEROctetString) recipientInfo.getObjectAt(3);

		DERConstructedSequence encryptedContentInfo = (DERConstructedSequence) DERConstructedSequence
				.getInstance(envelopedData.getObjectAt(2));

		AlgorithmIdentifier dataEncryptionAlgorithm = AlgorithmIdentifier
				.getInstance(encryptedContentInfo.getObjectAt(1));

		// The algorithm comes from the message's own OID rather than from the caller, so decrypt
		// takes no algorithm argument.
		String algName = getAlgName(dataEncryptionAlgorithm.getObjectId().getId());

		DEROctetString iv = (DEROctetString) dataEncryptionAlgorithm.getParameters();
		IvParameterSpec ivpc = null;
		if (iv != null) {
			ivpc = new IvParameterSpec(iv.getOctets());
		}

		DEROctetString encryptedData = (DEROctetString) DEROctetString
				.getInstance((DERTaggedObject) encryptedContentInfo.getObjectAt(2), true);

		byte[] outData;

		try {
			byte[] inData = encryptedKey.getOctets();
			Cipher envCipher;
			envCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "INFOSEC");

			envCipher.init(Cipher.DECRYPT_MODE, envPriKey);
			outData = envCipher.doFinal(inData);
		} catch (Exception e) {
			throw new DecryptKeyException("decrypt key error!");
		}
		// The unwrapped RSA output is used directly as the session key bytes; the transformation
		// string also serves as the key algorithm name for SecretKeySpec.
		byte[] key;

		key = outData;
		Cipher cipherIn;
		byte[] doabuf;
		try {
			cipherIn = Cipher.getInstance(algName, "INFOSEC");
			SecretKeySpec ks = new SecretKeySpec(key, algName);

			cipherIn.init(Cipher.DECRYPT_MODE, ks, ivpc);

			byte[] inbuf;
			inbuf = encryptedData.getOctets();

			doabuf = cipherIn.doFinal(inbuf);
		} catch (Exception e) {
			throw new DecryptDataException("decrypt data error!");
		}

		return doabuf;
	}

	/**
	 * Sample and timing run: registers the provider, loads a PKCS#12 key store, and encrypts a
	 * short text 100 times with code 4, RC4. It prints the elapsed milliseconds and writes only
	 * the last envelope to a file.
	 */
	public static void main(String[] args) {
		byte[] out = null;
		java.security.Security.addProvider(new InfosecProvider());
		try {
			PKCS7EnvelopedData t = new PKCS7EnvelopedData();

			FileInputStream fis2 = new FileInputStream("d:\\ttt.pfx");

			KeyStore store = KeyStore.getInstance("PKCS12", "INFOSEC");

			store.load(fis2, "11111111".toCharArray());
			String name = null;
			Enumeration em = store.aliases();
			// name is overwritten at each key entry, so the last key entry in enumeration order is
			// used.
			while (em.hasMoreElements()) {
				String s = (String) em.nextElement();
				if (store.isKeyEntry(s)) {
					name = s;
				}
				if (store.isCertificateEntry(s)) {
				}
			}
			fis2.close();
			X509Certificate cert = (X509Certificate) store.getCertificate(name);
			PrivateKey pri = (PrivateKey) store.getKey(name, "".toCharArray());

			byte[] out1 = "This is a Test".getBytes();
			System.out.println("====================");
			long start = System.currentTimeMillis();
			for (int i = 0; i < 100; i++) {
				out = t.encrypt(out1, cert, 4);
			}

			long end = System.currentTimeMillis();
			System.out.println("time=" + (end - start));
			FileOutputStream fos = new FileOutputStream("d:\\testenv.dat");
			fos.write(out);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
