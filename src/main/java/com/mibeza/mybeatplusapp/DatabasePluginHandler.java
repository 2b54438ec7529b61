/*
 * Bridges JavaScript calls from a Cordova web view to native Android work. execute matches an
 * action name and either runs SQLite helpers for images, the timeline feed, the token, blogs and
 * communities, or shows a full-screen PIN keypad. The database methods share the db handle that
 * create_DB opens, so Init_db must come before them, and like most other actions they answer at
 * once on the thread that calls execute. The PIN actions instead keep the Cordova callback, build
 * the dialog on the UI thread and answer later through sendPinResult with "PROCEED" or "RESET".
 * Keypad presses build up mainPassCode, which is checked once four digits are typed, either
 * against the PIN stored in preferences or, during registration, against a first entry; in
 * authenticate mode a fingerprint scan backed by an Android keystore AES key runs alongside the
 * keypad.
 */
package com.mibeza.mybeatplusapp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabasePluginHandler extends CordovaPlugin
{
	//Function name
	public static final String INITIALIZEDB = "Init_db";
	/**
	 * Each constant is compared with the action argument of execute by exact, case-sensitive
	 * String.equals, so the JavaScript side must send these strings unchanged.
	 */
	public static final String SHOWTOAST = "showToast";
	public static final String INSERTPROFILEIMAGE = "Insert_ProfImg";
	public static final String UPDATEPROFILEIMAGE = "UPDATE_ProfImg";
	public static final String GETPROFILEIMAGE = "Get_ProfImg";
	public static final String INSERTFEEDATTACHMENTIMAGE = "Insert_FeedAttachImg";
	public static final String UPDATEFEEDATTACHMENTIMAGE = "UPDATE_FeedAttachImg";
	public static final String GETFEEDATTACHMENTIMAGE = "Get_FeedAttachImg";
	public static final String INSERTFEEDDATA = "InsertFeed";
	public static final String GETTOKEN = "Get_Token";
	public static final String STORETOKEN = "Store_Token";
	public static final String DELETETOKEN = "Delete_Token";
	public static final String GETFEED = "Get_Feed";
	public static final String DELETEFEED = "Delete_Feed";
	public static final String DELETEIMAGES = "Delete_Images";
	public static final String GETLOGS = "logs";
	public static final String NATIVELOGOUT = "NativeLogout";
	public static final String INSERTBLOGDATA = "storeBlogs";
	public static final String GETBLOGDATA = "getBlogs";
	public static final String DELETEBLOGDATA = "deleteBlogs";
	public static final String INSERTCOMMUNITYDATA = "storeCommunity";
	public static final String GETCOMMUNITYDATA = "getCommunity";
	public static final String DELETECOMMUNITYDATA = "deleteCommunity";
	public static final String DELETEALLCOMMUNITYDATA = "deleteAllCommunity";
	public static final String DELETEALLBLOGDATA = "deleteAllBlogs";
	public static final String REGISTER_PIN = "registerPIN";
	public static final String AUTHENTICATE_PIN = "authenticatePIN";

	/**
	 * create_DB compares this with the integer stored under "db_ver" in the default shared
	 * preferences, where an absent entry reads as 0. Any difference deletes the database file
	 * before the helper opens it, so with no stored value (0 versus 1) the database is rebuilt.
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * Opened by create_DB and used by every insert, query and delete method below; before Init_db
	 * has run it is null, and those methods throw a NullPointerException.
	 */
	private SQLiteDatabase db;
	private CallbackContext pinCallbackContext;
	/**
	 * Both are assigned in initCipher and then used by createKey, so createKey depends on
	 * initCipher having filled them first.
	 */
	private KeyStore mKeyStore;
	private KeyGenerator mKeyGenerator;
	/**
	 * Built once by create_DB and reused; the insert and update methods read table and column
	 * names from it, which is another reason they need Init_db first.
	 */
	DatabaseHelper objDatabaseHelper;

	public static final String DISMISS_AUTH = "dismissPIN";
	/**
	 * A new Dialog is created by each showAuthenticationPopup; the keypad handlers, fingerprint
	 * success, the reset confirmation and the dismissPIN action all dismiss it.
	 */
	Dialog authenticationDialog;
	/**
	 * Written on each popup but read nowhere in this class; the handlers use the action captured
	 * when setUpEvents ran.
	 */
	AuthenticationActions currentAuthenticationAction;

	/**
	 * mainPassCode holds the digits typed so far, and checkPasscode holds the first full entry
	 * while a PIN is being registered; showAuthenticationPopup clears both so a new popup starts
	 * empty.
	 */
	String mainPassCode = "";
	String checkPasscode = "";
	/**
	 * Sets both how many digits make a complete entry and how many dots setUpDots draws.
	 */
	int passCodeLenth = 4;
	/**
	 * When false, showAuthenticationPopup returns before building any dialog, so neither the
	 * keypad nor fingerprint scanning starts.
	 */
	Boolean IS_PIN_ENABLED = true;

	/**
	 * Chooses the header text, whether the reset button shows, whether fingerprint scanning starts
	 * and which check performCheckOperation runs.
	 */
	public enum AuthenticationActions {AUTHENTICATE_PIN, REGISTER_PIN}


	/**
	 * This answers the call stored in pinCallbackContext with a single OK string. Because keepCallback
	 * is not set, Cordova treats that call as finished. It needs REGISTER_PIN or AUTHENTICATE_PIN
	 * to have run first, since pinCallbackContext is null before that.
	 */
	public void sendPinResult(String stringRes)
	{
		PluginResult r = new PluginResult(PluginResult.Status.OK, stringRes);
		this.pinCallbackContext.sendPluginResult(r);
	}


	/**
	 * The action tests are separate if statements rather than else-if, so the later tests still
	 * run after a match. Most branches call one helper and reply OK with its value, and a
	 * JSONException from reading args goes back to Cordova. The method returns true for every
	 * action name, whether or not one of the branches matched it.
	 */
	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {

		// Init_db opens or recreates the database and must precede every table action; its reply
		// is always true.
		if(action.equals(INITIALIZEDB))
		{
			Boolean isDB = create_DB();
			PluginResult r = new PluginResult(PluginResult.Status.OK,isDB);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(INSERTPROFILEIMAGE))
		{
			// The first argument must be a JSON object with imgUrl, feedId, feedDate and imgData
			// keys; the helper's getString calls throw JSONException when any one of them is
			// missing.
			Boolean isProfileIMG = insertProfileImage(args.getJSONObject(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isProfileIMG);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(UPDATEPROFILEIMAGE))
		{
			Boolean isProfileIMGUpdated = updateProfileImage(args.getJSONObject(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isProfileIMGUpdated);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(GETPROFILEIMAGE))
		{
			JSONObject userProfImg = getProfileImage(args.getJSONObject(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,userProfImg);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(INSERTFEEDATTACHMENTIMAGE))
		{
			Boolean isFeedAttachImg = insertFeedAttachmentImage(args.getJSONObject(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isFeedAttachImg);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(UPDATEFEEDATTACHMENTIMAGE))
		{
			Boolean isFeedAttachImgUpdated = updateFeedAttachmentImage(args.getJSONObject(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isFeedAttachImgUpdated);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(GETFEEDATTACHMENTIMAGE))
		{
			JSONObject feedAttachImg = getFeedAttachmentImage(args.getJSONObject(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,feedAttachImg);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(INSERTFEEDDATA))
		{
			// The first argument is the whole feed as one string, and it replaces whatever feed
			// was stored before.
			Boolean isFeedDetails = insertFeedObj(args.getString(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isFeedDetails);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(DELETEIMAGES))
		{
			// The argument is a feed date, and image rows carrying that exact date are removed
			// from both the profile and the attachment tables.
			Boolean isDeletedDetails = deleteDataFromTable(args.getString(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isDeletedDetails);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(STORETOKEN))
		{
			// Storing succeeds only when no token is saved yet, so a new token needs Delete_Token
			// first; the reply is true either way.
			Boolean isToken = storeToken(args.getString(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isToken);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(GETTOKEN))
		{
			// Replies with an empty string when TokenTable has no row.
			String token = getToken();
			PluginResult r = new PluginResult(PluginResult.Status.OK,token);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(GETFEED))
		{
			String feed = getFeed();
			PluginResult r = new PluginResult(PluginResult.Status.OK,feed);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(DELETETOKEN))
		{
			Boolean isToken = deleteToken();
			PluginResult r = new PluginResult(PluginResult.Status.OK,isToken);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(DELETEFEED))
		{
			Boolean isFeed = deleteFeed();
			PluginResult r = new PluginResult(PluginResult.Status.OK,isFeed);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(GETLOGS))
		{
			// The string argument is appended as one line to log.txt in the app's internal files
			// directory.
			Boolean isLog = appendLog(args.getString(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isLog);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(INSERTBLOGDATA))
		{
			// Argument 0 is the data and argument 1 the type; the type decides which column
			// receives the data.
			Boolean isStored = storeBlogs(args.getString(0),args.getString(1));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isStored);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(GETBLOGDATA))
		{
			String blogData = getBlogData(args.getString(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,blogData);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(DELETEBLOGDATA))
		{
			Boolean isData = deleteBlog(args.getString(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isData);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(DELETEALLBLOGDATA))
		{
			Boolean isData = deleteAllBlog();
			PluginResult r = new PluginResult(PluginResult.Status.OK,isData);
			callbackContext.sendPluginResult(r);
		}

		if(action.equals(INSERTCOMMUNITYDATA))
		{
			Boolean isStoredCommunity = storeCommunity(args.getString(0),args.getString(1));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isStoredCommunity);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(GETCOMMUNITYDATA))
		{
			String communityData = getCommunityData(args.getString(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,communityData);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(DELETECOMMUNITYDATA))
		{
			Boolean isData = deleteCommunity(args.getString(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isData);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(DELETEALLCOMMUNITYDATA))
		{
			Boolean isData = deleteAllCommunity();
			PluginResult r = new PluginResult(PluginResult.Status.OK,isData);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(SHOWTOAST))
		{
			Boolean isTrue = showToast(args.getString(0));
			PluginResult r = new PluginResult(PluginResult.Status.OK,isTrue);
			callbackContext.sendPluginResult(r);
		}
		if(action.equals(REGISTER_PIN))
		{
			// No result is sent here. The context is kept so that sendPinResult can later answer this
			// call with "PROCEED" or "RESET". A newer REGISTER or AUTHENTICATE call replaces the
			// stored context.
			pinCallbackContext = callbackContext;
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					registerPIN();
				}
			});
		}
		// Only closes the dialog and sends no reply of its own; a PIN call still waiting for an
		// answer keeps its stored context.
		if(action.equals(DISMISS_AUTH))
		{
			authenticationDialog.dismiss();
		}
		if(action.equals(AUTHENTICATE_PIN))
		{
			pinCallbackContext = callbackContext;
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					authenticatePIN();
				}
			});
		}
		// Returns before any later action test runs and sends no result, so the JavaScript
		// callback for this action is never called.
		if(action.equals(NATIVELOGOUT))
		{
			return true;
		}
		// Arguments 0 to 2 become the event category, action and label for Google Analytics
		// EasyTracker, the value is left null, and the reply is the string "Ok".
		if (action.equals("TrackEvent")) {
			EasyTracker easyTracker = EasyTracker.getInstance(this.cordova.getActivity().getApplicationContext());

			easyTracker.send(MapBuilder.createEvent(args.getString(0),     // Event category (required)
										args.getString(1),  // Event action (required)
										args.getString(2),   // Event label
										null)            // Event value
									.build()
			);
			PluginResult r = new PluginResult(PluginResult.Status.OK, "Ok");
			callbackContext.sendPluginResult(r);
		}
		return true;
	}

	/**
	 * Checks the stored schema version, creates the helper only once and opens a writable database
	 * only when none is open. Repeated Init_db calls therefore reuse the same handle while it
	 * stays open. The result is always true, because failures surface as exceptions rather than as
	 * false.
	 */
	public Boolean create_DB()
	{
		Context context=this.cordova.getActivity().getApplicationContext();
		SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		// Read from the default shared preferences, with 0 returned when no "db_ver" entry exists.
		int currentDBVersion = preferences.getInt("db_ver", 0);
		if (DATABASE_VERSION != currentDBVersion)
		{
			context.deleteDatabase(DatabaseHelper.DATABASE_NAME);
		}
		// Keeping the first helper means later getWritableDatabase calls go through the same
		// instance.
		if (objDatabaseHelper == null)
		{
			objDatabaseHelper = new DatabaseHelper(context);
		}
		// A handle that was closed elsewhere is replaced, while an open one is kept as it is.
		if ((db == null) || (!db.isOpen()))
		{
			db = objDatabaseHelper.getWritableDatabase();
		}
		return true;
	}

	/**
	 * Reads the four fields, builds a row and inserts it into the profile image table. The result
	 * of db.insert, which is -1 on failure, is not checked, and the method returns true whether a
	 * row was added or skipped.
	 */
	public Boolean insertProfileImage(JSONObject obj) throws JSONException {
		String imgData = obj.getString("imgData");
		String imgUrl = obj.getString("imgUrl");
		String feedId = obj.getString("feedId");
		String feedDate = obj.getString("feedDate");
		ContentValues cv = new ContentValues();
		cv.put(objDatabaseHelper.IMAGEDATA, imgData);
		cv.put(objDatabaseHelper.IMAGEURL, imgUrl);
		cv.put(objDatabaseHelper.FEEDID, feedId);
		cv.put(objDatabaseHelper.FEEDDATE, feedDate);
		// The row is added only when checkForData found no existing row with the same URL, feed id
		// and feed date, and when the URL is not the bundled placeholder image path, so a repeated
		// call with the same triple adds nothing.
		if (checkForData(obj, objDatabaseHelper.TABLE_PROFILEIMG) == "" && !imgUrl.equals("assets/images/no_image.png"))
			db.insert(objDatabaseHelper.TABLE_PROFILEIMG, null, cv);
		return true;
	}

	/**
	 * Same flow as insertProfileImage, but the duplicate check and the insert use the feed
	 * attachment table.
	 */
	public Boolean insertFeedAttachmentImage(JSONObject obj) throws JSONException {
		String imgData = obj.getString("imgData");
		String imgUrl = obj.getString("imgUrl");
		String feedId = obj.getString("feedId");
		String feedDate = obj.getString("feedDate");
		ContentValues cv = new ContentValues();
		cv.put(objDatabaseHelper.IMAGEDATA, imgData);
		cv.put(objDatabaseHelper.IMAGEURL, imgUrl);
		cv.put(objDatabaseHelper.FEEDID, feedId);
		cv.put(objDatabaseHelper.FEEDDATE, feedDate);
		if (checkForData(obj, objDatabaseHelper.TABLE_FEEDATTACHMENTIMG) == "" && !imgUrl.equals("assets/images/no_image.png") )
			db.insert(objDatabaseHelper.TABLE_FEEDATTACHMENTIMG, null, cv);
		return true;
	}

	/**
	 * Keeps TimelineFeedsTable at a single row. When getFeed finds a stored feed, every row is
	 * deleted first; the second getFeed then runs a fresh query on the now empty table before
	 * feedData is inserted as the only row.
	 */
	public Boolean insertFeedObj(String feedData) throws JSONException {
		// Delete old feed
		if(getFeed() != "") {
			deleteFeed();
		}
		ContentValues cv = new ContentValues();
		cv.put(objDatabaseHelper.FEEDDATA, feedData);
		if(getFeed() == "")
			db.insert(objDatabaseHelper.TABLE_TIMELINEFEEDS, null, cv);
		return true;
	}

	public Boolean updateFeedObj(String imgData, String currentFeed) throws JSONException {
		ContentValues cv = new ContentValues();
		cv.put(objDatabaseHelper.IMAGEDATA, imgData);
		String where = "CurrentFeed = '" + "" + "'";
		db.update(objDatabaseHelper.TABLE_TIMELINEFEEDS, cv, where, null);
		return true;
	}

	/**
	 * Replaces Imagedata in every profile image row whose Imageurl equals imgUrl, across all feed
	 * ids and dates, with the URL passed as a bound argument. When nothing matches, no row changes
	 * and the method still returns true.
	 */
	public Boolean updateProfileImage(JSONObject obj) throws JSONException {
		String imgData = obj.getString("imgData");
		String imgUrl = obj.getString("imgUrl");
		ContentValues cv = new ContentValues();
		cv.put(objDatabaseHelper.IMAGEDATA, imgData);
		String where = "Imageurl = ?";
		db.update(objDatabaseHelper.TABLE_PROFILEIMG, cv, where, new String[]{imgUrl});
		return true;
	}

	/**
	 * Same as updateProfileImage, applied to the feed attachment table.
	 */
	public Boolean updateFeedAttachmentImage(JSONObject obj) throws JSONException {
		String imgData = obj.getString("imgData");
		String imgUrl = obj.getString("imgUrl");
		ContentValues cv = new ContentValues();
		cv.put(objDatabaseHelper.IMAGEDATA, imgData);
		String where = "Imageurl = ?";
		db.update(objDatabaseHelper.TABLE_FEEDATTACHMENTIMG, cv, where, new String[]{imgUrl});
		return true;
	}

	/**
	 * Looks up stored image data by URL and feed id and returns an object holding imgUrl and
	 * imgData. feedDate must be present, because getString throws otherwise, but the query does
	 * not filter on it. When no row matches, imgData is the empty string.
	 */
	public JSONObject getProfileImage(JSONObject img) throws JSONException {

		String imgUrl = img.getString("imgUrl");
		String feedId = img.getString("feedId");
		String feedDate = img.getString("feedDate");

		String selectQuery = "Select * from ProfileImageTable where Imageurl = ?  AND FeedId = ? ";
		String imageStr = "";
		Cursor c = null;
		JSONObject imgObj = new JSONObject();
		try
		{
			c = db.rawQuery(selectQuery, new String[]{imgUrl, feedId});
			if (c.moveToFirst())
			{
				while (c.isAfterLast() == false)
				{
					// Each pass overwrites imageStr, so when several rows match, the last row the
					// cursor returns decides the result.
					imageStr = c.getString(c.getColumnIndex("Imagedata"));
					c.moveToNext();
				}
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}
		// The requested URL is echoed back so the caller can match the reply to its request.
		imgObj.put("imgUrl", imgUrl);
		imgObj.put("imgData", imageStr);
		return imgObj;
	}

	/**
	 * Mirrors getProfileImage for FeedAttachImageTable: it matches on URL and feed id, the last
	 * matching row wins, and imgData is "" when nothing matches.
	 */
	public JSONObject getFeedAttachmentImage(JSONObject img) throws JSONException {
		String imgUrl = img.getString("imgUrl");
		String feedId = img.getString("feedId");
		String feedDate = img.getString("feedDate");
		String selectQuery = "Select * from FeedAttachImageTable where Imageurl = ?  AND FeedId = ? ";
		String imageStr = "";
		Cursor c = null;
		JSONObject imgObj = new JSONObject();
		try
		{
			c = db.rawQuery(selectQuery, new String[]{imgUrl, feedId});
			if (c.moveToFirst())
			{
				while (c.isAfterLast() == false)
				{
					imageStr = c.getString(c.getColumnIndex("Imagedata"));
					c.moveToNext();
				}
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}
		imgObj.put("imgUrl", imgUrl);
		imgObj.put("imgData", imageStr);
		return imgObj;
	}

	/**
	 * Returns the Imagedata of the last row matching all three of imgUrl, feedId and feedDate, or
	 * "" when no row matches. The insert methods use this as their duplicate test.
	 */
	public String checkForData(JSONObject obj, String TABLE_NAME) throws JSONException {
		String imgUrl = obj.getString("imgUrl");
		String feedId = obj.getString("feedId");
		String feedDate = obj.getString("feedDate");
		// The table name is joined into the SQL text and only the three values are bound, so
		// callers pass one of the helper's table-name constants.
		String selectQuery = "Select * from " + TABLE_NAME + " where Imageurl = ?  AND FeedId = ? AND FeedDate = ?";
		String imageStr = "";
		Cursor c = null;
		try
		{
			c = db.rawQuery(selectQuery, new String[]{imgUrl, feedId, feedDate});
			if (c.moveToFirst())
			{
				while (c.isAfterLast() == false)
				{
					imageStr = c.getString(c.getColumnIndex("Imagedata"));
					c.moveToNext();
				}
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return imageStr;
	}

	/**
	 * Returns FeedData from the last row of TimelineFeedsTable, or "" when the table is empty;
	 * insertFeedObj keeps it to one row at most.
	 */
	public String getFeed() throws JSONException {

		String selectQuery = "Select * from TimelineFeedsTable";
		String feedStr = "";
		Cursor c = null;
		try
		{
			c = db.rawQuery(selectQuery, null);
			if (c.moveToFirst())
			{
				while (c.isAfterLast() == false)
				{
					feedStr = c.getString(c.getColumnIndex("FeedData"));
					c.moveToNext();
				}
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return feedStr;
	}

	/**
	 * Inserts only while getToken still reports no stored token, so the first token stored stays
	 * in place until deleteToken clears the table.
	 */
	public Boolean storeToken(String token) throws JSONException {
		ContentValues cv = new ContentValues();
		cv.put(objDatabaseHelper.TOKEN, token);
		if(getToken() == "")
			db.insert(objDatabaseHelper.TABLE_TOKEN, null, cv);
		return true;
	}

	/**
	 * Reads the Token column and keeps the value from the last row; the result is "" when the
	 * table is empty.
	 */
	public String getToken() throws JSONException {

		String selectQuery = "Select * from TokenTable";
		String tokenStr = "";
		Cursor c = null;
		try
		{
			c = db.rawQuery(selectQuery, null);
			if (c.moveToFirst())
			{
				while (c.isAfterLast() == false)
				{
					tokenStr = c.getString(c.getColumnIndex("Token"));
					c.moveToNext();
				}
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return tokenStr;
	}

	/**
	 * Both deletes bind the same feedDate and need an exact match; dates that do not match leave
	 * both tables unchanged, and the method always returns true.
	 */
	public Boolean deleteDataFromTable(String feedDate) {

		String strDeleteQueryPI = "delete from ProfileImageTable where FeedDate=?";
		String strDeleteQueryFAI = "delete from FeedAttachImageTable where FeedDate=?";
		db.execSQL(strDeleteQueryPI, new Object[]{feedDate});
		db.execSQL(strDeleteQueryFAI, new Object[]{feedDate});
		return true;
	}

	/**
	 * Removes every row, which leaves getFeed returning "".
	 */
	public Boolean deleteFeed() {

		String strDeleteQueryPI = "delete from TimelineFeedsTable";
		db.execSQL(strDeleteQueryPI);
		return true;
	}

	/**
	 * Clearing the table is what lets a later storeToken insert a new token.
	 */
	public Boolean deleteToken() {

		String strDeleteQueryPI = "delete from TokenTable";
		db.execSQL(strDeleteQueryPI);
		return true;
	}

	/**
	 * Appends the given text plus a line break to log.txt in internal storage, creating the file
	 * when it does not exist. An IOException is printed and otherwise ignored, so the reply is
	 * always true even when nothing was written.
	 */
	public Boolean appendLog(String json){

		Context context = this.cordova.getActivity().getApplicationContext();
		File file = new File(context.getFilesDir(), "log.txt");
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			//true = append file
			FileWriter fileWritter = new FileWriter(file,true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.append(json);
			bufferWritter.newLine();
			// Closing the BufferedWriter flushes the buffered text into the FileWriter and closes
			// the file; the text may not be on disk until this runs.
			bufferWritter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * The type picks the column: "myBlogs" goes to MYBLOGS, "allBlogs" to ALLBLOGS, and any other
	 * value, including an unexpected one, to FEATUREDBLOGS. The type itself is stored in BLOGTYPE
	 * so getBlogData can filter on it.
	 */
	public Boolean storeBlogs(String blogData, String blogType) {
		ContentValues cv = new ContentValues();
		if (blogType.equals("myBlogs")) {
			cv.put(objDatabaseHelper.BLOGTYPE, blogType);
			cv.put(objDatabaseHelper.MYBLOGS, blogData);
		}
		else if (blogType.equals("allBlogs")) {
			cv.put(objDatabaseHelper.BLOGTYPE, blogType);
			cv.put(objDatabaseHelper.ALLBLOGS, blogData);
		}
		else {
			cv.put(objDatabaseHelper.BLOGTYPE, blogType);
			cv.put(objDatabaseHelper.FEATUREDBLOGS, blogData);
		}
		// Every call adds a new row without removing older ones of the same type; callers clear
		// them with deleteBlogs when only the newest should remain.
		db.insert(objDatabaseHelper.TABLE_BLOG, null, cv);
		return true;
	}

	/**
	 * Mirrors storeBlogs with "myComm", "allComm" and a featured fallback, storing the type in
	 * COMMUNITYTYPE and adding a new row on each call.
	 */
	public Boolean storeCommunity(String communityData, String communityType) {
		ContentValues cv = new ContentValues();
		if (communityType.equals("myComm")) {
			cv.put(objDatabaseHelper.COMMUNITYTYPE, communityType);
			cv.put(objDatabaseHelper.MYCOMMUNITIES, communityData);
		}
		else if (communityType.equals("allComm")) {
			cv.put(objDatabaseHelper.COMMUNITYTYPE, communityType);
			cv.put(objDatabaseHelper.ALLCOMMUNITIES, communityData);
		}
		else {
			cv.put(objDatabaseHelper.COMMUNITYTYPE, communityType);
			cv.put(objDatabaseHelper.FEATUREDCOMMUNITIES, communityData);
		}
		db.insert(objDatabaseHelper.TABLE_COMMUNITY, null, cv);
		return true;
	}

	/**
	 * Filters BlogTable on blogType and reads the column that storeBlogs wrote for that type. It
	 * returns the value from the last matching row the cursor gives, or "" when no row has that
	 * type.
	 */
	public String getBlogData(String blogType) {

		String selectQuery = "Select * from BlogTable where blogType = ? ";
		String blogStr = "";
		Cursor c = null;

		try
		{
			c = db.rawQuery(selectQuery, new String[]{blogType});
			if (c.moveToFirst())
			{
				while (c.isAfterLast() == false)
				{
					// The column choice has to match storeBlogs; for example, an unknown type such
					// as "x" is stored in and read from the featuredBlogs column.
					if (blogType.equals("myBlogs")) {
						blogStr = c.getString(c.getColumnIndex("myBlogs"));
					}
					else if (blogType.equals("allBlogs")) {
						blogStr = c.getString(c.getColumnIndex("allBlogs"));
					}
					else {
						blogStr = c.getString(c.getColumnIndex("featuredBlogs"));
					}
					c.moveToNext();
				}
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return blogStr;
	}

	/**
	 * Same lookup as getBlogData for CommunityTable, with "myComm", "allComm" and
	 * featuredCommunities as the fallback column.
	 */
	public String getCommunityData(String communityType) {

		String selectQuery = "Select * from CommunityTable where communityType = ? ";
		String communityStr = "";
		Cursor c = null;

		try
		{
			c = db.rawQuery(selectQuery, new String[]{communityType});
			if (c.moveToFirst())
			{
				while (c.isAfterLast() == false)
				{
					if (communityType.equals("myComm")) {
						communityStr = c.getString(c.getColumnIndex("myCommunities"));
					}
					else if (communityType.equals("allComm")) {
						communityStr = c.getString(c.getColumnIndex("allCommunities"));
					}
					else {
						communityStr = c.getString(c.getColumnIndex("featuredCommunities"));
					}
					c.moveToNext();
				}
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return communityStr;
	}
	/**
	 * Deletes every blog row of the given type; deleteAllBlog below ignores the type and empties
	 * the table.
	 */
	public Boolean deleteBlog(String blogType) {

		String strDeleteQuery = "delete from BlogTable where blogType=?";
		db.execSQL(strDeleteQuery, new Object[]{blogType});
		return true;
	}

	public Boolean deleteCommunity(String communityType) {

		String strDeleteQuery = "delete from CommunityTable where communityType=?";
		db.execSQL(strDeleteQuery, new Object[]{communityType});
		return true;
	}

	/**
	 * Empties BlogTable whatever the type; deleteAllCommunity does the same for CommunityTable.
	 */
	public Boolean deleteAllBlog() {

		String strDeleteQuery = "delete from BlogTable";
		db.execSQL(strDeleteQuery);
		return true;
	}

	public Boolean deleteAllCommunity() {

		String strDeleteQuery = "delete from CommunityTable";
		db.execSQL(strDeleteQuery);
		return true;
	}

	/**
	 * Shows the message for the long toast duration using the activity as context, and always
	 * returns true.
	 */
	public Boolean showToast(String msg) {

		Toast.makeText(this.cordova.getActivity(), msg, Toast.LENGTH_LONG).show();
		return true;
	}
	/**
	 * Opens the keypad in register mode and does not let the user cancel it. The callbacks passed
	 * here do nothing; the outcome reaches JavaScript through navigateToSignIn instead.
	 */
	public void registerPIN() {

		showAuthenticationPopup(AuthenticationActions.REGISTER_PIN,
				new DatabasePluginHandler.PassCodeAuthentication() {
					@Override
					public void isAuthenticated(boolean isAuthenticated) {

					}

					@Override
					public void isRegistered(boolean isRegistered) {

					}
				},
				false);
	}

	/**
	 * Same as registerPIN but in authenticate mode, which also shows the reset button and starts
	 * fingerprint scanning when it is available.
	 */
	public void authenticatePIN() {

		showAuthenticationPopup(AuthenticationActions.AUTHENTICATE_PIN,
				new DatabasePluginHandler.PassCodeAuthentication() {
					@Override
					public void isAuthenticated(boolean isAuthenticated) {

					}

					@Override
					public void isRegistered(boolean isRegistered) {

					}
				},
				false);

	}

	/**
	 * Builds and shows the full-screen PIN dialog and has to run on the UI thread, which is why
	 * execute posts it with runOnUiThread. It closes any dialog already showing, clears both
	 * passcode fields, sets the header and dots, wires the keypad, then shows the dialog.
	 * Fingerprint scanning starts only after show, and only in authenticate mode.
	 */
	public void showAuthenticationPopup(AuthenticationActions authenticationAction,
										final PassCodeAuthentication passCodeAuthentication,
										boolean isCancellable) {

		// When PIN use is off, no dialog is built and no answer is sent on the stored callback.
		if (!IS_PIN_ENABLED)
			return;

		/* Dismiss the dialog if its present already */
		if (authenticationDialog != null && authenticationDialog.isShowing()) {
			authenticationDialog.dismiss();
		}

		 // Stored before the view is inflated, together with the cleared passcodes, so each popup
		 // starts from a blank state.
		 currentAuthenticationAction = authenticationAction;
		final View popupView = this.cordova.getActivity()
				.getLayoutInflater()
				.inflate(R.layout.lock_screen, null);

		// Clearing before setUpDots means the first drawing shows only empty dots.
		checkPasscode = "";
		mainPassCode = "";

		/* Set the text for the header of the popup view */
		if (authenticationAction == AuthenticationActions.REGISTER_PIN)
			confirmPINTextChange(false, popupView);
		else
			authenticatePINTextChange(popupView);

		// The layout is inflated without a parent, so the dots can be drawn before the dialog
		// exists.
		setUpDots(popupView);
		/* Creating the popup window */
		authenticationDialog = new Dialog(this.cordova.getActivity());
		// Android requires window features to be requested before setContentView, so this line has
		// to come before the content is attached below.
		authenticationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		authenticationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		/* Setting up the keypad events */
		setUpEvents(popupView, authenticationAction, passCodeAuthentication);

		/* Set up dots */
		setUpDots(popupView);

		authenticationDialog.setContentView(popupView);
		authenticationDialog.setCancelable(isCancellable);
		// Setting the layout after setContentView lets the dialog fill the screen, and the
		// transparent background set above lets the lock screen layout show instead of the default
		// dialog frame.
		authenticationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		authenticationDialog.show();

		// Register mode never starts a scan, so fingerprintManager stays unset unless an earlier
		// authenticate popup assigned it.
		if (authenticationAction == AuthenticationActions.AUTHENTICATE_PIN)
			initFingerPrint(passCodeAuthentication, popupView);


		// When the dialog is dismissed for any reason, an active scan is cancelled through its
		// signal. isFingerprintAuthAvailable returns false when the manager is still null, so the
		// listener is harmless in register mode.
		authenticationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isFingerprintAuthAvailable())
					stopFPScanning();
			}
		});
	}

	/**
	 * Wires the keypad: each digit button appends its digit to mainPassCode and calls
	 * performCheckOperation, delete removes the last digit, and reset asks for confirmation. The
	 * handlers capture popupView, the action and the callback, so they keep using the values from
	 * the popup that created them.
	 */
	private String setUpEvents(final View popupView,final AuthenticationActions authenticationAction, final PassCodeAuthentication passCodeAuthentication) {

		final Button button0 = popupView.findViewById(R.id.button0);
		final Button button1 = popupView.findViewById(R.id.button1);
		final Button button2 = popupView.findViewById(R.id.button2);
		final Button button3 = popupView.findViewById(R.id.button3);
		final Button button4 = popupView.findViewById(R.id.button4);
		final Button button5 = popupView.findViewById(R.id.button5);
		final Button button6 = popupView.findViewById(R.id.button6);
		final Button button7 = popupView.findViewById(R.id.button7);
		final Button button8 = popupView.findViewById(R.id.button8);
		final Button button9 = popupView.findViewById(R.id.button9);
		final Button resetButton = popupView.findViewById(R.id.buttonReset);
		final ImageButton deleteButton = popupView.findViewById(R.id.ib_del);

		// The reset button appears only when an existing PIN is being checked. INVISIBLE keeps its
		// space in the layout, so the keypad looks the same in both modes.
		if (authenticationAction == AuthenticationActions.AUTHENTICATE_PIN) {
			resetButton.setVisibility(View.VISIBLE);
			resetButton.setClickable(true);
		}
		else {
			resetButton.setVisibility(View.INVISIBLE);
			resetButton.setClickable(false);
		}

		// All ten digit handlers follow the same pattern; the check inside performCheckOperation
		// runs only when the length becomes exactly passCodeLenth.
		button0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Updating the pass code with the newly pressed number */
				mainPassCode = mainPassCode+"0";
                performCheckOperation(popupView, authenticationAction, passCodeAuthentication);
			}
		});

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				/* Updating the pass code with the newly pressed number */
				mainPassCode = mainPassCode+"1";
                performCheckOperation(popupView, authenticationAction, passCodeAuthentication);
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Updating the pass code with the newly pressed number */
				mainPassCode = mainPassCode+"2";
                performCheckOperation(popupView, authenticationAction, passCodeAuthentication);
			}
		});

		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Updating the pass code with the newly pressed number */
				mainPassCode = mainPassCode+"3";
                performCheckOperation(popupView, authenticationAction, passCodeAuthentication);
			}
		});

		button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Updating the pass code with the newly pressed number */
				mainPassCode = mainPassCode+"4";
                performCheckOperation(popupView, authenticationAction, passCodeAuthentication);
			}
		});

		button5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Updating the pass code with the newly pressed number */
				mainPassCode = mainPassCode+"5";
                performCheckOperation(popupView, authenticationAction, passCodeAuthentication);
			}
		});

		button6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Updating the pass code with the newly pressed number */
				mainPassCode = mainPassCode+"6";
                performCheckOperation(popupView, authenticationAction, passCodeAuthentication);
			}
		});

		button7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Updating the pass code with the newly pressed number */
				mainPassCode = mainPassCode+"7";
                performCheckOperation(popupView, authenticationAction, passCodeAuthentication);
			}
		});

		button8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Updating the pass code with the newly pressed number */
				mainPassCode = mainPassCode+"8";
                performCheckOperation(popupView, authenticationAction, passCodeAuthentication);
			}
		});

		button9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Updating the pass code with the newly pressed number */
				mainPassCode = mainPassCode+"9";
                performCheckOperation(popupView, authenticationAction, passCodeAuthentication);
			}
		});

		// A confirmation alert comes first. CANCEL only closes the alert and leaves the keypad
		// open, while RESET clears the registered flag, closes the keypad and answers the stored
		// call with "RESET".
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset PIN
				AlertMaker.showAlertForActionWith2Buttons(cordova.getActivity(),
						"Reset PIN", "Do you really want to reset your PIN?",
						"CANCEL", "RESET", new AlertInterface() {
							@Override
							public void button1Click() {
							}

							@Override
							public void button2Click() {
								// Clears only the IS_PIN_REGISTERED flag; the stored PIN string is
								// not touched here.
								PreferenceManager.SaveBooleanPreferences(cordova.getActivity(), PreferenceManager.IS_PIN_REGISTERED, false);
								authenticationDialog.dismiss();
								navigateToSignIn("RESET");
							}
						});
			}
		});

		// A press with nothing entered is ignored; otherwise the code is shortened and the dots
		// are redrawn.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Remove last char and notify the change */
				if (mainPassCode.length() > 0) {
					// For example, "123" becomes "12". The length is then below passCodeLenth, so
					// performCheckOperation only redraws the dots.
					mainPassCode = mainPassCode.substring(0, mainPassCode.length() - 1);
                    performCheckOperation(popupView, authenticationAction, passCodeAuthentication);
				}
			}
		});
		return "4";
	}

	/**
	 * Passes "PROCEED" or "RESET" on to sendPinResult, which finishes the JavaScript call stored
	 * by the last PIN action.
	 */
	public void navigateToSignIn(String stringRes)
	{
		sendPinResult(stringRes);
	}

    /**
     * Redraws the dots on every press, then runs the check for the current mode only when exactly
     * passCodeLenth digits are entered. For example, "12" just shows two filled dots, while "1234"
     * triggers registerUser or authenticateUser.
     */
    private void performCheckOperation(View popupView, AuthenticationActions authenticationAction, PassCodeAuthentication passCodeAuthentication) {

        setUpDots(popupView);

        /* If the total entered digits logging count is reached then check for the authentication */
        if (mainPassCode.length() == passCodeLenth) {
            if (authenticationAction == AuthenticationActions.AUTHENTICATE_PIN){
                authenticateUser(popupView, passCodeAuthentication);
            } else if (authenticationAction == AuthenticationActions.REGISTER_PIN) {
                registerUser(popupView, passCodeAuthentication);
            }
        }

    }

    /**
     * Registration takes two full entries. The first is moved into checkPasscode and the header
     * asks for confirmation. If the second differs, both are cleared, the dots shake, the phone
     * vibrates, and registration starts over. If it matches, the PIN and the registered flag are
     * saved and the stored call gets "PROCEED". For example, 1234 then 1243 restarts, while 1234
     * then 1234 saves "1234".
     */
    private void registerUser(final View popupView, PassCodeAuthentication passCodeAuthentication) {

		// An empty checkPasscode marks the first entry, since both fields are cleared whenever a
		// popup opens or a confirmation fails.
		if (checkPasscode.length() == 0) {
			checkPasscode = mainPassCode;
			mainPassCode = "";
			setUpDots(popupView);
			confirmPINTextChange(true, popupView);
			return;
		} else if (!mainPassCode.equalsIgnoreCase(checkPasscode)) {

			// Both values are cleared at once, but the four filled dots stay visible until the
			// shake ends and onAnimationEnd redraws them empty.
			mainPassCode = "";
			checkPasscode = "";

			final LinearLayout linearLayout= popupView.findViewById(R.id.dotsLayout);
			// startAnimation sets the view's animation to the instance it starts, so the listener
			// attached below through getAnimation receives the end of the shake that is actually
			// running.
			linearLayout.setAnimation(AnimationUtils.loadAnimation(cordova.getActivity(), R.anim.shake));
			linearLayout.startAnimation(AnimationUtils.loadAnimation(cordova.getActivity(), R.anim.shake));

			// vibrate takes milliseconds, so this is half a second; Android only allows it when
			// the app holds the VIBRATE permission.
			Vibrator vib = (Vibrator) this.cordova.getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(500);

			// The listener is attached right after the animation starts, on the UI thread, so it
			// is in place before the animation can end.
			linearLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					setUpDots(popupView);
				}
			});
			// Sets the header back to "Register PIN" because the next entry counts as a new first
			// entry.
			confirmPINTextChange(false, popupView);
			Toast toast = Toast.makeText(cordova.getActivity(), "PIN Registration Failed", Toast.LENGTH_LONG) ;
			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		} else if (mainPassCode.equalsIgnoreCase(checkPasscode)) {
			// authenticateUser reads this PIN back under the same key; the flag saved with it is
			// what the reset button clears.
			PreferenceManager.SaveStringPreferences(this.cordova.getActivity(), PreferenceManager.PIN, mainPassCode);
			PreferenceManager.SaveBooleanPreferences(this.cordova.getActivity(), PreferenceManager.IS_PIN_REGISTERED, true);
			authenticationDialog.dismiss();
			navigateToSignIn("PROCEED");
		}
    }

	/**
	 * The header reads "Confirm PIN" for the second registration entry and "Register PIN"
	 * otherwise.
	 */
	private void confirmPINTextChange(boolean isConfirm, View popupView) {

		TextView pinInstruction = popupView.findViewById(R.id.pinTV);
		if (isConfirm)
			pinInstruction.setText("Confirm PIN");
		else
			pinInstruction.setText("Register PIN");
	}

	private void authenticatePINTextChange(View popupView) {

		TextView pinInstruction = popupView.findViewById(R.id.pinTV);
		pinInstruction.setText("Enter PIN");
	}

	/**
	 * Compares the typed code with the stored PIN. A match reports true, closes the dialog and
	 * answers "PROCEED". A mismatch reports false, shakes, vibrates and shows a toast, and clears
	 * the entry only once the shake ends.
	 */
	private void authenticateUser(final View popupView, PassCodeAuthentication passCodeAuthentication) {

		// An empty string is returned when no PIN is saved, and a four-digit entry can never equal
		// it, so every attempt fails until a PIN has been registered.
		String registeredPIN = PreferenceManager.LoadStringPreferences(this.cordova.getActivity(), PreferenceManager.PIN, "");

		// The entry is all digits, so ignoring case gives the same result as an exact comparison.
		if (mainPassCode.equalsIgnoreCase(registeredPIN)) {
			passCodeAuthentication.isAuthenticated(true);
			authenticationDialog.dismiss();
			navigateToSignIn("PROCEED");
		} else {
			// The dialog stays open on failure, so the user can try again or use reset.
			passCodeAuthentication.isAuthenticated(false);
			final LinearLayout linearLayout= popupView.findViewById(R.id.dotsLayout);
			linearLayout.setAnimation(AnimationUtils.loadAnimation(cordova.getActivity(), R.anim.shake));
			linearLayout.startAnimation(AnimationUtils.loadAnimation(cordova.getActivity(), R.anim.shake));

			Vibrator vib = (Vibrator) this.cordova.getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(500);

			linearLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// Clearing the entry here rather than before the shake keeps the filled dots
					// visible while the animation runs.
					mainPassCode = "";
					setUpDots(popupView);
				}
			});
			Toast toast = Toast.makeText(cordova.getActivity(), "Authentication Failed", Toast.LENGTH_LONG) ;
			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
	}

    /**
     * Rebuilds the dot row from scratch, with one image per expected digit. The first
     * mainPassCode.length() dots are filled and the rest are outlined; for example, "12" with a
     * length of 4 gives two filled dots and two outlined ones.
     */
    private void setUpDots(View popupView) {

		/* Removing all the views from the dotsLayout layout and adding a new set of dots */
		final LinearLayout linearLayout= popupView.findViewById(R.id.dotsLayout);
		// Removing the old views first keeps the row at exactly passCodeLenth images, however many
		// times this runs.
		linearLayout.removeAllViews();

		for (int i=0;i<passCodeLenth;i++) {
			ImageView iv = new ImageView(this.cordova.getActivity());
			/*Add the filled image when the pass code matches the index number */
			if (i < mainPassCode.length()){
				iv.setImageResource(R.drawable.red_fill_dot);
			}
			/*Add the stroke image when the pass code does not match the index number */
			else{
				iv.setImageResource(R.drawable.red_stroke_dot);
			}
			/* Set padding between the image */
			iv.setPadding(8, 8, 8, 8);
			/* adding newly created image to the layout */
			linearLayout.addView(iv);
		}
    }

	/**
	 * Scanning needs API 23 or later, a granted permission, detected hardware and an enrolled
	 * finger. When all of these hold, it sets up the callback, prepares an AES/CBC/PKCS7 cipher
	 * tied to a keystore key, starts the scan and shows the fingerprint layout.
	 */
	@TargetApi(23)
	private void initFingerPrint(PassCodeAuthentication passCodeAuthentication, View authenticationView) {

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// This is the only place fingerprintManager is assigned, and
			// isFingerprintAuthAvailable and startFPScanning depend on it.
			fingerprintManager = this.cordova.getActivity().getSystemService(FingerprintManager.class);
			if (isFingerprintAuthAvailable()) {
				/* Method to setup the callbacks for the fingerprint api success and error callbacks */
				setUpFPAuthenticationCallbacks(passCodeAuthentication);
				/* Finger-print functionality requires use of a cipher to generate a crypto object */
				Cipher cipher = null;
				try {
					// The mode and padding must match the block mode and padding createKey sets on
					// the key, or initialising the cipher would fail.
					cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
							+ KeyProperties.BLOCK_MODE_CBC + "/"
							+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
					// initCipher generates a fresh key under DEFAULT_KEY_NAME and initialises the
					// cipher for encryption; its runtime exceptions are not caught here.
					initCipher(cipher, DEFAULT_KEY_NAME);

				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				}
				// The callback set above must already exist, because startFPScanning hands it
				// straight to FingerprintManager.authenticate.
				if (cipher != null) {
					/* Starting the fingerprint scanning when cipher is initialised */
					startFPScanning(new FingerprintManager.CryptoObject(cipher));
					/* Updating the finger print layout */
					authenticationView.findViewById(R.id.fingerPrintLayout).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Only success does anything beyond the default handling; errors, help messages and
	 * unrecognised fingers leave the dialog open for PIN entry.
	 */
	@TargetApi(23)
	private void setUpFPAuthenticationCallbacks(final PassCodeAuthentication passCodeAuthentication) {


		// The callback is stored in a field so startFPScanning can pass it to the scan it starts.
		fpAuthenticationCallback = new FingerprintManager.AuthenticationCallback() {
				@Override
				public void onAuthenticationError(int errMsgId, CharSequence errString) {
					super.onAuthenticationError(errMsgId, errString);
				}

				@Override
				public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
					super.onAuthenticationHelp(helpMsgId, helpString);
				}

				/**
				 * On Authentication succeeded.
				 * Call back when the authentication is success
				 */
				@Override
				public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
					// Success works like a correct PIN: the callback gets true, the dialog closes
					// and the stored call is answered with "PROCEED".
					super.onAuthenticationSucceeded(result);
					/*Authentication is success, proceed*/
					passCodeAuthentication.isAuthenticated(true);
					// Dismissing also runs the OnDismissListener set in showAuthenticationPopup,
					// which cancels the scan signal.
					authenticationDialog.dismiss();
					navigateToSignIn("PROCEED");
				}

				@Override
				public void onAuthenticationFailed() {
					super.onAuthenticationFailed();
				}
		};

	}

	/**
	 * API 23 and above
	 *
	 * Method which checks if the android api >= 23 and looks if the fingerprint
	 * functionality can be used
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public boolean isFingerprintAuthAvailable() {

		// Any exception becomes false, which includes a fingerprintManager that is still null
		// because initFingerPrint has never run.
		try {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if (this.cordova.getActivity().checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
				// Both hardware and at least one enrolled fingerprint are needed; either one alone
				// returns false.
				return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	// Variable used for storing the key in the Android Keystore container
	static final String DEFAULT_KEY_NAME = "default_key";
	/**
	 * Set by setUpFPAuthenticationCallbacks and passed to the scan; each authenticate popup
	 * replaces it.
	 */
	FingerprintManager.AuthenticationCallback fpAuthenticationCallback;
	/**
	 * Stays null until initFingerPrint runs on API 23 or later.
	 */
	FingerprintManager fingerprintManager;

	/**
	 * Gets the AndroidKeyStore and an AES key generator, creates the key, loads the store and
	 * initialises the cipher with the stored key. It returns true on success and false on
	 * InvalidKeyException, which includes the keystore's subclass for a permanently invalidated
	 * key; other failures are rethrown as RuntimeException.
	 */
	@TargetApi(23)
	private boolean initCipher(Cipher cipher, String keyName) {
		try {
			// A KeyStoreException here means the device has no AndroidKeyStore, and it is turned
			// into an unchecked exception.
			mKeyStore = KeyStore.getInstance("AndroidKeyStore");
		} catch (KeyStoreException e) {
			throw new RuntimeException(
					"Failed to get an instance of KeyStore", e);
		}
		try {
			mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			throw new RuntimeException(
					"Failed to get an instance of KeyGenerator", e);
		}
		//Generating and store a key
		createKey(DEFAULT_KEY_NAME, true);
		try {
			// AndroidKeyStore has to be loaded with a null parameter before its entries can be
			// read.
			mKeyStore.load(null);
			// Keystore entries of this kind have no password, so null is passed.
			SecretKey key = (SecretKey) mKeyStore.getKey(keyName,null);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (InvalidKeyException e) {
			// The cipher stays uninitialised in this case, and the caller still passes it to the
			// scan.
			return false;
		} catch (KeyStoreException | CertificateException
				| UnrecoverableKeyException | IOException
				| NoSuchAlgorithmException e) {
			throw new RuntimeException("Failed to init Cipher", e);
		}catch (Exception ex){
			throw new RuntimeException("Failed to init Cipher", ex);
		}
	}

	/**
	 * Cancellation signals provide a simple mechanism for a client to
	 * cancel an ongoing operation in the background
	 */
	CancellationSignal mCancellationSignal = null;

	/**
	 * A new CancellationSignal is created for every scan, so stopFPScanning cancels only the
	 * latest one. Without the permission the method returns quietly. With a null handler, Android
	 * delivers the callbacks on the main thread.
	 */
	@TargetApi(23)
	public void startFPScanning(FingerprintManager.CryptoObject cryptoObject) {
		// The signal is created before the permission check, so stopFPScanning still has one to
		// cancel even when no scan started.
		mCancellationSignal = new CancellationSignal();
		if (this.cordova.getActivity().checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// The flags value must be 0; the CryptoObject ties a successful scan to the keystore key.
		fingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, fpAuthenticationCallback, null);
	}

	/**
	 * Setting the signal to null after cancelling makes any further call a no-op until a new scan
	 * starts.
	 */
	@TargetApi(23)
	public void stopFPScanning() {
		if (mCancellationSignal != null) {
			mCancellationSignal.cancel();
			mCancellationSignal = null;
		}
	}

	/**
	 * Generates an AES key under the given alias for encryption and decryption with CBC and PKCS7,
	 * and requires user authentication before the key can be used. Generating again under the same
	 * alias replaces the earlier key in the AndroidKeyStore.
	 */
	@TargetApi(23)
	public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
		try {
			mKeyStore.load(null);
			// Set the alias of the entry in Android KeyStore where the key will appear
			// and the constrains (purposes) in the constructor of the Builder
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
					KeyProperties.PURPOSE_ENCRYPT |
							KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					// Require the user to authenticate with a fingerprint to authorize every use
					// of the key
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(
							KeyProperties.ENCRYPTION_PADDING_PKCS7);
			// The builder's alias decides where the key is stored, and initCipher reads it back
			// under that same name.
			mKeyGenerator.init(builder.build());
			// Any of the listed checked failures is rethrown as RuntimeException and passes up
			// through initCipher to initFingerPrint.
			mKeyGenerator.generateKey();
		} catch (NoSuchAlgorithmException
				| InvalidAlgorithmParameterException
				| CertificateException | IOException exc) {
			throw new RuntimeException(exc);
		}

	}

	/**
	 * Callback passed into the popup; authenticateUser and the fingerprint success handler call
	 * isAuthenticated, but the implementations in registerPIN and authenticatePIN ignore it.
	 */
	public interface PassCodeAuthentication{

		void isAuthenticated(boolean isAuthenticated);
		void isRegistered(boolean isRegistered);
	}
}
