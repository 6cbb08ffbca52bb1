/*
 * Backs the tests' SMS and contacts URIs with one SQLite database that lives only as long as the
 * provider. onCreate builds the tables, and every call first maps the URI to a table through
 * table(). Query answers three cases without a table lookup: any mms-sms query, phone_lookup and a
 * contact's photo. An inbox query is narrowed to received rows, but insert, update and delete on
 * inbox reach the whole sms table.
 */
package com.neusoft.ssp.message;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's SMS ("sms", "mms-sms") and contacts ("com.android.contacts") providers for tests:
 * tables of one in-memory database, named by the URI's first path segment (inbox: received SMS).
 * A contact's photo (contacts/ID/photo) is the data15 of its data rows.
 */
public class PhoneProvider extends ContentProvider {

    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database held in memory, so each provider instance starts empty and
        // its rows go with it.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table sms(_id integer primary key autoincrement, thread_id integer, address text,"
                + " person text, body text, date integer, type integer, read integer default 0,"
                + " status integer default -1, protocol integer default 0)");
        db.execSQL("create table raw_contacts(_id integer primary key, display_name text, sort_key text,"
                + " deleted integer default 0)");
        db.execSQL("create table data(_id integer primary key autoincrement, raw_contact_id integer,"
                + " mimetype text, data1 text, data2 text, data3 text, data15 blob)");
        return true;
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        return first.isEmpty() || first.equals("inbox") ? "sms" : first;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Every mms-sms query, whatever its path, projection or selection, gets the same one-row
        // cursor with _id 1, so every conversation resolves to thread 1.
        if (uri.getAuthority().equals("mms-sms")) {
            MatrixCursor thread = new MatrixCursor(new String[] {"_id"});
            thread.addRow(new Object[] {1});
            return thread;
        }
        String table = table(uri);
        if (table.equals("phone_lookup")) {
            // Only the stored data1 is normalized: "555-01 23" matches a lookup segment of
            // "5550123", but a segment that itself holds dashes or spaces finds nothing.
            return db.rawQuery("select r._id, d.data1, r.display_name, d.data2, d.data3 from data d"
                    + " join raw_contacts r on r._id = d.raw_contact_id where replace(replace(d.data1, '-', ''), ' ', '') = ?",
                    new String[] {uri.getLastPathSegment()});
        }
        if (table.equals("contacts")) {
            // The ID is the second path segment, so a contacts URI needs at least two segments or
            // get(1) throws. Projection and selection are ignored.
            return db.rawQuery("select data15 from data where raw_contact_id = ? and data15 is not null",
                    new String[] {uri.getPathSegments().get(1)});
        }
        if (uri.getPathSegments().size() > 0 && uri.getPathSegments().get(0).equals("inbox")) {
            // Example: the selection "read=0" becomes "type=1 and (read=0)". The parentheses keep
            // an "or" in the caller's selection from escaping the type filter.
            selection = selection == null ? "type=1" : "type=1 and (" + selection + ")";
        }
        // Any other table name, such as an unknown first segment, gives a null cursor.
        return table.matches("sms|raw_contacts|data") ? db.query(table, projection, selection, args, null, null, order) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert gives -1 when the row is not stored, so the returned URI then ends
        // in "/-1". Inserting through inbox does not set type=1, so such a row is only seen by
        // inbox queries if the caller supplies the type.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
