/*
 * Carries one push message for display. The article and type fields have only getters, while
 * msgId, isNew, infoId and id also have setters, so they can be filled after parsing from the
 * database row.
 */
package com.galreren.baidupush;

/**
 * 推送消息：推送的自定义内容（JSON）解析而来，isNew、infoId、id 取自消息库
 */
public class SystemMsgBean {
	private String msgType;
	private int msgId;
	private int applyid;
	private String articleTitle;
	private String articleAbstract;
	private String articleUrlNew;
	private String createTime;
	/**
	 * Set from the stored read flag rather than from the message text.
	 */
	private int isNew;
	private int infoId;
	/**
	 * Holds the local row key, which is distinct from msgId in the message body.
	 */
	private int id;

	public String getMsgType() {
		return msgType;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getApplyid() {
		return applyid;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getArticleAbstract() {
		return articleAbstract;
	}

	public String getArticleUrlNew() {
		return articleUrlNew;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
