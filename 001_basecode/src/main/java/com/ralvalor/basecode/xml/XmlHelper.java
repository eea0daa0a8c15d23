/*
 * Wraps dom4j so that XML can be parsed from a file or a string, and single values can be read by
 * XPath without any exception reaching the caller. A parse failure is logged and returns null. A
 * missing or malformed value returns the caller's default. The int and boolean attribute readers
 * build on the string and node readers by appending an /@name step to the XPath.
 */
package com.ralvalor.basecode.xml;

import com.ralvalor.basecode.util.HelpFunction;

import java.io.File;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * XML文档读取帮助类
 */
public class XmlHelper {
	private static final Logger log = Logger.getLogger(XmlHelper.class);

	/**
	 * 读取XML文件
	 * @return 文档，解析失败时返回null
	 */
	public static Document getDoc(File file) {
		try {
			return new SAXReader().read(file);
		} catch (DocumentException e) {
			log.error("解析XML文件[" + file + "]失败：" + e.getMessage());
			return null;
		}
	}

	/**
	 * 解析XML字符串
	 * @return 文档，解析失败时返回null
	 */
	public static Document getDoc(String xml) {
		try {
			return DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			log.error("解析XML内容失败：" + e.getMessage());
			return null;
		}
	}

	/**
	 * 取节点下xpath处的布尔值，不存在或不是true/false时返回默认值
	 */
	public static boolean getValue(Node node, String xpath, boolean defaultValue) {
		// A path that matches nothing gives no text to compare, so it falls through to the
		// default. The comparison ignores case and surrounding spaces, so " TRUE " counts as true
		// and "yes" gives the default.
		String value = node.valueOf(xpath).trim();
		if ("true".equalsIgnoreCase(value)) {
			return true;
		}
		if ("false".equalsIgnoreCase(value)) {
			return false;
		}
		return defaultValue;
	}

	/**
	 * 取xpath所指节点的属性值，节点或属性不存在时返回默认值
	 */
	public static String getAttributeValue(Document doc, String xpath, String attributeName, String defaultValue) {
		// The attribute is addressed as xpath/@name. For example, "/config/db" with "url" becomes
		// "/config/db/@url", and only the first match is used.
		Node attr = doc.selectSingleNode(xpath + "/@" + attributeName);
		if (attr == null) {
			return defaultValue;
		}
		// The text is returned untrimmed, whereas the int reader trims before parsing.
		return attr.getText();
	}

	/**
	 * 取xpath所指节点的整型属性值，节点或属性不存在或不是整数时返回默认值
	 */
	public static int getAttributeValue(Document doc, String xpath, String attributeName, int defaultValue) {
		// The cast to String selects the string overload, so null here means the attribute is
		// missing and not that it has a default value.
		String value = getAttributeValue(doc, xpath, attributeName, (String) null);
		return HelpFunction.getInt(value == null ? null : value.trim(), defaultValue);
	}

	/**
	 * 取xpath所指节点的布尔属性值，节点或属性不存在或不是true/false时返回默认值
	 */
	public static boolean getAttributeValue(Document doc, String xpath, String attributeName, boolean defaultValue) {
		// The Document is passed as the Node, so the path is resolved from the document root.
		return getValue(doc, xpath + "/@" + attributeName, defaultValue);
	}
}
