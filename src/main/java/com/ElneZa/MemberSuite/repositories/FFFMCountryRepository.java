package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.FFFMCountriesDB_IAFF;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.bean.ValidationDropDown_IAFF;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.List;

/**
 * The countries of the wall filter, kept in FFFMCountriesDB_IAFF.
 */
public class FFFMCountryRepository {
	private static FFFMCountryRepository instance;

	public static synchronized FFFMCountryRepository getInstance() {
		if (instance == null) {
			instance = new FFFMCountryRepository();
		}
		return instance;
	}

	/**
	 * The request for the FFFM_COUNTRY codes; its response replaces the stored countries.
	 */
	public WSRequest retrieveCountries() {
		FFFMCountriesDB_IAFF db = new FFFMCountriesDB_IAFF(MosaicApplication.getInstance());
		db.DeleteAllBeforeInsert = true;
		return CommonFunctions.getValidationCodesRequest("FFFM_COUNTRY", db, null);
	}

	/**
	 * The stored countries; empty (never null) before they are loaded.
	 */
	public ValidationDropDown_IAFF[] getCountryList() {
		FFFMCountriesDB_IAFF db = new FFFMCountriesDB_IAFF(MosaicApplication.getInstance());
		List<ValidationDropDown_IAFF> list = db.getValidationDropdownList();
		db.close();
		return list.toArray(new ValidationDropDown_IAFF[list.size()]);
	}

	public String[] getUSAList() {
		return CommonFunctions.USA_NAMES;
	}

	/**
	 * True when a stored country has this name (ignoring case).
	 */
	public boolean isCountryExist(String country) {
		for (ValidationDropDown_IAFF item : getCountryList()) {
			if (item.DESCRIPTION != null && item.DESCRIPTION.equalsIgnoreCase(country)) {
				return true;
			}
		}
		return false;
	}
}
