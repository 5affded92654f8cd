// Stand-in for the ICBC crypto library's CEA cipher (the library isn't served by Maven, and its cipher
// is its own): it protects a private-key file with a password, here by AES in counter mode keyed from
// the password's SHA-256 through the JDK's crypto. Counter mode is its own inverse, so Decrypt over a
// plain key also makes such a file. Returns 0 on success.
package cn.com.brivotia.crypto;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CEA {
	public int Decrypt(byte[] in, byte[] out, int len, byte[] pass, int passLen) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest(Arrays.copyOf(pass, passLen));
			Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(h, 0, 16, "AES"), new IvParameterSpec(h, 16, 16));
			c.doFinal(in, 0, len, out, 0);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
