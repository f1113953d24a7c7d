/*
 * Tests the annotation-driven DAO and the DBTools schema builder on in-memory SQLite databases.
 * Entity classes mark their fields with column annotations. DBTools.getCreateSql turns such a
 * class into a create-table statement, and a BaseDao subclass maps objects to rows for save,
 * query, update, remove, count and paging. newDao installs a cursor factory that records every
 * cursor, so a test can count the ones left open. Further tests cover unmappable rows, a closed
 * database, booleans and byte arrays, the generated insert and update SQL with their bound values,
 * and the column type each annotation gives.
 */
package org.alralix.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.alralix.annomation.ColumnBinary;
import org.alralix.annomation.ColumnBoolean;
import org.alralix.annomation.ColumnDate;
import org.alralix.annomation.ColumnDouble;
import org.alralix.annomation.ColumnFloat;
import org.alralix.annomation.ColumnInt;
import org.alralix.annomation.ColumnLong;
import org.alralix.annomation.ColumnPrimaryKey;
import org.alralix.annomation.ColumnString;
import org.alralix.annomation.ColumnText;
import org.alralix.annomation.PrimaryKeyType;
import org.alralix.annomation.Table;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {

    /**
     * The DEFINE key becomes an autoincrement primary key in the create SQL, and inserts leave it
     * out, so saved rows get ids 1, 2, 3 in save order.
     */
    @Table(TableName = "goods")
    public static class Goods implements Serializable {
        @ColumnPrimaryKey(TYPE = PrimaryKeyType.DEFINE)
        @ColumnInt
        private int gid;
        @ColumnString(length = 20)
        private String name;
        @ColumnInt
        private int count;
        @ColumnDouble
        private double price;
    }

    static class GoodsDao extends BaseDao<Goods> {
        GoodsDao(SQLiteDatabase db) {
            super(null, db, true);
        }
    }

    private static Goods goods(String name, int count, double price) {
        Goods g = new Goods();
        g.name = name;
        g.count = count;
        g.price = price;
        return g;
    }

    private final List<Cursor> cursors = new ArrayList<>();

    private GoodsDao newDao() {
        // The factory builds ordinary SQLite cursors but keeps each one so the test can check
        // later whether it was closed.
        SQLiteDatabase db = SQLiteDatabase.create((d, driver, table, query) -> {
            Cursor c = new SQLiteCursor(driver, table, query);
            cursors.add(c);
            return c;
        });
        db.execSQL(DBTools.getCreateSql(Goods.class));
        return new GoodsDao(db);
    }

    @Test
    public void daoSavesQueriesUpdatesAndRemovesRows() {
        GoodsDao dao = newDao();
        dao.save(goods("笔", 2, 1.5));
        dao.save(goods("纸", 5, 0.5));
        dao.save(goods("墨", 1, 9));

        // Id 1 is the first row saved, the pen.
        Goods pen = dao.queryByPrimaryKey(1);
        assertEquals("笔", pen.name);
        assertEquals(2, pen.count);
        assertEquals(1.5, pen.price, 0);
        // A missing key gives null, not an exception.
        assertNull(dao.queryByPrimaryKey(99));

        pen.count = 7;
        // The update matches on gid and rewrites every other column.
        dao.upDate(pen);
        assertEquals(7, dao.queryByPrimaryKey(1).count);

        dao.remove(2);
        // Three rows saved minus one removed leaves 2.
        assertEquals(2, dao.getCount("select count(*) from goods", null));
        // With rows 1 and 3 left, arguments 1 and 10 are expected to return only the second of
        // them, 墨.
        List<Goods> page = dao.queryPageData(1, 10);
        assertEquals(1, page.size());
        assertEquals("墨", page.get(0).name);
        // The id is passed as a string.
        assertTrue(dao.isExistsById("3"));
        assertFalse(dao.isExistsById("2"));
        assertTrue(dao.isExistsByField("name", "笔"));
        assertFalse(dao.isExistsByField("name", "纸"));
    }

    @Test
    public void mappingRowsLeavesNoProbeCursorOpen() {
        GoodsDao dao = newDao();
        dao.save(goods("笔", 2, 1.5));
        dao.save(goods("纸", 5, 0.5));
        assertEquals(2, dao.queryPageData("select * from goods", null).size());
        // only the query's own cursor, which a transactional dao leaves open
        assertEquals(1, cursors.stream().filter(c -> !c.isClosed()).count());
    }

    @Test
    public void aRowThatCannotBeMappedGivesNull() {
        GoodsDao dao = newDao();
        // 'many' goes into the integer count column, and the row gets autoincrement id 1.
        dao.execSQL("insert into goods(name,count,price) values('笔','many',1)");
        // A row whose value cannot be read into the int field is expected to give null rather than
        // throw.
        assertNull(dao.queryByPrimaryKey(1));
    }

    @Test
    public void saveAndUpdateOnAClosedDatabaseTellTheCaller() {
        GoodsDao dao = newDao();
        dao.closeDatabase(null);
        // Failures on a closed database must reach the caller as RuntimeException instead of being
        // swallowed.
        assertThrows(RuntimeException.class, () -> dao.save(goods("笔", 2, 1.5)));
        assertThrows(RuntimeException.class, () -> dao.upDate(goods("笔", 2, 1.5)));
    }

    @Table(TableName = "flags")
    public static class Flags implements Serializable {
        @ColumnPrimaryKey(TYPE = PrimaryKeyType.DEFINE)
        @ColumnInt
        private int id;
        @ColumnBoolean
        private boolean paid;
        @ColumnBinary
        private byte[] bin;
    }

    static class FlagsDao extends BaseDao<Flags> {
        FlagsDao(SQLiteDatabase db) {
            super(null, db, true);
        }
    }

    @Test
    public void aTrueBooleanAndTheBytesOfAByteArrayComeBack() {
        // A null factory gives a plain in-memory database with no cursor tracking.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(DBTools.getCreateSql(Flags.class));
        FlagsDao dao = new FlagsDao(db);
        Flags f = new Flags();
        f.paid = true;
        // The bytes include 0 and -1, so the check covers every byte value coming back exactly.
        f.bin = new byte[] { 0, -1, 7 };
        dao.save(f);
        Flags back = dao.queryByPrimaryKey(1);
        assertTrue(back.paid);
        assertArrayEquals(f.bin, back.bin);
    }

    @Test
    public void saveAndUpdateBindFieldsInDeclaredOrderWithTheKeyLastOnUpdate() throws Exception {
        GoodsDao dao = newDao();
        Goods g = goods("笔", 2, 1.5);
        g.gid = 4;
        // The insert lists the non-key columns in field declaration order and leaves out gid.
        assertEquals("insert into goods(name,count,price) values(?,?,?)", dao.getSaveSql());
        assertArrayEquals(new Object[] { "笔", 2, 1.5 }, dao.getSaveValue(g));
        assertEquals("update goods set name=?, count=?, price=? where gid=?", dao.getUpdateSql());
        // The key value 4 is bound last, to match the trailing "where gid=?".
        assertArrayEquals(new Object[] { "笔", 2, 1.5, 4 }, dao.getUpdateValue(g));
    }

    /**
     * The key is declared second, yet the create SQL puts it first. The boolean column sits on an
     * int field, and the unannotated field plain gets no column.
     */
    @Table(TableName = "every")
    static class Every {
        @ColumnText String text;
        @ColumnPrimaryKey(TYPE = PrimaryKeyType.DEFINE)
        @ColumnInt int id;
        @ColumnInt int i;
        @ColumnFloat float f;
        @ColumnDouble double d;
        @ColumnString(length = 8) String s;
        @ColumnDate String day;
        @ColumnBinary byte[] bin;
        @ColumnBoolean int b;
        @ColumnLong long l;
        String plain;
    }

    @Test
    public void createSqlHasTheKeyFirstThenOneTypedColumnPerAnnotation() {
        // Each annotation maps to one SQL type, for example ColumnLong to NUMBER and
        // ColumnString(length = 8) to varchar(8).
        assertEquals("create table every (id integer primary key autoincrement,text text,i integer,"
                + "f float,d double,s varchar(8),day date,bin blob,b boolean,l NUMBER )",
                DBTools.getCreateSql(Every.class));
        // A class with no Table annotation gives an empty statement.
        assertEquals("", DBTools.getCreateSql(BaseDaoTest.class));
    }
}
