// Part of the ICBC crypto library stand-in (the library isn't served by Maven): a PKCS#7 ContentInfo, SEQUENCE { contentType,
// [0] EXPLICIT content OPTIONAL }.
package cn.com.brivotia.asn1.pkcs;

import cn.com.brivotia.asn1.ASN1Sequence;
import cn.com.brivotia.asn1.DERConstructedSequence;
import cn.com.brivotia.asn1.DERObject;
import cn.com.brivotia.asn1.DERObjectIdentifier;
import cn.com.brivotia.asn1.DERTaggedObject;

public class ContentInfo extends DERObject {
	private final DERObjectIdentifier contentType;
	private final DERObject content;

	private ContentInfo(DERObjectIdentifier contentType, DERObject content) {
		this.contentType = contentType;
		this.content = content;
	}

	public static ContentInfo getInstance(Object obj) {
		if (obj instanceof ContentInfo) {
			return (ContentInfo) obj;
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(obj);
		DERObject content = seq.size() > 1 ? ((DERTaggedObject) seq.getObjectAt(1)).getObject() : null;
		return new ContentInfo((DERObjectIdentifier) seq.getObjectAt(0), content);
	}

	public DERObjectIdentifier getContentType() {
		return contentType;
	}

	@Override
	public DERObject toASN1Object() {
		DERConstructedSequence seq = new DERConstructedSequence();
		seq.addObject(contentType);
		if (content != null) {
			seq.addObject(new DERTaggedObject(true, 0, content));
		}
		return seq;
	}
}
