// Stand-in for the ICBC crypto library's MyBASE64Encoder (the library isn't served by Maven): hands on
// to the JDK's MIME Base64 (lines of 76 characters).
package cn.com.brivotia.util.base64;

import java.util.Base64;

public class MyBASE64Encoder {
	public String encode(byte[] src) {
		return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(src);
	}
}
