/*
 * Drives the chat screen from the home menu under Robolectric with the settings pointed at a local
 * backend object. It feeds the pending sign-in request first a cancelled result and then a
 * successful one, checking the text after each. It then waits for the backend to record the
 * registration and compares its fields with the signed-in name, email and MainActivity.uuid. The
 * backend is stopped in finally, so a failed assertion does not leave it running.
 */
package com.bellevio.cyklowifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void signInRegistersTheAccountAndACancelledOneSendsNothing() throws Exception {
        BackendStandIn backend = new BackendStandIn(0, "s3cret");
        try {
            Phone.settings(backend.address());
            MainActivity home = Phone.home();
            shadowOf(home).clickMenuItem(R.id.action_chat);
            ChatActivity chat = Phone.next(home, ChatActivity.class).get();
            TextView text = (TextView) chat.findViewById(R.id.textSignIn);

            // The sign-in intent that onCreate started; both results below are delivered against
            // it.
            ShadowActivity.IntentForResult signIn = shadowOf(chat).getNextStartedActivityForResult();
            // A cancelled result with no data must send nothing, which the final size check of
            // exactly one registration confirms.
            shadowOf(chat).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
            assertTrue(text.getText().toString().startsWith("Sign-in cancelled"));

            shadowOf(chat).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ada Lovelace")
                    .putExtra(GoogleSignIn.EXTRA_EMAIL, "ada@example.org"));
            assertEquals("Signed in as Ada Lovelace\nada@example.org", text.getText().toString());
            // The registration completes asynchronously, so the test polls for up to 30 seconds
            // instead of asserting at once.
            Phone.waitFor(() -> !backend.glogin.isEmpty(), 30);
            // Runs any work posted back to the main thread before the recorded fields are read.
            shadowOf(Looper.getMainLooper()).idle();

            Map<String, String> expected = new HashMap<>();
            expected.put("g_name", "Ada Lovelace");
            expected.put("g_email", "ada@example.org");
            expected.put("uuid", MainActivity.uuid);
            assertEquals(1, backend.glogin.size());
            assertEquals(expected, backend.glogin.get(0));
        } finally {
            backend.stop();
        }
    }
}
