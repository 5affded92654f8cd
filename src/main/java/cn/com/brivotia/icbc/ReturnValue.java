/*
 * Static helpers for Base64, Triple-DES, RSA key generation, RSA block encryption, SHA-1 signing
 * and X.509 certificate reading, all going through the provider registered in the static block
 * under the name INFOSEC. Methods that take a certificate first turn a segmented byte layout into
 * plain DER unless the bytes already start 0x30 0x82, then parse it and hand its encoded public
 * key to publicEncrypt or publicDecrypt. Password-protected private keys lose their first two
 * bytes and are decrypted by CEA before being used as PKCS#8 RSA keys. sign runs SHA-1 then
 * privateEncryptPwd, and verifySign reverses this through publicDecryptCert and compares the
 * digests. Every method catches Exception, prints the stack trace and reports failure as null, or
 * as 1 in verifySign.
 */
package cn.com.brivotia.icbc;

import cn.com.brivotia.crypto.CEA;
import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.util.base64.MyBASE64Decoder;
import cn.com.brivotia.util.base64.MyBASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReturnValue {
    static {
        // Runs once when the class loads; every getInstance(..., "INFOSEC") call below depends on
        // it, and without it those calls fail with NoSuchProviderException, which the methods turn
        // into null.
        Security.addProvider(new InfosecProvider());
    }

    /**
     * Encodes src to a Base64 String and converts it to bytes with the platform default charset;
     * returns null if encoding throws.
     */
    public static byte[] base64enc(byte[] src) {
        byte [] result= null;
        try {
            MyBASE64Encoder base64 = new MyBASE64Encoder();
            result = (base64.encode(src)).getBytes();
        } catch (java.lang.Exception x) {
            x.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads the Base64 text from an in-memory stream and returns the decoded bytes, or null if
     * decoding throws.
     */
    public static byte[] base64dec(byte[] src) {
        byte [] result= null;
        try {
            MyBASE64Decoder base64 = new MyBASE64Decoder();
            ByteArrayInputStream is = new ByteArrayInputStream(src);

            result = base64.decodeBuffer(is);
        } catch (java.lang.Exception x) {
            x.printStackTrace();
            result = null;
        } finally {
            // Because the return sits in finally, it runs after the catch and also discards any
            // Throwable the catch does not handle, such as an Error.
            return result;
        }
    }

    /**
     * Triple-DES encrypts src using the first 24 bytes of key; a key shorter than 24 bytes makes
     * DESedeKeySpec throw, so the result is null. The transformation names no mode or padding, so
     * the provider's defaults apply.
     */
    public static byte[] desEncrypt(byte[] src, byte[] key) throws NoSuchAlgorithmException,
            NoSuchProviderException, IOException, InvalidKeySpecException {
        byte[] result = null;
        try {
            // The IV is the fixed bytes 1 to 8, the same as in desDecrypt; both sides must build
            // the same vector or decryption yields wrong bytes.
            byte u8Vector[] = new byte[8];
            for (int i = 0; i < 8; i++) {
                u8Vector[i] = (byte)(i + 1);
            }
            IvParameterSpec spec = new IvParameterSpec(u8Vector);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESEDE", "INFOSEC");
            DESedeKeySpec keySpec = new DESedeKeySpec(key);
            SecretKey sKey = keyFactory.generateSecret(keySpec);
            Cipher cipher;
            cipher = Cipher.getInstance("DESEDE", "INFOSEC");
            // 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, sKey, spec);
            result = cipher.doFinal(src);

        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reverses desEncrypt with the same fixed IV and the first 24 bytes of Key; returns null on
     * any failure, including a short key or bad ciphertext.
     */
    public static byte[] desDecrypt(byte[] src, byte[] Key) throws NoSuchAlgorithmException,
            NoSuchProviderException, IOException, InvalidKeySpecException {
        byte[] result = null;
        try {

            byte u8Vector[] = new byte[8];
            for (int i = 0; i < 8; i++) {
                u8Vector[i] = (byte)(i + 1);
            }
            IvParameterSpec spec = new IvParameterSpec(u8Vector);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESEDE", "INFOSEC");
            DESedeKeySpec keySpec = new DESedeKeySpec(Key);
            SecretKey key = keyFactory.generateSecret(keySpec);
            Cipher cipher;
            cipher = Cipher.getInstance("DESEDE", "INFOSEC");
            // 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key, spec);
            result = cipher.doFinal(src);
            // Output longer than the input is cut to src.length, for example 24 plaintext bytes
            // from a 16-byte src keep only the first 16; shorter output is returned as is.
            if (result.length > src.length) {
                byte[] newResult = new byte[src.length];
                System.arraycopy(result, 0, newResult, 0, src.length);
                // Copies the truncated bytes once more into a fresh array of the same length, so
                // the returned content equals newResult.
                result = new byte[newResult.length];
                System.arraycopy(newResult, 0, result, 0, newResult.length);
            }
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }



    /**
     * Returns length bytes from SecureRandom.generateSeed after seeding the instance with seed;
     * desEncrypt and desDecrypt need length of at least 24. Returns null if generation throws.
     */
    public static byte[] genDESKey(byte[] seed, int length) throws
            NoSuchAlgorithmException {
        byte[] result = null;
        try {

            SecureRandom random = new SecureRandom();
            random.setSeed(seed);
            result = random.generateSeed(length);

        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }


    /**
     * Returns the values of the certificate's subject name, one per line, in the order getName()
     * lists them; returns null on a parse failure or an empty name.
     */
    public static String getCertID(byte[] cert) {
        String result = null;
        try {
            //去掉每段的三字节长度头
            if (cert[0] != 0x30 || cert[1] != (byte)0x82) {
                // Any layout not starting with a DER SEQUENCE with a two-byte length is treated as
                // segments, each made of a three-byte big-endian length followed by that many
                // bytes. Example: 00 00 05 + 5 bytes + 00 00 02 + 2 bytes (13 bytes) becomes the 7
                // data bytes joined.
                int certLen = cert.length;
                byte cert1[] = new byte[certLen];
                int len1 = 0, len2 = 0;
                int cutLen = 0;

                // Each pass reads one header at len1; a length running past the end, or a header
                // cut short, makes arraycopy or the index throw, and the method returns null.
                while (len1 < certLen) {
                    int temp;
                    temp = cert[len1];
                    // Adding 256 turns a negative signed byte into its unsigned value, e.g.
                    // (byte)0x82 = -126 becomes 130, so the length is built from values 0 to 255.
                    if (temp < 0) {
                        temp = temp + 256;
                    }
                    len2 = temp << 16;

                    temp = cert[len1 + 1];

                    if (temp < 0) {
                        temp = temp + 256;
                    }

                    len2 += temp << 8;

                    temp = cert[len1 + 2];

                    if (temp < 0) {
                        temp = temp + 256;
                    }

                    len2 += temp;

                    // The destination offset is len1 - cutLen because every earlier segment's
                    // three header bytes are left out; in the example, the second segment at len1
                    // 8 lands at 8 - 3 = 5.
                    System.arraycopy(cert, len1 + 3, cert1, len1 - cutLen, len2);
                    len1 += len2 + 3;
                    cutLen += 3;
                }
                // cert1 was sized for the full input, so only its first certLen - cutLen bytes
                // hold data; in the example 13 - 6 = 7 bytes are kept.
                cert = new byte[certLen - cutLen];
                certLen -= cutLen;
                System.arraycopy(cert1, 0, cert, 0, certLen);
            }
            CertificateFactory cf = CertificateFactory.getInstance("X.509", "INFOSEC");
            ByteArrayInputStream bin = new ByteArrayInputStream(cert);
            Certificate xcf = cf.generateCertificate(bin);
            bin.close();
            X509Certificate xc = (X509Certificate)xcf;
            Principal p = xc.getSubjectDN();
            String name = p.getName();

            // The name is split on commas, so a value that itself holds a comma is split into two
            // pieces.
            StringTokenizer st = new StringTokenizer(name, ",");
            String ret = null;
            while (st.hasMoreTokens()) {
                String temp = st.nextToken();
                StringTokenizer st1 = new StringTokenizer(temp, "=");
                // Drops the attribute type before the first '='; a piece with no '=' makes the
                // next nextToken throw, and a value holding '=' keeps only the part before its
                // next '='. Example: "CN=a,O=b" gives "a\nb\n".
                st1.nextToken();
                String temp1 = st1.nextToken();
                temp1 += "\n";
                if (ret == null) {
                    ret = temp1;
                } else {
                    ret += temp1;
                }
            }
            result = ret;
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }



    /**
     * Returns a two-slot array with the encoded private key in slot 0 and the encoded public key
     * in slot 1, both null if generation fails. inKeyLenInBit sets the modulus size.
     */
    public static byte[][] genRSAKey(int inKeyLenInBit,
                                     byte[] seed) throws
            InvalidAlgorithmParameterException, NoSuchProviderException,
            NoSuchAlgorithmException {
        byte[][] retValue = new byte[2][];
        retValue[0] = null;
        retValue[1] = null;
        try {
            SecureRandom random = new SecureRandom();
            random.setSeed(seed);
            KeyPairGenerator keyPairGenerator;
            keyPairGenerator = KeyPairGenerator.getInstance("RSA",
                    "INFOSEC");
            // initialize receives only the key size, so the random seeded above does not reach the
            // generator.
            keyPairGenerator.initialize(inKeyLenInBit);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            retValue[0] = keyPair.getPrivate().getEncoded();
            retValue[1] = keyPair.getPublic().getEncoded();
        } catch (java.lang.Exception x) {
            x.printStackTrace();
            retValue[0] = retValue[1] = null;
        }
        finally {
            return retValue;
        }
    }



    /**
     * Returns the encoded public key of a certificate in DER or segmented form (same stripping as
     * getCertID); a key without an encoding is forced down the failure path and yields null.
     */
    public static byte[] getPublicKey(byte[] cert) throws
            NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchProviderException, IOException,
            CertificateException {
        byte[] result = null;

        try {
            //去掉每段的三字节长度头
            if (cert[0] != 0x30 || cert[1] != (byte)0x82) {
                int certLen = cert.length;
                byte cert1[] = new byte[certLen];
                int len1 = 0, len2 = 0;
                int cutLen = 0;

                while (len1 < certLen) {
                    int temp;
                    temp = cert[len1];
                    if (temp < 0) {
                        temp = temp + 256;
                    }
                    len2 = temp << 16;

                    temp = cert[len1 + 1];

                    if (temp < 0) {
                        temp = temp + 256;
                    }

                    len2 += temp << 8;

                    temp = cert[len1 + 2];

                    if (temp < 0) {
                        temp = temp + 256;
                    }

                    len2 += temp;

                    System.arraycopy(cert, len1 + 3, cert1, len1 - cutLen, len2);
                    len1 += len2 + 3;
                    cutLen += 3;
                }
                cert = new byte[certLen - cutLen];
                certLen -= cutLen;
                System.arraycopy(cert1, 0, cert, 0, certLen);
            }

            ByteArrayInputStream bIn = new ByteArrayInputStream(cert);
            CertificateFactory factory = CertificateFactory.getInstance("X.509",
                    "INFOSEC");
            Certificate certificate = factory.generateCertificate(bIn);
            bIn.close();
            PublicKey pubKey = certificate.getPublicKey();

            result = pubKey.getEncoded();

            if (result == null) {
                throw new NullPointerException();
            }
        } catch (java.lang.Exception x) {
            x.printStackTrace();
            result = null;
        }
        return result;
    }



    /**
     * Treats the first two bytes of bPrivateKey as a header and decrypts the rest with CEA, using
     * the password encoded in the platform default charset. CEA returning nonzero gives null; the
     * output buffer has the same length as the encrypted input.
     */
    public static byte[] getPrivateKey(byte[] bPrivateKey,
                                       char[] password) throws
            InvalidKeySpecException, IOException, NoSuchProviderException,
            NoSuchAlgorithmException {
        byte[] rt = null;
        byte[] temp = null;
        try {
            temp = new byte[(bPrivateKey.length - 2)];
            System.arraycopy(bPrivateKey, 2, temp, 0,
                    temp.length);
            byte priKey[] = new byte[temp.length];
            CEA cea = new CEA();
            byte pass[] = ( new String(password)).getBytes();
            int rv = cea.Decrypt(temp, priKey, temp.length,
                    pass, pass.length);
            rt = (rv != 0) ? null : priKey;
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
            rt = null;
        }
        return rt;
    }



    /**
     * Signs by hashing all of src with SHA-1 (20 bytes) and running the digest through
     * privateEncryptPwd, so the signature is the padded RSA encryption of the bare digest. srcLen
     * is not read; the whole array is hashed. Returns null on failure.
     */
    public static byte[] sign(byte[] src, int srcLen,
                              byte[] privateKey, char[] keyPass) throws
                              NoSuchProviderException, InvalidKeyException,
                              NoSuchAlgorithmException, SignatureException {
        byte[] signedResult = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1", "INFOSEC");

            byte[] hash = md.digest(src);

            signedResult = privateEncryptPwd
                                  (
                                   hash, privateKey, keyPass);

        } catch (java.lang.Exception x) {
            x.printStackTrace();
            signedResult = null;
        }
        return signedResult;
    }



    /**
     * Returns 0 only when the digest recovered from sign with the certificate's public key equals
     * the SHA-1 of src; a mismatch or any failure, including a null recovered digest, gives 1.
     */
    public static int verifySign(byte[] src, int srcLen,
                                 byte[] cert, byte[] sign)
            throws InvalidKeyException, NoSuchAlgorithmException,
                   SignatureException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1", "INFOSEC");
            byte[] hash = md.digest(src);
            byte[] restoredHash = publicDecryptCert(sign, cert);
            return Arrays.equals(restoredHash, hash) ? 0 : 1;
        } catch (java.lang.Exception x) {
            x.printStackTrace();
            return 1;
        }
    }



    /**
     * Decrypts the stored private key exactly as getPrivateKey does, then RSA-encrypts src with it
     * through privateEncrypt; a nonzero CEA code or any exception gives null.
     */
    public static byte[] privateEncryptPwd(byte[] src, byte[] privateKey,
                                           char[] keyPass) throws
            InvalidKeySpecException,
            IOException, NoSuchProviderException, NoSuchAlgorithmException {
        byte[] result = null;

        try {
            byte temp[] = new byte[(privateKey.length - 2)];
            System.arraycopy(privateKey, 2, temp, 0, temp.length);
            CEA cea = new CEA();
            byte pass[] = (new String(keyPass)).getBytes();
            byte priKey[] = new byte[temp.length];
            int rv = cea.Decrypt(temp, priKey, temp.length,
                                 pass, pass.length);
            if (rv != 0) {
                result = null;
            } else {
                result = privateEncrypt(src, priKey);
            }

        }
        catch (java.lang.Exception x) {
            x.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same key recovery as privateEncryptPwd, then privateDecrypt on src; null on a CEA failure or
     * any exception.
     */
    public static byte[] privateDecryptPwd(byte[] src, byte[] privateKey,
                                           char[] keyPass) throws
            InvalidKeySpecException,
            IOException, NoSuchProviderException, NoSuchAlgorithmException {
        byte[] result = null;

        try {

            byte temp[] = new byte[(privateKey.length - 2)];
            System.arraycopy(privateKey, 2, temp, 0, temp.length);
            CEA cea = new CEA();
            byte pass[] = (new String(keyPass)).getBytes();
            byte priKey[] = new byte[temp.length];
            int rv = cea.Decrypt(temp, priKey, temp.length,
                                 pass, pass.length);
            if (rv != 0) {
                result = null;
            } else {
                result = privateDecrypt(src, priKey);
            }
        }

        catch (java.lang.Exception x) {
            x.printStackTrace();
            result = null;
        }
        finally {
            return result;
        }
    }

    /**
     * RSA-encrypts src with a PKCS#8 private key in independent chunks of getBlockSize() input
     * bytes, each run as its own doFinal after a fresh init.
     */
    public static byte[] privateEncrypt(byte[] src, byte[] privateKey) throws
            InvalidKeySpecException,
            IOException, NoSuchProviderException, NoSuchAlgorithmException {
        byte[] result = null;
        try {

            PKCS8EncodedKeySpec prikeySpec = new PKCS8EncodedKeySpec(privateKey);

            KeyFactory kf = KeyFactory.getInstance("RSA", "INFOSEC");

            PrivateKey pkey = kf.generatePrivate(prikeySpec);

            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding",
                    "INFOSEC");
            rsaCipher.init(1, pkey);
            int blockSize = rsaCipher.getBlockSize();
            // This doFinal with no input has its output discarded; the loop below re-inits the
            // cipher before every chunk anyway.
            rsaCipher.doFinal();

            int inLen = src.length;
            int offSet = 0;

            // Allocates one output slot of blockSize + 11 bytes per input chunk, rounded up.
            // Example: with blockSize 117 and 300 bytes, that is 3 chunks (117, 117, 66) and 3 ×
            // 128 = 384 bytes. The array is returned at this length and not trimmed to the bytes
            // written.
            result = new byte[(inLen + blockSize - 1) / blockSize *
                              (blockSize + 11)];

            byte[] temp;
            int inOffSet = 0;

            // The test is strict, so a remainder of exactly blockSize bytes, or the whole input
            // when it fits in one block, goes to the final doFinal below.
            while (inLen > blockSize) {
                rsaCipher.init(1, pkey);
                temp = rsaCipher.doFinal(src, inOffSet, blockSize);
                System.arraycopy(temp, 0, result, offSet, temp.length);
                inOffSet += blockSize;
                inLen -= blockSize;
                offSet += temp.length;
            }

            rsaCipher.init(1, pkey);
            temp = rsaCipher.doFinal(src, inOffSet, inLen);
            System.arraycopy(temp, 0, result, offSet, temp.length);

        }

        catch (java.lang.Exception x) {
            x.printStackTrace();
            result = null;
        }
        finally {
            return result;
        }

    }

    /**
     * Reverses privateEncrypt or publicEncrypt with a PKCS#8 private key, taking ciphertext in
     * chunks of getBlockSize() + 11 bytes and returning only the bytes actually recovered.
     */
    public static byte[] privateDecrypt(byte[] src, byte[] privateKey) throws
            InvalidKeySpecException, IOException,
            NoSuchProviderException, NoSuchAlgorithmException {
        byte[] result1 = null;
        try {

            PKCS8EncodedKeySpec prikeySpec = new PKCS8EncodedKeySpec(privateKey);

            KeyFactory kf = KeyFactory.getInstance("RSA", "INFOSEC");

            PrivateKey pkey = kf.generatePrivate(prikeySpec);

            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding",
                    "INFOSEC");
            // The cipher is set up for encryption only so getBlockSize() reports the plaintext
            // chunk size; adding 11 gives the ciphertext chunk, e.g. 117 + 11 = 128.
            rsaCipher.init(Cipher.ENCRYPT_MODE, pkey);
            int blockSize = rsaCipher.getBlockSize() + 11;
            int inLen = src.length;
            int offSet = 0;
            // Upper bound for the plaintext: one slot of blockSize - 11 bytes per ciphertext
            // chunk, e.g. 384 bytes of input in 128-byte chunks gives 3 × 117 = 351.
            byte[] result = new byte[(inLen + blockSize - 1) / blockSize * (blockSize - 11)];

            byte[] temp;
            int inOffSet = 0;
            while (inLen > blockSize) {
                rsaCipher.init(Cipher.DECRYPT_MODE, pkey);
                temp = rsaCipher.doFinal(src, inOffSet, blockSize);
                System.arraycopy(temp, 0, result, offSet, temp.length);
                inOffSet += blockSize;
                inLen -= blockSize;
                offSet += temp.length;
            }
            rsaCipher.init(Cipher.DECRYPT_MODE, pkey);
            temp = rsaCipher.doFinal(src, inOffSet, inLen);
            System.arraycopy(temp, 0, result, offSet, temp.length);

            // Trims to what was written: offSet bytes from full chunks plus the last chunk's
            // length, since padded chunks may recover fewer bytes than the bound.
            result1 = new byte[(temp.length + offSet)];
            System.arraycopy(result, 0, result1, 0, (temp.length + offSet));

        }

        catch (java.lang.Exception x) {
            x.printStackTrace();
            result1 = null;
        }
        finally {
            return result1;
        }

    }

    /**
     * Reads the public key from a DER or segmented certificate and RSA-encrypts src with it
     * through publicEncrypt; null on any failure.
     */
    public static byte[] publicEncryptCert(byte[] src, byte[] cert) throws
            NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchProviderException, IOException, CertificateException {
        byte[] result = null;
        try {
            //去掉每段的三字节长度头
            if (cert[0] != 0x30 || cert[1] != (byte)0x82) {
                int certLen = cert.length;
                byte cert1[] = new byte[certLen];
                int len1 = 0, len2 = 0;
                int cutLen = 0;

                while (len1 < certLen) {
                    int temp;
                    temp = cert[len1];
                    if (temp < 0) {
                        temp = temp + 256;
                    }
                    len2 = temp << 16;

                    temp = cert[len1 + 1];

                    if (temp < 0) {
                        temp = temp + 256;
                    }

                    len2 += temp << 8;

                    temp = cert[len1 + 2];

                    if (temp < 0) {
                        temp = temp + 256;
                    }

                    len2 += temp;

                    System.arraycopy(cert, len1 + 3, cert1, len1 - cutLen, len2);
                    len1 += len2 + 3;
                    cutLen += 3;
                }
                cert = new byte[certLen - cutLen];
                certLen -= cutLen;
                System.arraycopy(cert1, 0, cert, 0, certLen);
            }

            CertificateFactory cf =
                    CertificateFactory.getInstance("X.509", "INFOSEC");
            ByteArrayInputStream bin = new ByteArrayInputStream(cert);
            Certificate xcf = cf.generateCertificate(bin);
            bin.close();
            PublicKey pubKey = xcf.getPublicKey();

            byte[] tempPubKey = pubKey.getEncoded();

            result = publicEncrypt(src, tempPubKey);
        } catch (java.lang.Exception x) {
            x.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads the public key from a DER or segmented certificate and decrypts src with it through
     * publicDecrypt; verifySign uses this to recover the digest that sign encrypted with the
     * private key.
     */
    public static byte[] publicDecryptCert(byte[] src, byte[] cert) throws
            NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchProviderException, IOException, CertificateException {

        byte[] result = null;

        try {

            //去掉每段的三字节长度头
            if (cert[0] != 0x30 || cert[1] != (byte)0x82) {
                int certLen = cert.length;
                byte cert1[] = new byte[certLen];
                int len1 = 0, len2 = 0;
                int cutLen = 0;

                while (len1 < certLen) {
                    int temp;
                    temp = cert[len1];
                    if (temp < 0) {
                        temp = temp + 256;
                    }
                    len2 = temp << 16;

                    temp = cert[len1 + 1];

                    if (temp < 0) {
                        temp = temp + 256;
                    }

                    len2 += temp << 8;

                    temp = cert[len1 + 2];

                    if (temp < 0) {
                        temp = temp + 256;
                    }

                    len2 += temp;

                    System.arraycopy(cert, len1 + 3, cert1, len1 - cutLen, len2);
                    len1 += len2 + 3;
                    cutLen += 3;
                }
                cert = new byte[certLen - cutLen];
                certLen -= cutLen;
                System.arraycopy(cert1, 0, cert, 0, certLen);
            }

            CertificateFactory cf = CertificateFactory.getInstance("X.509",
                    "INFOSEC");
            ByteArrayInputStream bin = new ByteArrayInputStream(cert);
            Certificate xcf = cf.generateCertificate(bin);
            bin.close();
            PublicKey pubKey = xcf.getPublicKey();

            byte[] tempPubKey = pubKey.getEncoded();

            result = publicDecrypt(src, tempPubKey);
        } catch (java.lang.Exception x) {
            x.printStackTrace();
            result = null;
        }
        return result;
    }



    /**
     * RSA-encrypts src with an X.509-encoded public key, using the same chunking, sizing and
     * untrimmed output as privateEncrypt.
     */
    public static byte[] publicEncrypt(byte[] src, byte[] publicKey) throws
            NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchProviderException, IOException {
        byte[] result = null;

        try {
            X509EncodedKeySpec keySpec =
                new X509EncodedKeySpec(publicKey); //生成公钥的规范

            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "INFOSEC");

            PublicKey pubKey = keyFactory.generatePublic(keySpec);
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding",
                "INFOSEC");

            rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);

            int blockSize = rsaCipher.getBlockSize();
            // As in privateEncrypt, this empty doFinal's output is unused and every chunk re-inits
            // the cipher.
            rsaCipher.doFinal();

            int inLen = src.length;
            int offSet = 0;

            result = new byte[ (inLen + blockSize - 1) / blockSize *
                                (blockSize + 11)];

            byte[] temp;
            int inOffSet = 0;

            // Each full chunk is encrypted on its own, and the strict test leaves the last chunk,
            // even a full one, to the final call.
            while (inLen > blockSize) {
                rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);
                temp = rsaCipher.doFinal(src, inOffSet, blockSize);
                System.arraycopy(temp, 0, result, offSet, temp.length);
                inOffSet += blockSize;
                inLen -= blockSize;
                offSet += temp.length;
            }

            rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);
            temp = rsaCipher.doFinal(src, inOffSet, inLen);
            System.arraycopy(temp, 0, result, offSet, temp.length);

        } catch (java.lang.Exception x) {
            x.printStackTrace();
            result = null;
        }
        finally {
            return result;
        }

    }

    /**
     * Decrypts chunked RSA output made with the matching private key, using an X.509-encoded
     * public key, and returns the recovered bytes trimmed to their real length.
     */
    public static byte[] publicDecrypt(byte[] src, byte[] publicKey) throws
            NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchProviderException, IOException {
        byte[] result1 = null;
        try {
            X509EncodedKeySpec keySpec =
                new X509EncodedKeySpec(publicKey); //生成公钥的规范

            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "INFOSEC");
            PublicKey pubKey = keyFactory.generatePublic(keySpec);
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding",
                                                  "INFOSEC");

            // Encrypt mode here only supplies the plaintext block size; the + 11 on the next line
            // sets the ciphertext chunk read by each decrypt call.
            rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);
            int blockSize = rsaCipher.getBlockSize() + 11;
            int inLen = src.length;
            int offSet = 0;

            byte[] result = new byte[ (inLen + blockSize - 1) / blockSize * (blockSize - 11)];
            byte[] temp;
            int inOffSet = 0;

            while (inLen > blockSize) {
                rsaCipher.init(Cipher.DECRYPT_MODE, pubKey);
                temp = rsaCipher.doFinal(src, inOffSet, blockSize);
                System.arraycopy(temp, 0, result, offSet, temp.length);
                inOffSet += blockSize;
                inLen -= blockSize;
                offSet += temp.length;
            }

            rsaCipher.init(Cipher.DECRYPT_MODE, pubKey);
            temp = rsaCipher.doFinal(src, inOffSet, inLen);
            System.arraycopy(temp, 0, result, offSet, temp.length);
            // Keeps just the written bytes, offSet plus the last chunk, from the upper-bound
            // buffer sized at blockSize - 11 per chunk.
            result1 = new byte[ (temp.length + offSet)];
            System.arraycopy(result, 0, result1, 0, (temp.length + offSet));
        }

        catch (java.lang.Exception x) {
            x.printStackTrace();
            result1 = null;
        }
        finally {
            return result1;
        }

    }

}
