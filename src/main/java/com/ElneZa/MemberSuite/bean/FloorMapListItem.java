package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * One wall map: its image (IMAGE_PATH, a URL) and title. Travels as the "Map" extra.
 */
public class FloorMapListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String IMAGE_MAP_ID;
	public String ITEM_TYPE;
	public String ITEM_CODE;
	public String MAP_TITLE;
	public String DESCRIPTION;
	public String IMAGE_PATH;
}
