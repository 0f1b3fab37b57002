/*
 * Lets the parent build the session view first, then, only for event code FFM17 in any case,
 * replaces Header with trackTitle when opened from the track module, otherwise with the localized
 * APP_Bottom_Session message.
 */
package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EventSessionActivityProxy extends EventSessionActivity {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if(GetEventCode().equalsIgnoreCase("FFM17")){
            Header=fromTrackModule?trackTitle:getMessage(getContext(),"APP_Bottom_Session");
        }
        return rootView;
    }
}
