/*
 * XPath pieces that describe the data source config XML. ROOT, SCAN_INTERVAL and DATA_SOURCE are
 * absolute paths, while the other names are relative element names that initDbSource joins with
 * "/" under one data_source.
 */
package com.ralvalor.basecode.db;

/**
 * 数据库配置文件所需的xpath
 */
public class DBFileXpath {
    private final static String ROOT = "/ds_config";
    /**
     * Every setting is stored in this attribute of its element, e.g. a port element whose value
     * attribute is 3306.
     */
    public final static String ATTR_VALUE = "value";
    public final static String SCAN_INTERVAL  = ROOT+"/scan_interval";
    /**
     * Each match is one data source, identified by its id attribute.
     */
    public final static String DATA_SOURCE = ROOT+"/data_source";
    
    //数据库类型
    public final static String DB_TYPE = "db_type";
    //数据库基础内容
    public final static String BASE = "base";
    public final static String DB_IP = "ip";
    public final static String DB_PORT = "port";
    public final static String DB_NAME = "db_name";
    public final static String DB_USER_NAME = "username";
    public final static String DB_PWD = "pwd";
    public final static String DB_UNICODE = "unicode";
    public final static String DB_CHARSET = "charset";
    
    //数据库连接池配置
    public final static String POOL = "pool";
    public final static String POOL_INIT_SIZE = "initial_size";
    public final static String POOL_MIN_IDLE_SIZE = "min_idle_size";
    public final static String POOL_MAX_IDLE_SIZE = "max_idle_size";
    public final static String POOL_MAX_ACTIVE_SIZE = "max_active_size";
    public final static String POOL_TEST_BORROW = "test_on_borrow";
    public final static String POOL_TEST_WHILE = "test_while_idle";
    public final static String POOL_VALIDATION_QUERY = "validation_query";
    public final static String POOL_MAX_WAIT = "max_wait";
}
