/*
 * Sets up log4j from a properties file path and keeps that path and the file's last-modified time
 * in static fields; log4j then rereads the file itself every 3000 ms. The inner thread polls the
 * same fields every scanInterval seconds and calls init again when the file is newer than the
 * stored time.
 */
package com.ralvalor.basecode.log;

import com.ralvalor.basecode.util.HelpFunction;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Log4jInit {
	private static int scanInterval = 5;
	private static String log4jFile = null;
	private static long logFileLastModifyTime = 0l;
	private Log4jInit() {
	};

	/**
	 * Both fields are cleared first, so an empty path or a missing file leaves the path null and
	 * the time zero.
	 */
	public static synchronized void init(String log4jConfigFilePath) {
		System.out.println("...开始-初始化日志系统...");
		System.out.println("...日志配置文件路径：" + log4jConfigFilePath);
		log4jFile = null;
		logFileLastModifyTime = 0l;
		if (HelpFunction.isEmpty(log4jConfigFilePath)) {
			System.out.println("...日志配置文件无效!");
			return;
		}
		log4jFile = log4jConfigFilePath;
		File f = new File(log4jFile);

		if (!f.exists()) {
			System.out.println("日志配置文件[" + log4jFile + "]不存在!");
			return;
		}
		// get last modify time
		logFileLastModifyTime = f.lastModified();

		// init log4j.property
		PropertyConfigurator.configureAndWatch(log4jFile, 3000);

		System.out.println("...初始化日志系统-结束...");
	}

	class WatchLogFile extends Thread {

		Logger log4j = Logger.getLogger(WatchLogFile.class);

		public void run() {
			log4j.info("...启动日志配置文件监控");
			while (true) {
				log4j.debug("...扫描log4j日志配置...");
				try {
					// With scanInterval 5 this sleeps 5000 ms; an interrupt is swallowed and the
					// scan continues.
					sleep(scanInterval * 1000);
				} catch (InterruptedException e) {
				}

				File f = new File(log4jFile);
				if (!f.exists()) {
					log4j.error("...日志配置文件[" + log4jFile + "]不存在!");
					f = null;
					continue;
				}

				// A reload runs only for a newer timestamp, and init then stores that time, so one
				// edit triggers one reload.
				if (f.lastModified() > logFileLastModifyTime) {
					log4j.info("...日志配置文件有变动，重新初始化...");
					Log4jInit.init(log4jFile);

				}
				f = null;

			}

		}

	}
}
