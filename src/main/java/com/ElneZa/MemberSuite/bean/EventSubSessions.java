package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * A sub-session held in EventSessions' list. The app reads no field of it; it is Serializable
 * because the session that holds it is.
 */
public class EventSubSessions implements Serializable {
    private static final long serialVersionUID = 1L;
}
