/*
 * Factories for the client's own versions of shared screens. Fragments are returned as new
 * instances, while activities are returned as classes to start. Shared code asks here instead of
 * naming the screens itself.
 */
package com.ElneZa.MemberSuite.utility;

import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.member.EditUserProfileActivityProxy;
import com.ElneZa.MemberSuite.member.NewMemberProfileProxy;
import com.ElneZa.MemberSuite.member.ShowCardBackFragmentProxy;
import com.ElneZa.MemberSuite.member.UserProfileProxy;
import com.ElneZa.MemberSuite.memberlocator.MemberFilterNewProxy;

/**
 * The client's own versions of shared screens: where shared code opens one of these screens, it
 * takes it from here.
 */
public class ClientMappingProxyClass {

    /**
     * The declared type is the shared NewMemberProfile, but each call builds a new
     * NewMemberProfileProxy.
     */
    public static NewMemberProfile getMemberProfileFragment() {
        return new NewMemberProfileProxy();
    }

    public static UserProfileProxy getUserProfileFragment() {
        return new UserProfileProxy();
    }

    /**
     * Activities are returned as classes because they are started, not constructed.
     */
    public static Class<?> getEditProfileActivity() {
        return EditUserProfileActivityProxy.class;
    }

    public static ShowCardBackFragmentProxy getShowCardBackFragment() {
        return new ShowCardBackFragmentProxy();
    }

    public static Class<?> getMemberFilterActivity() {
        return MemberFilterNewProxy.class;
    }
}
