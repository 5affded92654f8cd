// Stand-in for the ICBC crypto library's DecryptKeyException (the library isn't served by Maven).
package cn.com.brivotia.jce.exception;

public class DecryptKeyException extends Exception {
	public DecryptKeyException(String message) {
		super(message);
	}
}
