/*
 * Loads database data sources from an XML config file, builds one DBCP BasicDataSource per enabled
 * id, and hands out connections by id. The pools are keyed by the lower-cased id in two concurrent
 * maps: one holds the database type, the other the pool. init parses the file, builds or replaces
 * the pools, closes the pools of ids that are disabled or gone, and starts a single watcher thread
 * the first time it succeeds. The watcher sleeps scanInterval seconds, runs each pool's validation
 * query, and calls init again when the file's modification time changes. init must run before
 * getConnection returns anything, and borrowed resources go back through closeAll.
 */
package com.ralvalor.basecode.db;

import com.ralvalor.basecode.util.HelpFunction;
import com.ralvalor.basecode.xml.XmlHelper;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Node;

/**
* 数据库连接池管理
* <p>
* 封装了<br>
*    数据源的初始化<br>
*    获取数据库连接<br>
*    关闭资源<br>
* </p>
* <p>
* 数据库的连接池定时检测并进行维护(默认每隔5秒检测一次)<br>
* </p>
*/
public class DBConnectionPool {
    private final static Logger log4j = Logger.getLogger(DBConnectionPool.class);
    
    /**
     * Type codes read from the db_type element; they choose the driver class, the URL layout and
     * the default validation query, and getDBType maps them onto DBUtil.DatabaseTypes.
     */
    public static final int ORACLE = 1;
    public static final int MY_SQL = 2;
    public static final int SQL_SERVER = 3;
    
    public static final String ORACLE_DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver";
    public static final String MYSQL_DRIVER_CLASS = "com.mysql.jdbc.Driver";
    public static final String SQLSERVER_DRIVER_CLASS = "net.sourceforge.jtds.jdbc.Driver";
    
    /**
     * Eager singleton; all state is static, so the instance only serves to reach the instance
     * methods.
     */
    private static DBConnectionPool pool = new DBConnectionPool();
    /**
     * Last parsed config; initDbSource reads every setting from it, so init must assign it before
     * building any pool.
     */
    private static Document doc = null;
    private static String dbFilePath = null;
    /**
     * Overwritten by each initDbSource call with that source's validation query; testPool reads
     * the query from the pool itself instead.
     */
    private static String testSql = "select 1 from dual";
    /**
     * Modification time of the config file when init last read it; the watcher reloads when the
     * file's time differs from this.
     */
    private static long dbFileLastModifyTime = 0;
    //监控线程
    private static WatchPool watch = null;
    //间隔的扫描时间，默认5秒
    private static int scanInterval = 5;
    //记录数据源配置索引和数据库类型的关系
    private static Map<String, Integer> dbTypeMap = new ConcurrentHashMap<String, Integer>();
    //记录数据源配置索引和数据库数据源的关系
    private static Map<String, BasicDataSource> dsMap = new ConcurrentHashMap<String, BasicDataSource>();
    
    private DBConnectionPool() {
        
    }
    
    public static DBConnectionPool getInstance() {
        log4j.debug("...获取DBConnectionPool实例");
        
        return DBConnectionPool.pool;
    }
    
