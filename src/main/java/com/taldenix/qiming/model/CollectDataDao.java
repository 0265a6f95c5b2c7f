/*
 * Maps CollectData entities to and from the COLLECT_DATA SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long row id. The same column order, 0 to 5, appears in four
 * places: Properties, createTable, bindValues at parameters 1 to 6, and readEntity/readKey at
 * cursor offset+0 to offset+5. Adding or reordering a column means changing all four together.
 * After an insert, updateKeyAfterInsert writes the SQLite row id back into the entity, so later
 * updates and deletes can find the row.
 */
package com.taldenix.qiming.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLLECT_DATA".
*/
public class CollectDataDao extends AbstractDao<CollectData, Long> {

    public static final String TABLENAME = "COLLECT_DATA";

    /**
     * Properties of entity CollectData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. The true flag marks it as the key property, and it is
         * stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        /**
         * UNIQUE_KEY has a UNIQUE constraint in createTable, so a second row with the same
         * non-null value fails to insert. SQLite treats NULLs as distinct, so many rows may leave
         * it null.
         */
        public final static Property UniqueKey = new Property(2, String.class, "uniqueKey", false, "UNIQUE_KEY");
        public final static Property SurNamedata = new Property(3, String.class, "surNamedata", false, "SUR_NAMEDATA");
        public final static Property NameData = new Property(4, String.class, "nameData", false, "NAME_DATA");
        public final static Property InputData = new Property(5, String.class, "inputData", false, "INPUT_DATA");
    }


    public CollectDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This is the constructor DaoSession uses, so the DAO is tied to that session's identity
     * scope.
     */
    public CollectDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the call can run again on an existing database without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid. An insert with no
        // id bound gets a fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"UNIQUE_KEY\" TEXT UNIQUE ," + // 2: uniqueKey
                "\"SUR_NAMEDATA\" TEXT," + // 3: surNamedata
                "\"NAME_DATA\" TEXT," + // 4: nameData
                "\"INPUT_DATA\" TEXT);"); // 5: inputData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this becomes DROP TABLE IF EXISTS "COLLECT_DATA", which does nothing
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectData entity) {
        // The statement is reused between entities, and a null field skips its bind. Clearing
        // first makes a skipped parameter NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite binding is 1-based, so each parameter index is the property ordinal plus one.
            // For example, inputData has ordinal 5 and binds at 6.
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String uniqueKey = entity.getUniqueKey();
        if (uniqueKey != null) {
            stmt.bindString(3, uniqueKey);
        }
 
        String surNamedata = entity.getSurNamedata();
        if (surNamedata != null) {
            stmt.bindString(4, surNamedata);
        }
 
        String nameData = entity.getNameData();
        if (nameData != null) {
            stmt.bindString(5, nameData);
        }
 
        String inputData = entity.getInputData();
        if (inputData != null) {
            stmt.bindString(6, inputData);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectData entity) {
        // This mirrors the SQLiteStatement overload for greenDAO's own statement type, so any
        // change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String uniqueKey = entity.getUniqueKey();
        if (uniqueKey != null) {
            stmt.bindString(3, uniqueKey);
        }
 
        String surNamedata = entity.getSurNamedata();
        if (surNamedata != null) {
            stmt.bindString(4, surNamedata);
        }
 
        String nameData = entity.getNameData();
        if (nameData != null) {
            stmt.bindString(5, nameData);
        }
 
        String inputData = entity.getInputData();
        if (inputData != null) {
            stmt.bindString(6, inputData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset places this entity's columns inside a wider cursor row, and column offset+0 is
        // "_id". A NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CollectData readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before it is read, so SQL NULL becomes Java null. The
        // arguments follow column ordinals 0 to 5.
        CollectData entity = new CollectData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uniqueKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // surNamedata
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nameData
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // inputData
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollectData entity, int offset) {
        // Refills an existing instance in place. Every field is overwritten, and NULL columns set
        // fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUniqueKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSurNamedata(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNameData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInputData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CollectData entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it makes hasKey true for this entity
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CollectData entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectData entity) {
        // Unlike getKey, this does not check for null, so passing a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to issue UPDATE statements for CollectData rows.
        return true;
    }
    
}
