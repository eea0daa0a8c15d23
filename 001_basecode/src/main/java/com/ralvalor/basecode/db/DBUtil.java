/*
 * Runs SQL on Oracle, MySQL and SQL Server over JDBC. It covers paged queries returned as lists of
 * string maps, single and batched updates, and catalog lookups of tables, views and columns.
 * Instance methods come from getInstance per data-source ID and borrow connections from the shared
 * DBConnectionPool; static overloads use a connection the caller passes in. Most paths first
 * detect the database kind, then choose vendor SQL, and for SQL Server branch again on major
 * version 8. Rows pass through getRow, which renders every column as text; most methods close the
 * statement and, unless a flag says otherwise, the connection before returning.
 */
package com.ralvalor.basecode.db;

import com.ralvalor.basecode.util.HelpFunction;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * Most operations come in two forms: an instance form that borrows a pooled connection for dsID,
 * and a static form taking a Connection. Many instance forms only wrap their arguments into lists
 * and delegate, while others, such as the paged query and executeSql, run their own statements.
 */
public class DBUtil {
    /**
     * 数据库类型
     * @param Oracle
     *            Oracle数据库
     * @param MySql
     *            MySql数据库
     * @param SqlServer
     *            Microsoft SQL Server数据库
     */
    public enum DatabaseTypes {
        /**
         * Chosen by getDbType from the JDBC product name, or by the pool for a data-source ID;
         * every paging and catalog branch switches on these three values, and a database matching
         * none of them is reported as null.
         */
        Oracle, MySql, SqlServer
    }

    /**
     * 数据库对象类型
     *
     * @param table
     *            表
     * @param view
     *            视图
     * @param all
     *            表与视图
     */
    public enum ObjectTypes {
        /**
         * Filter for the catalog listings built by getQueryAllTablesSql; table and view each add a
         * type condition, while all falls to the final else branch and lists both, usually sorted
         * by type and then name.
         */
        table, view, all
    }

    private static final Logger log4j = Logger.getLogger(DBUtil.class);
    /**
     * Java's MIME encoder splits its output into lines of at most 76 characters separated by CRLF,
     * so long BLOB or binary values come back as multi-line Base64 text in result rows.
     */
    private static final Base64.Encoder encoder = Base64.getMimeEncoder();
    /**
     * Shared pool singleton that maps a data-source ID to its database type and hands out
     * connections; each pooled instance method passes dsID to it and releases through its closeAll
     * when done.
     */
    private static DBConnectionPool pool = DBConnectionPool.getInstance();
    /**
     * Cache of one DBUtil per lowercased data-source ID; it is read and written only inside the
     * synchronized getInstance, so concurrent callers asking for the same ID receive the same
     * object.
     */
    private static HashMap<String, DBUtil> dbMap = new HashMap<String, DBUtil>();
    /**
     * The lowercased key handed to the pool for every connection and type lookup; it is fixed for
     * the life of the instance.
     */
    private String dsID = null;

    /**
     * Private so that instances come only from getInstance, which guarantees the id is non-empty
     * and already lowercased.
     */
    private DBUtil(String id) {
        this.dsID = id;
    }

    /**
     * 取得指定ID的数据操作类实例
     *
     * @param dataSourceID
     *            数据源ID
     * @return DBUtil 实例
     */
    public static synchronized DBUtil getInstance(String dataSourceID) {
        // An empty ID yields null rather than an exception, so callers must check the result
        // before use.
        if (HelpFunction.isEmpty(dataSourceID)) {
            log4j.warn("提供的数据源ID不能为空！");
            return null;
        }
        // IDs are case-insensitive: "MainDS" and "mainds" map to the same cached instance and the
        // same pool key.
        String id = dataSourceID.toLowerCase();
        DBUtil db = dbMap.get(id);
        if (db == null) {
            db = new DBUtil(id);
            dbMap.put(id, db);
        }
        return db;
    }

    /**
     * 执行查询语句
     * 
     * @param sql
     *            查询语句
     * @return ArrayList<HashMap<String,String>> 查询结果返回信息
     * @throws Exception
     */
    public ArrayList<HashMap<String, String>> query(String sql) throws Exception {
        // Defaults to page 1 of 1000 rows, so Oracle, MySQL and SQL Server with any major version
        // other than 8 return at most the first 1000 rows; on SQL Server version 8 the statement
        // runs unpaged.
        return query(sql, null, null, 1, 1000);
    }

    /**
     * 执行查询语句
     * 
     * @param conn
     *            数据库连接
     * @param sql
     *            查询语句
     * @return ArrayList<HashMap<String,String>> 查询结果返回信息
     * @throws Exception
     */
    public static ArrayList<HashMap<String, String>> query(Connection conn, String sql) throws Exception {
        // Passes usedAutoClose true, so the caller's connection is closed when the query finishes,
        // whether it succeeds or fails.
        return query(conn, true, sql, null, null, 1, 1000);
    }

    /**
     * 执行分页查询语句
     * 
     * @param conn
     *            数据库连接
     * @param sql
     *            查询语句
     * @param pageNum
     *            查询页码
     * @param pageSize
     *            每页记录数
     * @return ArrayList<HashMap<String,String>> 查询结果返回信息
     * @throws Exception
     */
    public static ArrayList<HashMap<String, String>> query(Connection conn, String sql, int pageNum, int pageSize) throws Exception {
        // The caller's page values go straight to the full overload, which clamps them and closes
        // the connection afterwards.
        return query(conn, true, sql, null, null, pageNum, pageSize);
    }

    /**
     * 执行分页查询语句
     * 
     * @param sql
     *            查询语句
     * @param pageNum
     *            查询页码
     * @param pageSize
     *            每页记录数
     * @return ArrayList<HashMap<String,String>> 查询结果返回信息
     * @throws Exception
     */
    public ArrayList<HashMap<String, String>> query(String sql, int pageNum, int pageSize) throws Exception {
        // Pages through a pooled connection with no parameters and no date pattern; the full
        // overload shows how pageNum and pageSize become row limits.
        return query(sql, null, null, pageNum, pageSize);
    }

    /**
     * 执行查询语句
     * 
     * @param sql
     *            查询语句
     * @param dateFormat
     *            指定日期字段返回的格式。如：yyyy-MM-dd HH:mm:ss
     * @return ArrayList<HashMap<String,String>> 查询结果返回信息
     * @throws Exception
     */
    public ArrayList<HashMap<String, String>> query(String sql, String dateFormat) throws Exception {
        // The pattern applies to every DATE, TIME and TIMESTAMP column of each row; the result is
        // still capped at the first 1000 rows.
        return query(sql, null, dateFormat, 1, 1000);
    }

    /**
     * 执行查询语句
     * 
     * @param sql
     *            查询语句
     * @param params
     *            查询参数数组
     * @return ArrayList<HashMap<String,String>> 查询结果返回信息
     * @throws Exception
     */
    public ArrayList<HashMap<String, String>> query(String sql, Object[] params) throws Exception {
        // Each array element binds to the placeholders of sql in order from index 1; the paging
        // placeholders are appended after them.
        return query(sql, params, null, 1, 1000);
    }

    /**
     * 执行查询语句
     * 
     * @param sql
     *            查询语句
     * @param params
     *            查询参数数组
     * @param pageNum
     *            查询页码
     * @param pageSize
     *            每页记录数
     * @return ArrayList<HashMap<String,String>> 查询结果返回信息
     * @throws Exception
     */
    public ArrayList<HashMap<String, String>> query(String sql, Object[] params, int pageNum, int pageSize) throws Exception {
        // Combines parameter binding with explicit paging; the two range values take the indexes
        // after the last element of params.
        return query(sql, params, null, pageNum, pageSize);
    }

    /**
     * 执行查询语句
     * 
     * @param sql
     *            查询语句
     * @param params
     *            查询参数数组
     * @param dateFormat
     *            指定日期字段返回的格式。如：yyyy-MM-dd HH:mm:ss
     * @return ArrayList<HashMap<String,String>> 查询结果返回信息
     * @throws Exception
     */
    public ArrayList<HashMap<String, String>> query(String sql, Object[] params, String dateFormat) throws Exception {
        // Runs page 1 with 1000 rows, binding params in order and formatting dates with the given
        // pattern.
        return query(sql, params, dateFormat, 1, 1000);
    }

