// Stand-in for the ICBC crypto library's DecryptDataException (the library isn't served by Maven).
package cn.com.brivotia.jce.exception;

public class DecryptDataException extends Exception {
	public DecryptDataException(String message) {
		super(message);
	}
}
