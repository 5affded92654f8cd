/*
 * Holds the latest-version reply. It is Serializable, so it can be put into an Intent or a Bundle
 * as an extra.
 */
package com.galreren.bean;

import java.io.Serializable;

/**
 * 版本检查返回：服务器上的最新版本，url 为安装包在下载服务器上的路径
 */
public class UpdateBean implements Serializable {
	private int errCode;
	/**
	 * version_id is text; compare it as a number, because as text "10" sorts before "9".
	 */
	private String version_id;
	private String version_name;
	private String version_content;
	private String url;
	/**
	 * isforce is a string flag with no boolean getter, so callers compare its text.
	 */
	private String isforce;

	public int getErrCode() {
		return errCode;
	}

	public String getVersion_id() {
		return version_id;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getVersion_content() {
		return version_content;
	}

	public String getUrl() {
		return url;
	}

	public String getIsforce() {
		return isforce;
	}
}
