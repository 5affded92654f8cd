// Stand-in for the ICBC crypto library's EncryptDataException (the library isn't served by Maven).
package cn.com.brivotia.jce.exception;

public class EncryptDataException extends Exception {
	public EncryptDataException(String message) {
		super(message);
	}
}
