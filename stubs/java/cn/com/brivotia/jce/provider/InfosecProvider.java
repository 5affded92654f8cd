// Stand-in for the ICBC crypto library's "INFOSEC" security provider (the library isn't served by
// Maven). It hands each algorithm the project asks it for on to the first other installed provider
// (the JDK's, or Android's): digests, key factories, certificates, key stores as they come; the
// ciphers through InfosecCipher, which fixes the mode and padding that the library's bare names meant
// (CBC with PKCS#5 padding) and gives RSA's input block size.
package cn.com.brivotia.jce.provider;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

public class InfosecProvider extends Provider {

	public InfosecProvider() {
		super("INFOSEC", 1.0, "stand-in: hands on to the installed providers");
		for (String[] s : new String[][] {{"MessageDigest", "SHA-1"}, {"KeyFactory", "RSA"},
				{"KeyPairGenerator", "RSA"}, {"CertificateFactory", "X.509"}, {"SecretKeyFactory", "DESede"},
				{"KeyGenerator", "RC4"}, {"KeyStore", "PKCS12"}}) {
			final String type = s[0];
			final String alg = s[1];
			putService(new Service(this, type, alg, InfosecProvider.class.getName(), null, null) {
				@Override
				public Object newInstance(Object param) throws NoSuchAlgorithmException {
					return other(type, alg).newInstance(param);
				}
			});
		}
		cipher("DESede", "DESede/CBC/PKCS5Padding");
		cipher("RC4", "RC4");
		cipher("RSA/ECB/PKCS1Padding", "RSA/ECB/PKCS1Padding");
	}

	private void cipher(String name, final String transformation) {
		putService(new Service(this, "Cipher", name, InfosecCipher.class.getName(), null, null) {
			@Override
			public Object newInstance(Object param) throws NoSuchAlgorithmException {
				return new InfosecCipher(transformation);
			}
		});
	}

	/** The first provider other than this one that offers the algorithm. */
	static Service other(String type, String alg) throws NoSuchAlgorithmException {
		for (Provider p : Security.getProviders()) {
			Service s = p instanceof InfosecProvider ? null : p.getService(type, alg);
			if (s != null) {
				return s;
			}
		}
		throw new NoSuchAlgorithmException(type + " " + alg);
	}
}
