/*
 * Reads floor-map hotspot rows from the FloorMap_FFFM table and turns them into
 * FloorMapCoordinateItem objects. A mapping code is first resolved to an image map id by
 * FetchMap_IDFromMap_Code, then every row carrying that id is read through FetchFromMap_ID and
 * converted row by row in cursorToObj. The lookups catch their exceptions and fall back to an
 * empty string or an empty list.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFFMFloorMapDB_IAFF extends MainDB {

	public FFFMFloorMapDB_IAFF(Context ctx) {
		super(ctx);
	}

	@Override
	public void inisializeMainDB() {

		ExceptionFields = Arrays.asList(new String[] {
				"ArrayOfDIS_APP_GET_IMAGE_MAP_COORDINATES_SP_IAFFResult",
				"TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE" });
		ObjEndTag = "ITEM";
		tblTable = "FloorMap_FFFM";
		// PrimaryKey is cleared before the add, so running the initialization again still leaves
		// HOTSPOT_ID as the only key.
		PrimaryKey.clear();
		PrimaryKey.add("HOTSPOT_ID");
	}

	public List<FloorMapCoordinateItem> GetCoordinatesForMAPPING_CODE(
			String MAPPING_CODE) {
		// When no row has the code, the empty id is passed on, and only rows whose IMAGE_MAP_ID
		// LIKE-matches an empty string are returned.
		return GetCoordinates(FetchMap_IDFromMap_Code(MAPPING_CODE));
	}

	public List<FloorMapCoordinateItem> GetCoordinates(String MapId) {

		List<FloorMapCoordinateItem> list = new ArrayList<FloorMapCoordinateItem>();

		Cursor crs = FetchFromMap_ID(MapId);
		if (crs != null) {
			try {

				FloorMapCoordinateItem obj = null;
				if (crs.getCount() > 0) {
					crs.moveToFirst();
					do {
						// Only a null result is skipped; a row whose later field reads fail still
						// comes back as a partly filled object and is added.
						if ((obj = cursorToObj(crs)) != null)
							list.add(obj);
					} while (crs.moveToNext());

				}
			} catch (Exception e) {

			}
			// The cursor is released here whether the loop finished or an exception was caught.
			cursorDeactivate(crs);
		}

		return list;
	}

	public Cursor FetchFromMap_ID(String MapId) {

		Cursor crs = null;

		try {
			// The id is a bound argument to a LIKE match, so % or _ inside it act as wildcards.
			crs = DBtracker.query(tblTable, null,
					"IMAGE_MAP_ID like ?", new String[] { MapId }, null, null,
					null);
			crs.moveToFirst();

		} catch (Exception e) {
			// On failure the cursor is deactivated but still returned, so callers must check for
			// null and handle a deactivated cursor.
			cursorDeactivate(crs);

		}
		return crs;
	}

	public String FetchMap_IDFromMap_Code(String MAPPING_CODE) {

		Cursor crs = null;
		// MapId stays empty when the query fails or no row matches.
		String MapId = "";
		try {

			crs = DBtracker.query(tblTable,
					new String[] { "IMAGE_MAP_ID" },
					"MAPPING_CODE like ?", new String[] { MAPPING_CODE }, null,
					null, null);

			// the last matching row wins
			if (crs != null && crs.getCount() > 0) {
				crs.moveToFirst();
				do {
					MapId = getString(crs, "IMAGE_MAP_ID");

				} while (crs.moveToNext());
			}

		} catch (Exception e) {

		} finally {
			cursorDeactivate(crs);

		}
		return MapId;
	}

	/**
	 * Reads the cursor's current row; if a read throws, the fields after it keep their defaults
	 * and the object is still returned.
	 */
	public static FloorMapCoordinateItem cursorToObj(Cursor crsr) {

		FloorMapCoordinateItem data = null;
		try {

			data = new FloorMapCoordinateItem();
			data.HOTSPOT_ID = getString(crsr, "HOTSPOT_ID");
			data.IMAGE_MAP_ID = getString(crsr, "IMAGE_MAP_ID");
			data.HOTSPOT_TITLE = getString(crsr, "HOTSPOT_TITLE");
			data.TYPE = getString(crsr, "TYPE");
			data.MAPPING_CODE = getString(crsr, "MAPPING_CODE");
			data.COLOR_CODE = getString(crsr, "COLOR_CODE");
			data.LEFT = getInt(crsr, "LEFT");
			data.TOP = getInt(crsr, "TOP");
			data.RIGHT = getInt(crsr, "RIGHT");
			data.BOTTOM = getInt(crsr, "BOTTOM");

		} catch (Exception e) {

		}

		return data;
	}

	@Override
	public void InsertDefaultValues(ContentValues initialValues) {

	}

	@Override
	public void SetRequiredFields() {
		// Rows lacking MAPPING_CODE or TYPE count as incomplete for this table.
		ReqFilds = new String[] { "MAPPING_CODE", "TYPE" };
	}

	@Override
	public String UpdateGetCountQuery() {

		return "";
	}

	public static String GetTableName(String tbldata) {

		return "FloorMap_FFFM";

	}
}
