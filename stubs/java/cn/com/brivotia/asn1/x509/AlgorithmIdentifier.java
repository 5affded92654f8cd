// Part of the ICBC crypto library stand-in (the library isn't served by Maven): an X.509 AlgorithmIdentifier, SEQUENCE
// { algorithm OBJECT IDENTIFIER, parameters OPTIONAL }.
package cn.com.brivotia.asn1.x509;

import cn.com.brivotia.asn1.ASN1Sequence;
import cn.com.brivotia.asn1.DERConstructedSequence;
import cn.com.brivotia.asn1.DERObject;
import cn.com.brivotia.asn1.DERObjectIdentifier;

public class AlgorithmIdentifier extends DERObject {
	private final DERObjectIdentifier objectId;
	private final DERObject parameters;

	public AlgorithmIdentifier(DERObjectIdentifier objectId, DERObject parameters) {
		this.objectId = objectId;
		this.parameters = parameters;
	}

	public static AlgorithmIdentifier getInstance(Object obj) {
		if (obj instanceof AlgorithmIdentifier) {
			return (AlgorithmIdentifier) obj;
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(obj);
		return new AlgorithmIdentifier((DERObjectIdentifier) seq.getObjectAt(0),
				seq.size() > 1 ? seq.getObjectAt(1) : null);
	}

	public DERObjectIdentifier getObjectId() {
		return objectId;
	}

	public DERObject getParameters() {
		return parameters;
	}

	@Override
	public DERObject toASN1Object() {
		DERConstructedSequence seq = new DERConstructedSequence();
		seq.addObject(objectId);
		if (parameters != null) {
			seq.addObject(parameters);
		}
		return seq;
	}
}