    /**
     * 初始化数据源连接池(默认为5秒检测1次)
     * @param filePath 文件路径
     */
    @SuppressWarnings("unchecked")
    public static synchronized void init(String filePath) {
        // Cleared first, so a call with an empty path leaves the watcher nothing to rescan.
        dbFilePath = null;
        
        if(HelpFunction.isEmpty(filePath)) {
            log4j.error("...数据库配置文件路径无效");
            return;
        }else{
            dbFilePath = filePath;
        }
        
        File file = new File(dbFilePath);
        if(!file.exists()) {
            file = null;
            log4j.error("...数据库配置文件["+dbFilePath+"]不存在");
            return;
        }
        
        // Recorded before parsing, so a file that fails to parse is not retried until it is
        // modified again.
        dbFileLastModifyTime = file.lastModified();
        doc = XmlHelper.getDoc(file);
        file = null;
        
        if(doc == null){
            log4j.error("...数据库配置文件["+dbFilePath+"]解析失败");
            return;
        }
        
        String id = null;
        boolean enabled = false;
        List<Node> ds = doc.selectNodes(DBFileXpath.DATA_SOURCE);
        //避免重复id
        ArrayList<String> idCache = new ArrayList<String>();
        // The duplicate check compares ids as written, while the maps use lower-cased keys.
        for(Node n : ds) {
            id = n.valueOf("@id");
            log4j.debug("...数据源 id = "+id);
            if(HelpFunction.isEmpty(id)){
                log4j.warn("...数据源id["+id+"]无效，跳过");
                continue;
            }
            if(idCache.contains(id)){
                log4j.warn("...遇到重复的数据源id["+id+"]，跳过");
                continue;
            }
            
            // A data_source without an enabled attribute counts as disabled.
            enabled = XmlHelper.getValue(n, "@enabled", false);
            if(!enabled){
                log4j.debug("...数据源["+id+"]没有启用，跳过");
                
                // A source switched to disabled on reload is dropped from both maps and its pool
                // closed, so getConnection stops returning connections for it.
                dbTypeMap.remove(id.toLowerCase());
                closeDataSource(dsMap.remove(id.toLowerCase()));
                
                continue;
            }
            
            //初始化数据源连接池
            initDbSource(id);
            
            idCache.add(id);
            id = null;
        }
        
        if(idCache.size() == 0){
            log4j.warn("...没有检测到有效的数据源id");
        }
        // Closes pools whose ids are no longer enabled in the file; e.g. maps holding a and b with
        // a file that now lists only a leave a and close b.
        removeSourcesNotIn(idCache);
        idCache.clear();
        idCache = null;
        
        log4j.debug("数据源扫描间隔："+scanInterval+"秒");
        
        //启动监控线程
        if(watch==null){
            // An inner-class instance needs the singleton to reach testPool; it is created once,
            // and later init calls reuse the running thread.
            watch = pool.new WatchPool();
            watch.start();
        }
    }
    
    /**
     * 初始化数据源连接池，并指定检测间隔
     * @param filePath 文件路径
     * @param second 检测间隔(秒)，不大于0时取5，大于10时取10
     */
    @SuppressWarnings("unchecked")
    public static synchronized void init(String filePath, int second) {
        // Same steps as init(String), plus the scan interval is set from the second argument.
        dbFilePath = null;
        
        if(HelpFunction.isEmpty(filePath)) {
            log4j.error("...数据库配置文件路径无效");
            return;
        }else{
            dbFilePath = filePath;
        }
        
        File file = new File(dbFilePath);
        if(!file.exists()) {
            file = null;
            log4j.error("...数据库配置文件["+dbFilePath+"]不存在");
            return;
        }
        
        dbFileLastModifyTime = file.lastModified();
        doc = XmlHelper.getDoc(file);
        file = null;
        
        if(doc == null){
            log4j.error("...数据库配置文件["+dbFilePath+"]解析失败");
            return;
        }
        
        String id = null;
        boolean enabled = false;
        List<Node> ds = doc.selectNodes(DBFileXpath.DATA_SOURCE);
        //避免重复id
        ArrayList<String> idCache = new ArrayList<String>();
        for(Node n : ds) {
            id = n.valueOf("@id");
            log4j.debug("...数据源 id = "+id);
            if(HelpFunction.isEmpty(id)){
                log4j.warn("...数据源id["+id+"]无效，跳过");
                continue;
            }
            if(idCache.contains(id)){
                log4j.warn("...遇到重复的数据源id["+id+"]，跳过");
                continue;
            }
            
            enabled = XmlHelper.getValue(n, "@enabled", false);
            if(!enabled){
                log4j.debug("...数据源["+id+"]没有启用，跳过");
                
                dbTypeMap.remove(id.toLowerCase());
                closeDataSource(dsMap.remove(id.toLowerCase()));
                
                continue;
            }
            
            //初始化数据源连接池
            initDbSource(id);
            
            idCache.add(id);
            id = null;
        }
        
        if(idCache.size() == 0){
            log4j.warn("...没有检测到有效的数据源id");
        }
        removeSourcesNotIn(idCache);
        idCache.clear();
        idCache = null;
        
        //自定义检测间隔
        scanInterval = second;
        // Clamped into 1..10 seconds: 0 or -3 gives 5, 30 gives 10, 7 stays 7. The watcher reloads
        // through init(String), which keeps this value.
        if(scanInterval <= 0 ) {
            scanInterval = 5;
        }else if(scanInterval > 10 ) {
        	scanInterval = 10;
        }
        
        log4j.debug("数据源扫描间隔："+scanInterval+"秒");
        
        //启动监控线程
        if(watch==null){
            watch = pool.new WatchPool();
            watch.start();
        }
    }
    
