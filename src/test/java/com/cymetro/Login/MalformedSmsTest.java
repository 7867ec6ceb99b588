package com.cymetro.Login;

import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callbacks.ParseServer;
import app.ui.textwatch.SmsSuccessCallback;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An SMS handed to the retriever reaches SMSBroadcastReceiver; one without the code is not taken as a code. */
@RunWith(RobolectricTestRunner.class)
public class MalformedSmsTest {
    @Test
    public void smsWithoutTheCodeIsRefused() {
        ParseServer.initParse(RuntimeEnvironment.getApplication());
        OTPReceive screen = Robolectric.buildActivity(OTPReceive.class).setup().get();
        SmsRetrieverClient retriever = SmsRetriever.a(screen);
        retriever.d().c(i.c.a.b.k.k_2.a, new SmsSuccessCallback(screen, "(415) 555-0100"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(retriever.deliver("Your META code is soon"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        for (android.widget.EditText field : OTPReceive.codeFields)
            assertTrue(field.getText().length() == 0);
    }
}
