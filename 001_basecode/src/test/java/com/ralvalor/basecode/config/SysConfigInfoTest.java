package com.ralvalor.basecode.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Writes a temporary XML config, loads it through SysConfigInfo, reads values by XPath, and then
 * rewrites the file and waits for a registered listener to be told of the reload. The listener
 * must be registered before the rewrite, or the reload could pass unnoticed.
 */
public class SysConfigInfoTest {

    private static void write(File file, String xml) throws Exception {
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loadsKeysAndReloadsChangedFileForListeners() throws Exception {
        File file = File.createTempFile("sysconfig", ".xml");
        file.deleteOnExit();
        // The spaces around the url value and around the second server's text check that values
        // are trimmed when read.
        write(file, "<config><db url=\" jdbc:x \"/><server>a</server><server> b </server><name>n</name></config>");

        SysConfigInfo.init(file.getPath(), 1);
        SysConfigInfo info = SysConfigInfo.getInstance();
        assertEquals("jdbc:x", info.getValue("/config/db/@url"));
        assertEquals("a", info.getValue("/config/server[1]"));
        assertEquals("b", info.getValue("/config/server[2]"));
        // The map is keyed by the same XPath strings that getValue accepts.
        assertEquals("n", info.getSysCfgMap().get("/config/name"));
        assertEquals(file.getPath(), info.getSysFilePath());

        final CountDownLatch reloaded = new CountDownLatch(1);
        info.registry(new IUpdateListener() {
            @Override
            public void requestUpdate() {
                reloaded.countDown();
            }
        });
        write(file, "<config><db url=\"jdbc:y\"/><name>m</name></config>");
        // Moving the timestamp ahead makes the change visible even when both writes fall within
        // the same timestamp tick.
        file.setLastModified(System.currentTimeMillis() + 5000);

        // The test waits up to ten seconds. The values are checked only after the listener has
        // fired, so they must come from the rewritten file.
        assertTrue("listener not called after reload", reloaded.await(10, TimeUnit.SECONDS));
        assertEquals("jdbc:y", info.getValue("/config/db/@url"));
        assertEquals("m", info.getValue("/config/name"));
    }
}
