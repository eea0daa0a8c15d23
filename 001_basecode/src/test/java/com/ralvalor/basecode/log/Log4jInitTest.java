/*
 * Writes a throwaway log4j properties file, loads it through Log4jInit and checks that the root
 * logger and one named logger took the levels it sets.
 */
package com.ralvalor.basecode.log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class Log4jInitTest {

    @Test
    public void configuresLog4jFromFileAndIgnoresMissingOne() throws Exception {
        File file = File.createTempFile("log4j", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), ("log4j.rootLogger=WARN, out\n"
                + "log4j.appender.out=org.apache.log4j.ConsoleAppender\n"
                + "log4j.appender.out.layout=org.apache.log4j.SimpleLayout\n"
                + "log4j.logger.com.ralvalor.test=ERROR\n").getBytes(StandardCharsets.UTF_8));

        Log4jInit.init(file.getPath());
        assertEquals(Level.WARN, Logger.getRootLogger().getLevel());
        assertEquals(Level.ERROR, Logger.getLogger("com.ralvalor.test").getLevel());

        // Loading a path that does not exist must neither throw nor reset anything, so the named
        // logger keeps ERROR from the first load.
        Log4jInit.init(file.getPath() + ".missing");
        assertEquals(Level.ERROR, Logger.getLogger("com.ralvalor.test").getLevel());
    }
}
