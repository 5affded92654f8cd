// Stand-in for the ICBC crypto library's EncryptKeyException (the library isn't served by Maven).
package cn.com.brivotia.jce.exception;

public class EncryptKeyException extends Exception {
	public EncryptKeyException(String message) {
		super(message);
	}
}
