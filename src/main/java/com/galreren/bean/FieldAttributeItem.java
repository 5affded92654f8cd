/*
 * Holds either a crop or a field attribute, with the display text in name or value depending on
 * which list it came from.
 */
package com.galreren.bean;

/**
 * 选种子：一个作物（name）或一个田地属性（value）
 */
public class FieldAttributeItem {
	private String id;
	private String name;
	private String value;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
