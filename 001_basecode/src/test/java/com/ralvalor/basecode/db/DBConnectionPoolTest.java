package com.ralvalor.basecode.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * Exercises the singleton DBConnectionPool on the shared config from DbTestSupport. It covers
 * which sources start, how lookups by source id behave, the URL, driver and test-SQL builders for
 * each database type, and the file watcher that reloads the config. The pool is shared and the
 * watcher test edits the shared file, so once that test has run the spare source stays off for any
 * later test.
 */
public class DBConnectionPoolTest {

    /**
     * The pool is obtained before any test calls DbTestSupport.config, and each test calls config
     * before using it.
     */
    private final DBConnectionPool pool = DBConnectionPool.getInstance();

    @Test
    public void initialisesEnabledSourcesOnly() throws Exception {
        DbTestSupport.config();
        Connection con = pool.getConnection("MySQL");
        assertNotNull(con);
        assertFalse(con.isClosed());
        // Passing nulls for the statement and result set returns only the connection.
        pool.closeAll(null, null, con);

        // Source ids are matched without regard to case, so mysql and MySQL give the same type,
        // database type and name.
        assertEquals(DBConnectionPool.MY_SQL, pool.getDSType("mysql"));
        assertEquals(DBUtil.DatabaseTypes.MySql, pool.getDBType("mysql"));
        assertEquals(DbTestSupport.DB_NAME, pool.getDbName("mysql"));
        assertEquals(DBConnectionPool.MY_SQL, pool.getDSType("MySQL"));
        assertEquals(DBUtil.DatabaseTypes.MySql, pool.getDBType("MySQL"));
        assertEquals(DbTestSupport.DB_NAME, pool.getDbName("MySQL"));
        // An unknown id gives type 0 and a null database type instead of an exception. The source
        // off is disabled in the config, so it yields no connection.
        assertEquals(0, pool.getDSType("unknown"));
        assertNull(pool.getDBType("unknown"));
        assertNull(pool.getConnection("off"));
        assertNull(pool.getConnection("unknown"));
    }

    @Test
    public void connectionUrlsAndDriversPerType() {
        // For Oracle, a name without a leading slash is joined as host:port:sid, and a name such
        // as /svc is joined as host:port/svc. The last two arguments do not appear in any of the
        // URLs expected here.
        assertEquals("jdbc:oracle:thin:@h:1521:orcl", DBConnectionPool.getDBLinkUrl(DBConnectionPool.ORACLE, "h", 1521, "orcl", true, "x"));
        assertEquals("jdbc:oracle:thin:@h:1521/svc", DBConnectionPool.getDBLinkUrl(DBConnectionPool.ORACLE, "h", 1521, "/svc", true, "x"));
        assertEquals("jdbc:mysql://h:3306/d", DBConnectionPool.getDBLinkUrl(DBConnectionPool.MY_SQL, "h", 3306, "d", false, "utf8"));
        assertEquals("jdbc:jtds:sqlserver://h:1433;DatabaseName=d", DBConnectionPool.getDBLinkUrl(DBConnectionPool.SQL_SERVER, "h", 1433, "d", true, "utf8"));
        // Type 9 matches no known database, so both the URL builder and the driver lookup return
        // null.
        assertNull(DBConnectionPool.getDBLinkUrl(9, "h", 1, "d", true, "utf8"));
        assertNull(DBConnectionPool.getDriverClass(9));
        // Each database type has its own cheap validation query.
        assertEquals("select 1 from dual", DBConnectionPool.getTestSqlWithDB(DBConnectionPool.ORACLE));
        assertEquals("select 1+1", DBConnectionPool.getTestSqlWithDB(DBConnectionPool.SQL_SERVER));
    }

    @Test
    public void watcherReloadsChangedFileAndDropsSwitchedOffSource() throws Exception {
        File config = DbTestSupport.config();
        Connection con = pool.getConnection("spare");
        assertNotNull(con);
        // The server-side session ids are kept so that the end of the test can check that both
        // sessions are gone.
        long spareId = connectionId(con);
        pool.closeAll(null, null, con);
        con = pool.getConnection("mysql");
        long mysqlId = connectionId(con);
        pool.closeAll(null, null, con);

        String xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // Only the spare source is switched off, by editing its enabled attribute in place; mysql
        // keeps its settings.
        Files.write(config.toPath(), xml.replace("id=\"spare\" enabled=\"true\"", "id=\"spare\" enabled=\"false\"")
                .getBytes(StandardCharsets.UTF_8));
        // As with the first write, the timestamp is moved ahead so the watcher sees the change.
        config.setLastModified(System.currentTimeMillis() + 5000);

        // One 15-second deadline covers both polling loops below.
        long deadline = System.currentTimeMillis() + 15000;
        // Polls until the reload takes spare away. Each connection obtained meanwhile is returned
        // before sleeping, so none is held across the reload.
        while ((con = pool.getConnection("spare")) != null && System.currentTimeMillis() < deadline) {
            pool.closeAll(null, null, con);
            Thread.sleep(200);
        }
        assertNull(pool.getConnection("spare"));
        // After the reload, the pool still reports the path of the edited file.
        assertEquals(config.getPath(), pool.getDbFilePath());
        con = pool.getConnection("mysql");
        assertNotNull(con);
        pool.closeAll(null, null, con);

        // The replaced and the switched-off pools are closed, so their idle connections end.
        String open = "select count(*) from information_schema.processlist where id in (" + spareId + ", " + mysqlId + ")";
        // containsValue("0") tests the single count column without needing to know its label.
        while (!DBUtil.getInstance("mysql").query(open).get(0).containsValue("0") && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertEquals("0", DBUtil.getInstance("mysql").query(open).get(0).values().iterator().next());
    }

    private static long connectionId(Connection con) throws Exception {
        ResultSet rs = con.createStatement().executeQuery("select connection_id()");
        rs.next();
        return rs.getLong(1);
    }
}
