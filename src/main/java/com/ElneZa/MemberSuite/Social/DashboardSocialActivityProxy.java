/*
 * Widens the parent's URL check: a value passes if the parent accepts it or if it starts with an
 * iframe tag.
 */
package com.ElneZa.MemberSuite.Social;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class DashboardSocialActivityProxy extends DashboardSocialActivity
{

	/*
	 * @see
	 * com.ElneZa.MemberSuite.Social.DashboardSocialActivity#isValidURL
	 * (java.lang.String)
	 */
	@Override
	public boolean isValidURL(String url)
	{

		return super.isValidURL(url) || isContainsiFrame(url);
	}

	private boolean isContainsiFrame(String url)
	{
		if (CommonFunctions.HasValue(url))
		{
			// The match is case-sensitive with no trimming, so leading spaces fail.
			if (url.startsWith("<iframe"))
			{
				return true;
			}
		}

		return false;
	}

}
