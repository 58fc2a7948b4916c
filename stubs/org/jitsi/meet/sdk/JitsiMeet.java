package org.jitsi.meet.sdk;

/**
 * Stand-in for the Jitsi Meet SDK's JitsiMeet (the SDK and its conference server can't be had
 * here): it only keeps the default conference options the app sets.
 */
public class JitsiMeet {
    private static JitsiMeetConferenceOptions defaultConferenceOptions;

    public static JitsiMeetConferenceOptions getDefaultConferenceOptions() {
        return defaultConferenceOptions;
    }

    public static void setDefaultConferenceOptions(JitsiMeetConferenceOptions options) {
        defaultConferenceOptions = options;
    }
}
