/*
 * Reads and maintains a local SQLite purchase log. createTable builds the purchaseLog table,
 * insertPurchase adds rows, deletePurchase removes them by payment sequence, and loadPurchases
 * turns the stored receipt and signature into billing Purchase objects. dropTable drops the table
 * and deletes the database file. Every operation opens the database through the helper and reports
 * failure through its return value instead of throwing.
 */
package com.pridalio.android.iap.google.legacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LegacyDatabase extends SQLiteOpenHelper {
    // constants ///////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = "LegacyGoogleDatabase";

    // underlying database properties
    private static final String DATABASE_NAME = "mobill.db";
    private static final String TABLE_NAME = "purchaseLog";
    /**
     * Passed to the helper, which calls onUpgrade when the stored version is lower than this
     * value.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String COLUMN_PRIMARY_KEY = "primarykey";
    private static final String COLUMN_PAYMENT_SEQ = "paymentseq";
    private static final String COLUMN_RECEIPT = "receipt";
    private static final String COLUMN_SIGNATURE = "signature";
    private static final String COLUMN_MARKET_ITEM_ID = "marketitemid";
    private static final String COLUMN_USER_IDENTIFIER = "useridentifier";
    private static final String COLUMN_MARKET_TYPE = "markettype";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_PURCHASE_TIME = "purchasetime";

    // instance variables //////////////////////////////////////////////////////////////////////////
    private final Context context;

    // constructor /////////////////////////////////////////////////////////////////////////////////
    public LegacyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
    }

    // SQLiteOpenHelper requires ///////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Opening a new database file only logs here, so the table exists only after createTable
        // has been called.
        logInfo("[" + TAG + "] onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change only logs, so the existing schema and rows are left as they are.
        logInfo("[" + TAG + "] onUpgrade(" + oldVersion + ", " + newVersion + ")");
    }

    // create table
    public boolean createTable() {
        StringBuilder query = new StringBuilder();

        // Because of "if not exists", createTable can be called on every start without failing
        // once the table already exists.
        query.append("create table if not exists").append(" ").append(TABLE_NAME).append(" ( ");
        // AUTOINCREMENT makes the row IDs returned by insertPurchase keep increasing, and IDs of
        // deleted rows are not reused.
        query.append(COLUMN_PRIMARY_KEY).append(" ").append("INTEGER").append(" ")
                .append("PRIMARY KEY AUTOINCREMENT").append(", ");
        query.append(COLUMN_PAYMENT_SEQ).append(" ").append("varchar").append(", ");
        query.append(COLUMN_RECEIPT).append(" ").append("varchar").append(", ");
        query.append(COLUMN_SIGNATURE).append(" ").append("varchar").append(", ");
        query.append(COLUMN_MARKET_ITEM_ID).append(" ").append("varchar").append(", ");
        query.append(COLUMN_USER_IDENTIFIER).append(" ").append("varchar").append(", ");
        query.append(COLUMN_MARKET_TYPE).append(" ").append("varchar").append(", ");
        query.append(COLUMN_STATUS).append(" ").append("varchar").append(", ");
        query.append(COLUMN_PURCHASE_TIME).append(" ").append("INTEGER").append(");");

        logDebug(String.format("QUERY=%s", query.toString()));

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null) {
                return false;
            }

            db.execSQL(query.toString());
        } catch (android.database.SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    // 구매정보 저장
    public long insertPurchase(final String paymentSeq, final String receipt,
                               final String signature, final String marketItemId,
                               final String userIdentifier, final String marketType,
                               final String status, final String purchaseTime) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_PAYMENT_SEQ, paymentSeq);
        values.put(COLUMN_RECEIPT, receipt);
        values.put(COLUMN_SIGNATURE, signature);
        values.put(COLUMN_MARKET_ITEM_ID, marketItemId);
        values.put(COLUMN_USER_IDENTIFIER, userIdentifier);
        values.put(COLUMN_MARKET_TYPE, marketType);
        values.put(COLUMN_STATUS, status);
        // purchaseTime arrives as a string even though the column is declared INTEGER.
        values.put(COLUMN_PURCHASE_TIME, purchaseTime);

        // -1 is the result when the database cannot be opened or the insert fails.
        long primaryKey = -1;
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            if (db == null) {
                return primaryKey;
            }

            // If the insert throws, setTransactionSuccessful is skipped, so endTransaction in the
            // finally block rolls the insert back.
            db.beginTransaction();
            // insertOrThrow throws on failure instead of returning -1, so the catch block below
            // handles the error and primaryKey keeps its -1.
            primaryKey = db.insertOrThrow(TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // db stays null when getWritableDatabase throws, and no transaction was begun in that
            // case, so endTransaction is skipped.
            if (db != null) {
                db.endTransaction();
            }
        }

        return primaryKey;
    }


    /**
     * Deletes every row whose payment sequence matches and returns true even when no row matched.
     * It returns false only when opening the database or running the statement fails.
     */
    public boolean deletePurchase(final String paymentSeq) {
        StringBuilder query = new StringBuilder();

        query.append("DELETE FROM").append(" ").append(TABLE_NAME).append(" ")
                .append("WHERE ").append(COLUMN_PAYMENT_SEQ).append("=").append("?");

        logDebug(String.format("QUERY=%s", query.toString()));

        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            if (db == null) {
                return false;
            }

            db.beginTransaction();
            // The payment sequence is bound as a ? argument, so quote characters in it cannot
            // change the statement.
            db.execSQL(query.toString(), new Object[]{paymentSeq});
            db.setTransactionSuccessful();
        } catch (android.database.SQLException e) {
            e.printStackTrace();
            // The finally block still ends the transaction before false is returned, which rolls
            // back the failed delete.
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }

        return true;
    }


    // Drop Table
    public boolean dropTable(Context context) {
        StringBuilder query = new StringBuilder();

        query.append("DROP TABLE IF EXISTS").append(" ").append(TABLE_NAME);

        logDebug(String.format("QUERY=%s", query.toString()));

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null) {
                return false;
            }

            db.execSQL(query.toString());
            // After the table is dropped, the whole database file is deleted too, so the next
            // createTable starts from a new, empty file.
            context.deleteDatabase(DATABASE_NAME);
        } catch (android.database.SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns null when the database file is missing or a cursor cannot be obtained. Otherwise it
     * returns a list that may be empty. If a SQLiteException occurs partway through, for example
     * because the table does not exist, the rows collected so far are returned.
     */
    public List<PurchaseRecord> loadPurchases() {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        // The file is checked first because getReadableDatabase would create an empty database
        // file if none existed.
        if (dbFile == null || !dbFile.exists()) {
            logDebug("Database file not exists.");
            return null;
        }

        final String query = "SELECT * FROM " + TABLE_NAME;
        logDebug(String.format("QUERY=%s", query));

        List<PurchaseRecord> records = new ArrayList<>();
        SQLiteDatabase db;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
            if (db == null) {
                return null;
            }

            cursor = db.rawQuery(query, null);
            if (cursor == null) {
                return null;
            }

            while (cursor.moveToNext()) {
                try {
                    int receiptIndex = cursor.getColumnIndex(COLUMN_RECEIPT);
                    int paymentSeqIndex = cursor.getColumnIndex(COLUMN_PAYMENT_SEQ);
                    int signatureIndex = cursor.getColumnIndex(COLUMN_SIGNATURE);
                    // getColumnIndex returns -1 when the column is absent from the result, and
                    // such rows are skipped instead of failing.
                    if (receiptIndex == -1 || paymentSeqIndex == -1 || signatureIndex == -1) {
                        continue;
                    }

                    String paymentSeq = cursor.getString(paymentSeqIndex);
                    String receipt = cursor.getString(receiptIndex);
                    String signature = cursor.getString(signatureIndex);

                    // A record is built only when the payment sequence, receipt and signature are
                    // all non-empty, so each returned record has all three.
                    if (TextUtils.isEmpty(paymentSeq) || TextUtils.isEmpty(receipt)
                            || TextUtils.isEmpty(signature)) {
                        continue;
                    }

                    // the stored receipt is used as the purchase's signed JSON data
                    Purchase purchase = new Purchase(receipt, signature);
                    records.add(new PurchaseRecord(paymentSeq, purchase));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early returns and the exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }


    // private methods /////////////////////////////////////////////////////////////////////////////
    private void logInfo(String message) {
        Log.i(TAG, message);
    }

    private void logDebug(String message) {
        Log.d(TAG, message);
    }

    // public static classes ///////////////////////////////////////////////////////////////////////
    public static class PurchaseRecord {
        private final String paymentSeq;
        private final Purchase purchase;

        PurchaseRecord(String paymentSeq, Purchase purchase) {
            this.paymentSeq = paymentSeq;
            this.purchase = purchase;
        }

        public String getPaymentSeq() {
            return paymentSeq;
        }

        public Purchase getPurchase() {
            return purchase;
        }
    }
}
