/*
 * Cordova plugin that AES-encrypts text into Base64 and decrypts such Base64 back into text.
 * execute picks the direction from the action name and passes the first argument to
 * encryptPlainText or decryptCipherText. Each of these posts a Runnable to the activity's UI
 * thread, which derives the key, runs the cipher and answers through the CallbackContext. Both
 * directions use the same key derivation, cipher mode and IV, so encryption output is valid
 * decryption input.
 */
package com.mibeza.mybeatplusapp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class AESEncryptDecryptManager extends CordovaPlugin {

    public static final String ENCRYPT_DATA = "encrypt_data";
    public static final String DECRYPT_DATA = "decrypt_data";

    /**
     * Routes "EncryptData" and "DecryptData" to their helpers, passing the first argument as the
     * text. args.getString(0) throws JSONException when that argument is absent, and the exception
     * goes back to Cordova. The method returns true whatever the action, and the result itself
     * arrives later through callbackContext.
     */
    public boolean execute(final String action, final CordovaArgs args,
            final CallbackContext callbackContext) throws JSONException {
        if (action.equals("EncryptData")) {
            encryptPlainText(args.getString(0), callbackContext);

        } else if (action.equals("DecryptData")) {
            decryptCipherText(args.getString(0), callbackContext);
        }
        return true;
    }

    private void encryptPlainText(final String t_stringToEncrypt, final CallbackContext callbackContext) {

        try {
            Runnable runnable;
            runnable = new Runnable() {
                public void run() {
                    // Stays empty, and is sent that way with OK status, unless every step below
                    // succeeds.
                    String t_encryptedString = "";
                    byte[] t_byteToEncrypt = null;
                    byte[] t_secretKey = null;

                    try {
                        // key is the first 16 bytes of the secret, zero-padded
                        byte[] t_secretByte = "YOUR_AES_SECRET_KEY".getBytes("UTF-8");
                        // Fixed at 16 bytes, so AES-128 is used whatever the secret's length; for
                        // a 19-byte secret, Math.min gives 16 and the last 3 bytes are dropped.
                        t_secretKey = new byte[16];
                        System.arraycopy(t_secretByte, 0, t_secretKey, 0,
                                Math.min(t_secretByte.length, 16));
                        t_byteToEncrypt = t_stringToEncrypt.getBytes("UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    SecretKeySpec t_secreteSpec = new SecretKeySpec(
                            t_secretKey, "AES");
                    Cipher t_cipher;
                    try {
                        t_cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        // The IV is a fresh 16-byte array, the CBC block size, with no bytes set;
                        // decryptCipherText builds the same one, which is what lets it reverse
                        // this output.
                        byte[] iv = new byte[16];
                        t_cipher.init(Cipher.ENCRYPT_MODE, t_secreteSpec,
                                new IvParameterSpec(iv));
                        // PKCS5 padding rounds up to the next 16-byte block and always adds at
                        // least one byte: 5 bytes of UTF-8 become 16, and exactly 16 become 32.
                        byte[] t_encryptedArray = t_cipher.doFinal(t_byteToEncrypt);
                        // Base64.DEFAULT inserts line breaks, including one at the end, so the
                        // returned string ends with a newline; decoding with DEFAULT accepts them.
                        byte[] t_base64 = Base64.encode(t_encryptedArray, Base64.DEFAULT);
                        t_encryptedString = new String(t_base64);
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    } catch (InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                    } catch (IllegalBlockSizeException e) {
                        e.printStackTrace();
                    } catch (BadPaddingException e) {
                        e.printStackTrace();
                    }
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, t_encryptedString));
                }

            };

            // The outer catch only covers creating and posting the Runnable; exceptions thrown
            // later inside run() are not caught by it.
            cordova.getActivity().runOnUiThread(runnable);
        } catch (Exception e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 1));
        }
    }

    private void decryptCipherText(final String t_stringToDecrypt, final CallbackContext callbackContext) {

        try {
            Runnable runnable;
            runnable = new Runnable() {
                public void run() {
                    String t_decryptedString = null;
                    byte[] t_byteToDecrypt = null;
                    byte[] t_secretKey = null;

                    try {
                        byte[] t_secretByte = "YOUR_AES_SECRET_KEY".getBytes("UTF-8");
                        t_secretKey = new byte[16];
                        System.arraycopy(t_secretByte, 0, t_secretKey, 0, Math.min(t_secretByte.length, 16));
                        // Base64.decode throws IllegalArgumentException on malformed input; that
                        // branch answers ERROR 1 and returns, so the cipher never sees a null
                        // array.
                        t_byteToDecrypt  = Base64.decode(t_stringToDecrypt,Base64.DEFAULT);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 1));
                        return;
                    }
                    SecretKeySpec t_secreteSpec = new SecretKeySpec(
                            t_secretKey, "AES");
                    Cipher t_cipher;
                    try {
                        t_cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        byte[] iv = new byte[16];
                        t_cipher.init(Cipher.DECRYPT_MODE, t_secreteSpec,
                                new IvParameterSpec(iv));
                        // A wrong key, another IV or altered ciphertext usually shows up here as
                        // BadPaddingException, and a length that is not a multiple of 16 shows up
                        // as IllegalBlockSizeException; either leaves t_decryptedString null,
                        // which the final callback turns into ERROR 1.
                        byte[] t_decryptedArray = t_cipher.doFinal(t_byteToDecrypt);
                        // The platform default charset on Android is UTF-8, matching the encoding
                        // encryptPlainText used for the plain text.
                        t_decryptedString = new String(t_decryptedArray);
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    } catch (InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                    } catch (IllegalBlockSizeException e) {
                        e.printStackTrace();
                    } catch (BadPaddingException e) {
                        e.printStackTrace();
                    }
                    callbackContext.sendPluginResult(t_decryptedString == null
                            ? new PluginResult(PluginResult.Status.ERROR, 1)
                            : new PluginResult(PluginResult.Status.OK, t_decryptedString));
                }

            };

            cordova.getActivity().runOnUiThread(runnable);
        } catch (Exception e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 1));
        }
    }

}
