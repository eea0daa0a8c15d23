/*
 * Gives tests the pools started once, the DBUtil bound to the mysql source, and raw connections
 * from the pool. Every accessor calls config first, so whichever test runs first starts the pools.
 */
package com.ralvalor.basecode.db;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;

/**
 * Starts the connection pools once per test run from a temporary copy of the test ds_config.xml,
 * which the pool's watcher then scans every second.
 */
final class DbTestSupport {
    static final String DS = "mysql";
    static final String DB_NAME = "basecode_test";
    /**
     * Null until the first config call. The synchronized accessor makes the copy and the init
     * happen once per JVM.
     */
    private static File config;

    private DbTestSupport() {
    }

    static synchronized File config() throws IOException {
        if (config == null) {
            config = File.createTempFile("ds_config", ".xml");
            config.deleteOnExit();
            InputStream in = DbTestSupport.class.getResourceAsStream("/ds_config.xml");
            try {
                // Working on a temporary copy lets tests edit the config without touching the
                // classpath resource.
                Files.copy(in, config.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            // Later calls return the same file without calling init again, even if a test has
            // edited it since.
            DBConnectionPool.init(config.getPath(), 1);
        }
        return config;
    }

    static DBUtil db() throws IOException {
        config();
        return DBUtil.getInstance(DS);
    }

    static Connection connection() throws IOException {
        config();
        return DBConnectionPool.getInstance().getConnection(DS);
    }
}
