/*
 * Drives Launcher's side-menu screens under Robolectric and checks what each one shows and does,
 * along with the reminder notification service and TestActivity. menu() builds a fresh Launcher,
 * clicks one menu row and returns the root view of whatever opened. remind() starts
 * NotificationService with a start command and waits. It then ends the service by destroying it or
 * by broadcasting a stop command, and waits for the one task-finished broadcast that the finished
 * list collects. JUnit creates a new instance for each test, so host and finished never carry over
 * between tests.
 */
package com.fenvotor;

import static com.fenvotor.vpn.presentation.services.NotificationService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.fenvotor.vpn.presentation.TestActivity;
import com.fenvotor.vpn.presentation.dialogs.*;
import com.fenvotor.vpn.presentation.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;
import java.util.function.BooleanSupplier;

import presentation.Launcher;

/** Reminder service, FAQ, support, info and test screens, opened as Launcher opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Its app field is the application context that the tests use for preferences, broadcasts and
     * system services.
     */
    private final Host host = new Host();
    /**
     * Holds only broadcasts whose status extra equals BROADCAST_TASK_FINISH; remind() requires
     * exactly one to arrive.
     */
    private final List<Intent> finished = new ArrayList<>();
    /**
     * Set by menu(), so faq() and the menu tests read it only after menu() has run.
     */
    private Launcher launcher;
    /**
     * Key in the "Launcher" preferences holding a System.currentTimeMillis timestamp of the last
     * reminder; remind() may seed it, and the first test checks that it was refreshed.
     */
    private static final String LAST = "com.rallezo.tool.core.last_protection_time";

    /**
     * Row 2 opens FAQ as a fragment found by its tag, so its own view is returned; every other row
     * is read from the newest dialog's decor view.
     */
    private View menu(int item) {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf((ListView) launcher.findViewById(R.id.lvMenu)).performItemClick(item);
        Host.idle(100);
        return item == 2 ? faq().getView() : ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Returns null once the FAQ fragment has been removed, which the back-key test relies on.
     */
    private FAQ faq() {
        return (FAQ) launcher.getFragmentManager().findFragmentByTag(FAQ.TAG);
    }

    /**
     * Casts the found view, so the id must belong to a TextView inside v.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 1000 rounds, each sleeping 10 ms of real time and running the main looper's
     * pending tasks, which gives roughly ten seconds; the final assertTrue fails the test if the
     * condition never turned true.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A lastShown of zero or less leaves the stored time untouched, so the service sees no earlier
     * reminder.
     */
    private NotificationManager remind(long lastShown, boolean destroy) throws Exception {
        if (lastShown > 0)
            host.app.getSharedPreferences("Launcher", 0).edit().putLong(LAST, lastShown).commit();
        // Registered before the service starts, so the finish broadcast cannot be missed.
        host.app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                if (i.getIntExtra(KEY_STATUS, 0) == BROADCAST_TASK_FINISH)
                    finished.add(i);
            }
        }, new IntentFilter(BROADCAST_ACTION));
        // The wait below needs elapsedRealtime to pass t0 + 20000, that is 20 seconds of device
        // clock after the start.
        long t0 = SystemClock.elapsedRealtime();
        // The start intent carries KEY_COMMAND = CMD_START and is delivered with flags 0 and start
        // id 1.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, new Intent().putExtra(KEY_COMMAND, CMD_START)).create().startCommand(0, 1);
        await(() -> SystemClock.elapsedRealtime() > t0 + 20000);
        if (destroy)
            service.destroy();
        else
            host.app.sendBroadcast(new Intent(INCOMING_BROADCAST_ACTION).putExtra(KEY_COMMAND, CMD_STOP));
        // The finish broadcast echoes the command that ended, so CMD_START is expected in it.
        await(() -> finished.size() == 1);
        assertEquals(CMD_START, finished.get(0).getIntExtra(KEY_COMMAND, 0));
        return host.app.getSystemService(NotificationManager.class);
    }

    @Test
    public void reminderPostsNotProtectedUntilStopped() throws Exception {
        NotificationManager manager = remind(0, false);
        // The reminder is posted under notification id 1, its title is the not-protected message
        // and its channel must exist.
        Notification n = shadowOf(manager).getNotification(1);
        assertEquals(host.app.getString(R.string.etwas_notify_message), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.mipmap.ic_notify_not_protected, n.getSmallIcon().getResId());
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        // The stored time must have been rewritten within the last minute.
        assertTrue(System.currentTimeMillis() - host.app.getSharedPreferences("Launcher", 0).getLong(LAST, 0) < 60000);
    }

    @Test
    public void reminderWaitsSixHoursSinceTheLastOneAndEndsWithTheService() throws Exception {
        // The stored time is five hours old (5 × 3,600,000 = 18,000,000 ms), and no notification
        // is posted before the service is destroyed.
        assertEquals(0, shadowOf(remind(System.currentTimeMillis() - 5 * 3600000L, true)).size());
    }

    @Test
    public void faqShowsPairAndPolicy() {
        View v = menu(2);
        String[] questions = launcher.getResources().getStringArray(R.array.questions);
        ListView list = v.findViewById(R.id.lvQuestions);
        // One list row per entry in the questions array.
        assertEquals(questions.length, list.getAdapter().getCount());
        View pair = v.findViewById(R.id.layPair);
        // Clicking row 1 fills the pair from index 1 of both questions and answers, so the two
        // arrays are matched by index.
        shadowOf(list).performItemClick(1);
        assertEquals(View.VISIBLE, pair.getVisibility());
        assertEquals(questions[1], text(pair, R.id.tvQuestion));
        assertEquals(launcher.getResources().getStringArray(R.array.answers)[1], text(pair, R.id.tvAnswer));
        // The back button restores the list and leaves the pair INVISIBLE, not GONE.
        v.findViewById(R.id.imgbtnBack).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, pair.getVisibility());
        // The policy link opens a fragment tagged "PolicyDlg" whose first child shows the policy
        // text.
        v.findViewById(R.id.tv_privacy_policy).performClick();
        Host.idle(100);
        View policy = ((DialogFragment) launcher.getFragmentManager().findFragmentByTag("PolicyDlg")).getView();
        assertEquals(launcher.getString(R.string.privacy_policy_text), ((TextView) ((ViewGroup) policy).getChildAt(0)).getText().toString());
    }

    @Test
    public void faqBackKeyLeavesPairThenCloses() {
        View v = menu(2);
        shadowOf((ListView) v.findViewById(R.id.lvQuestions)).performItemClick(0);
        Dialog d = faq().getDialog();
        // The first back key only leaves the open pair; the FAQ dialog stays showing.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle(100);
        assertEquals(View.VISIBLE, v.findViewById(R.id.lvQuestions).getVisibility());
        assertTrue(d.isShowing());
        // The second back key, with the list already showing, removes the FAQ fragment.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle(100);
        assertNull(faq());
    }

    @Test
    public void supportSendsTypedMessageAndCloses() {
        View v = menu(3);
        EditText message = v.findViewById(R.id.edtMessage);
        message.setText("Cannot connect");
        // The editor action follows each setText, and the next test checks the send button's
        // enabled state only after it.
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        v.findViewById(R.id.btnAscDisconnect).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT, and the typed text travels as its
        // EXTRA_TEXT.
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Cannot connect", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Sending also dismisses the support dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void supportSendDisabledWhileBlank() {
        View v = menu(3);
        EditText message = v.findViewById(R.id.edtMessage);
        View send = v.findViewById(R.id.btnAscDisconnect);
        assertFalse(send.isEnabled());
        message.setText("Hi");
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(send.isEnabled());
        // Whitespace alone counts as blank and disables sending again.
        message.setText("  ");
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertFalse(send.isEnabled());
    }

    @Test
    public void aboutOpensInfoDialog() {
        View v = menu(5);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof InfoDialog);
        assertEquals(launcher.getString(R.string.about_title), text(v, R.id.tv_title));
        // The about text begins with the app name followed by BuildConfig.VERSION_NAME.
        assertTrue(text(v, R.id.tv_text).startsWith("Fenvotor VPN " + BuildConfig.VERSION_NAME));
        // The dialog body's background is a ColorDrawable in the action bar color.
        assertEquals(launcher.getColor(R.color.action_bar_color), ((ColorDrawable) v.findViewById(R.id.body_of_dialog).getBackground()).getColor());
        v.findViewById(R.id.ib_close).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void testActivityClosesWithItsResult() throws Exception {
        Activity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        a.findViewById(R.id.testCloseBtn).performClick();
        assertTrue(a.isFinishing());
        // Closing sets result code 1234567 before finishing.
        assertEquals(1234567, shadowOf(a).getResultCode());
        // getActivityInfo throws NameNotFoundException unless the activity is declared in the
        // manifest.
        assertNotNull(host.app.getPackageManager().getActivityInfo(a.getComponentName(), 0));
    }
}