    /**
     * 获取连接
     * @param dsID 数据源索引
     * @return 数据库连接，获取失败时返回null
     */
    public Connection getConnection(String dsID) {
        // Lower-cased to match the keys that initDbSource stores.
        String ldsID = dsID.toLowerCase();
        if(HelpFunction.isEmpty(ldsID)){
            log4j.warn("...数据源ID为空!");
            return null;
        }
        
        // Unknown or unloaded ids give null, so callers must check the result.
        if(!dsMap.containsKey(ldsID)){
            log4j.warn("...无效的数据源ID["+dsID+"]，请检查书写");
            return null;
        }
        
        BasicDataSource bds = dsMap.get(ldsID);
        Connection con = null;
        try {
            // When every connection is in use, DBCP waits up to the configured maxWait
            // milliseconds; a failure is logged and null is returned.
            con = bds.getConnection();
        } catch (SQLException e) {
            log4j.error("...获取连接失败："+e.getMessage());
        }
        
        return con;
    }
    
    /**
     * 测试连接池是否存在（数据源死掉）
     * @return 测试语句执行成功时返回true
     */
    private boolean testPool(String dsID) {
        Connection con = null;
        Statement smt = null;
        
    	// Uses the pool's own validation query, so each source is tested with the SQL configured
    	// for it.
    	BasicDataSource bds = dsMap.get(dsID);
    	String testSql = bds.getValidationQuery();
        try {
            con = getConnection(dsID);
            if(con == null) {
            	return false;
            }
            smt = con.createStatement();
            // execute returns true only when the first result is a ResultSet, so a query that
            // returns rows passes and an update statement would report failure.
            return smt.execute(testSql);
        } catch (SQLException e) {
            log4j.error("...执行测试语句["+testSql+"]失败："+e.getMessage());
            return false;
        }finally{
            // Returns the borrowed connection to its pool.
            closeAll(null,smt,con);
        }
    }
    
    /**
     * 关闭资源
     * @param rs 结果集，可为null
     * @param smt 语句，可为null
     * @param con 连接，可为null
     */
    public void closeAll(ResultSet rs, Statement smt, Connection con) {
        // Each resource is closed in its own try, so an error on one still lets the others close;
        // errors are silently dropped.
        try {
            if(rs != null){
                rs.close();
                rs = null;
            }
        } catch (Exception e) {}
        try {
            if(smt != null){
                smt.close();
                smt = null;
            }
        } catch (Exception e) {}
        try {
            if(con != null){
                con.close();
                con = null;
            }
        } catch (Exception e) {}
    }
    
