/*
 * Holds one event session as a serializable record of public fields, plus a private sub-session
 * list reached only through its getter and setter. Fields without an initializer start as null,
 * zero or false. ROOM_NUMBER, ABSTRACT, TITLE, Notes and EXT_REG_ID start empty, so they are not
 * null unless a caller assigns null.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

//NOTE: Do not Generate the Getters and Setters

public class EventSessions implements Serializable
{
	/**
	 * Keeps the serialized version at 1; deserializing a stream written with a different value
	 * fails.
	 */
	private static final long serialVersionUID = 1L;

	public String ROOM_NUMBER = "";
	public int POLL_SURVEY_ID;
	public boolean POLL_COMPLETED = false;
	public String POLL_URL;
	public String VIRTUAL_URL;
	public String VIRTUAL_URL_SOURCE;
	public String FLOORPLAN_NUMBER;
	public boolean BADGE1 = false;
	public boolean BADGE2 = false;
	public boolean BADGE3 = false;
	public boolean BADGE4 = false;
	public boolean BADGE5 = false;
	public boolean BADGE6 = false;
	public boolean BADGE7 = false;
	public boolean BADGE8 = false;
	public boolean BADGE9 = false;
	public boolean BADGE10 = false;
	public boolean BADGE11 = false;
	public boolean COMPLIMENTARY = false;
	public boolean HANDOUT_ICON = false;
	public boolean IS_DEFAULT = false;
	public boolean IS_VIRTUAL;
	public boolean REG_REQUIRED = false;
	public boolean REG_REQUIRED_SES = false;
	public String ABSTRACT = "";
	public String TITLE = "";
	public String Notes = "";
	public boolean isLocalyCreated;
	public String SOURCE;
	public String STATUS;
	public boolean isEncrypted = false;
	public boolean EVALUATION_ENABLED = false;
	public String EVALUATION_URL;
	public String SESSION;
	public String EXT_REG_ID = "";
	public boolean EVALUATION_COMPLETED = false;
	public int SESSION_EVALUATION;
	public boolean CONFIGURABLE;
	public String QA_STATUS;
	public String PARENT_SESSION;
	public String PARENT_TITLE;
	public String TAGS;
	public String MAIN_SESSION_CODE;
	public String MAIN_TITLE;
	public boolean MERGETO_SESSION;
	public boolean isSubSessionAvailable;
	/**
	 * Starts empty rather than null. Serializing a session also serializes this list, so its
	 * elements must be serializable too.
	 */
	private ArrayList<EventSubSessions> eventSubSessions = new ArrayList<EventSubSessions>();
	public String UD_FIELD1;
	public String UD_FIELD8;
	public String UD_FIELD3;
	public boolean CREATOR = false;
	public String DESCRIPTION;
	public double QUANTITY;
	public String LOCATION;
	public Date BEGIN_DATE_TIME;
	public Date END_DATE_TIME;
	public double UNIT_PRICE;
	public String HEAD;
	public String LAST_UPDATED;

	public void setEventSubSessions(ArrayList<EventSubSessions> eventSubSessions)
	{
		// Stores the caller's list itself, not a copy, so later changes by the caller show through
		// the getter, and passing null makes the getter return null.
		this.eventSubSessions = eventSubSessions;
	}

	public ArrayList<EventSubSessions> getEventSubSessions()
	{
		return eventSubSessions;
	}

}
