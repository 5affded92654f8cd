// Stand-in for ZBar's Image (the native barcode reader can't be had): a camera frame to scan, whose
// leading width*height bytes are its luminance (ImageScanner hands them on to ZXing).
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