    /**
     * 加载数据源连接池
     * @param dsID - 数据源索引
     * @return 初始化成功时返回true
     */
    private static boolean initDbSource(String dsID) {
        log4j.info("...开始初始化["+dsID+"]数据源连接池...");
        // Reads every setting under data_source[@id=dsID] with defaults, configures a new pool,
        // registers it under the lower-cased id, then opens one connection to test it.
        BasicDataSource ds = new BasicDataSource();
        
        // XPath prefix for this source, e.g. id main gives "/ds_config/data_source[@id='main']/",
        // to which the element names are appended.
        String dataSource = DBFileXpath.DATA_SOURCE+"[@id='"+dsID+"']/";
        //1、数据库类型
        int dbType = XmlHelper.getAttributeValue(doc, dataSource+DBFileXpath.DB_TYPE, DBFileXpath.ATTR_VALUE, ORACLE);
        //2、数据库基础配置
        String base = dataSource+DBFileXpath.BASE+"/";
        String ip = XmlHelper.getAttributeValue(doc, base+DBFileXpath.DB_IP, DBFileXpath.ATTR_VALUE, "localhost");
        // The port defaults to 1521 for every database type, so MySQL or SQL Server sources need
        // an explicit port.
        int port = XmlHelper.getAttributeValue(doc, base+DBFileXpath.DB_PORT, DBFileXpath.ATTR_VALUE, 1521);
        String dbName = XmlHelper.getAttributeValue(doc, base+DBFileXpath.DB_NAME, DBFileXpath.ATTR_VALUE, "");
        String userName = XmlHelper.getAttributeValue(doc, base+DBFileXpath.DB_USER_NAME, DBFileXpath.ATTR_VALUE, "");
        String pwd = XmlHelper.getAttributeValue(doc, base+DBFileXpath.DB_PWD, DBFileXpath.ATTR_VALUE, "");
        boolean unicode = XmlHelper.getAttributeValue(doc, base+DBFileXpath.DB_UNICODE, DBFileXpath.ATTR_VALUE, true);
        String charset = XmlHelper.getAttributeValue(doc, base+DBFileXpath.DB_CHARSET, DBFileXpath.ATTR_VALUE, "utf8");
        //3、连接池配置
        String dbpool = dataSource+DBFileXpath.POOL+"/";
        
        int initSize = XmlHelper.getAttributeValue(doc, dbpool+DBFileXpath.POOL_INIT_SIZE, DBFileXpath.ATTR_VALUE, 10);
        int minIdle = XmlHelper.getAttributeValue(doc, dbpool+DBFileXpath.POOL_MIN_IDLE_SIZE, DBFileXpath.ATTR_VALUE, 10);
        int maxIdle = XmlHelper.getAttributeValue(doc, dbpool+DBFileXpath.POOL_MAX_IDLE_SIZE, DBFileXpath.ATTR_VALUE, 20);
        int maxActive = XmlHelper.getAttributeValue(doc, dbpool+DBFileXpath.POOL_MAX_ACTIVE_SIZE, DBFileXpath.ATTR_VALUE, 10);
        boolean testOnBorrow = XmlHelper.getAttributeValue(doc, dbpool+DBFileXpath.POOL_TEST_BORROW, DBFileXpath.ATTR_VALUE, true);
        boolean testWhileIdle = XmlHelper.getAttributeValue(doc, dbpool+DBFileXpath.POOL_TEST_WHILE, DBFileXpath.ATTR_VALUE, true);
        // When no validation_query is given, the default depends on the type, through
        // getTestSqlWithDB.
        testSql = XmlHelper.getAttributeValue(doc, dbpool+DBFileXpath.POOL_VALIDATION_QUERY, DBFileXpath.ATTR_VALUE, getTestSqlWithDB(dbType));
        int maxWait = XmlHelper.getAttributeValue(doc, dbpool+DBFileXpath.POOL_MAX_WAIT, DBFileXpath.ATTR_VALUE, 60000);//默认1分钟
        
        String url = getDBLinkUrl(dbType, ip, port, dbName, unicode, charset);
        String driverClassName = getDriverClass(dbType);
        
        log4j.debug("...driverClassName="+driverClassName);
        log4j.debug("...url="+url);
        log4j.debug("...userName="+userName);
        // The password is masked in the log.
        log4j.debug("...pwd=******");
        log4j.debug("...initSize="+initSize);
        log4j.debug("...minIdle="+minIdle);
        log4j.debug("...maxIdle="+maxIdle);
        log4j.debug("...maxActive="+maxActive);
        log4j.debug("...testOnBorrow="+testOnBorrow);
        log4j.debug("...testWhileIdle="+testWhileIdle);
        log4j.debug("...validationQuerySql="+testSql);
        log4j.debug("...maxWait="+maxWait);
        
        ds.setDriverClassName(driverClassName);
        ds.setUrl(url);
        ds.setUsername(userName);
        ds.setPassword(pwd);
        // The database name is stored as the default catalog; getDbName reads it back from here.
        ds.setDefaultCatalog(dbName);
        
        ds.setInitialSize(initSize);
        ds.setMinIdle(minIdle);
        ds.setMaxIdle(maxIdle);
        ds.setMaxActive(maxActive);
        
        ds.setTestOnBorrow(testOnBorrow);
        ds.setTestWhileIdle(testWhileIdle);
        ds.setValidationQuery(testSql);
        
        ds.setMaxWait(maxWait);
        
        // The same lower-cased key is used by getConnection and the watcher. A pool that this one
        // replaces on reload is closed.
        String ldsID = dsID.toLowerCase();
        dbTypeMap.put(ldsID, dbType);
        // The pool is registered before the test connection, so it is available even when that
        // test fails.
        closeDataSource(dsMap.put(ldsID, ds));
        
        Connection con = null;
        
        try {
            // BasicDataSource builds its connections lazily, so this first borrow creates the pool
            // with initialSize connections and shows whether the settings work.
            con = ds.getConnection();
        } catch (SQLException e) {
            log4j.error("...初始化["+dsID+"]数据源连接池失败："+e.getMessage(), e);
            return false;
        }finally{
            try {
                if(con != null){
                    con.close();
                    con = null;
                }
            } catch (Exception e) {}
        }
        
        log4j.info("...已成功初始化["+dsID+"]数据源连接池");
        
        return true;
    }
    
