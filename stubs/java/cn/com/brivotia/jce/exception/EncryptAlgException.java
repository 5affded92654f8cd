// Stand-in for the ICBC crypto library's EncryptAlgException (the library isn't served by Maven).
package cn.com.brivotia.jce.exception;

public class EncryptAlgException extends Exception {
	public EncryptAlgException(String message) {
		super(message);
	}
}
