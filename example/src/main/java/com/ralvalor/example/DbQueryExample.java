package com.ralvalor.example;

import com.ralvalor.basecode.db.DBConnectionPool;
import com.ralvalor.basecode.db.DBUtil;

import java.util.HashMap;

/**
 * Library example: starts the pools from a ds_config.xml and prints the rows of one query.
 * Arguments: ds_config.xml path, data source id, SQL query.
 */
public class DbQueryExample {

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: DbQueryExample <ds_config.xml> <data source id> <sql>");
			System.exit(2);
		}
		try {
			DBConnectionPool.init(args[0]);
			for (HashMap<String, String> row : DBUtil.getInstance(args[1]).query(args[2])) {
				System.out.println(row);
			}
		} catch (Exception e) {
			System.err.println(e);
			System.exit(1);
		}
		// The pool's watcher thread runs for the life of the process.
		System.exit(0);
	}
}
