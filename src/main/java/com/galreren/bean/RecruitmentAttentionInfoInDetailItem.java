/*
 * Holds three values: attention_num and attention_flag as strings, and attention_content, a list
 * of AttentionContent entries that each pair a name string with a time string. The setter stores
 * the list reference it is given, so later changes the caller makes to that list show through
 * getAttention_content.
 */
package com.galreren.bean;

import java.util.ArrayList;

public class RecruitmentAttentionInfoInDetailItem {
	private String attention_num;
	private ArrayList<AttentionContent> attention_content;
	private String attention_flag;

	/**
	 * Inner, non-static class, so instantiating it with new needs an enclosing
	 * RecruitmentAttentionInfoInDetailItem.
	 */
	public class AttentionContent {
		private String attention_name;
		private String attention_time;

		public String getAttention_name() {
			return attention_name;
		}

		public void setAttention_name(String attention_name) {
			this.attention_name = attention_name;
		}

		public String getAttention_time() {
			return attention_time;
		}

		public void setAttention_time(String attention_time) {
			this.attention_time = attention_time;
		}

	}

	public ArrayList<AttentionContent> getAttention_content() {
		return attention_content;
	}

	public void setAttention_content(
			ArrayList<AttentionContent> attention_content) {
		this.attention_content = attention_content;
	}

	public String getAttention_flag() {
		return attention_flag;
	}

	public void setAttention_flag(String attention_flag) {
		this.attention_flag = attention_flag;
	}

	public String getAttention_num() {
		return attention_num;
	}

	public void setAttention_num(String attention_num) {
		this.attention_num = attention_num;
	}
}
