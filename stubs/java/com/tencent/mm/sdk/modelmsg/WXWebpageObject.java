// Stand-in for the WeChat SDK's WXWebpageObject (no Maven package serves that SDK): a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
