package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Jitsi Meet SDK's conference screen (the SDK and the conference server, a host
 * these machines can't reach, can't be had here): launch() starts this plain activity, which only
 * shows the room name. It keeps the options it was handed (getOptions(), and lastOptions for the
 * latest launch), so a test can read them.
 */
public class JitsiMeetActivity extends Activity {
    public static final String EXTRA_OPTIONS = "JitsiMeetConferenceOptions";

    /** The options handed to the latest launch() call. */
    public static JitsiMeetConferenceOptions lastOptions;

    private JitsiMeetConferenceOptions options;

    public static void launch(Context context, JitsiMeetConferenceOptions options) {
        lastOptions = options;
        Intent intent = new Intent(context, JitsiMeetActivity.class);
        intent.setAction("org.jitsi.meet.CONFERENCE");
        intent.putExtra(EXTRA_OPTIONS, options);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = (JitsiMeetConferenceOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        TextView roomText = new TextView(this);
        roomText.setGravity(Gravity.CENTER);
        roomText.setTextSize(20);
        roomText.setText(options == null || options.getRoom() == null ? "" : options.getRoom());
        setContentView(roomText);
    }

    /** The options this screen was launched with. */
    public JitsiMeetConferenceOptions getOptions() {
        return options;
    }
}
