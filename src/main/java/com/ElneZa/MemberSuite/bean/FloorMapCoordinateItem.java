package com.ElneZa.MemberSuite.bean;

/**
 * One hotspot of a wall map: a rectangle in image pixels (LEFT, TOP, RIGHT, BOTTOM) that stands for
 * MAPPING_CODE (a PANEL of the wall), drawn in COLOR_CODE.
 */
public class FloorMapCoordinateItem {
	public String HOTSPOT_ID;
	public String IMAGE_MAP_ID;
	public String HOTSPOT_TITLE;
	public String TYPE;
	public String MAPPING_CODE;
	public String COLOR_CODE;
	public int LEFT = 0;
	public int TOP = 0;
	public int RIGHT = 0;
	public int BOTTOM = 0;
}
