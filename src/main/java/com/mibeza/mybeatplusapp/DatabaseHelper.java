/*
 * SQLiteOpenHelper for MYBEATPLUS.db at version 1 that creates six tables the first time the
 * database is opened. Every construction also writes the version into the default shared
 * preferences under "db_ver". onUpgrade does nothing and onDowngrade calls it, so a version change
 * in either direction leaves the existing tables as they are.
 */
package com.mibeza.mybeatplusapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final Context mContext;
    // Database Version
    public static final int DATABASE_VERSION = 1;
    // Database Name
    public static final String DATABASE_NAME = "MYBEATPLUS.db";
    /**
     * Table and column names are package-private instance fields that onCreate concatenates into
     * its CREATE TABLE statements; renaming one changes the schema only for databases created
     * afterwards.
     */
    String TABLE_PROFILEIMG = "ProfileImageTable";
    String TABLE_FEEDATTACHMENTIMG = "FeedAttachImageTable";
    String TABLE_TIMELINEFEEDS = "TimelineFeedsTable";
    String TABLE_TOKEN = "TokenTable";
    String TABLE_BLOG = "BlogTable";
    String TABLE_COMMUNITY = "CommunityTable";

    String IMAGEDATA="Imagedata";
    String IMAGEURL="Imageurl";
    String FEEDID="FeedId";
    String FEEDDATE="FeedDate";
    String CID="ColumnId";
    String FEEDDATA="FeedData";
    String TID="TokenId";
    String TOKEN="Token";
    String ALLBLOGS="allBlogs";
    String MYBLOGS="myBlogs";
    String FEATUREDBLOGS="featuredBlogs";
    String BLOGTYPE="blogType";
    String ALLCOMMUNITIES="allCommunities";
    String MYCOMMUNITIES="myCommunities";
    String FEATUREDCOMMUNITIES="featuredCommunities";
    String COMMUNITYTYPE="communityType";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;

        // This is the app-wide default preferences file, not the CIO_Prefrences file used by this
        // package's PreferenceManager, so DeleteAllPreferencesData does not clear db_ver.
        SharedPreferences.Editor prefEditor = android.preference.PreferenceManager.getDefaultSharedPreferences(this.mContext).edit();
        prefEditor.putInt("db_ver", DATABASE_VERSION);
        prefEditor.commit();

    }

    /**
     * Called once, by the first getReadableDatabase or getWritableDatabase on a device without the
     * file; the two image tables share the same four columns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_PROFILEIMG_TABLE = "CREATE TABLE " + TABLE_PROFILEIMG + "(" + IMAGEDATA + " TEXT," + IMAGEURL + " TEXT,"+FEEDID+" TEXT,"+FEEDDATE+" TEXT"+"  )";
        String CREATE_FEEDATTACHMENTIMG_TABLE = "CREATE TABLE " + TABLE_FEEDATTACHMENTIMG + "(" + IMAGEDATA + " TEXT," + IMAGEURL + " TEXT,"+FEEDID+" TEXT,"+FEEDDATE+" TEXT"+"  )";
        String CREATE_TIMELINEFEED_TABLE="CREATE TABLE "+TABLE_TIMELINEFEEDS+"("+CID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+FEEDDATA+" TEXT"+" )";
        String CREATE_TOKEN_TABLE="CREATE TABLE "+TABLE_TOKEN+"("+TID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+TOKEN+" TEXT"+" )";
        String CREATE_BLOG_TABLE="CREATE TABLE "+TABLE_BLOG+"("+ALLBLOGS+" TEXT,"+MYBLOGS+" TEXT,"+FEATUREDBLOGS+" TEXT,"+BLOGTYPE+" TEXT"+" )";
        String CREATE_COMMUNITY_TABLE="CREATE TABLE "+TABLE_COMMUNITY+"("+ALLCOMMUNITIES+" TEXT,"+MYCOMMUNITIES+" TEXT,"+FEATUREDCOMMUNITIES+" TEXT,"+COMMUNITYTYPE+" TEXT"+" )";
        db.execSQL(CREATE_PROFILEIMG_TABLE);
        db.execSQL(CREATE_FEEDATTACHMENTIMG_TABLE);
        db.execSQL(CREATE_TOKEN_TABLE);
        db.execSQL(CREATE_TIMELINEFEED_TABLE);
        db.execSQL(CREATE_BLOG_TABLE);
        db.execSQL(CREATE_COMMUNITY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws; delegating here lets a file with a higher
        // stored version open without error.
        this.onUpgrade(db, oldVersion, newVersion);
    }

}
