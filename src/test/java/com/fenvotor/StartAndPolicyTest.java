/*
 * Tests the hand-off between StartActivity and VpnPolicyActivity and what follows the user's
 * answer. startScreen() builds the start screen and keeps its controller in start so tests can
 * pause and resume it. policy() takes the intent the start screen asked a result for and builds
 * the policy activity from it. answer() checks that the policy activity finished with a given
 * result and feeds that result back. after() sleeps real time, then requires that starting
 * Launcher and finishing go together. Consent lives in USER_PREFERENCES under USER_POLICY_IAGREE.
 */
package com.fenvotor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvotor.vpn.presentation.activities.StartActivity;
import com.fenvotor.vpn.presentation.activities.VpnPolicyActivity;
import com.fenvotor.vpn.presentation.fragments.StartFragment;
import com.fenvotor.vpn.presentation.fragments.VpnPolicyFragment;
import com.fenvotor.vpn.presentation.fragments.VpnPolicyMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import presentation.Launcher;

/** The start screen and the privacy-policy consent, as the launcher activity opens them. */
@RunWith(RobolectricTestRunner.class)
public class StartAndPolicyTest {
    /**
     * Set only by startScreen(), and used to pause and resume the screen in the stored-consent
     * test.
     */
    private ActivityController<StartActivity> start;

    private Activity startScreen() {
        start = Robolectric.buildActivity(StartActivity.class).setup();
        Host.idle(0);
        return start.get();
    }

    private static Activity policy(Activity parent) {
        // The start screen must have asked for VpnPolicyActivity with request code 1024.
        ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(VpnPolicyActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1024, asked.requestCode);
        Activity policy = Robolectric.buildActivity(VpnPolicyActivity.class, asked.intent).setup().get();
        Host.idle(0);
        return policy;
    }

    private static void answer(Activity parent, Activity policy, int result) {
        assertTrue(policy.isFinishing());
        assertEquals(result, shadowOf(policy).getResultCode());
        // The policy's own intent stands as the original request when the result is delivered
        // back.
        shadowOf(parent).receiveResult(policy.getIntent(), result, null);
        Host.idle(0);
    }

    private static boolean agreed(Activity a) {
        return a.getSharedPreferences("USER_PREFERENCES", 0).getBoolean("USER_POLICY_IAGREE", false);
    }

    private static String font(Activity a, int id) {
        // Reads the font family name that Robolectric records for the typeface, which here is the
        // asset path of the font.
        return shadowOf(((TextView) a.findViewById(id)).getTypeface()).getFontDescription().getFamilyName();
    }

    private static boolean launched(Activity a) {
        // getNextStartedActivity removes the entry it returns, so each started launch is seen by
        // one check only.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next != null && Launcher.class.getName().equals(next.getComponent().getClassName());
    }

    /**
     * Launching Launcher and finishing the start screen must both match the expected value.
     */
    private static void after(Activity a, long ms, boolean launched) throws Exception {
        Thread.sleep(ms);
        Host.idle(100);
        assertEquals(launched, launched(a));
        assertEquals(launched, a.isFinishing());
    }

    private static boolean up(Activity a) {
        // True when the DISPLAY_HOME_AS_UP bit is set on the action bar.
        return (a.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void agreeingToPolicyOpensLauncher() throws Exception {
        Activity screen = startScreen();
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.lay_container) instanceof StartFragment);
        assertEquals("fonts/OpenSans-Bold.ttf", font(screen, R.id.textView2));
        assertEquals("fonts/OpenSans-Semibold.ttf", font(screen, R.id.textView3));
        assertEquals("fonts/OpenSans-Regular.ttf", font(screen, R.id.tvDescription));
        assertEquals("fonts/OpenSans-Light.ttf", font(screen, R.id.tv4));
        Activity policy = policy(screen);
        policy.findViewById(R.id.btnIAgree).performClick();
        // Consent is stored on the click, before the result reaches the start screen.
        assertTrue(agreed(policy));
        answer(screen, policy, Activity.RESULT_OK);
        // Right after the answer nothing has started; after a 2500 ms sleep the launcher starts
        // and the start screen finishes.
        after(screen, 0, false);
        after(screen, 2500, true);
    }

    @Test
    public void policyTextOpensAndReturnsThenCloseCancels() {
        Activity policy = Robolectric.buildActivity(VpnPolicyActivity.class).setup().get();
        Host.idle(0);
        // Round 0 leaves the policy text with the back key; round 1 uses the home menu item.
        for (int way = 0; way < 2; way++) {
            policy.findViewById(R.id.tvPolicy).performClick();
            Host.idle(0);
            ViewGroup text = (ViewGroup) policy.getFragmentManager().findFragmentByTag(VpnPolicyFragment.TAG).getView();
            assertEquals(policy.getString(R.string.privacy_policy_text), ((TextView) text.getChildAt(0)).getText().toString());
            assertTrue(up(policy));
            if (way == 0)
                policy.onBackPressed();
            else
                shadowOf(policy).clickMenuItem(android.R.id.home);
            Host.idle(0);
            assertTrue(policy.getFragmentManager().findFragmentById(R.id.lay_container) instanceof VpnPolicyMainFragment);
            assertFalse(up(policy));
            // Leaving the text returns to the main policy fragment, turns off the up arrow and
            // keeps the activity open.
            assertFalse(policy.isFinishing());
        }
        policy.findViewById(R.id.ivClose).performClick();
        assertTrue(policy.isFinishing());
        // The close icon cancels, and no consent is stored.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(policy).getResultCode());
        assertFalse(agreed(policy));
        // Analytics events are read back from log lines under the FirebaseAnalytics tag; the
        // cancel action must be the last one logged.
        List<String> events = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(i -> i.msg).collect(Collectors.toList());
        assertTrue(events.contains("start_fragment Bundle[{fragment_name=show_policy}]"));
        assertEquals("action Bundle[{polycy=cancel}]", events.get(events.size() - 1));
    }

    @Test
    public void refusingPolicyFinishesApp() {
        Activity screen = startScreen();
        Activity policy = policy(screen);
        // Back on the policy screen cancels, which finishes the start screen without starting
        // Launcher.
        policy.onBackPressed();
        answer(screen, policy, Activity.RESULT_CANCELED);
        assertTrue(screen.isFinishing());
        assertFalse(launched(screen));
    }

    @Test
    public void storedConsentOpensLauncherAfterDelayOnceResumed() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFERENCES", 0).edit().putBoolean("USER_POLICY_IAGREE", true).commit();
        Activity screen = startScreen();
        // With consent already stored, no policy screen is requested.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        // Nothing starts within 1900 ms, nor during the next 1300 ms while paused (3200 ms in
        // all). The launch comes 500 ms after resume, so the pending launch waits until the screen
        // is resumed.
        after(screen, 1900, false);
        start.pause();
        after(screen, 1300, false);
        start.resume();
        after(screen, 500, true);
    }
}
