package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class FireFighters_IAFF implements Serializable
{
	private static final long serialVersionUID = 1L;

	/*
	 * NOTE: Do not modify the initial values in the below variables. If you
	 * modifying then make sure it should not affect anywhere in the app
	 */

	public String ID = "";
	/**
	 * Only ID and LASTNAME start empty. The other strings stay null until assigned.
	 */
	public String FIRSTNAME;
	public String LASTNAME = "";
	public Date DATEOFDEATH;
	public String COMMENTS;
	public String CAUSE_OF_DEATH;
	public String LOCAL_NAME;
	public String LOCAL_NUMBER;
	public String STATE;
	public String CITY;
	public String PICTURE;
	/**
	 * ROW and AGE default to 0. ROW_NUM and SUB_ROW_NUM are separate string fields.
	 */
	public int ROW = 0;
	public String SITECOMMENTS;
	public String ROW_NUM;
	public String TOTAL_COUNT;
	public String GENDER;
	public int AGE = 0;
	public String YEARONWALL;
	public String PANEL;
	public String FULL_NAME;
	public String SUB_ROW_NUM;

}
