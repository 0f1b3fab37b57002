/*
 * Pull-parses the XML response in the constructor, and getChapterList returns that same list.
 * Inside an ITEM, each text event is stored under the name of the latest start tag; a repeated tag
 * keeps its last text. The closing ITEM turns CHAPTER_CODE, CHAPTER_NAME and MARKER into a bean.
 */
package com.ElneZa.MemberSuite.parser;

import android.util.Xml;

import com.ElneZa.MemberSuite.bean.ChapterInfoBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the chapters of a GetChapterInfo response: one ChapterInfoBean per ITEM, in the order
 * given. A response that cannot be read gives the chapters read up to that point.
 */
public class ChapterInfoParser {

	private final ArrayList<ChapterInfoBean> chapterList = new ArrayList<ChapterInfoBean>();

	public ChapterInfoParser(String response) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(response));
			Map<String, String> item = null;
			String tag = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("ITEM".equals(tag)) {
						item = new HashMap<String, String>();
					}
				} else if (event == XmlPullParser.TEXT && item != null && tag != null) {
					item.put(tag, parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					if ("ITEM".equals(parser.getName()) && item != null) {
						// A field missing from the ITEM becomes "" through value(), so the bean
						// never holds null.
						chapterList.add(new ChapterInfoBean(value(item, "CHAPTER_CODE"), value(item, "CHAPTER_NAME"), value(item, "MARKER")));
						item = null;
					}
					tag = null;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Both an absent key and a stored null give "".
	 */
	private static String value(Map<String, String> item, String key) {
		String v = item.get(key);
		return v == null ? "" : v;
	}

	public ArrayList<ChapterInfoBean> getChapterList() {
		return chapterList;
	}
}