    /**
     * 关闭被替换或移除的数据源连接池，借出的连接在归还时关闭
     * @param ds 数据源，可为null
     */
    private static void closeDataSource(BasicDataSource ds) {
        try {
            if(ds != null){
                ds.close();
            }
        } catch (Exception e) {}
    }
    
    /**
     * 移除并关闭配置文件中已不存在的数据源
     * @param ids 本次初始化的数据源id
     */
    private static void removeSourcesNotIn(List<String> ids) {
        // A copy of the current keys; configured ids are struck from it and the rest are removed
        // and closed.
        ArrayList<String> stale = new ArrayList<String>(dsMap.keySet());
        for(String id : ids){
            // Lower-cased because the map keys are lower-case.
            stale.remove(id.toLowerCase());
        }
        for(String id : stale){
            dbTypeMap.remove(id);
            closeDataSource(dsMap.remove(id));
        }
    }
    
    /**
     * 监控线程
     */
    class WatchPool extends Thread {
        Logger log4j = Logger.getLogger(WatchPool.class);
        @Override
        public void run(){
            log4j.info("........启动池监控线程........");
            while(true){
                try{
                    // scanInterval is read on each pass, so a later init(path, second) takes
                    // effect after the current sleep.
                    sleep(scanInterval * 1000);
                }catch(InterruptedException e){
                    
                }
                
                log4j.debug("...扫描数据源配置...");
                // The ConcurrentHashMap iterator tolerates init adding or removing sources during
                // the scan.
                Iterator<String> it = dbTypeMap.keySet().iterator();
                while(it.hasNext()){
                    String key = it.next();
                    // A failed test is only logged; the pool is neither rebuilt nor removed.
                    if(!testPool(key)){
                        log4j.warn("........连接池["+key+"]已失效........");
                    }else{
                        log4j.debug("........连接池["+key+"]正常........");
                    }
                    
                    key = null;
                }
                
                it = null;
                
                // init clears dbFilePath when it is given an empty path; there is then no file to scan.
                if(dbFilePath == null){
                    continue;
                }
                File file = new File(dbFilePath);
                if(!file.exists()){
                    log4j.error("...数据库配置文件["+dbFilePath+"]已不存在！");
                    file = null;
                }else{
                    // Any change in the timestamp triggers a reload, not only a newer time.
                    if(file.lastModified()!=dbFileLastModifyTime){
                        log4j.info("........数据库配置文件有变动，重新初始化........");
                        // init is static synchronized, so a reload cannot run at the same time as
                        // a caller's own init.
                        init(dbFilePath);
                    }
                    
                    file = null;
                }
                
            }
        }
    }
    
    public Document getDoc() {
        return doc;
    }
    
    public String getDbFilePath() {
        return dbFilePath;
    }
    
