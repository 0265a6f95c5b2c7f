/*
 * Maps OrderData objects to rows of the ORDER_DATA SQLite table for greenDAO's AbstractDao, which
 * calls these hooks when it inserts, updates, loads or deletes. Writing goes through one of the
 * two bindValues methods, which put each field at a 1-based statement index one above its Property
 * ordinal. Reading goes through readKey and the two readEntity methods, which take each field from
 * the cursor at offset plus the same ordinal. The column order in createTable, the Properties
 * ordinals, the bind indexes and the cursor offsets must all agree, so a new column has to be
 * added in each of them at the same position.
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
 * DAO for table "ORDER_DATA".
 */
public class OrderDataDao extends AbstractDao<OrderData, Long> {

    /**
     * Table name for the DAO; createTable and dropTable spell the same name literally, so a rename
     * must change all three.
     */
    public static final String TABLENAME = "ORDER_DATA";

    /**
     * Properties of entity OrderData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key and mapped to "_id"; the first constructor argument is
         * the ordinal that fixes the column's cursor offset and, plus one, its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The other twelve fields are all nullable strings, so amounts and timestamps are stored
         * as TEXT and compare as text in queries.
         */
        public final static Property OrderSn = new Property(1, String.class, "orderSn", false, "ORDER_SN");
        public final static Property TradeSn = new Property(2, String.class, "tradeSn", false, "TRADE_SN");
        public final static Property Subject = new Property(3, String.class, "subject", false, "SUBJECT");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Amount = new Property(5, String.class, "amount", false, "AMOUNT");
        public final static Property InputData = new Property(6, String.class, "inputData", false, "INPUT_DATA");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property ExpiredAt = new Property(8, String.class, "expiredAt", false, "EXPIRED_AT");
        public final static Property PaidAt = new Property(9, String.class, "paidAt", false, "PAID_AT");
        public final static Property CreatedAt = new Property(10, String.class, "createdAt", false, "CREATED_AT");
        public final static Property Birthday = new Property(11, String.class, "birthday", false, "BIRTHDAY");
        public final static Property PointId = new Property(12, String.class, "pointId", false, "POINT_ID");
    }


    /**
     * Used when no session is attached; the second constructor also passes the DaoSession to the
     * base class.
     */
    public OrderDataDao(DaoConfig config) {
        super(config);
    }
    
    public OrderDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: createTable(db, true) issues CREATE TABLE IF NOT EXISTS "ORDER_DATA" (...),
        // which does nothing when the table exists, while false makes a second call fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a null id on insert
        // gets a new value that updateKeyAfterInsert copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORDER_SN\" TEXT," + // 1: orderSn
                "\"TRADE_SN\" TEXT," + // 2: tradeSn
                "\"SUBJECT\" TEXT," + // 3: subject
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"AMOUNT\" TEXT," + // 5: amount
                "\"INPUT_DATA\" TEXT," + // 6: inputData
                "\"STATUS\" TEXT," + // 7: status
                "\"EXPIRED_AT\" TEXT," + // 8: expiredAt
                "\"PAID_AT\" TEXT," + // 9: paidAt
                "\"CREATED_AT\" TEXT," + // 10: createdAt
                "\"BIRTHDAY\" TEXT," + // 11: birthday
                "\"POINT_ID\" TEXT);"); // 12: pointId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of being
        // ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderData entity) {
        // Clearing resets every parameter to NULL, so a field skipped below because it is null is
        // written as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        // Index 1 is the id column; a null id stays unbound, which on insert lets SQLite choose
        // the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderSn = entity.getOrderSn();
        if (orderSn != null) {
            stmt.bindString(2, orderSn);
        }
 
        String tradeSn = entity.getTradeSn();
        if (tradeSn != null) {
            stmt.bindString(3, tradeSn);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(4, subject);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(6, amount);
        }
 
        String inputData = entity.getInputData();
        if (inputData != null) {
            stmt.bindString(7, inputData);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
 
        String expiredAt = entity.getExpiredAt();
        if (expiredAt != null) {
            stmt.bindString(9, expiredAt);
        }
 
        String paidAt = entity.getPaidAt();
        if (paidAt != null) {
            stmt.bindString(10, paidAt);
        }
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(11, createdAt);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(12, birthday);
        }
 
        String pointId = entity.getPointId();
        if (pointId != null) {
            stmt.bindString(13, pointId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderData entity) {
        // Same mapping as the DatabaseStatement overload above, for greenDAO's raw SQLiteStatement
        // path; the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderSn = entity.getOrderSn();
        if (orderSn != null) {
            stmt.bindString(2, orderSn);
        }
 
        String tradeSn = entity.getTradeSn();
        if (tradeSn != null) {
            stmt.bindString(3, tradeSn);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(4, subject);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(6, amount);
        }
 
        String inputData = entity.getInputData();
        if (inputData != null) {
            stmt.bindString(7, inputData);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
 
        String expiredAt = entity.getExpiredAt();
        if (expiredAt != null) {
            stmt.bindString(9, expiredAt);
        }
 
        String paidAt = entity.getPaidAt();
        if (paidAt != null) {
            stmt.bindString(10, paidAt);
        }
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(11, createdAt);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(12, birthday);
        }
 
        String pointId = entity.getPointId();
        if (pointId != null) {
            stmt.bindString(13, pointId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column at offset, so the cursor must list "_id" first, as
        // the Properties order does; a NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderData readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so NULL becomes null rather than a number or
        // empty value; with offset 3, for instance, subject (ordinal 3) comes from cursor column
        // 6.
        OrderData entity = new OrderData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderSn
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tradeSn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subject
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // amount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // inputData
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // expiredAt
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // paidAt
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // createdAt
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // birthday
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // pointId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderData entity, int offset) {
        // Refills an existing entity in place with the same mapping as the readEntity above,
        // overwriting every field and setting it to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderSn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTradeSn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubject(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAmount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInputData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExpiredAt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPaidAt(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreatedAt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBirthday(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPointId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrderData entity, long rowId) {
        // rowId is the SQLite rowid of the new row, which equals "_id" here, so the entity now
        // carries its key and later updates or deletes can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OrderData entity) {
        // Unlike getKey this dereferences the entity, so callers must pass a non-null one; an
        // entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements on OrderData rows.
        return true;
    }
    
}
