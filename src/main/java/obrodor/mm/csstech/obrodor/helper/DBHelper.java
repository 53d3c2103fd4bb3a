/*
 * Keeps received push notification messages in a local SQLite table named messages and returns
 * them by position or newest first. Deletion is soft: deleteMessage sets state to 1, and every
 * reader except isMessageExists filters on state = 0. Each method opens the database through
 * getWritableDatabase. When SQLite reports an error containing "no such", the method rebuilds the
 * table through onCreate and returns whatever it held before the failure; other SQL errors
 * propagate. Creating or upgrading the database drops and recreates the table, so stored messages
 * do not survive a version change.
 */
package obrodor.mm.csstech.obrodor.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import obrodor.mm.csstech.obrodor.model.FCMNotification;

/**
 * SQLiteOpenHelper opens or creates this file lazily, on the first getWritableDatabase call.
 */
public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "obrodor_notification.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which discards all stored
     * messages.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private boolean doInsert = false;
    /**
     * Assigned only in onCreate; the methods below use their own local database handles.
     */
    private SQLiteDatabase db;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Also called by the "no such" recovery paths, which pass in the already open database.
        create_messages(db);
        this.db = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        create_messages(db);
    }

    public void create_messages(SQLiteDatabase db){
        // Dropping first lets one method serve creation, upgrade and recovery without a "table
        // already exists" error.
        db.execSQL("DROP TABLE IF EXISTS messages");
        // state defaults to 0, the active value the readers filter on, and 1 marks a deleted
        // message. id has no uniqueness constraint, so several rows can share an id.
        db.execSQL("create table messages (id integer, ins_date string, title string, body string, image_url string, card_action string, card_url string, card_alt_url string, card_dn_title string, card_dn_desc string, state INTEGER DEFAULT (0))");
    }

    public int insertMessage(FCMNotification message){
        // Insert time in whole seconds since the epoch, stored as text in ins_date.
        long current = System.currentTimeMillis()/1000;
        SQLiteDatabase db = this.getWritableDatabase();

        // Returned value: one more than the largest id present before the insert, or 0 if the
        // table was missing.
        int iId = 0;
        try {
            String sql = "select max(id) as id from messages";
            String[] bind = new String[]{};
            Cursor cursor = db.rawQuery(sql, bind);
            cursor.moveToFirst();
            // With ids 4 and 7 stored, this yields 8.
            iId = cursor.getInt(0) + 1;
            cursor.close();

            sql = "insert into messages(id, ins_date, title, body, image_url, card_action, card_url, card_alt_url, card_dn_title, card_dn_desc) values(?,?,?,?,?,?,?,?,?,?)";
            // The row is stored under the caller's message.id, not under the computed value; every
            // value is bound as a string.
            bind = new String[]{message.id, String.valueOf(current), message.title, message.body, message.image_url, message.card_action, message.card_url, message.card_alt_url, message.card_dn_title, message.card_dn_desc};
            db.execSQL(sql, bind);
        } catch (SQLException e) {
            // Matches SQLite messages such as "no such table"; the table is recreated and nothing
            // is inserted on this call.
            if (e.getMessage().contains("no such")) {
                this.onCreate(db);
            } else {
                throw e;
            }
        }

        return iId;
    }

    /**
     * Overwrites the content columns of the rows whose id equals message.id and leaves ins_date
     * and state alone. Like insertMessage, it returns one more than the maximum id, computed
     * before the update, not a count of changed rows.
     */
    public int updateMessage(FCMNotification message){
        long current = System.currentTimeMillis()/1000;
        SQLiteDatabase db = this.getWritableDatabase();

        int iId = 0;
        try {
            String sql = "select max(id) as id from messages";
            String[] bind = new String[]{};
            Cursor cursor = db.rawQuery(sql, bind);
            cursor.moveToFirst();
            iId = cursor.getInt(0) + 1;
            cursor.close();

            sql = "update messages set title=?, body=?, image_url=?, card_action=?, card_url=?, card_alt_url=?, card_dn_title=?, card_dn_desc=? where id=?";
            bind = new String[]{message.title, message.body, message.image_url, message.card_action, message.card_url, message.card_alt_url, message.card_dn_title, message.card_dn_desc, message.id};
            db.execSQL(sql, bind);
        } catch (SQLException e) {
            if (e.getMessage().contains("no such")) {
                this.onCreate(db);
            } else {
                throw e;
            }
        }

        return iId;
    }


    /**
     * Returns the active message at a zero-based rank in ascending id order, or null when no
     * active row has that rank.
     */
    public FCMNotification getMessage(int position){
        SQLiteDatabase db = this.getWritableDatabase();

        // The correlated subquery ranks each active row by counting the active rows whose id is at
        // or below its own, minus one. With active ids 3, 5 and 9 the ranks are 0, 1 and 2, so
        // position 0 returns id 3; the inner ORDER BY does not change which row matches.
        // getMessagebyIndex counts the other way, so its position 0 is id 9.
        String sql = "select id, ins_date, title, body, image_url, card_action, card_url, card_alt_url, card_dn_title, card_dn_desc from (select (select COUNT(0)-1 from messages t1 where t1.state = 0 and t1.id <= t2.id ) as row_num, id, ins_date, title, body, image_url, card_action, card_url, card_alt_url, card_dn_title, card_dn_desc from messages t2 where state = 0 ORDER BY id desc) where row_num = ?";
        String[] bind = new String[]{String.valueOf(position)};
        FCMNotification message = null;

        try {
            Cursor cursor = db.rawQuery(sql, bind);
            cursor.moveToFirst();
            // On an empty result there is no current row, so the count check guards the column
            // reads.
            if (cursor.getCount() > 0) {
                message = new FCMNotification();
                message.id = cursor.getString(0);
                message.ins_date = cursor.getString(1);
                message.title = cursor.getString(2);
                message.body = cursor.getString(3);
                message.image_url = cursor.getString(4);
                message.card_action = cursor.getString(5);
                message.card_url = cursor.getString(6);
                message.card_alt_url = cursor.getString(7);
                message.card_dn_title = cursor.getString(8);
                message.card_dn_desc = cursor.getString(9);

            }
            cursor.close();
        } catch (SQLException e) {
            if (e.getMessage().contains("no such")) {
                this.onCreate(db);
            } else {
                throw e;
            }
        }

        return message;
    }

    /**
     * Walks the active messages newest first and returns the one at the zero-based position; with
     * ids 9, 5 and 3, position 0 gives id 9. It never returns null: an empty table, or a position
     * outside the rows, yields a fresh FCMNotification with unset fields.
     */
    public FCMNotification getMessagebyIndex(int position) {
        // Select All Query
        String selectQuery = "select id, ins_date, title, body, image_url, card_action, card_url, card_alt_url, card_dn_title, card_dn_desc from messages where state = 0 ORDER BY id desc";
        ArrayList<FCMNotification> messages = new ArrayList<FCMNotification>();
        FCMNotification message = new FCMNotification();

        SQLiteDatabase db = this.getWritableDatabase();

        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                boolean last = false;
                int i = 0;
                // last is read before moveToNext, so the body runs once for the final row and then
                // the loop stops.
                while (last == false) {
                    message.id = cursor.getString(0);
                    message.ins_date = cursor.getString(1);
                    message.title = cursor.getString(2);
                    message.body = cursor.getString(3);
                    message.image_url = cursor.getString(4);
                    message.card_action = cursor.getString(5);
                    message.card_url = cursor.getString(6);
                    message.card_alt_url = cursor.getString(7);
                    message.card_dn_title = cursor.getString(8);
                    message.card_dn_desc = cursor.getString(9);

                    messages.add(message);
                    Log.v("fcmDump", message.toString());
                    // The close is needed here because the early return skips the close after the
                    // loop.
                    if (i == position) {
                        cursor.close();
                        return message;
                    }
                    i++;
                    // A new object per row keeps the previous row from being overwritten through a
                    // shared reference.
                    message = new FCMNotification();
                    last = cursor.isLast();
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            if (e.getMessage().contains("no such")) {
                this.onCreate(db);
            } else {
                throw e;
            }
        }

        return message;
    }

    // getting all messages
    public ArrayList<FCMNotification> getMessages() {
        // Select All Query
        String selectQuery = "select id, ins_date, title, body, image_url, card_action, card_url, card_alt_url, card_dn_title, card_dn_desc from messages where state = 0 ORDER BY id desc";
        // Active messages newest first; the list is empty, never null, when there are none or when
        // the table had to be recreated.
        ArrayList<FCMNotification> messages = new ArrayList<FCMNotification>();
        FCMNotification message = new FCMNotification();

        SQLiteDatabase db = this.getWritableDatabase();

        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                boolean last = false;
                while (last == false) {
                    message.id = cursor.getString(0);
                    message.ins_date = cursor.getString(1);
                    message.title = cursor.getString(2);
                    message.body = cursor.getString(3);
                    message.image_url = cursor.getString(4);
                    message.card_action = cursor.getString(5);
                    message.card_url = cursor.getString(6);
                    message.card_alt_url = cursor.getString(7);
                    message.card_dn_title = cursor.getString(8);
                    message.card_dn_desc = cursor.getString(9);

                    messages.add(message);

                    // Without a fresh object, the list would hold the same object repeated, with
                    // the last row's values in every entry.
                    message = new FCMNotification();
                    last = cursor.isLast();
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            if (e.getMessage().contains("no such")) {
                this.onCreate(db);
            } else {
                throw e;
            }
        }

        return messages;
    }

    // Getting messages Count
    public int getMessagesCount() {
        // Counts only active rows, so soft-deleted messages are excluded.
        int iCount = 0;

        try {
            String sql = "select count(*) from messages where state = 0";
            String[] bind = new String[]{};
            Cursor cursor = this.getWritableDatabase().rawQuery(sql, bind);
            cursor.moveToFirst();
            iCount = cursor.getInt(0);
            cursor.close();
        } catch (SQLException e) {
            if (e.getMessage().contains("no such")) {
                this.onCreate(this.getWritableDatabase());
            } else {
                throw e;
            }
        }

        return iCount;
    }

    /**
     * Returns how many rows carry this id, soft-deleted ones included; 0 means absent, and values
     * above 1 are possible because id is not unique.
     */
    public int isMessageExists(String id) {
        int iCount = 0;

        try {
            String sql = "select count(*) from messages where id = ?";
            String[] bind = new String[]{id};
            Cursor cursor = this.getWritableDatabase().rawQuery(sql, bind);
            cursor.moveToFirst();
            iCount = cursor.getInt(0);
            cursor.close();
        } catch (SQLException e) {
            if (e.getMessage().contains("no such")) {
                this.onCreate(this.getWritableDatabase());
            } else {
                throw e;
            }
        }

        return iCount;
    }

    /**
     * Sets state to 1 on every row whose id equals the argument, so readers that filter on state 0
     * skip it while isMessageExists still counts it. An id with no row changes nothing.
     */
    public void deleteMessage(int position) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            String sql = "update messages set state = 1 where id = ?";
            String[] bind = new String[]{String.valueOf(position)};
            db.execSQL(sql, bind);
        } catch (SQLException e) {
            if (e.getMessage().contains("no such")) {
                this.onCreate(db);
            } else {
                throw e;
            }
        }
    }
}
