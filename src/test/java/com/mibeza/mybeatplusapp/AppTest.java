/*
 * Tests the whole app through Bridge, from startup to plug-in answers: encryption round trips and
 * decrypt errors, the version action and the log file read back through the FileProvider. Raw
 * answers use Cordova's message format: S or F for success or failure, a keep-callback digit, the
 * status number, the callback id, then a payload with a type letter.
 */
package com.mibeza.mybeatplusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsAndReachesThePlugins() throws Exception {
        Bridge bridge = new Bridge();
        // 9 is the length of "S01 cb1 t": success, no keep-callback, status 1 (OK), and a boolean
        // payload of t for true.
        assertEquals("9 S01 cb1 t", bridge.exec("DatabasePluginHandler", "Init_db", "[]"));
    }

    @Test
    public void encryptedTextsDecryptToTheSameTexts() throws Exception {
        Bridge bridge = new Bridge();
        // The second text has non-ASCII characters, so the round trip must keep characters beyond
        // plain ASCII intact.
        for (String text : new String[] {"hello world", "Grüße – 東京"}) {
            // call gives "S01 s" plus the cipher text, so substring(5) strips that prefix to leave
            // the string payload alone.
            String encrypted = bridge.call("AESEncryptDecryptManager", "EncryptData", text);
            assertFalse(encrypted.contains(text));
            assertEquals("S01 s" + text,
                    bridge.call("AESEncryptDecryptManager", "DecryptData", encrypted.substring(5)));
        }
    }

    @Test
    public void textThatIsNotOurCipherTextDecryptsToAnError() throws Exception {
        Bridge bridge = new Bridge();
        String encrypted = bridge.call("AESEncryptDecryptManager", "EncryptData", "hello world").substring(5);
        // Changing only the first character gives text that the key did not produce.
        String tampered = (encrypted.charAt(0) == 'A' ? "B" : "A") + encrypted.substring(1);
        // F09 n1 is failure with status 9 (ERROR) and the number 1 as payload.
        assertEquals("F09 n1", bridge.call("AESEncryptDecryptManager", "DecryptData", tampered));
        assertEquals("F09 n1", bridge.call("AESEncryptDecryptManager", "DecryptData", "AAAA"));
        // Run off the main thread, the action answers nothing at once; its answer is queued and
        // later() collects it with id cb4, since this is the bridge's fourth exec.
        assertNull(bridge.execOffMainThread("AESEncryptDecryptManager", "DecryptData", "[\"abcde\"]"));
        assertTrue(bridge.later().endsWith("F09 cb4 n1"));
    }

    @Test
    public void appVersionIsTheManifestsVersionName() throws Exception {
        Bridge bridge = new Bridge();
        assertEquals("S01 s1.0.0", bridge.call("getAppVersion", "getApplicationVersion"));
        // Status 7 is Cordova's invalid-action status, and its payload is the message string.
        assertEquals("F07 sInvalid action", bridge.call("getAppVersion", "getBuildNumber"));
    }

    @Test
    public void logFileIsServedThroughTheFileProvider() throws Exception {
        Bridge bridge = new Bridge();
        bridge.call("DatabasePluginHandler", "logs", "first line");
        bridge.call("DatabasePluginHandler", "logs", "second line");
        Context context = bridge.activity.getApplicationContext();
        Uri uri = FileProvider.getUriForFile(context, "com.mibeza.mybeatplusapp.provider",
                new File(context.getFilesDir(), "log.txt"));
        assertEquals("content://com.mibeza.mybeatplusapp.provider/files/log.txt", uri.toString());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getContentResolver().openInputStream(uri), "UTF-8"))) {
            // The two logs calls must appear as separate lines in call order, so each call appends
            // one line.
            assertEquals("first line", reader.readLine());
            assertEquals("second line", reader.readLine());
        }
    }
}
