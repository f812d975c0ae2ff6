/*
 * Keeps a local SQLite copy of place and contact data (country, ostan, city, village, mantagheh,
 * nahieh, komiteh and two link tables), plus per-data-set version records. JSON arrays go into the
 * Add* methods. Each can first wipe its table and then writes all rows; every Add* method except
 * AddMantagheh uses batched multi-row inserts inside one transaction. UpdateUpdateTable and
 * UpdateLocalUpdateTable write versions and timestamps into two parallel tables that onCreate
 * seeds with the same ids. The name and list lookups turn a selected name into an id or list names
 * under a parent id, closing the database after reading. getPhoneBookContacts uses the link tables
 * to find the komiteh rows for a city or an ostan.
 */
package com.welnevo.nairan.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "MyDatabaseHelper";
    /**
     * File name passed to SQLiteOpenHelper. Changing it makes the helper open a new, empty file
     * and run onCreate again.
     */
    public static final String DB_NAME = "dbmeetingna.db";
    /**
     * Stays 1 while onUpgrade does nothing. Raising it makes SQLiteOpenHelper call onUpgrade on
     * existing installs, and that method currently changes no tables.
     */
    public static final int DB_VERSION = 1;
    /**
     * The CREATE and seed statements in onCreate spell these table names out literally. A renamed
     * constant must be changed in its CREATE statement as well, or inserts and queries will target
     * a table that does not exist.
     */
    public static final String TBL_COUNTRY = "tbl_country";
    public static final String TBL_OSTAN = "tbl_ostan";
    public static final String TBL_CITY = "tbl_city";
    public static final String TBL_VILLAGE = "tbl_village";
    public static final String TBL_KOMITEH = "tbl_komiteh";
    public static final String TBL_KOMITEH_CITY = "tbl_komiteh_city";
    public static final String TBL_NAHIEH_OSTAN = "tbl_nahieh_ostan";
    public static final String TBL_MANTAGHEH = "tbl_mantagheh";
    public static final String TBL_NAHIEH = "tbl_nahieh";
    public static final String TBL_UPDATES = "tbl_updates";
    public static final String TBL_LOCALUPDATES = "tbl_local_up";
    /**
     * Rows per multi-row INSERT after the first flush. Each statement binds rows times columns
     * parameters: 150 rows of the five-column city insert bind 750 values.
     */
    private static final int BATCH_SIZE = 150;

    /**
     * Calling getWritableDatabase here opens or creates the file at construction time, so onCreate
     * and its seed rows run before any other method is used.
     */
    public MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All statements share one try block. If any statement throws, the later tables are never
        // created. Because the exception is caught, onCreate still returns normally and the helper
        // records version 1, so onCreate is not run again for this file.
        try {
            db.execSQL("CREATE TABLE tbl_updates (" +
                    "    [u_id] INT PRIMARY KEY," +
                    "    [u_version] INT," +
                    "    [u_date_time] NVARCHAR(30)," +
                    "    [u_title] NVARCHAR(200));");
            // Both version tables get the same eight ids (1 to 7 and 100), each with version -1.
            // The UPDATE statements below only change existing rows and never insert, so an id
            // without a seed row here is silently ignored.
            db.execSQL("INSERT INTO tbl_updates (u_id,u_version,u_date_time,u_title) VALUES (1, -1, '2017-01-01 00:00:00', 'country');");
            db.execSQL("INSERT INTO tbl_updates (u_id,u_version,u_date_time,u_title) VALUES (2, -1, '2017-01-01 00:00:00', 'ostan');");
            db.execSQL("INSERT INTO tbl_updates (u_id,u_version,u_date_time,u_title) VALUES (3, -1, '2017-01-01 00:00:00', 'city');");
            db.execSQL("INSERT INTO tbl_updates (u_id,u_version,u_date_time,u_title) VALUES (4, -1, '2017-01-01 00:00:00', 'village');");
            db.execSQL("INSERT INTO tbl_updates (u_id,u_version,u_date_time,u_title) VALUES (5, -1, '2017-01-01 00:00:00', 'mantaghe');");
            db.execSQL("INSERT INTO tbl_updates (u_id,u_version,u_date_time,u_title) VALUES (6, -1, '2017-01-01 00:00:00', 'nahie');");
            db.execSQL("INSERT INTO tbl_updates (u_id,u_version,u_date_time,u_title) VALUES (7, -1, '2017-01-01 00:00:00', 'komiteh');");
            db.execSQL("INSERT INTO tbl_updates (u_id,u_version,u_date_time,u_title) VALUES (100, -1, '2017-01-01 00:00:00', 'application');");

            db.execSQL("CREATE TABLE tbl_local_up (" +
                    "    [u_id] INT PRIMARY KEY," +
                    "    [u_version] INT," +
                    "    [u_date_time] NVARCHAR(30)," +
                    "    [u_title] NVARCHAR(200));");
            db.execSQL("INSERT INTO tbl_local_up (u_id,u_version,u_date_time,u_title) VALUES (1, -1, '2017-01-01 00:00:00', 'country');");
            db.execSQL("INSERT INTO tbl_local_up (u_id,u_version,u_date_time,u_title) VALUES (2, -1, '2017-01-01 00:00:00', 'ostan');");
            db.execSQL("INSERT INTO tbl_local_up (u_id,u_version,u_date_time,u_title) VALUES (3, -1, '2017-01-01 00:00:00', 'city');");
            db.execSQL("INSERT INTO tbl_local_up (u_id,u_version,u_date_time,u_title) VALUES (4, -1, '2017-01-01 00:00:00', 'village');");
            db.execSQL("INSERT INTO tbl_local_up (u_id,u_version,u_date_time,u_title) VALUES (5, -1, '2017-01-01 00:00:00', 'mantaghe');");
            db.execSQL("INSERT INTO tbl_local_up (u_id,u_version,u_date_time,u_title) VALUES (6, -1, '2017-01-01 00:00:00', 'nahie');");
            db.execSQL("INSERT INTO tbl_local_up (u_id,u_version,u_date_time,u_title) VALUES (7, -1, '2017-01-01 00:00:00', 'komiteh');");
            db.execSQL("INSERT INTO tbl_local_up (u_id,u_version,u_date_time,u_title) VALUES (100, -1, '2017-01-01 00:00:00', 'application');");

            // Ids are INT PRIMARY KEY, so each table rejects a duplicate id. A duplicate inside
            // one batch, or one already stored when the Add* method runs without hasUpdate, throws
            // SQLException and the Add* call rolls back.
            db.execSQL("CREATE TABLE tbl_country ([c_id] INT PRIMARY KEY,[c_name] NVARCHAR(200));");
            db.execSQL("CREATE TABLE tbl_ostan ([o_id] INT PRIMARY KEY,[o_country_id] INT,[o_name] NVARCHAR(200));");
            db.execSQL("CREATE TABLE tbl_city ([city_id] INT PRIMARY KEY,[city_country_id] INT,[city_ostan_id] INT,[city_type] INT,[city_name] NVARCHAR(200));");
            db.execSQL("CREATE TABLE tbl_village ([v_id] INT PRIMARY KEY,[v_city_id] INT,[v_ostan_id] INT,[v_name] NVARCHAR(200));");
            db.execSQL("CREATE TABLE tbl_mantagheh ([mant_id] INT PRIMARY KEY, [mant_name] NVARCHAR(200));");
            db.execSQL("CREATE TABLE tbl_nahieh ([nah_id] INT PRIMARY KEY,[nah_mant_id] INT,[nah_tel] NVARCHAR(20),[nah_name] NVARCHAR(200));");
            db.execSQL("CREATE TABLE tbl_komiteh ([k_id] INT PRIMARY KEY,[k_mant_id] INT,[k_nah_id] INT,[k_tel] NVARCHAR(20),[k_name] NVARCHAR(300));");
            // Neither link table has a key, so duplicate pairs are kept. The second column is
            // declared NVARCHAR even though it holds ids.
            db.execSQL("CREATE TABLE tbl_komiteh_city ([komiteh_id] INT ,[city_id] NVARCHAR(200));");
            db.execSQL("CREATE TABLE tbl_nahieh_ostan ([nahieh_id] INT ,[ostan_id] NVARCHAR(200));");
        } catch (SQLException ex) {
            Log.e(TAG, "onCreate tables: " + ex.getMessage());
        }
    }

    /**
     * Runs only when DB_VERSION is raised above the version stored in the file. The body is empty,
     * so a schema change here would need its own ALTER or CREATE statements.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void cereateNew() {
        SQLiteDatabase db = this.getWritableDatabase();
        String CREATE_INTRODUCE_TABLE = "";
        db.execSQL(CREATE_INTRODUCE_TABLE);
    }

    /**
     * Copies server version rows into tbl_updates. Each entry sets u_version and u_date_time for
     * the row whose u_id equals id_update; an id with no seed row matches nothing. There is no
     * transaction, so the rows already written stay when a later row fails.
     */
    public boolean UpdateUpdateTable(JSONArray arrUpd) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            if (arrUpd.length() > 0) {
                for (int i = 0; i < arrUpd.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = arrUpd.getJSONObject(i);
                        UpdateRecord record = new UpdateRecord();
                        // The id and version arrive as strings and are parsed here. A non-numeric
                        // value throws NumberFormatException, which neither catch block handles,
                        // so it reaches the caller.
                        record.setId(Integer.parseInt(jsonObject.getString("id_update")));
                        record.setVersion(Integer.parseInt(jsonObject.getString("version_update")));
                        record.setTitle(jsonObject.getString("title_update"));
                        record.setUpdateDateTime(jsonObject.getString("date_time_update"));
                        // Version and id are ints concatenated into the SQL; only the date-time is
                        // bound as a parameter.
                        db.execSQL("UPDATE " + TBL_UPDATES + " SET u_version = " + record.getVersion() + " ,u_date_time = ? WHERE u_id = " + record.getId(), new Object[]{String.valueOf(record.getUpdateDateTime())});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Also reached for an empty array, which returns true with nothing changed. Only an
            // SQLException leads to false.
            return true;
        } catch (SQLException eee) {
            Log.e("sqlexeption", "error on add country");
        }
        return false;
    }

    /**
     * Returns the u_version of the id 100 row in tbl_updates. That is -1 from the seed until
     * UpdateUpdateTable writes a value for id 100, and -2 when the row is missing or the query
     * throws SQLException.
     */
    public int checkAppVersion() {
        int ver = -2;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Reads tbl_updates, the table UpdateUpdateTable fills, not tbl_local_up.
            Cursor cursor = db.rawQuery("Select u_version FROM " + TBL_UPDATES + " WHERE (u_id = 100)", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ver = cursor.getInt(0);
            }
            db.close();
            cursor.close();
            return ver;
        } catch (SQLException e) {
            Log.e(TAG, "checkAppVersion: " + e.getMessage());
            return -2;
        }
    }

    /**
     * Records a version and date-time for one data set in tbl_local_up. Any exception is printed
     * and dropped, and nothing is returned, so callers cannot tell that the write failed.
     */
    public void UpdateLocalUpdateTable(int id, int version, String datetime) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String sql = "UPDATE " + TBL_LOCALUPDATES + " SET u_version = " + version + " ,u_date_time = ? WHERE u_id = " + id;
            // String.valueOf turns a null datetime into the text "null", which is then stored.
            db.execSQL(sql, new Object[]{String.valueOf(datetime)});
        } catch (Exception eee) {
            eee.printStackTrace();
        }
    }

    /**
     * Inserts country rows. With hasUpdate the table is emptied first; otherwise rows are added to
     * the existing ones. Returns true only when the last batch is inserted and committed. Returns
     * false for an empty array, a malformed entry or a failed insert, and in those cases nothing
     * is changed.
     */
    public boolean AddCountry(JSONArray arrCountry, boolean hasUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The transaction opens before the length check. It is marked successful and ended only
        // after the batch holding the last row is inserted, so every batch commits together. Each
        // early return ends it uncommitted, which rolls back the delete and the batches.
        db.beginTransaction();
        // For an empty array this check fails and the final endTransaction closes the transaction
        // with no changes. DeleteAllCountry is never reached, so an empty download keeps the old
        // rows.
        if (arrCountry.length() > 0) {
            // DeleteAllCountry gets the same database object from getWritableDatabase, so the
            // delete runs inside the open transaction and is rolled back together with the
            // inserts.
            if (hasUpdate)
                DeleteAllCountry();
            String sqls = "";
            List<Object> args = new ArrayList<>();
            for (int i = 0; i < arrCountry.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = arrCountry.getJSONObject(i);
                    args.add(jsonObject.getString("id_contery"));
                    args.add(jsonObject.getString("name_contery"));
                    // Placeholders and args grow together: two args per row and one "(?, ?)" group
                    // per row, kept in the same order.
                    sqls += "(?, ?), ";
                    // Flush the collected rows as one multi-row insert
                    if (i % BATCH_SIZE == 0 || i == arrCountry.length() - 1) {
                        // Drops the trailing ", " and ends the statement. For 400 rows, flushes
                        // happen at i = 0 (1 row), i = 150 (rows 1 to 150), i = 300 (rows 151 to
                        // 300) and i = 399 (the last 99 rows).
                        sqls = sqls.substring(0, sqls.length() - 2) + ";";
                        try {
                            db.execSQL("INSERT INTO " + TBL_COUNTRY + " (c_id,c_name) VALUES " + sqls, args.toArray());
                            // Only the flush that holds the last row commits. Earlier flushes stay
                            // pending in the open transaction.
                            if (i == arrCountry.length() - 1) {
                                db.setTransactionSuccessful();
                                db.endTransaction();
                            }
                            sqls = "";
                            args.clear();
                        } catch (SQLException eee) {
                            Log.e("sqlexeption", "error on add country" + eee.getMessage() + eee.toString());
                            // Ending the transaction without marking it successful rolls back the
                            // delete and any earlier batches, so the table keeps its old contents.
                            db.endTransaction();
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    db.endTransaction();
                    return false;
                }
            }
            // Reached only after the last-row flush, so the transaction is already committed and
            // closed here.
            return true;
        }
        db.endTransaction();
        return false;
    }

    /**
     * Empties tbl_country. When called from AddCountry the delete joins that method's transaction;
     * called on its own, it commits at once.
     */
    public boolean DeleteAllCountry() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + TBL_COUNTRY);
            return true;
        } catch (SQLException eee) {
            Log.e("sqlexeption", "error on delete country");
        }
        return false;
    }

    /**
     * Same batching, transaction and return rules as AddCountry, with three columns per row.
     * o_country_id links each ostan to tbl_country and is the column GetOstanList filters on.
     */
    public boolean AddOstan(JSONArray arrOstan, boolean hasUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        if (arrOstan.length() > 0) {
            if (hasUpdate)
                DeleteAllOstan();
            String sqls = "";
            List<Object> args = new ArrayList<>();
            for (int i = 0; i < arrOstan.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = arrOstan.getJSONObject(i);
                    args.add(jsonObject.getString("id_ostan"));
                    args.add(jsonObject.getString("id_contery"));
                    args.add(jsonObject.getString("name_ostan"));
                    sqls += "(?, ?, ?), ";
                    if (i % BATCH_SIZE == 0 || i == arrOstan.length() - 1) {
                        sqls = sqls.substring(0, sqls.length() - 2) + ";";
                        try {
                            db.execSQL("INSERT INTO " + TBL_OSTAN + " (o_id,o_country_id,o_name) VALUES " + sqls, args.toArray());
                            if (i == arrOstan.length() - 1) {
                                db.setTransactionSuccessful();
                                db.endTransaction();
                            }
                            sqls = "";
                            args.clear();
                        } catch (SQLException eee) {
                            Log.e("sqlexeption", "error on add ostan" + eee.getMessage() + eee.toString());
                            db.endTransaction();
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    db.endTransaction();
                    return false;
                }
            }
            return true;
        }
        db.endTransaction();
        return false;
    }

    /**
     * Unlike the other DeleteAll methods, an SQLException here is not caught. It reaches the
     * caller, and from AddOstan it escapes before the loop with the transaction still open.
     */
    public boolean DeleteAllOstan() {
        this.getWritableDatabase().execSQL("delete from " + TBL_OSTAN);
        return true;
    }

    /**
     * Looks up an ostan id by exact name. The loop visits every match and keeps the last, so with
     * duplicate names the last row returned wins; no match gives 0.
     */
    public int GetOstanId(String selectedOstan) {
        SQLiteDatabase db = this.getWritableDatabase();
        int reslt = 0;
        try {
            // String.valueOf maps a null name to the text "null", so a null argument matches only
            // a row whose name is literally "null".
            Cursor cursor = db.rawQuery("Select o_id FROM " + TBL_OSTAN + " WHERE (o_name = ?)", new String[]{String.valueOf(selectedOstan)});
            if (cursor.moveToFirst()) {
                do {
                    reslt = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            // Closing the database here means the next getWritableDatabase call reopens it.
            cursor.close();
            db.close();
            return reslt;
        } catch (SQLException e) {
            Log.e(TAG, "OstanId: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Lists ostan names for one country id, sorted by name. It returns an empty list when none
     * match.
     */
    public List<String> GetOstanList(int id_contery) {
        ArrayList<String> res = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("Select o_name FROM " + TBL_OSTAN + " WHERE (o_country_id = " + id_contery + ") ORDER BY o_name", null);
            if (cursor.moveToFirst()) {
                do {
                    res.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return res;
        } catch (SQLException e) {
            // On SQLException the names read so far are returned, not an empty list.
            Log.e(TAG, "OstanList: " + e.getMessage());
            return res;
        }
    }

    /**
     * Same batching, transaction and return rules as AddCountry, with five columns per row, so a
     * full 150-row batch binds 750 parameters.
     */
    public boolean AddCity(JSONArray arr, boolean hasUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        if (arr.length() > 0) {
            if (hasUpdate)
                DeleteAllCity();
            String sqls = "";
            List<Object> args = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = arr.getJSONObject(i);
                    args.add(jsonObject.getString("id_city"));
                    args.add(jsonObject.getString("id_contery"));
                    args.add(jsonObject.getString("ostan_id"));
                    args.add(jsonObject.getString("type_city"));
                    args.add(jsonObject.getString("city_name"));
                    sqls += "(?, ?, ?, ?, ?), ";
                    if (i % BATCH_SIZE == 0 || i == arr.length() - 1) {
                        sqls = sqls.substring(0, sqls.length() - 2) + ";";
                        try {
                            db.execSQL("INSERT INTO " + TBL_CITY + " (city_id,city_country_id,city_ostan_id,city_type,city_name) VALUES " + sqls, args.toArray());
                            if (i == arr.length() - 1) {
                                db.setTransactionSuccessful();
                                db.endTransaction();
                            }
                            sqls = "";
                            args.clear();
                        } catch (SQLException eee) {
                            Log.e("sqlexeption", "error on add city" + eee.getMessage() + eee.toString());
                            db.endTransaction();
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    db.endTransaction();
                    return false;
                }
            }
            return true;
        }
        db.endTransaction();
        return false;
    }

    public boolean DeleteAllCity() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + TBL_CITY);
            return true;
        } catch (SQLException eee) {
            Log.e("sqlexeption", "error on delete city");
        }
        return false;
    }

    /**
     * City id by name within one ostan, so cities with the same name in different ostans are told
     * apart. Duplicates within one ostan resolve to the last row read; no match gives 0.
     */
    public int GetCityId(String selectedCity, int selectedOstan) {
        SQLiteDatabase db = this.getWritableDatabase();
        int reslt = 0;
        try {
            Cursor cursor = db.rawQuery("Select city_id FROM " + TBL_CITY + " WHERE (city_name = ? AND city_ostan_id = " + selectedOstan + ")", new String[]{String.valueOf(selectedCity)});
            if (cursor.moveToFirst()) {
                do {
                    reslt = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return reslt;
        } catch (SQLException e) {
            Log.e(TAG, "city_id: " + e.getMessage());
            return 0;
        }
    }

    /**
     * City names for one ostan id, sorted; on SQLException the names read so far are returned.
     */
    public List<String> GetCityList(int id_ostan) {
        ArrayList<String> res = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("Select city_name FROM " + TBL_CITY + " WHERE (city_ostan_id = " + id_ostan + ") ORDER BY city_name", null);
            if (cursor.moveToFirst()) {
                do {
                    res.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return res;
        } catch (SQLException e) {
            Log.e(TAG, "CityList: " + e.getMessage());
            return res;
        }
    }

    /**
     * Same batching, transaction and return rules as AddCountry.
     */
    public boolean AddVillage(JSONArray arrVillage, boolean hasUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        if (arrVillage.length() > 0) {
            if (hasUpdate)
                DeleteAllVillage();
            String sqls = "";
            List<Object> args = new ArrayList<>();
            for (int i = 0; i < arrVillage.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = arrVillage.getJSONObject(i);
                    args.add(jsonObject.getString("id_village"));
                    args.add(jsonObject.getString("ostan_id"));
                    args.add(jsonObject.getString("city_id"));
                    args.add(jsonObject.getString("village_name"));
                    sqls += "(?, ?, ?, ?), ";
                    if (i % BATCH_SIZE == 0 || i == arrVillage.length() - 1) {
                        sqls = sqls.substring(0, sqls.length() - 2) + ";";
                        try {
                            // The column list orders ostan before city, unlike the CREATE
                            // statement, matching the order in which ostan_id and city_id were
                            // added to args. Both lists must be kept aligned.
                            db.execSQL("INSERT INTO " + TBL_VILLAGE + " (v_id,v_ostan_id,v_city_id,v_name) VALUES " + sqls, args.toArray());
                            if (i == arrVillage.length() - 1) {
                                db.setTransactionSuccessful();
                                db.endTransaction();
                            }
                            sqls = "";
                            args.clear();
                        } catch (SQLException eee) {
                            Log.e("sqlexeption", "error on add village" + eee.getMessage() + eee.toString());
                            db.endTransaction();
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    db.endTransaction();
                    return false;
                }
            }
            return true;
        }
        db.endTransaction();
        return false;
    }

    /**
     * Empties tbl_village. Called from AddVillage, the delete joins that method's open
     * transaction.
     */
    public boolean DeleteAllVillage() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TBL_VILLAGE);
            return true;
        } catch (SQLException eee) {
            Log.e("sqlexeption", "error on delete village");
        }
        return false;
    }

    /**
     * Village id by name within one ostan and city pair; the last match wins and no match gives 0.
     */
    public int GetVillageId(String selectedVillage, int id_ostan, int id_city) {
        SQLiteDatabase db = this.getWritableDatabase();
        int reslt = 0;
        try {
            Cursor cursor = db.rawQuery("Select v_id FROM " + TBL_VILLAGE + " WHERE (v_name = ? AND v_ostan_id = " + id_ostan + " AND v_city_id = " + id_city + ")", new String[]{String.valueOf(selectedVillage)});
            if (cursor.moveToFirst()) {
                do {
                    reslt = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return reslt;
        } catch (SQLException e) {
            Log.e(TAG, "VillageId: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Village names for one city id, sorted; filters on city only, not on ostan.
     */
    public List<String> GetVillageList(int id_city) {
        ArrayList<String> res = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("Select v_name FROM " + TBL_VILLAGE + " WHERE (v_city_id = " + id_city + ") ORDER BY v_name", null);
            if (cursor.moveToFirst()) {
                do {
                    res.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return res;
        } catch (SQLException e) {
            Log.e(TAG, "VillageList: " + e.getMessage());
            return res;
        }
    }

    /**
     * Inserts tbl_mantagheh rows one at a time with ContentValues, with no transaction and no
     * batching. Rows written before a failure stay, and with hasUpdate the delete has already been
     * committed.
     */
    public boolean AddMantagheh(JSONArray arrMantagheh, boolean hasUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            if (arrMantagheh.length() > 0) {
                if (hasUpdate)
                    DeleteAllMantagheh();
                for (int i = 0; i < arrMantagheh.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = arrMantagheh.getJSONObject(i);
                        Mantagheh mantagheh = new Mantagheh();
                        // A non-numeric id_m_area throws NumberFormatException, which is not
                        // caught here and leaves the method.
                        mantagheh.setId(Integer.parseInt(jsonObject.getString("id_m_area")));
                        mantagheh.setName(jsonObject.getString("title_m_area"));
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("mant_id", mantagheh.getId());
                        initialValues.put("mant_name", mantagheh.getName());
                        // SQLiteDatabase.insert returns -1 instead of throwing when a row is
                        // rejected, for example a duplicate mant_id. The check below logs it and
                        // moves on.
                        long res = db.insert(TBL_MANTAGHEH, null, initialValues);
                        if (res <= 0) {
                            Log.e("error", "error in add mantagheh");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returned even when single inserts failed or entries were skipped; only an
            // SQLException from the delete or the inserts gives false.
            return true;
        } catch (SQLException eee) {
            Log.e("sqlexeption", "error on add mantagheh");
        }
        return false;
    }

    public boolean DeleteAllMantagheh() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + TBL_MANTAGHEH);
            return true;
        } catch (SQLException eee) {
            Log.e("sqlexeption", "error on delete mantagheh");
        }
        return false;
    }

    /**
     * Same batching, transaction and return rules as AddCountry. nah_mant_id takes m_area_id and
     * is what GetNahiehList filters on.
     */
    public boolean AddNaheh(JSONArray arrNahieh, boolean hasUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        if (arrNahieh.length() > 0) {
            if (hasUpdate)
                DeleteAllNahieh();
            String sqls = "";
            List<Object> args = new ArrayList<>();
            for (int i = 0; i < arrNahieh.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = arrNahieh.getJSONObject(i);
                    args.add(jsonObject.getString("id_area"));
                    args.add(jsonObject.getString("m_area_id"));
                    args.add(jsonObject.getString("area_tel"));
                    args.add(jsonObject.getString("area_name"));
                    sqls += "(?, ?, ?, ?), ";
                    if (i % BATCH_SIZE == 0 || i == arrNahieh.length() - 1) {
                        sqls = sqls.substring(0, sqls.length() - 2) + ";";
                        try {
                            db.execSQL("INSERT INTO " + TBL_NAHIEH + " (nah_id,nah_mant_id,nah_tel,nah_name) VALUES " + sqls, args.toArray());
                            if (i == arrNahieh.length() - 1) {
                                db.setTransactionSuccessful();
                                db.endTransaction();
                            }
                            sqls = "";
                            args.clear();
                        } catch (SQLException eee) {
                            Log.e("sqlexeption", "error on add komiteh" + eee.getMessage() + eee.toString());
                            db.endTransaction();
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    db.endTransaction();
                    return false;
                }
            }
            return true;
        }
        db.endTransaction();
        return false;
    }

    public boolean DeleteAllNahieh() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + TBL_NAHIEH);
            return true;
        } catch (SQLException eee) {
            Log.e("sqlexeption", "error on delete Nahieh");
        }
        return false;
    }

    /**
     * Builds Nahieh objects (id, name, tel) for one nah_mant_id, sorted by name.
     */
    public ArrayList<Nahieh> GetNahiehList(int m_area_id) {
        ArrayList<Nahieh> res = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("Select nah_id,nah_name,nah_tel FROM " + TBL_NAHIEH + " WHERE (nah_mant_id = " + m_area_id + ") ORDER BY nah_name", null);
            if (cursor.moveToFirst()) {
                do {
                    Nahieh nahieh = new Nahieh();
                    // The id is read as a string and parsed; a value that is not an integer throws
                    // NumberFormatException, which the SQLException catch does not handle.
                    nahieh.setId(Integer.parseInt(cursor.getString(0)));
                    nahieh.setName(cursor.getString(1));
                    nahieh.setTel(cursor.getString(2));
                    res.add(nahieh);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return res;
        } catch (SQLException e) {
            Log.e(TAG, "NahiehList: " + e.getMessage());
            // Clears any rows added before the failure, so the caller gets an empty list instead
            // of a partial one.
            res.clear();
            return res;
        }
    }

    /**
     * Nahieh id by name within one mantagheh id; the last match wins and no match gives 0.
     */
    public int GetNahiehId(String selectedNahieh, int id_manta) {
        SQLiteDatabase db = this.getWritableDatabase();
        int reslt = 0;
        try {
            Cursor cursor = db.rawQuery("Select nah_id FROM " + TBL_NAHIEH + " WHERE (nah_name = ? AND nah_mant_id = " + id_manta + ")", new String[]{String.valueOf(selectedNahieh)});
            if (cursor.moveToFirst()) {
                do {
                    reslt = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return reslt;
        } catch (SQLException e) {
            Log.e(TAG, "city_id: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Same batching, transaction and return rules as AddCountry, with five columns per row.
     */
    public boolean AddKomiteh(JSONArray arrKomiteh, boolean hasUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        if (arrKomiteh.length() > 0) {
            if (hasUpdate)
                DeleteAllKomiteh();
            String sqls = "";
            List<Object> args = new ArrayList<>();
            for (int i = 0; i < arrKomiteh.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = arrKomiteh.getJSONObject(i);
                    args.add(jsonObject.getString("id_k_city"));
                    args.add(jsonObject.getString("area_id"));
                    args.add(jsonObject.getString("m_area_id"));
                    args.add(jsonObject.getString("k_city_tel"));
                    args.add(jsonObject.getString("k_city_name"));
                    sqls += "(?, ?, ?, ?, ?), ";
                    if (i % BATCH_SIZE == 0 || i == arrKomiteh.length() - 1) {
                        sqls = sqls.substring(0, sqls.length() - 2) + ";";
                        try {
                            // The column list puts k_nah_id before k_mant_id, matching the order
                            // in which area_id and m_area_id were added to args.
                            db.execSQL("INSERT INTO " + TBL_KOMITEH + " (k_id,k_nah_id,k_mant_id,k_tel,k_name) VALUES " + sqls, args.toArray());
                            if (i == arrKomiteh.length() - 1) {
                                db.setTransactionSuccessful();
                                db.endTransaction();
                            }
                            sqls = "";
                            args.clear();
                        } catch (SQLException eee) {
                            Log.e("sqlexeption", "error on add komiteh" + eee.getMessage() + eee.toString());
                            db.endTransaction();
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    db.endTransaction();
                    return false;
                }
            }
            return true;
        }
        db.endTransaction();
        return false;
    }

    public boolean DeleteAllKomiteh() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + TBL_KOMITEH);
            return true;
        } catch (SQLException eee) {
            Log.e("sqlexeption", "error on delete komiteShahri");
        }
        return false;
    }

    /**
     * KomiteShahri objects (id, name, tel) for one nahieh id, sorted by name; on SQLException an
     * empty list is returned.
     */
    public ArrayList<KomiteShahri> GetKomitehList(int id_naheih) {
        ArrayList<KomiteShahri> res = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("Select k_id,k_name,k_tel FROM " + TBL_KOMITEH + " WHERE (k_nah_id = " + id_naheih + ") ORDER BY k_name", null);
            if (cursor.moveToFirst()) {
                do {
                    KomiteShahri komiteShahri = new KomiteShahri();
                    komiteShahri.setId(Integer.parseInt(cursor.getString(0)));
                    komiteShahri.setName(cursor.getString(1));
                    komiteShahri.setTel(cursor.getString(2));
                    res.add(komiteShahri);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return res;
        } catch (SQLException e) {
            Log.e(TAG, "CityList: " + e.getMessage());
            res.clear();
            return res;
        }
    }

    /**
     * Komiteh id by name, filtered on k_nah_id only; the last match wins and no match gives 0.
     */
    public int GetKomitehId(String selectedKomiteh, int id_manta, int id_naheih) {
        SQLiteDatabase db = this.getWritableDatabase();
        int reslt = 0;
        try {
            Cursor cursor = db.rawQuery("Select k_id FROM " + TBL_KOMITEH + " WHERE (k_name = ? AND k_nah_id = " + id_naheih + ")", new String[]{String.valueOf(selectedKomiteh)});
            if (cursor.moveToFirst()) {
                do {
                    reslt = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return reslt;
        } catch (SQLException e) {
            Log.e(TAG, "city_id: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Same batching, transaction and return rules as AddCountry. The table has no key, so rows
     * repeated when hasUpdate is false are stored again rather than rejected.
     */
    public boolean AddKomitehCity(JSONArray arrKomitehCity, boolean hasUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        if (arrKomitehCity.length() > 0) {
            if (hasUpdate)
                DeleteAllKomitehCity();
            String sqls = "";
            List<Object> args = new ArrayList<>();
            for (int i = 0; i < arrKomitehCity.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = arrKomitehCity.getJSONObject(i);
                    args.add(jsonObject.getString("id_komiteh"));
                    args.add(jsonObject.getString("id_city"));
                    sqls += "(?, ?), ";
                    if (i % BATCH_SIZE == 0 || i == arrKomitehCity.length() - 1) {
                        sqls = sqls.substring(0, sqls.length() - 2) + ";";
                        try {
                            db.execSQL("INSERT INTO " + TBL_KOMITEH_CITY + " (komiteh_id,city_id) VALUES " + sqls, args.toArray());
                            if (i == arrKomitehCity.length() - 1) {
                                db.setTransactionSuccessful();
                                db.endTransaction();
                            }
                            sqls = "";
                            args.clear();
                        } catch (SQLException eee) {
                            Log.e("sqlexeption", "error on add komiteh_city" + eee.getMessage() + eee.toString());
                            db.endTransaction();
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    db.endTransaction();
                    return false;
                }
            }
            // Logged only after the last batch has been committed.
            Log.i(TAG, "AddKomitehCity: success");
            return true;
        }
        db.endTransaction();
        return false;
    }

    /**
     * Counts link rows by loading every row and reading the cursor count. Unlike the lookups
     * above, it leaves the database open.
     */
    public int getCountKomitehCity() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "Select * FROM " + TBL_KOMITEH_CITY;
            Cursor cursor = db.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (SQLException e) {
            Log.e(TAG, "Komiteh_city count: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Empties tbl_komiteh_city; from AddKomitehCity it joins that method's transaction.
     */
    public boolean DeleteAllKomitehCity() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + TBL_KOMITEH_CITY);
            return true;
        } catch (SQLException eee) {
            Log.e("sqlexeption", "error on delete DeleteAllNahiehOstan");
            return false;
        }
    }

    /**
     * Same batching, transaction and return rules as AddCountry; duplicate pairs are stored
     * because the table has no key.
     */
    public boolean AddNahiehOstan(JSONArray arrNahiehOstan, boolean hasUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        if (arrNahiehOstan.length() > 0) {
            if (hasUpdate)
                DeleteAllNahiehOstan();
            String sqls = "";
            List<Object> args = new ArrayList<>();
            for (int i = 0; i < arrNahiehOstan.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = arrNahiehOstan.getJSONObject(i);
                    args.add(jsonObject.getString("id_nah"));
                    args.add(jsonObject.getString("id_os"));
                    sqls += "(?, ?), ";
                    if (i % BATCH_SIZE == 0 || i == arrNahiehOstan.length() - 1) {
                        sqls = sqls.substring(0, sqls.length() - 2) + ";";
                        try {
                            db.execSQL("INSERT INTO " + TBL_NAHIEH_OSTAN + " (nahieh_id,ostan_id) VALUES " + sqls, args.toArray());
                            if (i == arrNahiehOstan.length() - 1) {
                                db.setTransactionSuccessful();
                                db.endTransaction();
                            }
                            sqls = "";
                            args.clear();
                        } catch (SQLException eee) {
                            Log.e("sqlexeption", "error on add nahieh_ostan" + eee.getMessage() + eee.toString());
                            db.endTransaction();
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    db.endTransaction();
                    return false;
                }
            }
            return true;
        }
        db.endTransaction();
        return false;
    }

    /**
     * Empties tbl_nahieh_ostan; from AddNahiehOstan the delete is rolled back if a later batch
     * fails.
     */
    public boolean DeleteAllNahiehOstan() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + TBL_NAHIEH_OSTAN);
            return true;
        } catch (SQLException eee) {
            Log.e("sqlexeption", "error on delete DeleteAllNahiehOstan");
            return false;
        }
    }

    /**
     * Same full-scan count as getCountKomitehCity, for tbl_nahieh_ostan, also leaving the database
     * open.
     */
    public int getCountNahiehOstan() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "Select * FROM " + TBL_NAHIEH_OSTAN;
            Cursor cursor = db.rawQuery(selectQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (SQLException e) {
            Log.e(TAG, "nahieh_ostan count: " + e.getMessage());
            return 0;
        }
    }

    // Committees of the given city, or of all districts of the province when no city is given
    public Cursor getPhoneBookContacts(int id_ostan, int id_city) {
        // The returned cursor is left open and the database is not closed, so the caller must
        // close the cursor after reading k_name and k_tel.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        // Any positive city id picks the city branch and ignores id_ostan. Zero or a negative id
        // falls back to the ostan branch.
        if (id_city > 0) {
            String komiteh_ids = "";
            List<String> komitehArgs = new ArrayList<>();

            // First collects the komiteh ids linked to the city, then fetches those komiteh rows
            // in a second query.
            Cursor cursor_komiteh_city = db.rawQuery("select komiteh_id FROM " + TBL_KOMITEH_CITY + " Where (city_id=" + id_city + ")", null);
            if (cursor_komiteh_city.moveToFirst()) {
                do {
                    String komitehId = cursor_komiteh_city.getString(0);
                    // Null ids are skipped so that the placeholder count and the argument count
                    // stay equal.
                    if (komitehId != null) {
                        komiteh_ids += "?,";
                        komitehArgs.add(komitehId);
                    }
                } while (cursor_komiteh_city.moveToNext());
            }
            cursor_komiteh_city.close();
            if (komiteh_ids.length() > 0) {
                // Removes the trailing comma: ids 4 and 9 build "?,?," and end up as "?,?" with
                // args {"4","9"}.
                komiteh_ids = komiteh_ids.substring(0, komiteh_ids.length() - 1);
                // Reached only when at least one id was found; an empty IN list would not be valid
                // SQL.
                cursor = db.rawQuery("Select k_name,k_tel FROM " + TBL_KOMITEH + " Where k_id IN (" + komiteh_ids + ") ORDER BY k_name", komitehArgs.toArray(new String[0]));
                return cursor;
            }
        } else {
            String nahieh_ids = "";
            List<String> nahiehArgs = new ArrayList<>();
            // Collects the nahieh ids linked to the ostan. Komiteh rows are then matched on
            // k_nah_id, so every komiteh of those nahiehs is returned.
            Cursor nahieh_ostanCursor = db.rawQuery("select nahieh_id FROM " + TBL_NAHIEH_OSTAN + " Where (ostan_id=" + id_ostan + ")", null);
            if (nahieh_ostanCursor.moveToFirst()) {
                do {
                    String nahiehId = nahieh_ostanCursor.getString(0);
                    if (nahiehId != null) {
                        nahieh_ids += "?,";
                        nahiehArgs.add(nahiehId);
                    }
                } while (nahieh_ostanCursor.moveToNext());
            }
            nahieh_ostanCursor.close();
            if (nahieh_ids.length() > 0) {
                nahieh_ids = nahieh_ids.substring(0, nahieh_ids.length() - 1);
                // Same placeholder building as the city branch, but matching k_nah_id instead of
                // k_id.
                cursor = db.rawQuery("Select k_name,k_tel FROM " + TBL_KOMITEH + " Where k_nah_id IN (" + nahieh_ids + ") ORDER BY k_name", nahiehArgs.toArray(new String[0]));
                return cursor;
            }
        }
        // Returned when the chosen branch finds no linked ids. A city with no links gives null
        // rather than falling back to the ostan branch, so callers must check for null.
        return null;
    }
}
