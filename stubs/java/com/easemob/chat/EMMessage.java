// Stand-in for the Easemob chat SDK's EMMessage (no Maven package serves it): a text message from one
// account to another.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	private final String from;
	private final String to;
	private final String text;

	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public Type getType() {
		return Type.TXT;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