    /**
     * Returns null for a type code outside the three constants.
     */
    public static String getDriverClass(int dbType){
        String driver = null;
        switch(dbType){
        case ORACLE:
            driver = ORACLE_DRIVER_CLASS;
            break;
        case MY_SQL:
            driver = MYSQL_DRIVER_CLASS;
            break;
        case SQL_SERVER:
            driver = SQLSERVER_DRIVER_CLASS;
            break;
        default:
            return null;
        }
        
        return driver;
    }
    
    /**
     * Builds the JDBC URL for the type, or returns null for an unknown type; unicode and charset
     * affect only MySQL.
     */
    public static String getDBLinkUrl(int dbType, String ip, int port, String dbName, boolean useUnicode, String charset){
        StringBuilder url = new StringBuilder();
        switch(dbType){
        case ORACLE:
            //jdbc:oracle:thin:@localhost:1521:ORCL
            url.append("jdbc:oracle:thin:@");
            url.append(ip);
            url.append(":");
            url.append(port);
            // A name starting with "/" gives the service-name form, e.g. db1, 1521, "/orcl" gives
            // "jdbc:oracle:thin:@db1:1521/orcl", while "ORCL" gives
            // "jdbc:oracle:thin:@db1:1521:ORCL".
            if(dbName.startsWith("/")){
                url.append(dbName);
            }else{
                url.append(":");
                url.append(dbName);
            }
            break;
        case MY_SQL:
            //jdbc:mysql://localhost:3306/db_name?useUnicode=true&characterEncoding=utf8
            url.append("jdbc:mysql://");
            url.append(ip);
            url.append(":");
            url.append(port);
            url.append("/");
            url.append(dbName);
            if(useUnicode){
                url.append("?useUnicode=true&characterEncoding=");
                url.append(charset);
            }
            break;
        case SQL_SERVER:
            //jdbc:jtds:sqlserver://127.0.0.1:1433;DatabaseName=db_name
            url.append("jdbc:jtds:sqlserver://");
            url.append(ip);
            url.append(":");
            url.append(port);
            url.append(";");
            url.append("DatabaseName=");
            url.append(dbName);
            break;
        default:
            return null;
        }
        
        return url.toString();
    }
    
    public static String getTestSqlWithDB(int dbType){
    	// Oracle and any unknown type keep the dual query; MySQL and SQL Server use a query
    	// without a FROM clause.
    	String sql = "select 1 from dual";
    	switch(dbType){
    	case MY_SQL:
    	case SQL_SERVER: sql = "select 1+1"; break;
    	}
		return sql;
    }
    
    /**
     * 获取数据源类型
     * @param dsId 数据源索引
     * @return 数据库类型编号，无效时返回0
     */
    public int getDSType(String dsId){
    	// Returns 0 for an empty or unknown id or before any source is loaded. The id is looked up
    	// lower-cased, as the keys are stored.
    	if(HelpFunction.isEmpty(dsId) || dbTypeMap.isEmpty()) {
    		return 0;
    	}
    	Integer type = dbTypeMap.get(dsId.toLowerCase());
    	return type == null ? 0 : type;
    }
    
    /**
     * 获取数据源类型
     * @param dsId 数据源索引
     * @return 数据库类型，无效时返回null
     */
    public DBUtil.DatabaseTypes getDBType(String dsId){
    	// Same lookup rules as getDSType; an unknown id or a type outside the three constants gives
    	// null.
    	if(HelpFunction.isEmpty(dsId) || dbTypeMap.isEmpty()) {
    		return null;
    	}
    	int type = getDSType(dsId);
    	switch(type){
    	case ORACLE:
    		return DBUtil.DatabaseTypes.Oracle;
    	case MY_SQL:
    		return DBUtil.DatabaseTypes.MySql;
    	case SQL_SERVER:
    		return DBUtil.DatabaseTypes.SqlServer;
    	}
    	
    	return null;
    }
    
    /**
     * Returns the db_name value that initDbSource stored as the pool's default catalog.
     */
    public String getDbName(String dsId){
    	BasicDataSource bds = dsMap.get(dsId.toLowerCase());
    	
    	return bds.getDefaultCatalog();
    }
}
