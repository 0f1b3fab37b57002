package com.ElneZa.MemberSuite.News;

import com.ElneZa.MemberSuite.parser.UserInfoParser;

public class GetLocalNewsDetailsProxy extends GetLocalNewsDetails
{

	/*
	 * @see
	 * com.ElneZa.MemberSuite.News.GetLocalNewsDetails#getLocalNumber()
	 */
	@Override
	protected String getLocalNumber()
	{
		// Starts empty, so a failure while opening or reading the parser returns an empty string
		// to the caller.
		String localNumber = "";

		try
		{
			UserInfoParser userInfoParser = new UserInfoParser(getContext());
			localNumber = userInfoParser.getString("LOCAL_NUMBER");
			userInfoParser.close();
		}
		catch (Exception e)
		{
			// the local number stays empty when it cannot be read
		}

		return localNumber;
	}

}
