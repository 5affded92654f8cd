// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. Writes DER: tag, definite length, contents.
package cn.com.brivotia.asn1;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class DEROutputStream extends FilterOutputStream {

	public DEROutputStream(OutputStream out) {
		super(out);
	}

	public void writeObject(DERObject obj) throws IOException {
		obj.encode(this);
	}

	void writeEncoded(int tag, byte[] contents) throws IOException {
		write(tag);
		int len = contents.length;
		if (len < 128) {
			write(len);
		} else {
			int n = 0;
			for (int v = len; v > 0; v >>>= 8) {
				n++;
			}
			write(0x80 | n);
			for (int i = n - 1; i >= 0; i--) {
				write(len >>> (8 * i));
			}
		}
		write(contents);
	}

	void writeConstructed(int tag, List<DERObject> items) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream inner = new DEROutputStream(bos);
		for (DERObject o : items) {
			inner.writeObject(o);
		}
		writeEncoded(tag, bos.toByteArray());
	}
}
