package com.ElneZa.MemberSuite.bean;

/**
 * One item of an event's dashboard. Type names the screen it opens (WALL_OF_HONOR, SESSIONS,
 * LIVE_STREAM); Title is the label shown and the header of that screen.
 */
public class EventMoreDetail {
    public String ID;
    public String Type;
    public String Title;
}
