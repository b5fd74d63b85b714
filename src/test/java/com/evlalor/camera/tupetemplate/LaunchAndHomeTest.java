/*
 * Starts the launch and home activities under Robolectric and checks where each one leads. Send
 * must open HomeActivity as the root of a fresh task and then finish. Each of the two home buttons
 * opens its own screen, and the privacy policy's text views hold clickable links.
 */
package com.evlalor.camera.tupetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.ronash.pushe.Send;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest {

    @Test
    public void sendOpensHomeAsRootOfFreshTaskAndFinishes() {
        Send send = Robolectric.buildActivity(Send.class).setup().get();
        Intent home = shadowOf(send).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags must match exactly: NEW_TASK together with CLEAR_TASK clears any older screens
        // out of the task, so Back cannot return to them.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(send.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.settingsButton).performClick();
        assertEquals(CameraPhotoSettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.privacyPolicyButton).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPolicyLinksAreClickable() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        for (int id : new int[]{R.id.txtPrivacyPolicyBody, R.id.txtPrivacyPolicyLink}) {
            TextView text = (TextView) policy.findViewById(id);
            // A LinkMovementMethod is needed for taps on a URLSpan to open it; without one the
            // link is shown but does nothing.
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
            Spanned spanned = (Spanned) text.getText();
            // Each of the two text views must hold exactly one link span.
            assertEquals(1, spanned.getSpans(0, spanned.length(), URLSpan.class).length);
        }
    }
}
