// Stand-in for the ICBC crypto library's MyBASE64Decoder (the library isn't served by Maven): hands on
// to the JDK's MIME Base64, which skips line breaks.
package cn.com.brivotia.util.base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

public class MyBASE64Decoder {
	public byte[] decodeBuffer(InputStream in) throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			text.write(buf, 0, n);
		}
		try {
			return Base64.getMimeDecoder().decode(text.toByteArray());
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
