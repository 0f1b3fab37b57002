/*
 * Holds one member or contact profile as a serializable record of public fields covering names,
 * addresses, phones, social links, practice details, display and opt-out flags, and paging
 * counters. It has no methods, so callers read and write the fields directly and nothing checks or
 * links related fields. Only ID and LAST_NAME start as empty strings; other object fields start
 * null, numbers start at zero and booleans start false. Paging values such as TOTAL_COUNT,
 * TOTAL_PAGE and ROW_NUM are kept as text, so callers must parse them before doing arithmetic.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

// NOTE: Do not Generate the Getters and Setters
public class UserInfo implements Serializable
{

	/**
	 * Version 1 for serialization; deserializing a stream written with a different value fails
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * NOTE: Do not modify the initial values in the below variables. If you
	 * modifying then make sure it should not affect anywhere in the app
	 */

	public String DESIGNATION;
	public int CONNECT_ICON_COLOR;
	public int CONNECT_ID;
	public String LIST_LINE_2;
	public String LIST_LINE_3;
	public String ADDRESS_1;
	public String ADDRESS_2;
	public String ADDRESS_3;
	public String CITY;
	public String STATE_PROVINCE;
	public String STATE_NAME;
	public String ZIP;
	public String COUNTRY;
	public String COUNTRY_DESC;
	/**
	 * Starts empty rather than null, so string methods on it do not throw unless a caller assigns
	 * null.
	 */
	public String ID = "";
	public String FIRST_NAME;
	public String MIDDLE_NAME;
	public String LAST_NAME = "";
	public String SUFFIX;
	public String TITLE;
	/**
	 * Both coordinates start at 0.0, so an unset location reads as the point (0, 0).
	 */
	public double LATITUDE;
	public double LONGITUDE;
	public String CATEGORY;
	public int CATEGORY_NO;
	public String CATEGORY_TEXT;
	/**
	 * Explicit zero, the same as the int default.
	 */
	public int SECURITY = 0;

	public String TWITTER;
	public String YOUTUBE;
	public String LINKEDIN;
	public String FACEBOOK;
	public String JOB_DESC;
	public String Specialty;
	public String Specialty_Desc;
	public String INFORMAL;
	public String INDIVIDUAL_BIO;
	public String INDIVIDUAL_SEEKING;

	public String MEMBERFIRM_PROFILE;
	public String SITE_ORGANISER;
	public String QR_TEXT;
	/**
	 * Stays 0.0 until assigned, so an unset distance cannot be told apart from a real zero.
	 */
	public double DISTANCE = 0.0;

	public String WEBSITE;
	public String MESSAGE;
	public String SENDERID;
	public String RECEIVERID;
	public String SENT_DATE;
	/**
	 * Three separate Date fields hold birth information; none is derived from another here.
	 */
	public Date BIRTH_DATE;
	public Date DISPLAY_BIRTH_DATE;
	public Date DATE_OF_BIRTH;

	/**
	 * A boxed Boolean, so it starts null rather than false, and unboxing it before assignment
	 * throws a NullPointerException.
	 */
	public Boolean DISPLAY_RDO;
	public Date YEAR_340BH;

	public String FRIEND_REQUEST_RECORD_KEY;
	/**
	 * These primitive flags start false, so an unset value reads the same as a false one.
	 */
	public boolean IS_MYCONTACT;
	public boolean IS_COMPANY_RECORD;
	public boolean IS_ADMIN;
	public boolean IS_ENCRYPTED;

	public String TOTAL_COUNT;

	public String BIOGRAPHY;
	public String College;
	public String FL_BAR_ID;
	public String PREFIX;
	public String PREFIX_CODE;
	public String Graduation_Year;
	public String DISPLAY_NAME;
	public String DISPLAY_PIN;

	public String cCONNECT_NAME;

	/**
	 * Starts false; nothing here fills INITIAL_CHARACTER_NAME from the name fields.
	 */
	public boolean IS_SHOW_INITIAL_CHARACTER_NAME;
	public String MEETING_PLACE;
	public String MEETING_TIME;
	public String MAP_PINS;

	public String MEMBER_TYPE;

	public String WEB_LOGIN;
	public String LOGIN_USER_ID;
	public String SECTION_CODE;

	public String REQUEST_STATUS;
	public String REQUEST_DATE_GMT;
	public String CO_ID;
	public String USERID;
	public String MEMBER_CODE;
	public String PRIMARY_SPEC;
	public String SUBSPECIALTY;
	public String PERCENTAGE;
	public String RACE;
	public String FIRM_SIZE;
	public String ETHNICITY;
	public String GENDER;
	public String BRANCH_OF_SERVICE;
	public String LAW_SCHOOL;
	public String FUNCTIONAL_TITLE;
	public String FUNCTIONAL_TITLE_DESC;
	public String JOB_CODE;
	public String HOME_PHONE;
	public String WORK_PHONE;
	public String MOBILE_PHONE;
	public String TOLL_FREE;
	public String FAX;
	public String CELL_PHONE;
	public String CONTACT_PHONE;
	public boolean DIRECTORY_ENABLED;
	public String FULL_ADDRESS;
	public String JOIN_URL;
	public String RENEW_URL;
	public boolean JOIN_RENEW_ENABLED;
	public String CHAPTER;
	public String FIRM_PRACTICE_AREA;
	public String FIRM_PRACTICE_AREA_DESCRIPTION;
	public String FIRM_PI;
	public String PAPROGRAM;
	public String FIRM_PI_DESC;
	public String FIRM_PI_DEFENSE;
	public String FIRM_PI_DEFENSE_DESC;
	public String FIRM_SIZE_DESC;
	public String LAWYER_FIRM_SIZE_IND;
	public String LAWYER_FIRM_SIZE_IND_DESC;
	public String FIRM_OVERVIEW;
	public String PRACTICE_GROUPS;
	public String PRACTICE_GROUPS_DESCRIPTION;
	public String PRACTICE_AREAS;
	public String PRACTICE_AREA_DESCRIPTION;
	public Date JOIN_DATE;
	/**
	 * Text kept apart from JOIN_DATE; nothing here keeps the two in step.
	 */
	public String JOINDATE;
	public String SUBCLASS_DESC;
	public String SERVICE_STATUS_CODE;
	public String SERVICE_STATUS;
	public Date FL_BAR_DATE;
	public String BAR_NUMBER;
	public String STATUS;
	public String STATUS_DESC;
	public String EMAIL;
	public boolean CDO_NOT_DISTURB;
	public String INDUSTRY_CODE;
	public String INDUSTRY_DESC;
	public boolean OPTIN_BRANCH;
	public boolean OPTOUT_BRANCH;
	public boolean OPTOUT_LEG;
	public boolean OPTIN_LEG;
	public boolean SUPPRESS_HOME_PHONE;
	public boolean SUPPRESS_WORK_PHONE;
	public boolean SUPPRESS_MOBILE_PHONE;
	public boolean SUPPRESS_ADDRESS1;
	public boolean SUPPRESS_ADDRESS2;
	public boolean SUPPRESS_ADDRESS3;
	public String INITIAL_CHARACTER_NAME;
	public String PRACTICE_AREAS_DESC;
	public String PRACTICE_AREA;
	public String DEFENSE;
	public String DEFENSE_DESC;
	public String PARTY;
	public String PARTY_DESC;
	public String JURISDICTION;
	public String PERCENTAGE_DESC;
	public String MAJOR_KEY;
	public boolean IS_SPEAKER;
	public String PRACTICE_GROUP_APPROVAL;
	public String PRACTICE_GROUP_APPROVAL_DESCRIPTION;
	public String PROF_MBRSHPS_DESC;
	public String SPECIALTY_DESCRIPTION;

	public boolean ALLOW_MEMBERSHIP_PURCHASE;
	public boolean IS_STAFF;
	public String PERSONAL_EMAIL;
	public String BIO;

	public String PROF_MBRSHPS;
	public String SPECIALITY;
	public String RACE_DESC;
	public String GENDER_DESC;
	public String ETHNICITY_DESC;
	public String BRANCH;
	public String BRANCH_CODE;
	public String LAW_SCHOOL_DESC;
	public String FIRM_PRACTICE_AREAS;
	public String COMMITTEES;

	public String DISPLAY_CERTIFICATES;

	public String TOTAL_PAGE;

	public String ROW_NUM;

	public boolean ON_WATCH;

	public boolean DISPLAY_JOIN;
	public boolean DISPLAY_RENEW;
	public boolean DISPLAY_REINSTATE;
	/**
	 * Five separate card display flags; each starts false and is set on its own.
	 */
	public boolean DISPLAY_MBRCARD;
	public boolean DISPLAY_MBRCARD2;
	public boolean DISPLAY_MBRCARD3;
	public boolean DISPLAY_MBRCARD4;
	public boolean DISPLAY_MBRCARD5;

	public boolean NO_CALENDAR;
	public boolean NO_MAG;
	public boolean NO_LABELS;

	/**
	 * A Date here, unlike the String LAST_UPDATED in EventSessions.
	 */
	public Date LAST_UPDATED;
	public Date PAID_THRU;
	public String SUB_ROW_NUM;

	public String ENID;

	public Date GRAD_DATE;
	public String FULL_NAME;
	public String COMPANY;
	public String COMPANY_DESCRIPTION;
	public boolean NEWS_BYTE;
	public String ACTIVIST_ROLES;

	public boolean cSUPPRESS_EMAIL;
	public boolean cCONNECT_THRO_REQUEST;
	public boolean cOPT_OUT;
	public String cLINKEDIN_ID;

	public String cPICTURE;
	public String cINTERESTS;
	public String cPROFILE_DESCRIPTION;

	public String cUD_FIELD1;

	public String LOCAL_NUMBER;
	public String BLLING_CYCLE;
	public String CLASSIFICATION;

	public String POLITICAL_PARTY_AFFILIATION_DESC;
	public String POLITICAL_PARTY_AFFILIATION;

}
