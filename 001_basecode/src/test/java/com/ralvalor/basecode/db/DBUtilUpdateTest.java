package com.ralvalor.basecode.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

/**
 * Recreates an empty t_update before every test and checks DBUtil's writes. It covers single
 * statements with and without parameters, batches with one or many parameter rows, rollback of a
 * whole batch when one part fails, and the connection test for explicit server parameters. Results
 * are read back through names, which lists names in id order.
 */
public class DBUtilUpdateTest {

    private DBUtil db;

    @Before
    public void createTable() throws Exception {
        db = DbTestSupport.db();
        db.executeSql("drop table if exists t_update");
        db.executeSql("create table t_update (id int primary key, name varchar(20))");
    }

    private String names() throws Exception {
        StringBuilder names = new StringBuilder();
        for (HashMap<String, String> row : db.query("select name from t_update order by id")) {
            // Each name is followed by a comma, and a null name reads as an empty string, so rows
            // z and null give z,,.
            names.append(row.get("name")).append(',');
        }
        return names.toString();
    }

    @Test
    public void executesStatementsWithAndWithoutParameters() throws Exception {
        assertTrue(db.executeUpdate("insert into t_update values (1, 'a')"));
        assertTrue(db.executeUpdate("update t_update set name = ? where id = ?", new Object[] {"b", 1}));
        // With an empty parameter array the call returns false and row 1 keeps b, as the final
        // names show.
        assertFalse(db.executeUpdate("update t_update set name = 'c'", new Object[0]));
        // A failing statement or an empty SQL gives false instead of an exception.
        assertFalse(db.executeUpdate("insert into missing_table values (1)"));
        assertFalse(db.executeUpdate(""));
        // executeSql returns false for an insert and true for a select, yet the insert is applied,
        // as row x shows.
        assertFalse(db.executeSql("insert into t_update values (2, 'x')"));
        assertTrue(db.executeSql("select * from t_update"));
        assertEquals("b,x,", names());
    }

    @Test
    public void batchesRunInOrder() throws Exception {
        assertTrue(db.executeBatchUpdate(new ArrayList<String>(Arrays.asList(
                "insert into t_update values (1, 'a')", "insert into t_update values (2, 'b')"))));
        // The i-th parameter row goes to the i-th statement, and a null parameter writes NULL.
        ArrayList<Object[]> params = new ArrayList<Object[]>();
        params.add(new Object[] {"z", 1});
        params.add(new Object[] {null, 2});
        assertTrue(db.executeBatchUpdate(new ArrayList<String>(Arrays.asList(
                "update t_update set name = ? where id = ?", "update t_update set name = ? where id = ?")), params));
        assertEquals("z,,", names());

        // Each statement is paired with an array of parameter rows, so the insert runs twice (ids
        // 3 and 4) and the update runs once.
        ArrayList<Object[][]> many = new ArrayList<Object[][]>();
        many.add(new Object[][] {{3, "c"}, {4, "d"}});
        many.add(new Object[][] {{"zz", 1}});
        assertTrue(db.executeBatchUpdateWithOneToMore(new ArrayList<String>(Arrays.asList(
                "insert into t_update values (?, ?)", "update t_update set name = ? where id = ?")), many));
        assertEquals("zz,,c,d,", names());
        // An empty list of statements returns false.
        assertFalse(db.executeBatchUpdate(new ArrayList<String>()));
    }

    @Test
    public void failingStatementRollsTheWholeBatchBack() throws Exception {
        db.executeUpdate("insert into t_update values (1, 'a')");
        ArrayList<Object[][]> many = new ArrayList<Object[][]>();
        many.add(new Object[][] {{2, "b"}, {3, "c"}});
        // The second insert reuses id 1, so the batch fails on a duplicate key. The SQLException
        // propagates and the inserts of 2 and 3 are undone, leaving only a.
        many.add(new Object[][] {{1, "dup"}});
        try {
            db.executeBatchUpdateWithOneToMore(new ArrayList<String>(Arrays.asList(
                    "insert into t_update values (?, ?)", "insert into t_update values (?, ?)")), many);
            fail("duplicate key accepted");
        } catch (SQLException e) {
            assertEquals("a,", names());
        }
        ArrayList<Object[]> params = new ArrayList<Object[]>();
        params.add(new Object[] {"b", 1});
        // The second row has one value for two placeholders. That failure also undoes the first
        // statement's update, so the name stays a.
        params.add(new Object[] {"x"});
        try {
            db.executeBatchUpdate(new ArrayList<String>(Arrays.asList(
                    "update t_update set name = ? where id = ?", "insert into t_update values (?, ?)")), params);
            fail("missing parameter accepted");
        } catch (SQLException e) {
            assertEquals("a,", names());
        }
    }

    @Test
    public void testsConnectionParameters() {
        String name = DbTestSupport.DB_NAME;
        assertTrue(db.testDBConnection(DBConnectionPool.MY_SQL, "localhost", 3306, name, "basecode", "basecode_pwd"));
        // A wrong password gives false. The closed ports for Oracle and SQL Server also give false
        // instead of throwing.
        assertFalse(db.testDBConnection(DBConnectionPool.MY_SQL, "localhost", 3306, name, "basecode", "wrong"));
        assertTrue(db.testDBConnection(DBConnectionPool.MY_SQL, "localhost", 3306, name, "basecode", "basecode_pwd", false, "utf8"));
        assertFalse(db.testDBConnection(DBConnectionPool.ORACLE, "localhost", 1, "orcl", "u", "p"));
        assertFalse(db.testDBConnection(DBConnectionPool.SQL_SERVER, "localhost", 1, "d", "u", "p", true, "utf8"));
    }
}
