// Part of the ICBC crypto library stand-in: a cipher of the "INFOSEC" provider that hands the work on
// to the same transformation of another installed provider. For RSA its block size is the input block
// (key bytes less 11 to encrypt, key bytes to decrypt), as the library's callers cut data by it.
package cn.com.brivotia.jce.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

class InfosecCipher extends CipherSpi {
	private final Cipher inner;
	private int rsaBlock;

	InfosecCipher(String transformation) throws NoSuchAlgorithmException {
		String alg = transformation.split("/")[0];
		try {
			inner = Cipher.getInstance(transformation, InfosecProvider.other("Cipher", alg).getProvider());
		} catch (NoSuchPaddingException e) {
			throw new NoSuchAlgorithmException(transformation);
		}
	}

	private void keep(int mode, Key key) {
		if (key instanceof RSAKey) {
			int bytes = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
			rsaBlock = mode == Cipher.ENCRYPT_MODE ? bytes - 11 : bytes;
		}
	}

	@Override
	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
	}

	@Override
	protected void engineSetPadding(String padding) throws NoSuchPaddingException {
	}

	@Override
	protected int engineGetBlockSize() {
		return rsaBlock > 0 ? rsaBlock : inner.getBlockSize();
	}

	@Override
	protected int engineGetOutputSize(int inputLen) {
		return inner.getOutputSize(inputLen);
	}

	@Override
	protected byte[] engineGetIV() {
		return inner.getIV();
	}

	@Override
	protected AlgorithmParameters engineGetParameters() {
		return inner.getParameters();
	}

	@Override
	protected void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException {
		inner.init(mode, key, random);
		keep(mode, key);
	}

	@Override
	protected void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		inner.init(mode, key, params, random);
		keep(mode, key);
	}

	@Override
	protected void engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		inner.init(mode, key, params, random);
		keep(mode, key);
	}

	@Override
	protected byte[] engineUpdate(byte[] input, int offset, int len) {
		return inner.update(input, offset, len);
	}

	@Override
	protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset)
			throws ShortBufferException {
		return inner.update(input, offset, len, output, outOffset);
	}

	@Override
	protected byte[] engineDoFinal(byte[] input, int offset, int len)
			throws IllegalBlockSizeException, BadPaddingException {
		return input == null ? inner.doFinal() : inner.doFinal(input, offset, len);
	}

	@Override
	protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		return inner.doFinal(input, offset, len, output, outOffset);
	}
}
