package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.FFFMCountriesDB_IAFF;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ValidationDropDown_IAFF;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.List;

/**
 * The countries of the wall filter, kept in FFFMCountriesDB_IAFF.
 */
public class FFFMCountryRepository {
	private static FFFMCountryRepository instance;

	/** The names the United States goes by in the country list. */
	private static final String[] USA_NAMES = { "USA", "United States", "United States of America", "US" };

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
		WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
		String name = MosaicApplication.getInstance().getString(R.string.GetValidationCodes);
		req.AddParameters("request body", CommonFunctions.getRequestBody(name, "", CommonFunctions.getValidationCodeParam("FFFM_COUNTRY")));
		req.SetUploadJsonResponce(true);
		req.SetdatabaseObj(db);
		return req;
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
		return USA_NAMES;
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
