/*
 * Checks that DTDEntityResolver answers a DOCTYPE with a DTD from the classpath instead of
 * fetching the system id.
 */
package com.ralvalor.basecode.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.Test;

public class DTDEntityResolverTest {

    @Test
    public void resolvesDoctypeFromClasspathDtd() throws Exception {
        SAXReader reader = new SAXReader();
        reader.setEntityResolver(new DTDEntityResolver("xml/greeting.dtd"));
        Document doc = reader.read(new StringReader("<?xml version='1.0'?>"
                + "<!DOCTYPE greeting SYSTEM \"http://dtd.invalid/greeting.dtd\"><greeting>hello &who;</greeting>"));
        assertEquals("hello world", doc.getRootElement().getText());
    }
}
