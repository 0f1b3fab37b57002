package com.ElneZa.MemberSuite.utility;

/**
 * Called by a list's search bar. isClosed is true when the search was cleared.
 */
public interface SearchListner {
    void onSearch(String searchText, boolean isClosed);
}
