/*
 * Pairs a code with its description and a MARKER that starts at zero.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * Not Serializable.
 */
public class ValidationDropDown_IAFF
{
	public int MARKER = 0;
	public String CODE;
	public String DESCRIPTION;

}
