// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a small DER codec of
// its own for the ASN.1 types the project builds and reads. An OBJECT IDENTIFIER, as its dotted id.
package cn.com.brivotia.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public class DERObjectIdentifier extends DERObject {
	private final String id;

	public DERObjectIdentifier(String id) {
		this.id = id;
	}

	DERObjectIdentifier(byte[] contents) {
		StringBuilder sb = new StringBuilder();
		BigInteger arc = BigInteger.ZERO;
		boolean first = true;
		for (byte b : contents) {
			arc = arc.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
			if ((b & 0x80) == 0) {
				if (first) {
					int top = arc.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : arc.intValue() / 40;
					sb.append(top).append('.').append(arc.subtract(BigInteger.valueOf(40L * top)));
					first = false;
				} else {
					sb.append('.').append(arc);
				}
				arc = BigInteger.ZERO;
			}
		}
		this.id = sb.toString();
	}

	public String getId() {
		return id;
	}

	@Override
	protected void encode(DEROutputStream out) throws IOException {
		String[] arcs = id.split("\\.");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		writeArc(bos, new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])));
		for (int i = 2; i < arcs.length; i++) {
			writeArc(bos, new BigInteger(arcs[i]));
		}
		out.writeEncoded(0x06, bos.toByteArray());
	}

	private static void writeArc(ByteArrayOutputStream bos, BigInteger arc) {
		int groups = Math.max(1, (arc.bitLength() + 6) / 7);
		for (int i = groups - 1; i >= 0; i--) {
			int b = arc.shiftRight(7 * i).intValue() & 0x7f;
			bos.write(i > 0 ? b | 0x80 : b);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DERObjectIdentifier && ((DERObjectIdentifier) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
