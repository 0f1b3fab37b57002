/*
 * Holds the chapter lists as LiveData in one shared instance. loadCategories sets isRetrieving and
 * returns a request that is only built here, not sent. Its callback fills three new lists in a
 * single pass, so index i of names, codes and markers always refers to the same chapter. The
 * callback then publishes the lists and clears isRetrieving.
 */
package com.ElneZa.MemberSuite.repositories;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ChapterInfoBean;
import com.ElneZa.MemberSuite.parser.ChapterInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The districts (chapters) of the wall filter: names, codes and markers, index-aligned. The lists
 * are never null; isRetrieving is true from loadCategories until its response has been read.
 */
public class DistrictRepository {
	private static DistrictRepository instance;

	private final MutableLiveData<Boolean> isRetrieving = new MutableLiveData<Boolean>(false);
	private final MutableLiveData<List<String>> categories = new MutableLiveData<List<String>>(new ArrayList<String>());
	private final MutableLiveData<List<String>> categoryCodes = new MutableLiveData<List<String>>(new ArrayList<String>());
	private final MutableLiveData<List<String>> markerCodes = new MutableLiveData<List<String>>(new ArrayList<String>());

	/**
	 * Synchronized so that callers on several threads all get the same single instance.
	 */
	public static synchronized DistrictRepository getInstance() {
		if (instance == null) {
			instance = new DistrictRepository();
		}
		return instance;
	}

	/**
	 * The request for every chapter; the lists are replaced when it answers (kept when it fails).
	 */
	public WSRequest loadCategories() {
		// LiveData.setValue must run on the main thread, so this method must be called there.
		isRetrieving.setValue(true);
		WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
			@Override
			public void run() {
				// An unsuccessful, empty or error-carrying response leaves the previous lists in
				// place. A response that contains "ERROR_MESSAGE" anywhere counts as an error.
				if (isSuccess && CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
					List<String> names = new ArrayList<String>();
					List<String> codes = new ArrayList<String>();
					List<String> markers = new ArrayList<String>();
					for (ChapterInfoBean chapter : new ChapterInfoParser(Response).getChapterList()) {
						names.add(chapter.getCHAPTER_NAME());
						codes.add(chapter.getCHAPTER_CODE());
						markers.add(chapter.getMARKER());
					}
					categories.setValue(names);
					categoryCodes.setValue(codes);
					markerCodes.setValue(markers);
				}
				// Cleared on success and failure alike, so observers never wait forever.
				isRetrieving.setValue(false);
			}
		}, WSResponce.METHOD_POST);
		String name = MosaicApplication.getInstance().getString(R.string.GetChapterInfo);
		// An empty chapter parameter asks for every chapter.
		req.AddParameters("request body", CommonFunctions.getRequestBody(name, "", CommonFunctions.getChapterInfoParam("")));
		req.SetUploadJsonResponce(true);
		return req;
	}

	/**
	 * Exposed as read-only LiveData, while the three lists are handed out mutable.
	 */
	public LiveData<Boolean> getIsRetrieving() {
		return isRetrieving;
	}

	public MutableLiveData<List<String>> getCategories() {
		return categories;
	}

	public MutableLiveData<List<String>> getCategoryCodes() {
		return categoryCodes;
	}

	public MutableLiveData<List<String>> getMarkerCodes() {
		return markerCodes;
	}
}
