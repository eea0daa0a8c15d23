/*
 * Exercises the static helpers in HelpFunction, one group per test: text checks, parsing with
 * defaults, dates, gzip, zip archives, Base64 and reflection-driven bean-to-XML output. Most cases
 * pair a normal input with an empty, null or malformed one to pin down the value each helper falls
 * back to. The nested classes are fixtures whose field values fix the expected XML.
 */
package com.ralvalor.basecode.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpFunctionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Listed in the classes passed to beanToXml, so wherever an Inner value appears its own fields
     * are expanded into child elements.
     */
    static class Inner {
        String code = "c1";
    }

    /**
     * One field per kind of value beanToXml handles; the expected XML follows the declaration
     * order of these fields.
     */
    static class Bean {
        String text = "a<b&c";
        int count = 3;
        String none = null;
        List<String> items = new ArrayList<String>(Arrays.asList("p", "q"));
        Map<String, String> map = new LinkedHashMap<String, String>(Collections.singletonMap("k", "v"));
        Map<String, Inner> beans = new LinkedHashMap<String, Inner>(Collections.singletonMap("b", new Inner()));
        Inner inner = new Inner();
        Integer boxed = 7;
        List<Long> longs = Arrays.asList(1L, 2L);
    }

    @Test
    public void emptyChecksAndTextHelpers() {
        assertTrue(HelpFunction.isEmpty((String) null));
        assertTrue(HelpFunction.isEmpty(" NULL "));
        assertTrue(HelpFunction.isEmpty(new StringBuilder("  ")));
        assertFalse(HelpFunction.isEmpty("x"));
        assertTrue(HelpFunction.isEmpty(new Object[0]));
        assertTrue(HelpFunction.isEmpty(new ArrayList<String>()));
        assertTrue(HelpFunction.isEmpty(new LinkedHashMap<String, String>()));
        assertEquals("ab", HelpFunction.cutWhiteSpace(" a\tb\n"));
        // Only leading copies of the given character go, and a string made of nothing else trims
        // to the empty string.
        assertEquals("666", HelpFunction.leftTrim("000666", '0'));
        assertEquals("666", HelpFunction.rightTrim("666000", '0'));
        assertEquals("", HelpFunction.leftTrim("000", '0'));
        assertTrue(HelpFunction.isChinese("ab中"));
        assertFalse(HelpFunction.isChinese("abc"));
        assertTrue(HelpFunction.isChineseOrPunctuation("a！"));
        // Null entries are skipped and matching ignores case, so ab finds AB at index 1.
        assertEquals(1, HelpFunction.searchString(new String[] {null, "AB"}, "ab"));
        assertEquals(-1, HelpFunction.searchInt(new int[] {1, 2}, 3));
        assertEquals("a,b", HelpFunction.arrToString(new String[] {"a", "b"}));
        assertEquals("1,2", HelpFunction.arrToString(new int[] {1, 2}));
    }

    @Test
    public void parsingFallsBackToDefaults() {
        assertEquals(12, HelpFunction.getInt("12", 5));
        // 2147483648 is one past Integer.MAX_VALUE, so parsing overflows and the default 5 comes
        // back.
        assertEquals(5, HelpFunction.getInt("2147483648", 5));
        assertEquals(5L, HelpFunction.getLong("x", 5L));
        assertTrue(HelpFunction.getBoolean("TRUE", false));
        assertTrue(HelpFunction.getBoolean(null, true));
        // yes is read as neither true nor false, so the default decides; False below shows letter
        // case is ignored.
        assertTrue(HelpFunction.getBoolean("yes", true));
        assertFalse(HelpFunction.getBoolean("False", true));
        assertTrue(HelpFunction.isNumber("0123"));
        assertFalse(HelpFunction.isNumber("-1"));
        assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78}, HelpFunction.intToBytes4(0x12345678));
        // The expected int only results if each byte is taken as unsigned, so 0xFF fills its own
        // byte instead of sign-extending over 0x80.
        assertEquals(0x80FF0001, HelpFunction.bytes4ToInt(new byte[] {(byte) 0x80, (byte) 0xFF, 0, 1}));
    }

    @Test
    public void datesFormatAndParse() throws Exception {
        assertEquals(14, HelpFunction.getCurrentDateString().length());
        // An empty pattern gives null, while a pattern SimpleDateFormat rejects falls back to
        // yyyy-MM-dd HH:mm:ss, as the next check shows, whose output is 19 characters.
        assertNull(HelpFunction.getCurrentDateString(""));
        assertEquals(19, HelpFunction.getCurrentDateString("bad pattern q").length());
        assertEquals("yyyy-MM-dd HH:mm:ss", HelpFunction.getSimpleDateFormat("qq").toPattern());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The one-argument parse expects yyyy-MM-dd HH:mm:ss, so the slash-separated date below
        // fails and gives null.
        assertEquals(sdf.parse("20240102030405"), HelpFunction.parse("2024-01-02 03:04:05"));
        assertEquals(sdf.parse("20240102000000"), HelpFunction.parse("yyyyMMdd", "20240102"));
        assertNull(HelpFunction.parse("2024/01/02"));
    }

    @Test
    public void gzipRoundTrip() {
        byte[] data = "hello hello hello 你好".getBytes(StandardCharsets.UTF_8);
        byte[] zipped = HelpFunction.compressData(data);
        assertArrayEquals(data, HelpFunction.unCompressData(zipped));
        // Empty input gives null rather than an empty gzip stream, and bytes that are not gzip
        // data give null on the way back.
        assertNull(HelpFunction.compressData(new byte[0]));
        assertNull(HelpFunction.unCompressData(data));
    }

    @Test
    public void zipAndUnzipDirectory() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "sub").mkdirs();
        Files.write(new File(src, "sub/a.txt").toPath(), "content".getBytes(StandardCharsets.UTF_8));
        File zip = new File(tmp.getRoot(), "out.zip");
        // Entries are stored relative to the zipped folder, so sub/a.txt reappears under dest
        // without the src folder name.
        HelpFunction.zip(src.getPath(), zip.getPath());
        assertTrue(zip.exists());

        File dest = new File(tmp.getRoot(), "dest");
        HelpFunction.unZip(zip.getPath(), dest.getPath());
        assertEquals("content", new String(Files.readAllBytes(new File(dest, "sub/a.txt").toPath()), StandardCharsets.UTF_8));

        File single = new File(tmp.getRoot(), "single.zip");
        // A single file is stored under its own name alone, so it unpacks straight into one/a.txt.
        HelpFunction.zip(new File(src, "sub/a.txt").getPath(), single.getPath());
        HelpFunction.unZip(single.getPath(), new File(tmp.getRoot(), "one").getPath());
        assertEquals("content", new String(Files.readAllBytes(new File(tmp.getRoot(), "one/a.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void base64RoundTripBreaksLongLines() {
        String text = "中文 text";
        assertEquals(text, HelpFunction.base64ToStr(HelpFunction.strToBase64(text)));
        byte[] bytes = new byte[100];
        Arrays.fill(bytes, (byte) 7);
        String encoded = HelpFunction.bytesToBase64(bytes);
        // 100 bytes encode to 136 characters and the first CRLF follows 76 of them, so decoding
        // must skip these breaks.
        assertEquals(76, encoded.indexOf("\r\n"));
        assertArrayEquals(bytes, HelpFunction.base64ToBytes(encoded));
        // A null string encodes to an empty string, and empty Base64 decodes to null rather than
        // an empty array.
        assertEquals("", HelpFunction.strToBase64(null));
        assertNull(HelpFunction.base64ToBytes(""));
    }

    @Test
    public void beanToXmlInBothForms() {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        classes.add(Inner.class);

        StringBuilder xml = new StringBuilder();
        HelpFunction.beanToXml(new Bean(), classes, xml);
        // Each field becomes an element named after it: null gives an empty element, each list
        // item repeats the field's element, a map becomes entry elements with key and value, and
        // listed classes nest their fields.
        assertEquals("<text>a&lt;b&amp;c</text><count>3</count><none/><items>p</items><items>q</items>"
                + "<map><entry><key>k</key><value>v</value></entry></map>"
                + "<beans><entry><key>b</key><value><code>c1</code></value></entry></beans><inner><code>c1</code></inner><boxed>7</boxed>"
                + "<longs>1</longs><longs>2</longs>",
                xml.toString());

        Element root = DocumentHelper.createElement("bean");
        HelpFunction.beanToXml(new Bean(), classes, root);
        assertEquals("<bean><text>a&lt;b&amp;c</text><count>3</count><none/><items>p</items><items>q</items>"
                + "<map><entry><key>k</key><value>v</value></entry></map>"
                + "<beans><entry><key>b</key><value><code>c1</code></value></entry></beans><inner><code>c1</code></inner><boxed>7</boxed>"
                + "<longs>1</longs><longs>2</longs></bean>",
                root.asXML());
    }

    static class WithNulls {
        List<String> l = new ArrayList<String>(Arrays.asList("p", null, "q"));
    }

    @Test
    public void beanToXmlKeepsNullListItemsInPlaceInBothForms() {
        StringBuilder xml = new StringBuilder();
        HelpFunction.beanToXml(new WithNulls(), new ArrayList<Class<?>>(), xml);
        // The StringBuilder form writes a null item as an open and close tag pair, while dom4j
        // serialises the same empty element as <l/>.
        assertEquals("<l>p</l><l></l><l>q</l>", xml.toString());

        Element root = DocumentHelper.createElement("r");
        HelpFunction.beanToXml(new WithNulls(), new ArrayList<Class<?>>(), root);
        assertEquals("<r><l>p</l><l/><l>q</l></r>", root.asXML());
    }
}
