// Stand-in for ZBar's Image (the native barcode reader can't be had): a camera frame to scan.
package net.sourceforge.zbar;

public class Image {
	private final int width;
	private final int height;
	private final String format;
	private byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
