package com.ElneZa.MemberSuite.TabStacker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of screens of the module shown on the home screen: its first screen at the bottom,
 * each detail opened from it on top. Screens below the top stay alive, hidden.
 */
public class TabStacker {
    public enum PresentReason {NEW, BACK}

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<Fragment> stack = new ArrayList<Fragment>();
    private final List<String> names = new ArrayList<String>();

    public TabStacker(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Replaces the whole stack by this module's first screen.
     */
    public void setRoot(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment old : stack) {
            transaction.remove(old);
        }
        stack.clear();
        names.clear();
        stack.add(fragment);
        names.add("");
        transaction.add(containerId, fragment).commitNow();
    }

    public void push(Fragment fragment, String name) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment top = getCurrentTopFragment();
        if (top != null) {
            transaction.hide(top);
        }
        stack.add(fragment);
        names.add(name == null ? "" : name);
        transaction.add(containerId, fragment).commitNow();
    }

    /**
     * Removes the top screen and presents the one below; false when only the first screen is left.
     */
    public boolean pop() {
        if (stack.size() < 2) {
            return false;
        }
        remove(getCurrentTopFragment());
        return true;
    }

    public void remove(Fragment fragment) {
        int index = stack.indexOf(fragment);
        if (index < 0) {
            return;
        }
        boolean wasTop = index == stack.size() - 1;
        stack.remove(index);
        names.remove(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction().remove(fragment);
        Fragment top = getCurrentTopFragment();
        if (wasTop && top != null) {
            transaction.show(top);
        }
        transaction.commitNow();
        if (wasTop && top instanceof MainFragment) {
            ((MainFragment) top).onTabFragmentPresented(PresentReason.BACK);
        }
    }

    public Fragment getCurrentTopFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public Fragment getRootFragment() {
        return stack.isEmpty() ? null : stack.get(0);
    }

    /**
     * The name the top screen was opened under: "" for a module's first screen.
     */
    public String getCurrentTabName() {
        return names.isEmpty() ? "" : names.get(names.size() - 1);
    }

    public int getCurrentTabSize() {
        return stack.size();
    }
}
