package com.ElneZa.MemberSuite.bean;

/**
 * The stored row of one event, found by its meeting code.
 */
public class NewEventInfo {
    public String MEETING_CODE;
    public String TITLE;
    public String EVALUATION_URL;
    public boolean MY_SESSION_LOGIN;
    public boolean IS_REG;
}
