/*
 * Subclasses CompanyRosterActivity in this package without adding or overriding anything.
 */
package com.ElneZa.MemberSuite.memberlocator;

import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;

public class CompanyRosterActivityProxy extends CompanyRosterActivity {
}
