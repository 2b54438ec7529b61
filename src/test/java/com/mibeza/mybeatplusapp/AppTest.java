package com.mibeza.mybeatplusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsAndReachesThePlugins() throws Exception {
        Bridge bridge = new Bridge();
        assertEquals("9 S01 cb1 t", bridge.exec("DatabasePluginHandler", "Init_db", "[]"));
    }

    @Test
    public void encryptedTextsDecryptToTheSameTexts() throws Exception {
        Bridge bridge = new Bridge();
        for (String text : new String[] {"hello world", "Grüße – 東京"}) {
            String encrypted = bridge.exec("AESEncryptDecryptManager", "EncryptData", "[\"" + text + "\"]");
            String cipherText = encrypted.substring(encrypted.indexOf(" s") + 2);
            assertTrue(!cipherText.contains(text));
            String decrypted = bridge.exec("AESEncryptDecryptManager", "DecryptData",
                    new org.json.JSONArray().put(cipherText).toString());
            assertTrue(decrypted, decrypted.endsWith(" s" + text));
        }
    }

    @Test
    public void appVersionIsTheManifestsVersionName() throws Exception {
        Bridge bridge = new Bridge();
        assertEquals("14 S01 cb1 s1.0.0", bridge.exec("getAppVersion", "getApplicationVersion", "[]"));
        assertTrue(bridge.exec("getAppVersion", "getBuildNumber", "[]").contains("F07 cb2"));
    }

    @Test
    public void logFileIsServedThroughTheFileProvider() throws Exception {
        Bridge bridge = new Bridge();
        bridge.exec("DatabasePluginHandler", "logs", "[\"first line\"]");
        bridge.exec("DatabasePluginHandler", "logs", "[\"second line\"]");
        Context context = bridge.activity.getApplicationContext();
        Uri uri = FileProvider.getUriForFile(context, "com.mibeza.mybeatplusapp.provider",
                new java.io.File(context.getFilesDir(), "log.txt"));
        assertEquals("content", uri.getScheme());
        assertEquals("com.mibeza.mybeatplusapp.provider", uri.getAuthority());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getContentResolver().openInputStream(uri), "UTF-8"))) {
            assertEquals("first line", reader.readLine());
            assertEquals("second line", reader.readLine());
        }
    }
}
