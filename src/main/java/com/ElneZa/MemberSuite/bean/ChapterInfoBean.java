package com.ElneZa.MemberSuite.bean;

/**
 * A chapter (district) of the association: its code, name and the MARKER of the country it lies in.
 */
public class ChapterInfoBean {
	private String CHAPTER_CODE = "";
	private String CHAPTER_NAME = "";
	private String MARKER = "";

	public ChapterInfoBean(String code, String name, String marker) {
		CHAPTER_CODE = code;
		CHAPTER_NAME = name;
		MARKER = marker;
	}

	public String getCHAPTER_CODE() {
		return CHAPTER_CODE;
	}

	public String getCHAPTER_NAME() {
		return CHAPTER_NAME;
	}

	public String getMARKER() {
		return MARKER;
	}
}
