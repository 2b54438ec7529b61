/*
 * Cordova plugin that returns the app's versionName for the "getApplicationVersion" action and
 * returns false for any other action.
 */
package com.mibeza.mybeatplusapp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class getAppVersion extends CordovaPlugin {

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("getApplicationVersion")) {
          return  getApplicationVersion(callbackContext);
        } else {
            return false;
        }
    }

    private boolean getApplicationVersion(CallbackContext callbackContext) {

        try {
            // Looks up this app's own package with no flags, so only basic fields such as
            // versionName are filled.
            PackageInfo packageInfo = cordova.getActivity().getPackageManager().getPackageInfo(cordova.getActivity().getPackageName(), 0);
            callbackContext.success(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package still reports success, with "N/A", so callers get the success
            // callback either way.
            callbackContext.success("N/A");
        }

        return true;
    }
}
