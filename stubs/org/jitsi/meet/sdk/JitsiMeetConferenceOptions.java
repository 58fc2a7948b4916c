package org.jitsi.meet.sdk;

import java.io.Serializable;
import java.net.URL;

/**
 * Stand-in for the Jitsi Meet SDK's conference options (the SDK can't be had here): it keeps what
 * the Builder was given, so a test can read it back. Unset values are null.
 */
public class JitsiMeetConferenceOptions implements Serializable {
    private URL serverURL;
    private String room;
    private Boolean welcomePageEnabled;

    private JitsiMeetConferenceOptions() {
    }

    public URL getServerURL() {
        return serverURL;
    }

    public String getRoom() {
        return room;
    }

    public Boolean getWelcomePageEnabled() {
        return welcomePageEnabled;
    }

    public static class Builder {
        private URL serverURL;
        private String room;
        private Boolean welcomePageEnabled;

        public Builder() {
        }

        public Builder setServerURL(URL url) {
            this.serverURL = url;
            return this;
        }

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            this.welcomePageEnabled = enabled;
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();
            options.serverURL = serverURL;
            options.room = room;
            options.welcomePageEnabled = welcomePageEnabled;
            return options;
        }
    }
}
