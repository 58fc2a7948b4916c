package com.peltaza.liveon.does.solution.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.peltaza.liveon.does.solution.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives incoming SMS (SMS_RECEIVED, registered in the manifest) and hands the one-time code in
 * the message, its first group of 4 to 8 digits, to the callback set by the code entry screen.
 */
public class SmsReceiver extends BroadcastReceiver {
    private static StringCallback callback;
    private static final Pattern CODE = Pattern.compile("\\b(\\d{4,8})\\b");

    public static void setCallback(StringCallback stringCallback) {
        callback = stringCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        Log.d("SmsReceiver", "message: " + body);
        Matcher matcher = CODE.matcher(body);
        if (matcher.find() && callback != null) {
            callback.onResult(matcher.group(1));
        }
    }
}
