/*
 * Drives the PIN popup of DatabasePluginHandler through Bridge: registering, entering or resetting
 * a PIN, unlocking with a fingerprint and dismissing. The popup opens from an action run off the
 * main thread, which answers nothing at once; the result, PROCEED or RESET, is read later with the
 * callback id of that first exec. The saved PIN and the registered flag are checked through
 * PreferenceManager, and AlertMaker and clearing all preferences are tested too.
 */
package com.mibeza.mybeatplusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.Security;
import java.time.Duration;

import devicekeystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /**
     * Indexed by digit value, so '7' - '0' = 7 picks button7.
     */
    private static final int[] DIGITS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    private Bridge bridge;
    private Dialog popup;

    @Before
    public void start() {
        bridge = new Bridge();
    }

    private void open(String action) throws Exception {
        // The null shows no answer is sent at once; idling the main looper then lets the popup be
        // shown.
        assertNull(bridge.execOffMainThread("DatabasePluginHandler", action, "[]"));
        shadowOf(Looper.getMainLooper()).idle();
        popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
    }

    /** Presses the keys of the popup: a digit, or x for the delete key. */
    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // Keys other than x and the digits 0 to 9 would index outside DIGITS.
            popup.findViewById(key == 'x' ? R.id.ib_del : DIGITS[key - '0']).performClick();
        }
    }

    private String prompt() {
        return ((TextView) popup.findViewById(R.id.pinTV)).getText().toString();
    }

    /** Presses an alert's button; the alert hands the click on through the main looper. */
    private static void press(AlertDialog alert, int button) {
        alert.getButton(button).performClick();
        // Without idling, the click handler would not have run when the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String savedPin() {
        return PreferenceManager.LoadStringPreferences(bridge.activity, PreferenceManager.PIN, "");
    }

    private boolean registered() {
        return PreferenceManager.LoadBooleanPreferences(bridge.activity, PreferenceManager.IS_PIN_REGISTERED, false);
    }

    @Test
    public void registerPinAsksTwiceAndRestartsOnMismatch() throws Exception {
        open("registerPIN");
        assertEquals("Register PIN", prompt());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.buttonReset).getVisibility());
        // Four dots, one per digit of the PIN length the popup expects.
        assertEquals(4, ((LinearLayout) popup.findViewById(R.id.dotsLayout)).getChildCount());

        type("1234");
        assertEquals("Confirm PIN", prompt());
        type("1235");
        // After a mismatch the popup starts again at the first entry, answers nothing and saves
        // nothing.
        assertEquals("PIN Registration Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Register PIN", prompt());
        assertNull(bridge.later());
        assertEquals("", savedPin());

        type("5678");
        assertEquals("Confirm PIN", prompt());
        type("5678");
        assertFalse(popup.isShowing());
        // cb1 because open made the bridge's first exec.
        assertTrue(bridge.later().endsWith("S01 cb1 sPROCEED"));
        assertEquals("5678", savedPin());
        assertTrue(registered());
    }

    @Test
    public void authenticatePinClearsAWrongPinAndProceedsOnTheSavedOne() throws Exception {
        PreferenceManager.SaveStringPreferences(bridge.activity, PreferenceManager.PIN, "1234");
        open("authenticatePIN");
        assertEquals("Enter PIN", prompt());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.buttonReset).getVisibility());
        // With no fingerprint hardware or enrolled finger set up, the fingerprint area is hidden.
        assertEquals(View.GONE, popup.findViewById(R.id.fingerPrintLayout).getVisibility());

        type("1299");
        assertEquals("Authentication Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertNull(bridge.later());
        // The clock moves on one second so that what the popup posts after a failed entry has run
        // before typing again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The x deletes the 9, so the keys enter 1, 2, 3, 4, the saved PIN.
        type("129x34");
        assertFalse(popup.isShowing());
        assertTrue(bridge.later().endsWith("S01 cb1 sPROCEED"));
    }

    @Test
    public void enrolledFingerprintUnlocksThePopup() throws Exception {
        // The AndroidKeyStore stub replaces any provider of that name, so the popup's keystore
        // work can run under Robolectric.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
        shadowOf(bridge.activity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Hardware and one enrolled fingerprint, with the permission granted, make the popup show
        // its fingerprint area.
        ShadowFingerprintManager fingerprints = Shadow.extract(bridge.activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        open("authenticatePIN");
        assertEquals(View.VISIBLE, popup.findViewById(R.id.fingerPrintLayout).getVisibility());
        // The shadow reports a successful scan to the popup's callback, which closes it and
        // answers PROCEED.
        fingerprints.authenticationSucceeds();
        assertFalse(popup.isShowing());
        assertTrue(bridge.later().endsWith("S01 cb1 sPROCEED"));
    }

    @Test
    public void resetAsksFirstThenClearsTheRegistrationAndAnswersReset() throws Exception {
        PreferenceManager.SaveBooleanPreferences(bridge.activity, PreferenceManager.IS_PIN_REGISTERED, true);
        open("authenticatePIN");

        popup.findViewById(R.id.buttonReset).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to reset your PIN?", shadowOf(alert).getMessage().toString());
        // On this alert the positive button keeps the popup and the registration as they were.
        press(alert, AlertDialog.BUTTON_POSITIVE);
        assertTrue(popup.isShowing());
        assertTrue(registered());

        popup.findViewById(R.id.buttonReset).performClick();
        // The negative button carries out the reset: the registered flag is cleared and RESET is
        // answered.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(popup.isShowing());
        assertFalse(registered());
        assertTrue(bridge.later().endsWith("S01 cb1 sRESET"));
    }

    @Test
    public void dismissPinClosesThePopup() throws Exception {
        open("registerPIN");
        // Run on the test's own thread, dismissPIN answers nothing and closes the popup at once.
        assertNull(bridge.exec("DatabasePluginHandler", "dismissPIN", "[]"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void oneButtonAlertAndClearedPreferences() {
        boolean[] pressed = {false};
        AlertMaker.showAlertForActionWith1Button(bridge.activity, "Session", "Please sign in again", "OK",
                () -> pressed[0] = true);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Session", shadowOf(alert).getTitle().toString());
        assertEquals("Please sign in again", shadowOf(alert).getMessage().toString());
        press(alert, AlertDialog.BUTTON_POSITIVE);
        assertTrue(pressed[0]);
        assertFalse(alert.isShowing());

        PreferenceManager.SaveStringPreferences(bridge.activity, PreferenceManager.PIN, "1234");
        // Clearing all preferences also removes the PIN, so the default "" is read.
        PreferenceManager.DeleteAllPreferencesData(bridge.activity);
        assertEquals("", savedPin());
    }
}
