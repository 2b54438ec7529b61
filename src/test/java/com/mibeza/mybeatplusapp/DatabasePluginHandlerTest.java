/*
 * Drives DatabasePluginHandler actions through Bridge against the app's SQLite database, opening
 * it with Init_db before each test. Stored values are read back through the plug-in's own get
 * actions, while rows counts table rows by opening the same database file directly. Covers the two
 * image caches, the single feed, the token, typed blog and community texts, deletion of a database
 * of another version, event tracking and toasts.
 */
package com.mibeza.mybeatplusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DatabasePluginHandlerTest {

    private Bridge bridge;

    @Before
    public void openDatabase() throws Exception {
        bridge = new Bridge();
        // Every other action here relies on this Init_db having run on the current bridge.
        assertEquals("S01 t", db("Init_db"));
    }

    /**
     * Answers come as status and payload without length or callback id, e.g. "S01 t".
     */
    private String db(String action, Object... args) throws Exception {
        return bridge.call("DatabasePluginHandler", action, args);
    }

    private static JSONObject image(String url, String feedId, String feedDate, String data) throws Exception {
        return new JSONObject().put("imgUrl", url).put("feedId", feedId).put("feedDate", feedDate).put("imgData", data);
    }

    /**
     * Lookups pass only url and feedId that matter; a JSON object payload carries no type letter,
     * so cutting "S01 " leaves the object itself.
     */
    private String imageData(String kind, String url, String feedId) throws Exception {
        String answer = db("Get_" + kind, image(url, feedId, "d1", null));
        return new JSONObject(answer.substring(4)).getString("imgData");
    }

    private long rows(String table) {
        // Mode 0 is MODE_PRIVATE; the database is opened by the same name the app uses, so the
        // counts are those the plug-in wrote.
        try (SQLiteDatabase database = bridge.activity.openOrCreateDatabase(DatabaseHelper.DATABASE_NAME, 0, null)) {
            return DatabaseUtils.queryNumEntries(database, table);
        }
    }

    @Test
    public void databaseOfAnotherVersionIsDeletedWhenOpened() throws Exception {
        db("Store_Token", "kept");
        // A new bridge restarts the activity; with the version unchanged, the stored token
        // survives the next Init_db.
        bridge = new Bridge();
        db("Init_db");
        assertEquals("S01 skept", db("Get_Token"));

        // Once db_ver is 2 in the default preferences, the next Init_db finds another version and
        // deletes the database, so the token reads as empty.
        android.preference.PreferenceManager.getDefaultSharedPreferences(bridge.activity)
                .edit().putInt("db_ver", 2).commit();
        bridge = new Bridge();
        db("Init_db");
        assertEquals("S01 s", db("Get_Token"));
    }

    @Test
    public void imageCachesStoreOneRowPerImageAndUpdateByUrl() throws Exception {
        for (String kind : new String[] {"ProfImg", "FeedAttachImg"}) {
            assertEquals("S01 t", db("Insert_" + kind, image("u1", "f1", "d1", "first")));
            // A second insert for the same url and feed keeps the first data, so "first" is still
            // read back.
            db("Insert_" + kind, image("u1", "f1", "d1", "second"));
            assertEquals("first", imageData(kind, "u1", "f1"));
            assertEquals("", imageData(kind, "u1", "f9"));

            // An image with this placeholder url is not stored, so its lookup gives an empty
            // string.
            db("Insert_" + kind, image("assets/images/no_image.png", "f1", "d1", "none"));
            assertEquals("", imageData(kind, "assets/images/no_image.png", "f1"));

            db("Insert_" + kind, image("u1", "f2", "d1", "other"));
            // UPDATE matches by url only, so both rows with u1, for feeds f1 and f2, get the new
            // data.
            assertEquals("S01 t", db("UPDATE_" + kind, image("u1", "f1", "d1", "new")));
            assertEquals("new", imageData(kind, "u1", "f1"));
            assertEquals("new", imageData(kind, "u1", "f2"));

            JSONObject noDate = image("u2", "f1", "d1", "x");
            noDate.remove("feedDate");
            // Without feedDate the insert fails with status 8, Cordova's JSON error status.
            assertEquals("F08 ", db("Insert_" + kind, noDate).substring(0, 4));
        }
        // Two rows per table remain: u1/f1 and u1/f2; the duplicate, the placeholder and the
        // dateless image were never stored.
        assertEquals(2, rows("ProfileImageTable"));
        assertEquals(2, rows("FeedAttachImageTable"));
    }

    @Test
    public void deleteImagesRemovesOneFeedDateFromBothCaches() throws Exception {
        for (String kind : new String[] {"ProfImg", "FeedAttachImg"}) {
            db("Insert_" + kind, image("u1", "f1", "d1", "old"));
            db("Insert_" + kind, image("u2", "f2", "d2", "kept"));
        }
        // The date d1 removes matching rows from both tables; rows dated d2 remain.
        assertEquals("S01 t", db("Delete_Images", "d1"));
        for (String kind : new String[] {"ProfImg", "FeedAttachImg"}) {
            assertEquals("", imageData(kind, "u1", "f1"));
            assertEquals("kept", imageData(kind, "u2", "f2"));
        }
    }

    @Test
    public void oneFeedIsKeptUntilDeleted() throws Exception {
        assertEquals("S01 t", db("InsertFeed", "feed 1"));
        // The second feed replaces the first, so the table keeps one row holding "feed 2".
        db("InsertFeed", "feed 2");
        assertEquals("S01 sfeed 2", db("Get_Feed"));
        assertEquals(1, rows("TimelineFeedsTable"));
        assertEquals("S01 t", db("Delete_Feed"));
        // After deletion the feed reads back as an empty string, not as an error.
        assertEquals("S01 s", db("Get_Feed"));
    }

    @Test
    public void firstTokenStaysUntilDeleted() throws Exception {
        assertEquals("S01 t", db("Store_Token", "token 1"));
        // A token already stored is not overwritten, so "token 1" stays until Delete_Token.
        db("Store_Token", "token 2");
        assertEquals("S01 stoken 1", db("Get_Token"));
        assertEquals("S01 t", db("Delete_Token"));
        db("Store_Token", "token 2");
        assertEquals("S01 stoken 2", db("Get_Token"));
    }

    /** Stores one text of each type (mine, all, and any other), reads each back, then deletes one type and all. */
    private void assertKeptByType(String store, String get, String delete, String deleteAll,
            String mine, String all, String other) throws Exception {
        // Store takes the text and then its type; get and delete take only the type.
        assertEquals("S01 t", db(store, "mine", mine));
        db(store, "all", all);
        db(store, "other", other);
        assertEquals("S01 smine", db(get, mine));
        assertEquals("S01 sall", db(get, all));
        assertEquals("S01 sother", db(get, other));

        assertEquals("S01 t", db(delete, mine));
        assertEquals("S01 s", db(get, mine));
        assertEquals("S01 sall", db(get, all));
        // The delete-all action removes every type, including the third one that no single delete
        // touched.
        assertEquals("S01 t", db(deleteAll));
        assertEquals("S01 s", db(get, all));
        assertEquals("S01 s", db(get, other));
    }

    @Test
    public void blogsAreKeptByType() throws Exception {
        assertKeptByType("storeBlogs", "getBlogs", "deleteBlogs", "deleteAllBlogs", "myBlogs", "allBlogs", "featuredBlogs");
    }

    @Test
    public void communitiesAreKeptByType() throws Exception {
        assertKeptByType("storeCommunity", "getCommunity", "deleteCommunity", "deleteAllCommunity",
                "myComm", "allComm", "featuredComm");
    }

    @Test
    public void trackEventSendsTheEventsFields() throws Exception {
        assertEquals("S01 sOk", db("TrackEvent", "Feed", "Like", "post 7"));
        // The EasyTracker stub writes each sent hit's fields to the log under this tag, so the
        // event's category, action and label can be checked there.
        String hit = ShadowLog.getLogsForTag("EasyTracker").get(0).msg;
        assertTrue(hit, hit.contains("Feed") && hit.contains("Like") && hit.contains("post 7"));
    }

    @Test
    public void showToastShowsTheText() throws Exception {
        assertEquals("S01 t", db("showToast", "Saved"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
