// Stand-in for the WeChat SDK's SendMessageToWX (no Maven package serves that SDK): a share request
// to a chat (WXSceneSession) or to the timeline (WXSceneTimeline).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
