package com.ElneZa.MemberSuite.TabStacker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stacks of screens of the modules of the home screen, one per module: its first screen at
 * the bottom, each detail opened from it on top. Screens below the top stay alive, hidden.
 */
public class TabStacker {
    public enum PresentReason {NEW, BACK}

    private final FragmentManager fragmentManager;
    private final int containerId;
    /**
     * Each module's screens, kept while another module is shown.
     */
    private final Map<String, List<Fragment>> stacks = new HashMap<String, List<Fragment>>();
    private final Map<String, List<String>> tabNames = new HashMap<String, List<String>>();
    private List<Fragment> stack = new ArrayList<Fragment>();
    private List<String> names = new ArrayList<String>();

    public TabStacker(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Replaces the whole stack of a module by its first screen and shows it. The screens of the
     * module shown before are kept, hidden and paused.
     */
    public void setRoot(String tab, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        pauseTop(transaction);
        if (stacks.containsKey(tab)) {
            for (Fragment old : stacks.get(tab)) {
                transaction.remove(old);
            }
        }
        stack = new ArrayList<Fragment>();
        names = new ArrayList<String>();
        stacks.put(tab, stack);
        tabNames.put(tab, names);
        stack.add(fragment);
        names.add("");
        transaction.add(containerId, fragment).commitNow();
    }

    /**
     * Shows the kept screens of a module and presents its top one again; false when it has none.
     */
    public boolean showTab(String tab) {
        if (!stacks.containsKey(tab) || stacks.get(tab).isEmpty()) {
            return false;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        pauseTop(transaction);
        stack = stacks.get(tab);
        names = tabNames.get(tab);
        Fragment top = getCurrentTopFragment();
        transaction.show(top).setMaxLifecycle(top, Lifecycle.State.RESUMED).commitNow();
        if (top instanceof MainFragment) {
            ((MainFragment) top).onTabFragmentPresented(PresentReason.NEW);
        }
        return true;
    }

    private void pauseTop(FragmentTransaction transaction) {
        Fragment top = getCurrentTopFragment();
        if (top != null) {
            transaction.hide(top).setMaxLifecycle(top, Lifecycle.State.STARTED);
        }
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
