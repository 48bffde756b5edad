package com.brivetra.boxspace.application_database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;

public class AppDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes existing installs go through onUpgrade on their next open.
     */
    public static final int DB_VERSION = 1;

    public static final String DB_NAME = "SecretBoxCVDB";

    public static final String TABLE_CONTACTS = "Contacts";
    public static final String TABLE_GROUP = "Groups";
    public static final String TABLE_LOGS = "Logcat";
    public static final String TABLE_TEMPLATES = "Templates";

    public static final String TAG = AppDBHelper.class.getSimpleName();

    private Context mContext;

    public AppDBHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
        // Kept so onCreate can read the default template SQL from resources.
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // create table sql query
        String CONTACT_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACTS + "(id integer primary key autoincrement, number VARCHAR,name varchar,image VARCHAR,block_type integer,group_id integer,is_private integer,template_id integer,phone_contact_id VARCHAR,is_google integer,Uploaded integer);";

        // create table sql query
        String GROUP_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_GROUP + "(id integer primary key autoincrement, group_name varchar,block_type integer,template_id integer);";

        // create table sql query
        String LOGCAT_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_LOGS + "(id integer primary key autoincrement, contact_id integer,log_type integer,date_time VARCHAR,message VARCHAR,log_status integer, Uploaded integer);";

        // create table sql query
        String TEMPLATE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_TEMPLATES + "(id integer primary key autoincrement, message VARCHAR,is_Custom integer);";

        sqLiteDatabase.execSQL(CONTACT_QUERY); //table 1
        sqLiteDatabase.execSQL(GROUP_QUERY); //table 2
        sqLiteDatabase.execSQL(LOGCAT_QUERY); //table 3
        sqLiteDatabase.execSQL(TEMPLATE_QUERY); //table 4

        String default_query = mContext.getResources().getString(R.string.default_templates_insert);

        // execSQL runs a single statement, so the resource string must hold one valid insert.
        // onCreate runs inside the helper's transaction, so a failure here also rolls back the
        // tables.
        // Only when the built-in templates are not there yet, so an upgrade adds no second copy.
        if (DatabaseUtils.queryNumEntries(sqLiteDatabase, TABLE_TEMPLATES, "is_Custom=0") == 0) {
            sqLiteDatabase.execSQL(default_query); //adds default templates
        }
        AppLogs.e(TAG,"Database created successfully!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Tables are created with IF NOT EXISTS and the default templates are added only when
        // missing, so rerunning onCreate keeps existing tables and their data unchanged; only
        // missing tables are added.
        onCreate(sqLiteDatabase);
        AppLogs.e(TAG,"Database updated successfully!");
    }


}
