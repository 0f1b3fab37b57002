package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.FFFMStatesDB_IAFF;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.bean.ValidationDropDown_IAFF;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * The states of the wall filter, kept in FFFMStatesDB_IAFF. A state's MARKER is the MARKER of its
 * country, and that marker (as text) is the key of getStatesCount/getStatesList.
 */
public class FFFMStatesRepository {
	private static FFFMStatesRepository instance;

	public static synchronized FFFMStatesRepository getInstance() {
		if (instance == null) {
			instance = new FFFMStatesRepository();
		}
		return instance;
	}

	/**
	 * The request for the FFFM_STATE codes; its response replaces the stored states.
	 */
	public WSRequest retrieveStates() {
		FFFMStatesDB_IAFF db = new FFFMStatesDB_IAFF(MosaicApplication.getInstance());
		db.DeleteAllBeforeInsert = true;
		return CommonFunctions.getValidationCodesRequest("FFFM_STATE", db, null);
	}

	/**
	 * All stored states.
	 */
	public int getStatesCount() {
		FFFMStatesDB_IAFF db = new FFFMStatesDB_IAFF(MosaicApplication.getInstance());
		int count = db.GetCount();
		db.close();
		return count;
	}

	/**
	 * The states of the country with this MARKER.
	 */
	public int getStatesCount(String marker) {
		FFFMStatesDB_IAFF db = new FFFMStatesDB_IAFF(MosaicApplication.getInstance());
		int count = db.GetStateCount(marker);
		db.close();
		return count;
	}

	public ValidationDropDown_IAFF[] getStatesList(String marker) {
		FFFMStatesDB_IAFF db = new FFFMStatesDB_IAFF(MosaicApplication.getInstance());
		ValidationDropDown_IAFF[] list = db.GetStates(marker);
		db.close();
		return list;
	}
}
