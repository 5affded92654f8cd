// Stand-in for the Easemob chat SDK's EaseMobException (no Maven package serves it).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
