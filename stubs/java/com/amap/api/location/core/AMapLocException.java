// Stand-in for the old AMap location SDK's location error (no Maven package serves it); 0 is no error.
package com.amap.api.location.core;

public class AMapLocException {
	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
