// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. Reads one DER value: sequences and sets with their
// items, integers, object identifiers, octet strings, tagged values; other types stay raw (DERRaw).
package cn.com.brivotia.asn1;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class DERInputStream extends FilterInputStream {

	public DERInputStream(InputStream in) {
		super(in);
	}

	/** The next value, or null at the end of the input. */
	public DERObject readObject() throws IOException {
		int tag = read();
		if (tag < 0) {
			return null;
		}
		int len = read();
		if (len < 0) {
			throw new EOFException("no length");
		}
		if (len > 127) {
			int n = len & 0x7f;
			if (n == 0 || n > 4) {
				throw new IOException("unsupported length form");
			}
			len = 0;
			for (int i = 0; i < n; i++) {
				int b = read();
				if (b < 0) {
					throw new EOFException("short length");
				}
				len = (len << 8) | b;
			}
		}
		byte[] contents = new byte[len];
		new DataInputStream(in).readFully(contents);
		return build(tag, contents);
	}

	private static DERObject build(int tag, byte[] contents) throws IOException {
		switch (tag) {
		case 0x02:
			return new DERInteger(new BigInteger(contents));
		case 0x04:
			return new DEROctetString(contents);
		case 0x06:
			return new DERObjectIdentifier(contents);
		case 0x30: {
			DERConstructedSequence seq = new DERConstructedSequence();
			for (DERObject o : items(contents)) {
				seq.addObject(o);
			}
			return seq;
		}
		case 0x31: {
			DERConstructedSet set = new DERConstructedSet();
			for (DERObject o : items(contents)) {
				set.addObject(o);
			}
			return set;
		}
		default:
			break;
		}
		int tagNo = tag & 0x1f;
		if ((tag & 0xe0) == 0xa0 && tagNo != 0x1f) {
			List<DERObject> items = items(contents);
			if (items.size() == 1) {
				return new DERTaggedObject(true, tagNo, items.get(0));
			}
			DERConstructedSequence seq = new DERConstructedSequence();
			for (DERObject o : items) {
				seq.addObject(o);
			}
			return new DERTaggedObject(false, tagNo, seq);
		}
		if ((tag & 0xe0) == 0x80 && tagNo != 0x1f) {
			return new DERTaggedObject(false, tagNo, new DEROctetString(contents));
		}
		return new DERRaw(tag, contents);
	}

	private static List<DERObject> items(byte[] contents) throws IOException {
		List<DERObject> list = new ArrayList<DERObject>();
		DERInputStream in = new DERInputStream(new ByteArrayInputStream(contents));
		for (DERObject o; (o = in.readObject()) != null; ) {
			list.add(o);
		}
		return list;
	}
}
