package com.ElneZa.MemberSuite.Databases;

import android.content.Context;

/**
 * Countries of the wall filter (validation codes FFFM_COUNTRY), one row per CODE, read like the
 * states. A country's MARKER is the MARKER of its states in FFFMStatesDB_IAFF.
 */
public class FFFMCountriesDB_IAFF extends FFFMStatesDB_IAFF {

	public FFFMCountriesDB_IAFF(Context ctx) {
		super(ctx);
	}

	@Override
	public void inisializeMainDB() {
		super.inisializeMainDB();
		tblTable = "FFFMCountries";
	}
}
