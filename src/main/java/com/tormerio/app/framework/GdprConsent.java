/*
 * Holds the user's GDPR consent as one of three states in a static field, mirrored in the default
 * Preferences under one fixed key. init() must run first: it reads the stored name back and drops
 * all listeners. After that, setState() stores the value and notifies listeners only when the
 * state really changes.
 */
package com.tormerio.app.framework;

import com.tormerio.commons.preferences.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The user's GDPR consent, kept in preferences; listeners hear every change.
 */
public class GdprConsent {

    public enum State {
        UNKNOWN, ACCEPTED, DECLINED
    }

    public interface StateListener {
        void onStateChanged(State oldState, State newState);
    }

    private static final String PREF_KEY_STATE = "hs.app.gdpr.consent_state";
    // The EU and EEA countries and the UK, whose users the GDPR covers.
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    private static final List<StateListener> listeners = new ArrayList<>();
    private static State state = State.UNKNOWN;

    public static void init() {
        // Listeners added before init() are lost here. A stored name that is no State constant
        // makes valueOf throw.
        listeners.clear();
        state = State.valueOf(Preferences.getDefault().getString(PREF_KEY_STATE, State.UNKNOWN.name()));
    }

    public static State getState() {
        return state;
    }

    public static void setState(State newState) {
        State oldState = state;
        // Setting the current state again writes nothing and calls no listener.
        if (oldState == newState) {
            return;
        }
        state = newState;
        Preferences.getDefault().putString(PREF_KEY_STATE, newState.name());
        // Listeners are called on a copy, after the new state is stored, so a listener may add
        // another one while it is being called and getState() already returns the new value.
        for (StateListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(oldState, newState);
        }
    }

    public static boolean isGdprUser() {
        // This goes by the device locale's region. A locale with an empty country is never in the
        // list.
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.US));
    }

    public static void addListener(StateListener listener) {
        listeners.add(listener);
    }
}
