/*
 * Encodes and signs a transaction XML and builds the form body posted to the bank. The constructor
 * does all the work once: it Base64-encodes the XML as the payload, loads the certificate asset as
 * merCert, and signs the raw XML with the key asset to form merSignMsg. getPostString then only
 * joins the stored fields. The setters change fields after construction without signing again.
 */
package com.galreren.ui.pay.icbc;

import android.content.Context;
import android.util.Base64;

import cn.com.brivotia.icbc.ReturnValue;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcbcPostData {

	private String interfaceName = "ICBC_WAPB_B2C";
	private String interfaceVersion = "1.0.0.6";
	private String transData;
	private String merSignMsg;
	private String merCert;
	private String clientType = "0";
	private String transDataXml;
	private String keyName = "shihui_bj_icbc_b2c_pri.key";
	private String crtName = "shihui_bj_icbc_b2c_pub.crt";

	public IcbcPostData(String transDataXml, Context context) {
		this.transDataXml = transDataXml;
		byte[] base64transData = ReturnValue
				.base64enc(transDataXml.getBytes());
		merCert = getFromAssets(crtName, context);
		// The Base64 text of the XML is sent as the payload, but the signature below is computed
		// over the raw XML bytes, not over this encoded form.
		this.transData = new String(base64transData);
		// Starts empty so that any failure in reading the key or signing leaves merSignMsg as an
		// empty string rather than null.
		String signMsg = "";
		try {

		  //获得密钥字节流
			InputStream inStream = context.getResources().getAssets()
					.open(keyName);
			byte[] keyData = new byte[inStream.available()];
			inStream.read(keyData);
			inStream.close();
			byte[] plain = ReturnValue.sign(transDataXml.getBytes(),
					transDataXml.getBytes().length, keyData, "KEY_PASSWORD"
							.toCharArray());
			String sig = new String(plain).toString();
			byte[] base64transData1 = ReturnValue.base64enc(plain);
			// ISO-8859-1 maps each byte to one char, so the Base64 bytes become the same ASCII
			// text.
			signMsg = new String(base64transData1, "iso-8859-1").toString();
			// The pattern matches runs of whitespace, so replacing them with nothing strips every
			// space, tab and line break from the encoded signature.
			Pattern pattern = Pattern.compile("\\s*|\t");
			Matcher matcher = pattern.matcher(signMsg);
			signMsg = matcher.replaceAll(""); // 将非法字符（\t \n）替换掉
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.merSignMsg = signMsg;

	}

	/**
	 * Joins the six fields as key=value pairs separated by &, without URL encoding; the payload
	 * goes under the key tranData.
	 */
	public String getPostString() {
		StringBuffer sb = new StringBuffer();
		sb.append("interfaceName=" + interfaceName);
		sb.append("&");
		sb.append("interfaceVersion=" + interfaceVersion);
		sb.append("&");
		sb.append("tranData=" + transData);
		sb.append("&");
		sb.append("merSignMsg=" + merSignMsg);
		sb.append("&");
		sb.append("merCert=" + merCert);
		sb.append("&");
		sb.append("clientType=" + clientType);

		return sb.toString();
	}
	public String getFromAssets(String fileName,Context context) {
		String Result = "";
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(fileName);

			// 获取文件的字节数
			int lenght = in.available();  

			//创建byte数组 
			byte[] buffer = new byte[lenght];
			
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			// Base64.DEFAULT wraps the output with line breaks, and merCert keeps them; if any
			// exception occurs, the method returns the empty string it started with.
			Result = Base64.encodeToString(buffer, Base64.DEFAULT);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return Result;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getInterfaceVersion() {
		return interfaceVersion;
	}

	public void setInterfaceVersion(String interfaceVersion) {
		this.interfaceVersion = interfaceVersion;
	}

	public String getTransData() {
		return transData;
	}

	public void setTransData(String transData) {
		this.transData = transData;
	}

	public String getMerSignMsg() {
		return merSignMsg;
	}

	public void setMerSignMsg(String merSignMsg) {
		this.merSignMsg = merSignMsg;
	}

	public String getMerCert() {
		return merCert;
	}

	public void setMerCert(String merCert) {
		this.merCert = merCert;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

}
