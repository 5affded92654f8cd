// Stand-in for the ICBC crypto library's WriteEnvDataException (the library isn't served by Maven).
package cn.com.brivotia.jce.exception;

public class WriteEnvDataException extends Exception {
	public WriteEnvDataException(String message) {
		super(message);
	}
}
