// Stand-in for the ICBC crypto library's CertificateNotMatchException (the library isn't served by Maven).
package cn.com.brivotia.jce.exception;

public class CertificateNotMatchException extends Exception {
	public CertificateNotMatchException(String message) {
		super(message);
	}
}