    /**
     * 执行查询语句
     * 
     * @param sql
     *            查询语句
     * @param params
     *            查询参数数组
     * @param dateFormat
     *            指定日期字段返回的格式。如：yyyy-MM-dd HH:mm:ss
     * @param pageNum
     *            查询页码
     * @param pageSize
     *            每页记录数
     * @return ArrayList<HashMap<String,String>> 查询结果返回信息
     * @throws Exception
     */
    public ArrayList<HashMap<String, String>> query(String sql, Object[] params, String dateFormat, int pageNum, int pageSize) throws Exception {
        // The full pooled query validates input, picks a paging wrapper for the database kind,
        // binds the caller's parameters and then the two range values, and converts each row with
        // getRow.
        log4j.debug("...待执行 sql= " + sql);
        if (HelpFunction.isEmpty(sql)) {
            log4j.warn("...查询语句不能为空！");
            throw new Exception("查询语句不能为空");
        }
        // Non-positive page numbers and sizes are clamped to 1, so a pageSize of 0 returns at most
        // one row rather than an empty list or an error.
        if (pageNum <= 0)
            pageNum = 1;
        if (pageSize <= 0)
            pageSize = 1;
        StringBuffer querySql = new StringBuffer();
        // param1 and param2 hold the two range values, whose meaning differs by database: Oracle
        // and SQL Server use an upper and a lower row bound, MySQL an offset and a count. Both are
        // plain int products, so very large page numbers wrap around.
        int param1 = 1;
        int param2 = 1;

        // 构造具体数据库的查询语句
        DatabaseTypes dbType = pool.getDBType(dsID);
        // The type comes from the pool's configuration for dsID, not from a connection; on null
        // nothing has been borrowed yet.
        if (dbType == null)
            throw new Exception("不支持的数据库");
        // The connection is taken before the SQL is built, because the SQL Server version check
        // reads its metadata; it goes back to the pool if the rewrite fails.
        Connection con = pool.getConnection(dsID);
        if (dbType == DatabaseTypes.Oracle) {
            // Oracle example: page 3 of size 10 gives param1 30 and param2 20, binding rownum <=
            // 30 and r > 20, so rows 21 to 30 are returned. The inner rownum limit cuts the set at
            // 30 rows before the outer filter drops the first 20.
            param1 = pageNum * pageSize;
            param2 = param1 - pageSize;
            // Because the wrapper selects a.* plus rownum r, every returned row map also carries a
            // key "r" holding the row's position.
            querySql.append("select * from(select a.*,rownum r from(");
            querySql.append(sql);
            querySql.append(") a where rownum <=?)b where r >?");
        } else if (dbType == DatabaseTypes.MySql) {
            // MySQL example: page 3 of size 10 gives offset 20 and count 10 for limit ?,?, again
            // rows 21 to 30. The clause is appended to the caller's SQL, so that SQL must not
            // already end in its own limit or a semicolon.
            param1 = pageNum * pageSize - pageSize;
            param2 = pageSize;
            querySql.append(sql);
            querySql.append(" limit ?,?");
        } else if (dbType == DatabaseTypes.SqlServer) {
            // SQL Server takes the same bounds as Oracle, but getNoSql2KQuerySql inlines them into
            // the SQL text instead of binding them. That is why the binding step below skips
            // setInt for this database.
            param1 = pageNum * pageSize;
            param2 = param1 - pageSize;
            // 如果是2000版本就用原语句，2005版及以上就用row_number函数分页
            if (isSqlServer2000(con)) {
                querySql.append(sql);
            } else {
                // This try covers the rewrite only, because the main try whose finally releases
                // the connection does not start until further down.
                try {
                    querySql.append(getNoSql2KQuerySql(sql, param2, param1));
                } catch (RuntimeException e) {
                    pool.closeAll(null, null, con);
                    throw e;
                }
            }
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        try {
            // A null connection from the pool fails here with NullPointerException, which the
            // catch below logs and rethrows.
            pst = con.prepareStatement(querySql.toString());
            // 设置SQL查询参数
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    log4j.debug("...参数 " + (i + 1) + " =[" + params[i] + "]");
                    pst.setObject(i + 1, params[i]);
                }
                // 如果不是 SqlServer 则需要填充范围参数的值
                if (dbType != DatabaseTypes.SqlServer) {
                    pst.setInt(params.length + 1, param1);
                    pst.setInt(params.length + 2, param2);
                }
            } else if (dbType != DatabaseTypes.SqlServer) {
                pst.setInt(1, param1);
                pst.setInt(2, param2);
            }
            // 执行查询
            rs = pst.executeQuery();
            HashMap<String, String> row = null;
            // Each row becomes a new map keyed by lowercased column label, and the list keeps the
            // database's row order.
            while (rs.next()) {
                row = getRow(rs, dateFormat);
                rows.add(row);
                row = null;
            }
            return rows;
        } catch (Exception e) {
            log4j.error("...执行查询语句失败[" + sql + "]:" + e.getMessage());
            throw e;
        } finally {
            pool.closeAll(rs, pst, con);
        }
    }

    /**
     * 执行查询语句
     * 
     * @param conn
     *            数据库连接
     * @param usedAutoClose
     *            是否在执行完数据库操作后，自动关闭conn。如果该连接还将用来执行进一步的数据库操作，则为false，否则为true
     * @param sql
     *            查询语句
     * @param params
     *            查询参数数组
     * @param dateFormat
     *            指定日期字段返回的格式。如：yyyy-MM-dd HH:mm:ss
     * @param pageNum
     *            查询页码
     * @param pageSize
     *            每页记录数
     * @return ArrayList<HashMap<String,String>> 查询结果返回信息
     * @throws Exception
     */
    public static ArrayList<HashMap<String, String>> query(Connection conn, boolean usedAutoClose, String sql,
                                                           Object[] params, String dateFormat, int pageNum, int pageSize) throws Exception {
        // Explicit-connection version of the paged query: the paging logic matches the pooled
        // overload, but the database kind comes from conn's own metadata, so it works with
        // connections from outside the pool.
        log4j.debug("...待执行 sql= " + sql);
        if (conn == null) {
            log4j.error("数据库连接为空");
            throw new Exception("数据库连接为空");
        }
        if (HelpFunction.isEmpty(sql)) {
            log4j.warn("...查询语句不能为空！");
            throw new Exception("查询语句不能为空");
        }

        if (pageNum <= 0)
            pageNum = 1;
        if (pageSize <= 0)
            pageSize = 1;
        StringBuffer querySql = new StringBuffer();
        int param1 = 1;
        int param2 = 1;

        // 构造具体数据库的查询语句
        DatabaseTypes type = null;
        try {
            // A metadata failure here propagates before the try that closes conn starts, so the
            // caller still owns conn whatever usedAutoClose says.
            type = getDbType(conn);
        } catch (Exception e) {
            throw e;
        }
        // An unrecognized product name also throws before any statement exists, again leaving conn
        // open.
        if (type == null)
            throw new Exception("不支持的数据库");
        if (type == DatabaseTypes.Oracle) {
            param1 = pageNum * pageSize;
            param2 = param1 - pageSize;
            querySql.append("select * from(select a.*,rownum r from(");
            querySql.append(sql);
            querySql.append(") a where rownum <=?)b where r >?");
        } else if (type == DatabaseTypes.MySql) {
            param1 = pageNum * pageSize - pageSize;
            param2 = pageSize;
            querySql.append(sql);
            querySql.append(" limit ?,?");
        } else if (type == DatabaseTypes.SqlServer) {
            param1 = pageNum * pageSize;
            param2 = param1 - pageSize;
            // 如果是2000版本就用原语句，2005版及以上就用row_number函数分页
            if (isSqlServer2000(conn)) {
                querySql.append(sql);
            } else {
                // Unlike the pooled overload, a rewrite failure here is not caught locally; it
                // propagates with conn still open.
                querySql.append(getNoSql2KQuerySql(sql, param2, param1));
            }
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        try {
            pst = conn.prepareStatement(querySql.toString());
            // 设置SQL查询参数
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    log4j.debug("...参数 " + (i + 1) + " =[" + params[i] + "]");
                    pst.setObject(i + 1, params[i]);
                }
                // 如果不是 SqlServer 则需要填充范围参数的值
                if (type != DatabaseTypes.SqlServer) {
                    pst.setInt(params.length + 1, param1);
                    pst.setInt(params.length + 2, param2);
                }
            } else if (type != DatabaseTypes.SqlServer) {
                pst.setInt(1, param1);
                pst.setInt(2, param2);
            }
            // 执行查询
            rs = pst.executeQuery();
            HashMap<String, String> row = null;
            while (rs.next()) {
                row = getRow(rs, dateFormat);
                rows.add(row);
                row = null;
            }
            return rows;
        } catch (Exception e) {
            log4j.error("...执行查询语句失败[" + sql + "]:" + e.getMessage());
            throw e;
        } finally {
            // With usedAutoClose false only the result set and statement are released, so conn
            // stays usable for the caller's further work.
            if (usedAutoClose)
                pool.closeAll(rs, pst, conn);
            else
                pool.closeAll(rs, pst, null);
        }
    }

    /**
     * 执行查询语句
     * 
     * @param conn
     *            数据库连接
     * @param sql
     *            查询语句
     * @param params
     *            查询参数数组
     * @param dateFormat
     *            指定日期字段返回的格式(如：yyyy-MM-dd HH:mm:ss)。Map key值为字段名，value为字段返回格式
     * @param pageNum
     *            查询页码
     * @param pageSize
     *            每页记录数
     * @param usedAutoClose
     *            是否在执行完数据库操作后，自动关闭conn。如果该连接还将用来执行进一步的数据库操作，则为false，否则为true
     * @return ArrayList<HashMap<String,String>> 查询结果返回信息
     * @throws Exception
     */
    public static ArrayList<HashMap<String, String>> query(Connection conn, String sql, Object[] params,
                                                           HashMap<String, String> dateFormat, int pageNum, int pageSize, boolean usedAutoClose) throws Exception {
        // Variant that formats each date column with its own pattern from a map keyed by
        // lowercased column label; paging and closing behave as in the other explicit-connection
        // overload.
        log4j.debug("...待执行 sql= " + sql);
        if (conn == null) {
            log4j.error("数据库连接为空");
            throw new Exception("数据库连接为空");
        }
        if (HelpFunction.isEmpty(sql)) {
            log4j.warn("...查询语句不能为空！");
            throw new Exception("查询语句不能为空");
        }

        if (pageNum <= 0)
            pageNum = 1;
        if (pageSize <= 0)
            pageSize = 1;
        StringBuffer querySql = new StringBuffer();
        int param1 = 1;
        int param2 = 1;

        // 构造具体数据库的查询语句
        DatabaseTypes type = null;
        try {
            type = getDbType(conn);
        } catch (Exception e) {
            throw e;
        }
        if (type == null)
            throw new Exception("不支持的数据库");
        if (type == DatabaseTypes.Oracle) {
            param1 = pageNum * pageSize;
            param2 = param1 - pageSize;
            querySql.append("select * from(select a.*,rownum r from(");
            querySql.append(sql);
            querySql.append(") a where rownum <=?)b where r >?");
        } else if (type == DatabaseTypes.MySql) {
            param1 = pageNum * pageSize - pageSize;
            param2 = pageSize;
            querySql.append(sql);
            querySql.append(" limit ?,?");
        } else if (type == DatabaseTypes.SqlServer) {
            param1 = pageNum * pageSize;
            param2 = param1 - pageSize;
            // 如果是2000版本就用原语句，2005版及以上就用row_number函数分页
            if (isSqlServer2000(conn)) {
                querySql.append(sql);
            } else {
                querySql.append(getNoSql2KQuerySql(sql, param2, param1));
            }
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        try {
            pst = conn.prepareStatement(querySql.toString());
            // 设置SQL查询参数
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    log4j.debug("...参数 " + (i + 1) + " =[" + params[i] + "]");
                    pst.setObject(i + 1, params[i]);
                }
                // 如果不是 SqlServer 则需要填充范围参数的值
                if (type != DatabaseTypes.SqlServer) {
                    pst.setInt(params.length + 1, param1);
                    pst.setInt(params.length + 2, param2);
                }
            } else if (type != DatabaseTypes.SqlServer) {
                pst.setInt(1, param1);
                pst.setInt(2, param2);
            }
            // 执行查询
            rs = pst.executeQuery();
            HashMap<String, String> row = null;
            while (rs.next()) {
                // The HashMap type of dateFormat selects the per-column getRow overload here.
                row = getRow(rs, dateFormat);
                rows.add(row);
                row = null;
            }
            return rows;
        } catch (Exception e) {
            log4j.error("...执行查询语句失败[" + sql + "]:" + e.getMessage());
            throw e;
        } finally {
            if (usedAutoClose)
                pool.closeAll(rs, pst, conn);
            else
                pool.closeAll(rs, pst, null);
        }
    }

    /**
     * 获取指定范围内的记录
     * 
     * @param querySql
     *            查询语句
     * @param startRowIndex
     *            起始记录号（从1开始）
     * @param pageSize
     *            每页记录数
     * @return ArrayList<HashMap<String, String>> 查询结果返回信息
     * @throws Exception
     */
    public ArrayList<HashMap<String, String>> queryData(String querySql, int startRowIndex, int pageSize) throws Exception {
        // Converts a 1-based start row into a page number, rounding down to the page that contains
        // it. Example: start 21, size 10 gives page 3, rows 21 to 30. Start 15 or 20, size 10
        // gives page 2, so rows 11 to 20 come back, not 15 to 24.
        if (startRowIndex <= 0)
            startRowIndex = 1;
        if (pageSize <= 0)
            pageSize = 1;
        int pageNum = 1;
        if (startRowIndex > 1) {
            pageNum = (startRowIndex - 1) / pageSize + 1;
        }
        // Runs through the pooled query with no parameters, so querySql must contain no
        // placeholders of its own.
        return query(querySql, null, null, pageNum, pageSize);
    }

    /**
     * 执行指定的添加、更新、删除及其它语句
     * 
     * @param sql
     *            执行的语句
     * @return Statement.execute 的返回值；语句为空或无连接时返回 false
     * @throws SQLException
     */
    public boolean executeSql(String sql) throws SQLException {
        // An empty statement returns false without touching the pool.
        if (HelpFunction.isEmpty(sql)) {
            log4j.warn("语句不能为空！");
            return false;
        }
        // A null connection from the pool also returns false, so false alone cannot tell a missing
        // connection from a successful update.
        Connection con = pool.getConnection(dsID);
        if (con == null)
            return false;
        Statement st = null;
        try {
            st = con.createStatement();
            // Statement.execute returns true only when the first result is a result set, so a
            // successful INSERT, UPDATE or DELETE returns false here; failures surface only as the
            // rethrown SQLException.
            return st.execute(sql);
        } catch (SQLException e) {
            throw e;
        } finally {
            pool.closeAll(null, st, con);
        }
    }

    /**
     * 执行指定的添加、更新、删除及其它语句
     * 
     * @param con
     *            数据库连接
     * @param sql
     *            执行的语句
     * @return true 执行成功
     * @throws SQLException
     */
    public static boolean executeSql(Connection con, String sql) throws SQLException {
        if (HelpFunction.isEmpty(sql)) {
            log4j.warn("语句不能为空！");
            return false;
        }
        // Delegates to the batch path with one statement and no parameters. That path hands con to
        // pool.closeAll when done, so the caller's connection is not reusable afterwards.
        ArrayList<String> sqls = new ArrayList<String>();
        sqls.add(sql);
        return executeUpdate(con, sqls);
    }

    /**
     * 执行指定的添加、更新、删除语句
     * 
     * @param sql
     *            执行的语句
     * @return 执行是否成功
     */
    public boolean executeUpdate(String sql) {
        if (HelpFunction.isEmpty(sql)) {
            log4j.warn("语句不能为空！");
            return false;
        }
        // Unlike the overloads that throw, this one reports failure only through its result:
        // errors are logged and turned into false.
        Connection con = pool.getConnection(dsID);
        if (con == null)
            return false;
        PreparedStatement pst = null;
        try {
            pst = con.prepareStatement(sql);
            // The affected row count is discarded, so an update that matches no rows still returns
            // true.
            pst.executeUpdate();
        } catch (SQLException e) {
            log4j.error("...执行语句失败[" + sql + "]：" + e.getMessage());
            return false;
        } finally {
            pool.closeAll(null, pst, con);
        }
        return true;
    }

    /**
     * 执行指定的带参数的添加、更新、删除语句
     * 
     * @param sql
     *            执行的语句
     * @param parameters
     *            语句中参数数组
     * @return 执行是否成功
     * @throws SQLException
     */
    public boolean executeUpdate(String sql, Object[] parameters) throws SQLException {
        // Both an empty statement and an empty parameter array return false without running
        // anything, so statements without placeholders need executeUpdate(String).
        if (HelpFunction.isEmpty(sql))
            return false;
        if (HelpFunction.isEmpty(parameters))
            return false;
        ArrayList<String> sqls = new ArrayList<String>(1);
        sqls.add(sql);
        ArrayList<Object[]> params = new ArrayList<Object[]>(1);
        params.add(parameters);
        // Wraps the statement and its parameters as one-element lists; the connection is borrowed
        // here and closed by the list overload.
        return executeUpdate(pool.getConnection(dsID), sqls, params);
    }

    /**
     * 执行语句组
     * 
     * @param sqls
     *            执行的语句组
     * @return 执行是否成功
     */
    public boolean executeUpdate(ArrayList<String> sqls) throws SQLException {
        // Runs statements without parameters on a pooled connection, each executed on its own in
        // list order.
        return executeUpdate(pool.getConnection(dsID), sqls);
    }

    /**
     * 执行语句组
     * 
     * @param con
     *            数据库连接
     * @param sqls
     *            执行的语句组
     * @return 执行是否成功
     */
    public static boolean executeUpdate(Connection con, ArrayList<String> sqls) throws SQLException {
        // Delegates with null parameters, so every statement runs without bindings.
        return executeUpdate(con, sqls, null);
    }

    /**
     * 执行语句组
     * 
     * @param con
     *            数据库连接
     * @param sqls
     *            执行的语句组
     * @param parameters
     *            各语句的参数列表
     * @return 执行是否成功
     */
    public static boolean executeUpdate(Connection con, ArrayList<String> sqls, ArrayList<Object[]> parameters)
            throws SQLException {
        // Each statement is prepared, bound, queued as a single batch entry and executed before
        // the next one is prepared, so the list runs strictly in order. Auto-commit is left as the
        // connection has it, so whether earlier statements persist after a later failure depends
        // on that setting.
        log4j.debug("进入executeUpdate()");
        if (sqls == null || sqls.size() == 0) {
            log4j.warn("...语句列表不能为空！");
            return false;
        }
        if (con == null)
            return false;
        PreparedStatement pst = null;
        try {
            for (int i = 0; i < sqls.size(); i++) {
                String sql = sqls.get(i);
                pst = con.prepareStatement(sql);
                // When the parameter list is null or empty all statements run unbound; otherwise
                // parameters.get(i) pairs with sqls.get(i), so the list needs an entry for every
                // statement or get throws IndexOutOfBoundsException.
                if (HelpFunction.isEmpty(parameters)) {
                    pst.addBatch();
                } else {
                    Object[] pms = parameters.get(i);
                    if (!HelpFunction.isEmpty(pms)) {
                        log4j.debug("参数不为空");
                        for (int j = 0; j < pms.length; j++) {
                            int pidx = j + 1;
                            // Null values go through setNull with Types.NULL, so a null element
                            // still binds its placeholder with an explicit SQL type.
                            if (pms[j] == null)
                                pst.setNull(pidx, Types.NULL);
                            else
                                pst.setObject(pidx, pms[j]);
                        }
                        pst.addBatch();
                    } else {
                        pst.addBatch();
                    }
                }
                // executeBatch runs the single queued entry and its update counts are discarded; a
                // batch failure arrives as a subclass of SQLException and is rethrown below.
                pst.executeBatch();
            }
            return true;
        } catch (SQLException e) {
            log4j.error("...执行语句组时异常：" + e.getErrorCode() + "," + e.getMessage());
            throw e;
        } finally {
            // The connection is closed here after both success and failure.
            pool.closeAll(null, pst, con);
        }
    }

    /**
     * 批量执行语句组（无参数）
     * 
     * @param sqls
     *            执行的语句组
     * @return 执行是否成功
     */
    public boolean executeBatchUpdate(ArrayList<String> sqls) throws SQLException {
        // Same empty check as the static version, done before any pooled connection is borrowed.
        if (sqls == null || sqls.size() == 0) {
            log4j.warn("...语句列表不能为空！");
            return false;
        }
        return executeBatchUpdate(pool.getConnection(dsID), sqls, null);
    }

    /**
     * 批量执行皆为同语句的不同参数组合的的语句
     * 
     * @param sql
     *            执行的语句
     * @param parameters
     *            语句参数列表
     * @return 执行是否成功
     */
    public boolean executeBatchUpdate(String sql, Object[][] parameters) throws SQLException {
        // Passes one statement with many parameter rows; all rows go into a single JDBC batch
        // inside one transaction.
        return executeBatchUpdate(pool.getConnection(dsID), sql, parameters);
    }

    /**
     * 批量执行语句，语句可以不同
     * 
     * @param sqls
     *            执行的语句组
     * @param params
     *            语句参数列表
     * @return 执行是否成功
     */
    public boolean executeBatchUpdate(ArrayList<String> sqls, ArrayList<Object[]> params) throws SQLException {
        // Statements may differ from one another; params.get(i) pairs with sqls.get(i).
        return executeBatchUpdate(pool.getConnection(dsID), sqls, params);
    }

    /**
     * 批量执行语句
     * 
     * @param con
     *            数据库连接
     * @param sqls
     *            执行的语句组
     * @return 执行是否成功
     */
    public static boolean executeBatchUpdate(Connection con, ArrayList<String> sqls) throws SQLException {
        // Null params make every statement run once without bindings.
        return executeBatchUpdate(con, sqls, null);
    }

    /**
     * 批量执行皆为同语句的不同参数组合的的语句
     * 
     * @param con
     *            数据库连接
     * @param sql
     *            执行的语句
     * @param parameters
     *            语句参数列表
     * @return 执行是否成功
     */
    public static boolean executeBatchUpdate(Connection con, String sql, Object[][] parameters) throws SQLException {
        // Wraps the statement and its row array as one-element lists for the one-to-many executor.
        // Example: "insert into t values(?,?)" with rows {1,"a"} and {2,"b"} becomes two batch
        // entries executed together.
        ArrayList<String> sqls = new ArrayList<String>(1);
        sqls.add(sql);
        ArrayList<Object[][]> params = new ArrayList<Object[][]>();
        params.add(parameters);
        return executeBatchUpdateWithOneToMore(con, sqls, params);
    }

    /**
     * 批量执行语句，语句可以不同
     * 
     * @param con
     *            数据库连接
     * @param sqls
     *            执行的语句组
     * @param params
     *            语句参数列表
     * @return 执行是否成功
     */
    public static boolean executeBatchUpdate(Connection con, ArrayList<String> sqls, ArrayList<Object[]> params)
            throws SQLException {
        // Transactional counterpart of executeUpdate: auto-commit is switched off, each statement
        // runs as a one-entry batch in order, and one commit follows the last. Any SQLException
        // rolls back everything done so far on this connection and is rethrown.
        if (HelpFunction.isEmpty(sqls)) {
            log4j.warn("...语句不能为空！");
            return false;
        }
        PreparedStatement pst = null;
        try {
            // A null connection returns false inside the try, so the finally still runs with
            // nothing to close.
            if (con == null)
                return false;
            con.setAutoCommit(false);
            for (int i = 0; i < sqls.size(); i++) {
                pst = con.prepareStatement(sqls.get(i));
                if (HelpFunction.isEmpty(params)) {
                    pst.addBatch();
                } else {
                    Object[] pms = params.get(i);
                    if (!HelpFunction.isEmpty(pms)) {
                        for (int j = 0; j < pms.length; j++) {
                            int pidx = j + 1;
                            if (pms[j] == null)
                                pst.setNull(pidx, Types.NULL);
                            else
                                pst.setObject(pidx, pms[j]);
                        }
                        pst.addBatch();
                    } else {
                        pst.addBatch();
                    }
                }
                pst.executeBatch();
            }
            con.commit();
            return true;
        } catch (SQLException e) {
            log4j.error("...批量执行语句失败：" + e.getMessage());
            if (con != null) {
                try {
                    // A failing rollback is swallowed so the caller sees the original
                    // SQLException.
                    con.rollback();
                } catch (SQLException e1) {
                }
            }
            throw e;
        } finally {
            // closeAll runs after the commit or rollback, so the connection is closed only once
            // its transaction is settled.
            pool.closeAll(null, pst, con);
        }
    }

    /**
     * Instance entry point for the one-to-many executor: it checks the statement list, then
     * borrows a pooled connection for dsID, which the static version commits or rolls back and
     * closes.
     */
    public boolean executeBatchUpdateWithOneToMore(ArrayList<String> sqls, ArrayList<Object[][]> params)
            throws SQLException {
        if (HelpFunction.isEmpty(sqls)) {
            log4j.warn("...语句不能为空！");
            return false;
        }
        return executeBatchUpdateWithOneToMore(pool.getConnection(dsID), sqls, params);
    }

    /**
     * 批量执行语句，每条语句可对应多组参数
     * 
     * @param con
     *            数据库连接
     * @param sqls
     *            执行的语句组
     * @param params
     *            语句参数列表
     * @return 执行是否成功
     */
    public static boolean executeBatchUpdateWithOneToMore(Connection con, ArrayList<String> sqls,
                                                          ArrayList<Object[][]> params) throws SQLException {
        // params aligns with sqls by index, and each element is an array of parameter rows for
        // that statement; all statements share one transaction committed only after every batch
        // succeeds.
        if (HelpFunction.isEmpty(sqls)) {
            log4j.warn("...语句不能为空！");
            return false;
        }
        PreparedStatement pst = null;
        try {
            // con is used without a null check, so a null connection ends in NullPointerException,
            // which the SQLException handler does not catch.
            con.setAutoCommit(false);
            for (int idx = 0; idx < sqls.size(); idx++) {
                pst = con.prepareStatement(sqls.get(idx));
                // With no params at all, each statement runs once unbound.
                if (HelpFunction.isEmpty(params)) {
                    pst.addBatch();
                } else {
                    Object[][] parr = params.get(idx);
                    if (!HelpFunction.isEmpty(parr)) {
                        // Each non-empty row binds indexes 1 to n and becomes one batch entry, and
                        // a single executeBatch sends a statement's rows before the next statement
                        // is prepared. Example: two rows for an insert and one for an update give
                        // a batch of two, then a batch of one.
                        for (Object[] pms : parr) {
                            if (!HelpFunction.isEmpty(pms)) {
                                for (int j = 0; j < pms.length; j++) {
                                    int pidx = j + 1;
                                    if (pms[j] == null)
                                        pst.setNull(pidx, Types.NULL);
                                    else
                                        pst.setObject(pidx, pms[j]);
                                }
                                pst.addBatch();
                            } else {
                                pst.addBatch();
                            }
                        }
                    } else {
                        // A null or empty row array still queues one entry, so the statement runs
                        // once without new bindings.
                        pst.addBatch();
                    }
                }
                pst.executeBatch();
            }
            con.commit();
            return true;
        } catch (SQLException e) {
            log4j.error("...批量执行语句失败：" + e.getMessage());
            if (con != null) {
                try {
                    con.rollback();
                } catch (SQLException e1) {
                }
            }
            throw e;
        } finally {
            pool.closeAll(null, pst, con);
        }
    }

    /**
     * 测试数据库连接参数
     * 
     * @param dbType
     *            数据库类型
     * @param ip
     *            IP地址
     * @param port
     *            端口
     * @param dbName
     *            数据库名称，不是IP别名
     * @param userName
     *            用户名
     * @param password
     *            密码
     * @return 测试成功返回true，否返回false
     */
    public boolean testDBConnection(int dbType, String ip, int port, String dbName, String userName, String password) {
        // Opens a direct DriverManager connection rather than a pooled one, with Unicode on and
        // charset "utf8", to check that the parameters work; the connection is closed in the
        // finally and never stored.
        Connection con = null;
        try {
            // 加载数据库驱动类
            Class.forName(DBConnectionPool.getDriverClass(dbType));
            // 连接数据库
            String url = DBConnectionPool.getDBLinkUrl(dbType, ip, port, dbName, true, "utf8");
            con = DriverManager.getConnection(url, userName, password);
            if (con == null)
                return false;
            log4j.debug("...参数正确，可以正常连接。");
            return true;
        } catch (Exception e) {
            // Any failure, including a missing driver class or rejected credentials, is logged and
            // returns false rather than propagating.
            log4j.error("...连接数据库时出现错误：" + e.getMessage());
            return false;
        } finally {
            try {
                if (con != null) {
                    con.close();
                    con = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 测试数据库连接参数
     * 
     * @param dbType
     *            数据库类型
     * @param ip
     *            IP地址
     * @param port
     *            端口
     * @param dbName
     *            数据库名称，不是IP别名
     * @param userName
     *            用户名
     * @param password
     *            密码
     * @param useUnicode
     *            是否使用Unicode
     * @param charset
     *            字符集
     * @return 测试成功返回true，否返回false
     */
    public boolean testDBConnection(int dbType, String ip, int port, String dbName, String userName, String password,
                                    boolean useUnicode, String charset) {
        Connection con = null;
        try {
            // 加载数据库驱动类
            Class.forName(DBConnectionPool.getDriverClass(dbType));
            // 连接数据库
            String url = DBConnectionPool.getDBLinkUrl(dbType, ip, port, dbName, useUnicode, charset);
            con = DriverManager.getConnection(url, userName, password);
            if (con == null)
                return false;
            log4j.debug("...参数正确，可以正常连接。");
            return true;
        } catch (Exception e) {
            log4j.error("...连接数据库时出现错误：" + e.getMessage());
            return false;
        } finally {
            try {
                if (con != null) {
                    con.close();
                    con = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * <b>函数名称：</b>getDBTables<br>
     * <b>功能说明：</b>获取数据库全部表信息组成的XML描述文档<br>
     * <b>参数说明：</b><br>
     * 
     * @return String
     *         表名组成的XML描述文档，格式如：<?xml version='1.0' encoding='UTF-8'?><root><table
     *         name='表名' desc='描述'/></root><br>
     */
    public String getDBTables() {
        // getQueryAllTablesSql() borrows and closes its own connection only to detect the database
        // kind, so a second connection is borrowed below to run the listing; only tables are
        // included.
        String sql = getQueryAllTablesSql();
        Connection con = null;
        Statement smt = null;
        ResultSet rs = null;

        // Example output for one table named users with no comment: <?xml version='1.0'
        // encoding='UTF-8'?><root><table name='users' desc='users'/></root>.
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>");
        xml.append("<root>");
        try {
            con = pool.getConnection(dsID);
            smt = con.createStatement();
            rs = smt.executeQuery(sql);
            while (rs.next()) {
                // Values are escaped including apostrophes because attributes are quoted with
                // them; a comment such as it's would otherwise end the attribute early.
                xml.append("<table name='").append(escapeXml(rs.getString("table_name")));
                xml.append("' desc='");
                // Tables without a comment use their name as the description.
                if (HelpFunction.isEmpty(rs.getString("comments"))) {
                    xml.append(escapeXml(rs.getString("table_name")));
                } else {
                    xml.append(escapeXml(rs.getString("comments")));
                }
                xml.append("'/>");
            }
        } catch (Exception e) {
            // Errors are only logged; the method still closes the root and returns whatever
            // entries were written. A failure, including a null SQL for an unsupported database,
            // can therefore yield an empty <root></root>.
            log4j.error("获取全部表名时异常：" + e.getMessage());
        } finally {
            pool.closeAll(rs, smt, con);
        }
        xml.append("</root>");
        return xml.toString();
    }

    /**
     * 获取表的结构
     * 
     * @param name
     *            表名
     * @return Table 表信息（表名、字段列表）
     * @throws SQLException
     */
    public Table getTableStructure(String name) throws SQLException {
        log4j.debug("进入 getTableStructure()...name=" + name);
        // The pooled connection is handed to getTableOrViewStructure, which closes it.
        return getTableOrViewStructure(pool.getConnection(dsID), name);
    }

    /**
     * <b>函数名称：</b>getTableOrViewStructure<br>
     * <b>功能说明：</b>获取表或视图结构<br>
     * <b>参数说明：</b><br>
     * 
     * @param conn
     *            数据库连接
     * @param name
     *            表或视图名称
     * @return Table 实例
     * @throws SQLException
     */
    public static Table getTableOrViewStructure(Connection conn, String name) throws SQLException {
        // Builds a Table for name in the current user's schema: an existence check supplies name,
        // description and type, a zero-row select supplies column metadata, and a per-column
        // catalog lookup adds comment and default.
        log4j.debug("获取 " + name + " 数据结构");
        if (conn == null) {
            log4j.error("数据库连接为空");
            return null;
        }
        if (HelpFunction.isEmpty(name)) {
            log4j.error("表或视图名为空");
            // On these early returns conn is closed, so the caller cannot reuse it after a null
            // result; only a null conn returns without closing.
            closeAll(null, null, conn);
            return null;
        }
        // closeConn is false so conn stays open for the structure queries below.
        Table table = checkTableOrViewExist(conn, name, false);
        if (table == null) {
            log4j.error("表或视图【" + name + "】不存在");
            closeAll(null, null, conn);
            return null;
        }
        DatabaseTypes type = getDbType(conn);
        // The always-false where 1=2 returns no rows but full column metadata, so no table data is
        // read.
        String sql = "select * from " + name + " where 1=2";
        StringBuilder getDefaultComment = new StringBuilder();
        boolean sqlServer2000Great = false;
        if (DatabaseTypes.Oracle == type) {
            // The Oracle lookup matches upper-cased table and column names in the current user's
            // dictionary; the placeholders take the table name, then the column name.
            getDefaultComment.append("select a.column_name,b.comments column_comment,a.DATA_DEFAULT column_default ");
            getDefaultComment.append(" from user_tab_columns a,user_col_comments b ");
            getDefaultComment.append(" where a.TABLE_NAME=b.table_name and a.COLUMN_NAME=b.column_name ");
            getDefaultComment.append(" and a.TABLE_NAME=upper(?) and a.COLUMN_NAME=upper(?)");
        } else if (DatabaseTypes.MySql == type) {
            try {
                getDefaultComment.append("select column_name,column_comment,column_default ");
                // The MySQL schema is the connection's current catalog, written into the SQL as
                // text; table and column names compare case-insensitively.
                getDefaultComment.append(" from information_schema.columns where lower(table_schema)=lower('" + conn.getCatalog()
                        + "') ");
                getDefaultComment.append(" and lower(table_name)=lower(?) and lower(column_name)=lower(?)");
            } catch (Exception e) {
                log4j.error("获取 MySql 数据库名时错误：" + e.getMessage());
                return null;
            }
        } else if (DatabaseTypes.SqlServer == type) {
            if (isSqlServer2000(conn)) {
                // This catalog has no default text, so column_default is always an empty string
                // there.
                getDefaultComment.append("select c.name column_name,p.value column_comment,'' column_default ");
                getDefaultComment.append(" from syscolumns c left join sysobjects s on c.id=s.id ");
                getDefaultComment.append(" left join sysproperties p on c.colid=p.smallid ");
                getDefaultComment.append(" where lower(s.name)=lower(?) and lower(c.name)=lower(?)");
            } else {
                // Only this branch turns on the bracket trimming of defaults further down.
                sqlServer2000Great = true;
                // The lookup joins the sys.columns rows of the named user table or view with
                // extended properties for comments and default constraints for defaults; its first
                // placeholder is the table name and its last the column name, matching the two
                // setString calls below.
                getDefaultComment.append("select b.name column_name,c.value column_comment,d.definition column_default from ( ");
                getDefaultComment.append("select a.object_id,a.name,a.column_id from sys.columns a ");
                getDefaultComment.append(" where a.object_id=( select object_id from sys.objects ");
                getDefaultComment
                        .append(" where (type_desc='USER_TABLE' or type_desc='VIEW') and LOWER(name)=LOWER(?))) b ");
                getDefaultComment
                        .append(" left join sys.extended_properties c on c.major_id=b.object_id and c.minor_id=b.column_id ");
                getDefaultComment
                        .append(" left join sys.default_constraints d on b.object_id=d.parent_object_id and b.column_id=d.parent_column_id ");
                getDefaultComment.append(" where lower(b.name)=lower(?)");
                getDefaultComment.append(" order by b.name");
            }
        }
        PreparedStatement psmt = null;
        ResultSet rs = null;
        PreparedStatement psmt2 = null;
        ResultSet rs2 = null;
        try {
            psmt = conn.prepareStatement(sql);
            psmt2 = conn.prepareStatement(getDefaultComment.toString());
            // psmt2 is prepared once and re-executed for each column with new bindings.
            rs = psmt.executeQuery();
            ResultSetMetaData rsmd = rs.getMetaData();
            int cols = rsmd.getColumnCount();
            log4j.debug("总列数：" + cols);
            for (int i = 1; i <= cols; i++) {
                Column col = new Column();
                // Columns are read by index from 1 to cols; length is copied from precision.
                col.setAutoIncrement(rsmd.isAutoIncrement(i));
                col.setName(rsmd.getColumnName(i));// 字段名称
                col.setType(rsmd.getColumnType(i));// 字段java.sql.Types类型
                col.setTypeName(rsmd.getColumnTypeName(i));// 字段数据类型名称
                col.setPrecision(rsmd.getPrecision(i));// 字段数字精度
                col.setScale(rsmd.getScale(i));// 字段数字范围
                col.setLength(col.getPrecision());// 字段数字精度
                // A column reported as columnNullableUnknown counts as not nullable.
                col.setNull(rsmd.isNullable(i) == ResultSetMetaData.columnNullable);// 字段是否可为空
                // 取字段的注释及缺省值
                psmt2.setString(1, name);
                psmt2.setString(2, col.getName());
                rs2 = psmt2.executeQuery();
                // Only the first matching catalog row is used; with no row, comment and default
                // stay unset.
                if (rs2.next()) {
                    col.setDesc(rs2.getString("column_comment"));
                    col.setDefValue(rs2.getString("column_default"));
                }
                // rs2 is closed in every iteration before psmt2 runs again for the next column.
                rs2.close();
                rs2 = null;
                // Columns without a comment take their own name as description.
                if (HelpFunction.isEmpty(col.getDesc()))
                    col.setDesc(col.getName());
                if (!HelpFunction.isEmpty(col.getDefValue()) && sqlServer2000Great) {
                    // SQL Server stores default definitions wrapped in brackets, and this trims
                    // them. Examples: "((0))" has length 5, so substring(2, 3) gives "0"; "('N')"
                    // also has length 5, and substring(1, 4) gives "'N'", keeping a string
                    // literal's quotes.
                    if (col.getDefValue().startsWith("((")) {
                        col.setDefValue(col.getDefValue().substring(2, col.getDefValue().length() - 2));
                    } else if (col.getDefValue().startsWith("('")) {
                        col.setDefValue(col.getDefValue().substring(1, col.getDefValue().length() - 1));
                    }
                }

                log4j.debug("name=" + col.getName() + ",desc=" + col.getDesc() + ",default=" + col.getDefValue());
                table.getColumns().add(col);
            }
            return table;
        } catch (SQLException e) {
            log4j.error("获取表或视图[" + name + "]结构时异常：" + e.getMessage());
            throw e;
        } finally {
            // Both result sets and statements are closed, then conn through the local closeAll,
            // which calls Connection.close directly.
            closeAll(rs2, psmt2, null);
            closeAll(rs, psmt, conn);
        }
    }

    /**
     * 获取表的结构
     * 
     * @param conn
     *            数据库连接
     * @param owner
     *            表所有者
     * @param name
     *            表名
     * @return Table 表结构信息
     * @throws SQLException
     */
    public static Table getTableOrViewStructure(Connection conn, String owner, String name) throws SQLException {
        // Owner-aware overload: the existence check is scoped to owner, the lookup SQL comes from
        // getFieldsCommentSql, and fillTableFields fills the columns and closes conn.
        log4j.debug("获取 " + name + " 数据结构");
        if (conn == null) {
            log4j.error("数据库连接为空");
            return null;
        }
        if (HelpFunction.isEmpty(name)) {
            log4j.error("表或视图名为空");
            closeAll(null, null, conn);
            return null;
        }
        // An empty owner also makes the check return null, so this overload then logs that the
        // object does not exist and closes conn.
        Table table = checkTableOrViewExist(conn, owner, name, false);
        if (table == null) {
            log4j.error("表或视图【" + name + "】不存在");
            closeAll(null, null, conn);
            return null;
        }
        DatabaseTypes type = getDbType(conn);
        // The flag is the negation of the version-8 test and is computed for every database kind;
        // it picks the SQL Server catalog query and enables default trimming.
        boolean sqlServer2000Great = !isSqlServer2000(conn);
        // 设置获取字段信息SQL
        String getFieldsInfo = getFieldsCommentSql(type, owner, sqlServer2000Great);
        // 设置字段信息
        fillTableFields(conn, owner, table, sqlServer2000Great, getFieldsInfo);
        return table;
    }

    /**
     * Reads column metadata from a zero-row select on owner.table and fills each column's comment
     * and default with getFieldsInfo, binding owner first except on SQL Server; conn is closed in
     * the finally on every path.
     */
    private static void fillTableFields(Connection conn, String owner, Table table, boolean sqlServer2000Great,
                                        String getFieldsInfo) throws SQLException {
        // 设置查询表结构 SQL
        String sql = "select * from " + owner + "." + table.getName() + " where 1=2";
        PreparedStatement psmt = null;
        ResultSet rs = null;
        PreparedStatement psmt2 = null;
        ResultSet rs2 = null;
        try {
            // The SQL Server lookups take no owner, only the table and the column.
            boolean withOwner = getDbType(conn) != DatabaseTypes.SqlServer;
            psmt = conn.prepareStatement(sql);
            psmt2 = conn.prepareStatement(getFieldsInfo);
            rs = psmt.executeQuery();
            ResultSetMetaData rsmd = rs.getMetaData();
            int cols = rsmd.getColumnCount();
            log4j.debug("总列数：" + cols);
            for (int i = 1; i <= cols; i++) {
                Column col = new Column();
                col.setAutoIncrement(rsmd.isAutoIncrement(i));
                col.setName(rsmd.getColumnName(i));// 字段名称
                col.setType(rsmd.getColumnType(i));// 字段java.sql.Types类型
                col.setTypeName(rsmd.getColumnTypeName(i));// 字段数据类型名称
                col.setPrecision(rsmd.getPrecision(i));// 字段数字精度
                col.setScale(rsmd.getScale(i));// 字段数字范围
                col.setLength(col.getPrecision());// 字段数字精度
                col.setNull(rsmd.isNullable(i) == ResultSetMetaData.columnNullable);// 字段是否可为空
                // 取字段的注释及缺省值

                int idx = 1;
                // Example on Oracle: owner HR, table EMP and column SAL bind as 1 HR, 2 EMP, 3
                // SAL; on SQL Server the same column binds as 1 EMP, 2 SAL.
                if (withOwner)
                    psmt2.setString(idx++, owner);
                psmt2.setString(idx++, table.getName());
                psmt2.setString(idx, col.getName());
                rs2 = psmt2.executeQuery();
                if (rs2.next()) {
                    col.setDesc(rs2.getString("column_comment"));
                    col.setDefValue(rs2.getString("column_default"));
                }
                rs2.close();
                rs2 = null;
                if (HelpFunction.isEmpty(col.getDesc()))
                    col.setDesc(col.getName());
                // Same trimming as in the name-only overload: "((1))" becomes "1" and "('x')"
                // becomes "'x'".
                if (!HelpFunction.isEmpty(col.getDefValue()) && sqlServer2000Great) {
                    if (col.getDefValue().startsWith("((")) {
                        col.setDefValue(col.getDefValue().substring(2, col.getDefValue().length() - 2));
                    } else if (col.getDefValue().startsWith("('")) {
                        col.setDefValue(col.getDefValue().substring(1, col.getDefValue().length() - 1));
                    }
                }
                log4j.debug("name=" + col.getName() + ",desc=" + col.getDesc() + ",default=" + col.getDefValue());
                table.getColumns().add(col);
            }
        } catch (SQLException e) {
            log4j.error("获取表或视图[" + table.getName() + "]结构时异常：" + e.getMessage());
            throw e;
        } finally {
            closeAll(rs2, psmt2, null);
            closeAll(rs, psmt, conn);
        }
    }

    /**
     * Returns the per-column comment and default lookup for a database kind, with placeholders in
     * the order fillTableFields binds them: owner, table and column, or table and column alone on
     * SQL Server. An unsupported kind gives an empty string.
     */
    private static String getFieldsCommentSql(DatabaseTypes type, String owner, boolean sqlServer2000Great) {
        StringBuilder getDefaultComment = new StringBuilder();
        if (DatabaseTypes.Oracle == type) {
            // The Oracle lookup reads all_tab_columns so that other owners' objects are found, and
            // nvl falls back to the column name when no comment exists.
            getDefaultComment
                    .append("select a.column_name,nvl(b.comments,a.column_name) column_comment,a.data_default column_default");
            getDefaultComment.append(" from all_tab_columns a,all_col_comments b ");
            getDefaultComment
                    .append(" where a.owner=b.owner and a.table_name=b.table_name and a.column_name=b.column_name ");
            getDefaultComment
                    .append(" and a.owner=upper(?) and a.TABLE_NAME=upper(?) and a.COLUMN_NAME=upper(?)");
        } else if (DatabaseTypes.MySql == type) {
            getDefaultComment.append("select column_name,column_comment,column_default ");
            // For MySQL the owner placeholder is compared with table_schema, so owner here means
            // the database name.
            getDefaultComment.append(" from information_schema.columns where lower(table_schema)=lower(?) ");
            getDefaultComment.append(" and lower(table_name)=lower(?) and lower(column_name)=lower(?)");
        } else if (DatabaseTypes.SqlServer == type) {
            if (sqlServer2000Great) {
                getDefaultComment.append("select b.name column_name,c.value column_comment,d.definition column_default from ( ");
                getDefaultComment.append("select a.object_id,a.name,a.column_id from sys.columns a ");
                getDefaultComment.append(" where a.object_id=( select object_id from sys.objects ");
                getDefaultComment
                        .append(" where (type_desc='USER_TABLE' or type_desc='VIEW') and LOWER(name)=LOWER(?))) b ");
                getDefaultComment
                        .append(" left join sys.extended_properties c on c.major_id=b.object_id and c.minor_id=b.column_id ");
                getDefaultComment
                        .append(" left join sys.default_constraints d on b.object_id=d.parent_object_id and b.column_id=d.parent_column_id ");
                getDefaultComment.append(" where lower(b.name)=lower(?)");
                getDefaultComment.append(" order by b.name");
            } else {
                getDefaultComment.append("select c.name column_name,p.value column_comment,'' column_default ");
                getDefaultComment.append(" from syscolumns c left join sysobjects s on c.id=s.id ");
                getDefaultComment.append(" left join sysproperties p on c.colid=p.smallid ");
                getDefaultComment.append(" where lower(s.name)=lower(?) and lower(c.name)=lower(?)");
            }
        }
        return getDefaultComment.toString();
    }

    /**
     * Lists tables, views or both from the connection's own schema, mapping each row to a Table
     * whose description falls back to its name.
     */
    public static List<Table> getTablesAndViews(Connection conn, ObjectTypes type) throws SQLException {
        if (conn == null) {
            log4j.error("数据库连接为 null");
            return null;
        }
        List<Table> list = new ArrayList<Table>();
        // false keeps conn open for the query below; a null SQL for an unsupported database
        // returns an empty list.
        String sql = getQueryAllTablesSql(conn, type, false);
        if (sql == null)
            return list;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = conn.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                Table table = new Table();
                table.setName(rs.getString("table_name"));
                table.setDesc(rs.getString("comments"));
                // table_type strings differ by vendor; getTableType maps them to table or view.
                table.setType(getTableType(rs.getString("table_type")));
                if (HelpFunction.isEmpty(table.getDesc())) {
                    table.setDesc(table.getName());
                }
                list.add(table);
            }
            return list;
        } catch (SQLException e) {
            log4j.error("查询表或视图错误：" + e.getErrorCode() + "," + e.getMessage());
            throw e;
        } finally {
            // conn is closed even though the caller passed it in, so each listing needs a fresh
            // connection.
            closeAll(rs, pst, conn);
        }
    }

    /**
     * owner is bound to the query's single placeholder; the SQL Server queries have none. For
     * Oracle this lists only objects of that owner that appear in user_tab_privs for the current
     * user, each once.
     */
    public static List<Table> getTablesAndViews(Connection conn, ObjectTypes type, String owner) throws SQLException {
        if (conn == null) {
            log4j.error("数据库连接为 null");
            return null;
        }
        List<Table> list = new ArrayList<Table>();
        String sql = getQueryAllTablesSql(conn, type, owner, false);
        if (sql == null)
            return list;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = conn.prepareStatement(sql);
            if (getDbType(conn) != DatabaseTypes.SqlServer)
                pst.setString(1, owner);
            rs = pst.executeQuery();
            while (rs.next()) {
                Table table = new Table();
                table.setName(rs.getString("table_name"));
                table.setDesc(rs.getString("comments"));
                table.setType(getTableType(rs.getString("table_type")));
                if (HelpFunction.isEmpty(table.getDesc())) {
                    table.setDesc(table.getName());
                }
                list.add(table);
            }
            return list;
        } catch (SQLException e) {
            log4j.error("查询表或视图错误：" + e.getErrorCode() + "," + e.getMessage());
            throw e;
        } finally {
            // As in the owner-less listing, the caller's connection is closed here.
            closeAll(rs, pst, conn);
        }
    }

    /**
     * 检索表/视图是否存在
     *
     * @param conn
     *            数据库连接
     * @param name
     *            表名
     * @param closeConn
     *            是否自动关闭 conn
     * @return Table 表信息。不存在则返回 null
     * @throws SQLException
     */
    public static Table checkTableOrViewExist(Connection conn, String name, boolean closeConn) throws SQLException {
        // Looks up one table or view by name in the current schema and returns it as a Table, or
        // null when no row matches or the database kind is unknown.
        log4j.debug("进入 checkTableOrViewExist()...表名=" + name);
        if (conn == null) {
            log4j.error("连接为空");
            return null;
        }
        // 数据库类型
        DatabaseTypes type = getDbType(conn);
        if (type == null)
            return null;
        StringBuilder sql = new StringBuilder();
        if (type == DatabaseTypes.Oracle) {
            sql.append("select table_name,");
            // For Oracle a missing comment becomes the name prefixed by a word for table or view,
            // and otherwise the bare name, so Oracle rows never carry a null description.
            sql.append("nvl(comments,case table_type when 'TABLE' then '表'||table_name when 'VIEW' then '视图'||table_name else table_name end) comments,");
            sql.append("table_type from user_tab_comments where table_name=upper(?)");
        } else if (type == DatabaseTypes.MySql) {
            sql.append("select table_name,table_comment as comments,table_type ");
            sql.append(" from information_schema.tables ");
            sql.append(" where upper(table_name)=upper(?) ");
            // MySQL is restricted to the connection's current catalog, written into the SQL as
            // text, and compares names case-insensitively.
            sql.append(" and table_schema='" + conn.getCatalog() + "'");
        } else if (type == DatabaseTypes.SqlServer) {
            // 2000版本与2005及以上版本使用不同的系统表
            if (isSqlServer2000(conn)) {
                sql.append("select s.name table_name,p.value comments,s.type table_type from sysobjects s ");
                sql.append(" left join sysproperties p on s.id=p.id and p.smallid=0 ");
                sql.append(" where upper(s.name)=upper(?)");
            } else {
                // The name is searched across both user tables and views; view rows use their own
                // name as comment.
                sql.append("select * from (");
                sql.append("select a.name table_name,b.value comments,'table' table_type");
                sql.append(" from sys.tables a left join sys.extended_properties b ");
                sql.append(" on b.minor_id=0 and a.object_id=b.major_id ");
                sql.append(" union ");
                sql.append(" select name table_name,name comments,'view' table_type ");
                sql.append(" from sys.views");
                sql.append(")c where lower(table_name)=lower(?)");
            }
        }
        log4j.debug("sql=" + sql);
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // On every database kind here the single placeholder is the name.
            pst = conn.prepareStatement(sql.toString());
            pst.setString(1, name);
            rs = pst.executeQuery();
            // Only the first matching row is used; if more than one row matches, whichever the
            // database returns first wins.
            if (!rs.next())
                return null;
            // 满足检索条件的表存在！
            // 转入表实例
            Table table = new Table();
            table.setName(rs.getString("table_name"));
            table.setDesc(rs.getString("comments"));
            table.setType(getTableType(rs.getString("table_type")));
            if (HelpFunction.isEmpty(table.getDesc())) {
                table.setDesc(table.getName());
            }
            return table;
        } catch (SQLException e) {
            log4j.error("检索表或视图失败：" + e.getErrorCode() + "," + e.getMessage());
            throw e;
        } finally {
            // closeConn decides whether conn is closed here; callers that keep working with it
            // pass false.
            closeAll(rs, pst, closeConn ? conn : null);
        }
    }

    /**
     * 检索表/视图是否存在
     *
     * @param conn
     *            数据库连接
     * @param owner
     *            所有者名称
     * @param name
     *            表名
     * @param closeConn
     *            是否自动关闭 conn
     * @return Table 表信息。不存在则返回 null
     * @throws SQLException
     */
    public static Table checkTableOrViewExist(Connection conn, String owner, String name, boolean closeConn)
            throws SQLException {
        // owner is bound first and name second; the SQL Server queries take the name alone. An
        // empty owner returns null without querying.
        log4j.debug("进入 checkTableOrViewExist()...表名=" + name);
        if (conn == null) {
            log4j.error("连接为空");
            return null;
        }
        if (HelpFunction.isEmpty(owner)) {
            log4j.error("所有者为空");
            return null;
        }
        // 数据库类型
        DatabaseTypes type = getDbType(conn);
        if (type == null)
            return null;
        StringBuilder sql = new StringBuilder();
        if (type == DatabaseTypes.Oracle) {
            sql.append("select a.table_name,");
            sql.append("nvl(a.comments,case a.table_type when 'TABLE' then '表'||a.table_name when 'VIEW' then '视图'||a.table_name else a.table_name end) comments,");
            sql.append("a.table_type");
            sql.append(" from all_tab_comments a,user_tab_privs b ");
            sql.append(" where a.owner=b.owner and a.table_name=b.table_name ");
            // For Oracle the object must both belong to owner and appear in user_tab_privs, so a
            // table of that owner on which the current user holds no grant is reported as missing.
            sql.append(" and b.owner=upper(?) and a.table_name=upper(?)");
        } else if (type == DatabaseTypes.MySql) {
            sql.append("select table_name,table_comment as comments,table_type ");
            sql.append(" from information_schema.tables ");
            // MySQL matches owner exactly against table_schema but compares the table name
            // case-insensitively.
            sql.append(" where table_schema=? and ");
            sql.append(" lower(table_name)=lower(?)");
        } else if (type == DatabaseTypes.SqlServer) {
            // 2000版本与2005及以上版本使用不同的系统表
            if (isSqlServer2000(conn)) {
                sql.append("select s.name table_name,p.value comments,s.type table_type from sysobjects s ");
                sql.append(" left join sysproperties p on s.id=p.id and p.smallid=0 ");
                sql.append(" where upper(s.name)=upper(?)");
            } else {
                sql.append("select * from (");
                sql.append("select a.name table_name,b.value comments,'table' table_type");
                sql.append(" from sys.tables a left join sys.extended_properties b ");
                sql.append(" on b.minor_id=0 and a.object_id=b.major_id ");
                sql.append(" union ");
                sql.append(" select name table_name,name comments,'view' table_type ");
                sql.append(" from sys.views");
                sql.append(")c where lower(table_name)=lower(?)");
            }
        }
        log4j.debug("sql=" + sql);
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // Binding differs from the name-only overload: Oracle and MySQL take owner at index 1
            // and name at 2.
            pst = conn.prepareStatement(sql.toString());
            if (type == DatabaseTypes.SqlServer) {
                pst.setString(1, name);
            } else {
                pst.setString(1, owner);
                pst.setString(2, name);
            }
            rs = pst.executeQuery();
            if (!rs.next())
                return null;
            // 满足检索条件的表存在！
            // 转入表实例
            Table table = new Table();
            table.setName(rs.getString("table_name"));
            table.setDesc(rs.getString("comments"));
            table.setType(getTableType(rs.getString("table_type")));
            if (HelpFunction.isEmpty(table.getDesc())) {
                table.setDesc(table.getName());
            }
            return table;
        } catch (SQLException e) {
            log4j.error("检索表或视图失败：" + e.getErrorCode() + "," + e.getMessage());
            throw e;
        } finally {
            closeAll(rs, pst, closeConn ? conn : null);
        }
    }

    /**
     * 自动获取不同数据库的查询全部表Sql
     *
     * @param con
     *            数据库连接
     * @param type
     *            对象类型
     * @param usedAutoClose
     *            是否自动关闭 con
     * @return String 查询 SQL，不支持的数据库或出错时返回 null
     */
    public static String getQueryAllTablesSql(Connection con, ObjectTypes type, boolean usedAutoClose) {
        // 查询表sql
        StringBuilder query = new StringBuilder();
        // Only builds the listing SQL from metadata and never runs it. It returns null for an
        // unknown kind or when metadata fails, and with usedAutoClose true closes con in the
        // finally on every path, those included.
        try {
            DatabaseTypes dbType = getDbType(con);
            // 不同类型的数据库的判断与处理重点在于获取全部表的sql不同
            if (DatabaseTypes.Oracle == dbType) {
                log4j.debug("== 获取 Oracle 数据库表 ");
                query.append("select table_name,comments,table_type from user_tab_comments where ");
                // BIN$ names are Oracle recycle-bin entries for dropped tables, so they are left
                // out.
                query.append("table_name not like 'BIN$%'");
                if (type == ObjectTypes.table) {
                    query.append(" and upper(table_type)='TABLE'");
                    query.append(" ORDER BY table_name");
                } else if (type == ObjectTypes.view) {
                    query.append(" and upper(table_type)='VIEW'");
                    query.append(" ORDER BY table_name");
                } else {
                    query.append(" ORDER BY table_type,table_name");
                }
            } else if (DatabaseTypes.MySql == dbType) {
                log4j.debug("== 获取 MySql 数据库表 ");
                query.append("select table_name,table_comment as comments,table_type from information_schema.tables where ");
                // The MySQL schema filter is the current catalog written in as a quoted literal.
                query.append(" table_schema='" + con.getCatalog() + "'");
                if (type == ObjectTypes.table) {
                    // MySQL reports ordinary tables as BASE TABLE.
                    query.append(" and table_type='BASE TABLE'");
                    query.append(" order by table_name ");
                } else if (type == ObjectTypes.view) {
                    query.append(" and table_type='VIEW'");
                    query.append(" order by table_name");
                } else {
                    query.append(" order by table_type,table_name");
                }
            } else if (DatabaseTypes.SqlServer == dbType) {
                log4j.debug("== 获取 Sql Server 数据库表 ");
                if (isSqlServer2000(con)) {
                    query.append("select s.name table_name,p.value comments,s.type table_type from sysobjects s ");
                    query.append(" left join sysproperties p on s.id=p.id and p.smallid=0 ");
                    // dtproperties and names starting with sys are excluded, then sysobjects is
                    // filtered by type U for user tables and V for views.
                    query.append(" where s.name<>'dtproperties' and s.name not like 'sys%' and ");
                    if (type == ObjectTypes.table) {
                        query.append(" s.type='U' order by s.name");
                    } else if (type == ObjectTypes.view) {
                        query.append(" s.type='V' order by s.name");
                    } else {
                        query.append("(s.type='U' or s.type='V') order by s.type,s.name");
                    }
                } else {
                    if (type == ObjectTypes.table) {
                        query.append("select a.name table_name,b.value comments,'table' table_type ");
                        query.append(" from sys.tables a left join sys.extended_properties b ");
                        query.append(" on b.minor_id=0 and a.object_id=b.major_id order by a.name");
                    } else if (type == ObjectTypes.view) {
                        // The view-only listing has no order by, unlike the other branches, so its
                        // row order is up to the server.
                        query.append("select name table_name,name comments,'view' table_type from sys.views");
                    } else {
                        // union removes duplicate rows, and the outer select sorts by the literal
                        // type text, so 'table' rows come before 'view' rows.
                        query.append("select * from (");
                        query.append("select a.name table_name,'table' table_type,b.value comments");
                        query.append(" from sys.tables a left join sys.extended_properties b ");
                        query.append(" on b.minor_id=0 and a.object_id=b.major_id ");
                        query.append(" union ");
                        query.append(" select name table_name,'view' table_type,name comments ");
                        query.append(" from sys.views");
                        query.append(")c order by table_type,table_name");
                    }
                }
            } else {
                return null;
            }
        } catch (SQLException e) {
            return null;
        } finally {
            if (usedAutoClose)
                closeAll(null, null, con);
        }
        return query.toString();
    }

    /**
     * Owner-scoped twin of the listing builder: the Oracle and MySQL versions carry one
     * placeholder for owner and the SQL Server versions none, which is why getTablesAndViews binds
     * owner only outside SQL Server.
     */
    private static String getQueryAllTablesSql(Connection con, ObjectTypes type, String owner, boolean usedAutoClose) {
        // 查询表sql
        StringBuilder query = new StringBuilder();
        try {
            DatabaseTypes dbType = getDbType(con);
            // 不同类型的数据库的判断与处理重点在于获取全部表的sql不同
            if (DatabaseTypes.Oracle == dbType) {
                log4j.debug("== 获取 Oracle 数据库用户 " + owner + " 授权表和视图 ");
                // distinct is needed because user_tab_privs holds one row per granted privilege,
                // so a table granted for both select and insert would otherwise be listed twice.
                query.append("select distinct a.table_name,a.table_type,nvl(comments,a.table_name) comments");
                query.append(" from all_tab_comments a,user_tab_privs b ");
                query.append(" where a.owner=b.owner and b.owner=upper(?) and a.table_name=b.table_name");
                if (type == ObjectTypes.table) {
                    query.append(" and upper(a.table_type)='TABLE'");
                    query.append(" ORDER BY a.table_name");
                } else if (type == ObjectTypes.view) {
                    query.append(" and upper(a.table_type)='VIEW'");
                    query.append(" ORDER BY a.table_name");
                } else {
                    query.append(" ORDER BY a.table_type,a.table_name");
                }
            } else if (DatabaseTypes.MySql == dbType) {
                log4j.debug("== 获取 MySql 数据库 " + owner + " 授权表和视图 ");
                query.append("select table_name,table_comment as comments,table_type from information_schema.tables where ");
                // The bound owner is lowercased before it is compared, so "Sales" matches a schema
                // named sales.
                query.append(" table_schema=lower(?)");
                if (type == ObjectTypes.table) {
                    query.append(" and table_type='BASE TABLE'");
                    query.append(" order by table_name ");
                } else if (type == ObjectTypes.view) {
                    query.append(" and table_type='VIEW'");
                    query.append(" order by table_name");
                } else {
                    query.append(" order by table_type,table_name");
                }
            } else if (DatabaseTypes.SqlServer == dbType) {
                log4j.debug("== 获取 Sql Server 数据库表 ");
                if (isSqlServer2000(con)) {
                    query.append("select s.name table_name,p.value comments,s.type table_type from sysobjects s ");
                    query.append(" left join sysproperties p on s.id=p.id and p.smallid=0 ");
                    query.append(" where s.name<>'dtproperties' and s.name not like 'sys%' and ");
                    if (type == ObjectTypes.table) {
                        query.append(" s.type='U' order by s.name");
                    } else if (type == ObjectTypes.view) {
                        query.append(" s.type='V' order by s.name");
                    } else {
                        query.append("(s.type='U' or s.type='V') order by s.type,s.name");
                    }
                } else {
                    if (type == ObjectTypes.table) {
                        query.append("select a.name table_name,b.value comments,'table' table_type ");
                        query.append(" from sys.tables a left join sys.extended_properties b ");
                        query.append(" on b.minor_id=0 and a.object_id=b.major_id order by a.name");
                    } else if (type == ObjectTypes.view) {
                        query.append("select name table_name,name comments,'view' table_type from sys.views");
                    } else {
                        query.append("select * from (");
                        query.append("select a.name table_name,'table' table_type,b.value comments");
                        query.append(" from sys.tables a left join sys.extended_properties b ");
                        query.append(" on b.minor_id=0 and a.object_id=b.major_id ");
                        query.append(" union ");
                        query.append(" select name table_name,'view' table_type,name comments ");
                        query.append(" from sys.views");
                        query.append(")c order by table_type,table_name");
                    }
                }
            } else {
                return null;
            }
        } catch (SQLException e) {
            return null;
        } finally {
            if (usedAutoClose)
                closeAll(null, null, con);
        }
        return query.toString();
    }

    /**
     * 自动获取不同数据库的查询全部表Sql
     *
     * @return String 查询 SQL
     */
    public String getQueryAllTablesSql() {
        // The borrowed connection serves only type detection and is closed by the call, since
        // usedAutoClose is true.
        Connection con = pool.getConnection(dsID);
        return getQueryAllTablesSql(con, ObjectTypes.table, true);
    }

    /**
     * Closes result set, statement and connection in that order, each in its own try so a failing
     * close never stops the next; null arguments are skipped. It calls Connection.close directly,
     * whereas the pooled paths release through pool.closeAll, and nulling the parameters has no
     * effect for the caller.
     */
    public static void closeAll(ResultSet rs, Statement smt, Connection con) {
        try {
            if (rs != null) {
                rs.close();
                rs = null;
            }
        } catch (Exception e) {
        }
        try {
            if (smt != null) {
                smt.close();
                smt = null;
            }
        } catch (Exception e) {
        }
        try {
            if (con != null) {
                con.close();
                con = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Treats SQL Server major version 8 as the 2000 release; a null connection or a metadata error
     * returns false, which sends callers down the row_number branch.
     */
    private static boolean isSqlServer2000(Connection conn) {
        if (conn == null)
            return false;
        try {
            DatabaseMetaData dbmd = conn.getMetaData();
            if (dbmd.getDatabaseMajorVersion() == 8)
                return true;
            else
                return false;
        } catch (SQLException e) {
            log4j.error("判断SqlServer版本时异常：" + e.getErrorCode() + "," + e.getMessage());
            return false;
        }
    }

    /**
     * Rewrites a plain select into a row_number query with the row bounds inlined. Example:
     * "select id,name from users where x=1" with start 20 and end 30 gives columns " id,name " and
     * tail " users where x=1", so the top 30 rows are numbered and temprownumber > 20 keeps rows
     * 21 to 30.
     */
    private static String getNoSql2KQuerySql(String srcSql, int startRowIndex, int endRowIndex) {
        String sql = "select * from (select row_number()over(order by tempcolumn) temprownumber,* from (select top #END_ROW_IDX tempcolumn=0,#QUERY_COLUMNS from #AFTER_FROM_SQL )t)tt where temprownumber > #START_ROW_IDX";
        int selectIdx = -1, fromIdx = -1;
        // Word boundaries keep names such as selected or fromdate from matching; only the first
        // select and the first from are used, so a subquery in the column list cuts the columns at
        // its inner from.
        Matcher m = Pattern.compile("\\bselect\\b", Pattern.CASE_INSENSITIVE).matcher(srcSql);
        if (m.find())
            selectIdx = m.end();
        m = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE).matcher(srcSql);
        if (m.find())
            fromIdx = m.end();
        // fromIdx points just past "from", so subtracting 4 drops the keyword itself; if either
        // keyword is missing its index stays -1 and substring throws
        // StringIndexOutOfBoundsException.
        String columns = srcSql.substring(selectIdx, fromIdx - 4);
        log4j.debug("columns=" + columns);
        String afterFromSql = srcSql.substring(fromIdx);
        log4j.debug("afterFromSql=" + afterFromSql);
        sql = sql.replace("#QUERY_COLUMNS", columns);
        sql = sql.replace("#AFTER_FROM_SQL", afterFromSql);
        // Row numbers follow the order the top query returns, since tempcolumn is the constant 0;
        // an order by in the caller's SQL lands inside the top query and so decides which rows are
        // taken.
        sql = sql.replace("#END_ROW_IDX", String.valueOf(endRowIndex));
        sql = sql.replace("#START_ROW_IDX", String.valueOf(startRowIndex));
        log4j.debug(sql);
        return sql;
    }

    /**
     * Maps catalog type strings to Table.Types. "TABLE" (any case) covers Oracle and the SQL
     * Server 2005+ 'table', "BASE TABLE" is MySQL, and "U" is a SQL Server 2000 user table, which
     * its char(2) column pads to "U ".
     * Anything else becomes view. A null input throws NullPointerException. Table.Types must have
     * constants named exactly table and view.
     */
    private static Table.Types getTableType(String tableType) {
        String type = "view";
        if (tableType.equalsIgnoreCase("TABLE") || tableType.equals("BASE TABLE") || tableType.trim().equals("U")) {
            type = "table";
        }
        return Table.Types.valueOf(type);
    }

    /**
     * Maps the JDBC product name to a DatabaseTypes value by lowercase substring, checking oracle,
     * mysql and microsoft in that order; any other name gives null. "Microsoft SQL Server"
     * therefore gives SqlServer, and metadata errors are logged and rethrown rather than turned
     * into null.
     */
    private static DatabaseTypes getDbType(Connection conn) throws SQLException {
        if (conn == null)
            return null;
        try {
            String name = conn.getMetaData().getDatabaseProductName();
            log4j.debug("ProductName=" + name);
            name = name.toLowerCase();
            if (name.indexOf("oracle") > -1) {
                return DatabaseTypes.Oracle;
            } else if (name.indexOf("mysql") > -1) {
                return DatabaseTypes.MySql;
            } else if (name.indexOf("microsoft") > -1) {
                return DatabaseTypes.SqlServer;
            }
            return null;
        } catch (SQLException e) {
            log4j.error("分析数据库类型失败：" + e.getErrorCode() + "," + e.getMessage());
            throw e;
        }
    }

    /**
     * Escapes text for an XML attribute written in single quotes.
     */
    private static String escapeXml(String text) {
        return HelpFunction.escapeXml(text).replace("'", "&apos;");
    }

    /**
     * A null array gives an empty string, the same as SQL NULL in getRow, so callers cannot tell
     * an empty value from a missing one.
     */
    private static String binaryToBase64(byte[] bytes) {
        String base64 = "";
        if (bytes != null) {
            base64 = encoder.encodeToString(bytes);
        }
        return base64;
    }

    private static String blobToBase64(Blob blob) throws SQLException {
        log4j.debug("...发现BLOB字段");
        String base64 = "";
        if (blob != null) {
            // JDBC Blob positions start at 1, so getBytes(1, length) reads the whole value into
            // memory; the length is cast to int, so a size beyond the int range does not survive
            // the cast.
            byte[] bts = blob.getBytes(1, (int) blob.length());
            log4j.debug("...BLOB长度：" + bts.length);
            base64 = encoder.encodeToString(bts);
        }
        return base64;
    }

    /**
     * 将查询结果的当前行全部返回
     *
     * @param rs
     *            查询结果，已定位到当前行
     * @param dateFormat
     *            指定日期字段返回的格式
     * @return HashMap<String, String> 一行数据，key为小写的字段名
     *
     * @throws SQLException
     */
    @SuppressWarnings("deprecation")
    private static HashMap<String, String> getRow(ResultSet rs, String dateFormat) throws SQLException {
        // Builds one map for the row the cursor is on and never moves the cursor, so the caller's
        // rs.next loop controls iteration.
        HashMap<String, String> row = new HashMap<String, String>();
        // One formatter per row, built from the single pattern; HelpFunction decides what an empty
        // pattern means.
        SimpleDateFormat sdf = HelpFunction.getSimpleDateFormat(dateFormat);
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        log4j.debug("查询的字段数：" + cols);
        for (int i = 0; i < cols; i++) {
            int colIdx = i + 1;
            int colType = rsmd.getColumnType(colIdx);
            // Keys are lowercased labels, so aliases count, and two columns with the same label
            // collapse into one key, the later column winning; select u.id, r.id with both labeled
            // id keeps r's value.
            String colName = rsmd.getColumnLabel(colIdx).toLowerCase();
            log4j.debug(colName + " 字段的 java.sql.Types 类型：" + colType);
            switch (colType) {
                case Types.TIMESTAMP:
                case Types.DATE:
                case Types.TIME: {
                    // Dates and times are read as Timestamp and formatted; SQL NULL becomes an
                    // empty string, as for every other type here.
                    if (rs.getTimestamp(colIdx) == null) {
                        row.put(colName, "");
                    } else
                        row.put(colName, sdf.format(rs.getTimestamp(colIdx)));
                    break;
                }
                case Types.BLOB: {
                    log4j.debug("处理 blob 字段");
                    if (rs.getBlob(colIdx) == null) {
                        row.put(colName, "");
                    } else
                        row.put(colName, blobToBase64(rs.getBlob(colIdx)));
                    break;
                }
                case Types.LONGVARBINARY: {
                    log4j.debug("处理 long raw 字段");
                    // LONGVARBINARY is read as a stream by label through getBinaryColumnValue; a
                    // read error there also yields null and so an empty string.
                    byte[] data = getBinaryColumnValue(rs, colName);
                    if (data == null) {
                        row.put(colName, "");
                    } else
                        row.put(colName, binaryToBase64(data));
                    break;
                }
                default: {
                    // All other types, numbers included, use the driver's string form.
                    if (rs.getString(colIdx) == null) {
                        row.put(colName, "");
                    } else
                        row.put(colName, rs.getString(colIdx));
                    break;
                }
            }
        }
        return row;
    }

    /**
     * 将查询的一行全部返回
     *
     * @param rs
     *            查询结果
     * @param dateFormat
     *            指定日期字段返回的格式。Map key值为字段名，value为字段返回格式(如：yyyy-MM-dd
     *            HH:mm:ss)。如果为空，则统一返回"yyyy-MM-dd HH:mm:ss"
     * @return HashMap<String, String> 一行数据
     * @throws SQLException
     */
    private static HashMap<String, String> getRow(ResultSet rs, HashMap<String, String> dateFormat)
            throws SQLException {
        HashMap<String, String> row = new HashMap<String, String>();
        SimpleDateFormat sdf = null;
        boolean dfIsNull = false;
        // A null or empty map switches to one fixed pattern for every date column.
        if (HelpFunction.isEmpty(dateFormat)) {
            dfIsNull = true;
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        log4j.debug("查询的字段数：" + cols);
        for (int i = 0; i < cols; i++) {
            int colIdx = i + 1;
            int colType = rsmd.getColumnType(colIdx);
            String colName = rsmd.getColumnLabel(colIdx).toLowerCase();
            log4j.debug(colName + " 字段的 java.sql.Types 类型：" + colType);
            switch (colType) {
                case Types.TIMESTAMP:
                case Types.DATE:
                case Types.TIME: {
                    Timestamp dt = rs.getTimestamp(colIdx);
                    if (dt == null) {
                        row.put(colName, "");
                    } else if (dfIsNull) {
                        row.put(colName, sdf.format(dt));
                    } else {
                        // Otherwise the pattern is looked up by lowercased label, so map keys must
                        // be lowercase: a key "CREATED" never matches, while "created" mapped to
                        // "yyyy-MM-dd" prints that column as a date only. A date column with no
                        // key passes null to HelpFunction.getSimpleDateFormat.
                        row.put(colName, HelpFunction.getSimpleDateFormat(dateFormat.get(colName)).format(dt));
                    }
                    break;
                }
                case Types.BLOB: {
                    log4j.debug("处理 blob 字段");
                    if (rs.getBlob(colIdx) == null) {
                        row.put(colName, "");
                    } else
                        row.put(colName, blobToBase64(rs.getBlob(colIdx)));
                    break;
                }
                case Types.LONGVARBINARY: {
                    log4j.debug("处理 long raw 字段");
                    byte[] data = getBinaryColumnValue(rs, colName);
                    if (data == null) {
                        row.put(colName, "");
                    } else
                        row.put(colName, binaryToBase64(data));
                    break;
                }
                default: {
                    if (rs.getString(colIdx) == null) {
                        row.put(colName, "");
                    } else
                        row.put(colName, rs.getString(colIdx));
                    break;
                }
            }
        }
        return row;
    }

    /**
     * Copies a binary stream column into a byte array in 2048-byte chunks; null means either SQL
     * NULL or a failure, and only failures are logged. Both streams are closed in the finally,
     * with close failures ignored.
     */
    private static byte[] getBinaryColumnValue(ResultSet rs, String colName) {
        InputStream is = null;
        ByteArrayOutputStream bout = null;
        try {
            is = rs.getBinaryStream(colName);
            if (is == null)
                return null;
            bout = new ByteArrayOutputStream();
            byte[] arr = new byte[2048];
            int count = 0;
            while ((count = is.read(arr)) != -1) {
                bout.write(arr, 0, count);
            }
            return bout.toByteArray();
        } catch (Exception e) {
            log4j.error("读取流字段异常：" + e.getMessage());
            return null;
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
            }
            try {
                if (bout != null)
                    bout.close();
            } catch (Exception e) {
            }
            is = null;
            bout = null;
        }
    }
}
