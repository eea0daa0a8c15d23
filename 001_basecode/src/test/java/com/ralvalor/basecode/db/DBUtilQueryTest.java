package com.ralvalor.basecode.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fills t_query once for the class with 25 rows, ids 1 to 25, the first with a null datetime. It
 * then checks DBUtil's query overloads: rows as maps from column name to string, paging by page
 * number and size, positional parameters, datetime patterns, and the static forms that take a
 * Connection.
 */
public class DBUtilQueryTest {

    private static DBUtil db;
    private static final String SELECT = "select id, name, born from t_query order by id";

    @BeforeClass
    public static void createRows() throws Exception {
        db = DbTestSupport.db();
        db.executeSql("drop table if exists t_query");
        db.executeSql("create table t_query (id int primary key, name varchar(20), born datetime)");
        // Row i gets born 2024-03-0d 08:09:10 with d = 1 + i % 9. For example, i = 1 gives id 2
        // the date 03-02, and i = 9 gives id 10 the date 03-01. Id 1 gets null.
        Object[][] rows = new Object[25][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Object[] {i + 1, "n" + (i + 1), i == 0 ? null : "2024-03-0" + (1 + i % 9) + " 08:09:10"};
        }
        assertTrue(db.executeBatchUpdate("insert into t_query (id, name, born) values (?, ?, ?)", rows));
    }

    private static ArrayList<String> ids(ArrayList<HashMap<String, String>> rows) {
        ArrayList<String> ids = new ArrayList<String>();
        for (HashMap<String, String> row : rows) {
            ids.add(row.get("id"));
        }
        return ids;
    }

    @Test
    public void queriesWithAndWithoutParametersAndPages() throws Exception {
        ArrayList<HashMap<String, String>> all = db.query(SELECT);
        assertEquals(25, all.size());
        assertEquals("n2", all.get(1).get("name"));
        // A null column comes back as an empty string, not as null.
        assertEquals("", all.get(0).get("born"));
        // Without a pattern, datetimes are rendered as yyyy-MM-dd HH:mm:ss.
        assertEquals("2024-03-02 08:09:10", all.get(1).get("born"));

        // Page 2 with size 10 starts at the eleventh row, id 11.
        ArrayList<HashMap<String, String>> page = db.query(SELECT, 2, 10);
        assertEquals("11", page.get(0).get("id"));
        assertEquals(10, page.size());

        String byId = "select id, name, born from t_query where id > ? order by id";
        assertEquals(20, db.query(byId, new Object[] {5}).size());
        // Ids above 5 are 6 to 25, so page 2 of size 2 holds 8 and 9.
        assertEquals("[8, 9]", ids(db.query(byId, new Object[] {5}, 2, 2)).toString());
        // With id > 1 the first row is id 2, whose born value is rendered with the given pattern.
        assertEquals("20240302", db.query(byId, new Object[] {1}, "yyyyMMdd").get(0).get("born"));
        assertEquals("08", db.query(SELECT, "HH").get(1).get("born"));
        // Page 0 with size 0 still returns a single row, id 1.
        assertEquals("[1]", ids(db.query(SELECT, 0, 0)).toString());
    }

    @Test
    public void queryDataRoundsStartRowDownToItsPage() throws Exception {
        // queryData takes a start row instead of a page. Start 21 with size 10 falls in page 3
        // (rows 21 to 30), of which only 21 to 25 exist. Start 15 falls in page 2, which begins at
        // 11.
        assertEquals("[21, 22, 23, 24, 25]", ids(db.queryData(SELECT, 21, 10)).toString());
        assertEquals("11", db.queryData(SELECT, 15, 10).get(0).get("id"));
    }

    @Test
    public void staticQueryKeepsOrClosesTheConnection() throws Exception {
        Connection con = DbTestSupport.connection();
        // With false, the connection stays open after the call. Page 3 of size 10 gives ids 21 to
        // 25.
        ArrayList<HashMap<String, String>> rows = DBUtil.query(con, false, SELECT, null, null, 3, 10);
        assertEquals("[21, 22, 23, 24, 25]", ids(rows).toString());
        assertFalse(con.isClosed());

        // Formats are keyed by column name. With null, the default datetime rendering applies.
        HashMap<String, String> formats = new HashMap<String, String>();
        formats.put("born", "yyyy/MM/dd");
        rows = DBUtil.query(con, "select born from t_query where id = ?", new Object[] {2}, formats, 1, 10, false);
        assertEquals("2024/03/02", rows.get(0).get("born"));
        rows = DBUtil.query(con, "select born from t_query where id = ?", new Object[] {2}, null, 1, 10, false);
        assertEquals("2024-03-02 08:09:10", rows.get(0).get("born"));

        // The short static form closes the connection it was given.
        assertEquals(10, DBUtil.query(con, SELECT, 1, 10).size());
        assertTrue(con.isClosed());
    }

    @Test
    public void emptySqlOrNoConnectionIsRejected() throws Exception {
        // Empty and null SQL are refused with the same message.
        for (String sql : new String[] {"", null}) {
            try {
                db.query(sql);
                fail("empty SQL accepted");
            } catch (Exception e) {
                assertEquals("查询语句不能为空", e.getMessage());
            }
        }
        try {
            // The cast selects the static overload that takes a Connection.
            DBUtil.query((Connection) null, SELECT);
            fail("null connection accepted");
        } catch (Exception e) {
            assertEquals("数据库连接为空", e.getMessage());
        }
    }
}
