/*
 * Fetches a web service's WSDL over HTTP to read its target namespace, and derives a short prefix
 * from a namespace string. getNamespace appends ?wsdl when missing, connects, and requires HTTP
 * 200. It then reads the whole body as UTF-8, parses it with XmlHelper and returns the root's
 * targetNamespace attribute. Each failure along the way is logged and yields null rather than an
 * exception. getNamespacePrefix does no I/O and works on any string.
 */
package com.ralvalor.basecode.util;

import com.ralvalor.basecode.xml.XmlHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Web服务调用时的工具类
 */
public class WebServiceUtil
{
	private static final Logger log = Logger.getLogger(WebServiceUtil.class);

	/**
	 * 根据访问地址自动获取命名空间
	 * @param wsAddress Web服务访问地址；
	 * @return 根据访问地址自动获取到的命名空间；失败时返回null；
	 */
	public static String getNamespace(String wsAddress)
	{
		log.debug("进入 getNamespace()...");
		log.info("wsAddress=" + wsAddress);

		if (HelpFunction.isEmpty(wsAddress)) {
			log.error("Web服务地址无效");
			return null;
		}

		String ns = null;

		//格式化地址
		String webService = wsAddress.trim();
		// Shorter addresses are rejected here so the five-character suffix check below cannot
		// index before the start.
		if (webService.length() < 5) {
			log.error("Web服务地址无效");
			return null;
		}
		// The comparison ignores case, so an address already ending in ?WSDL is kept as it is.
		if (!webService.substring(webService.length()-5).equalsIgnoreCase("?wsdl")) {
			webService += "?wsdl";
		}

		//解析地址，并打开连接
		URL url = null;
		HttpURLConnection httpConn = null;
		try {
			// Parsing as a URI first catches bad syntax before conversion to a URL; either failure
			// returns null.
			url = new URI(webService).toURL();
		} catch (MalformedURLException e) {
			log.error("错误的 URL地址", e);
			return null;
		} catch (URISyntaxException e) {
			log.error("解析为URI时异常", e);
			return null;
		}
		try {
			httpConn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			log.error("打开远程地址时异常", e);
			return null;
		}

		//获取响应状态码
		try {
			httpConn.connect();
		} catch (IOException e) {
			log.error("连接远程地址时异常", e);
			return null;
		}
		int code;
		try {
			code = httpConn.getResponseCode();
		} catch (IOException e) {
			log.error("获取响应时异常", e);
			return null;
		}
		log.debug("code=" + code);
		// Only status 200 is accepted; redirects and error statuses end the call with null.
		if ( code != HttpURLConnection.HTTP_OK) {
			log.warn("返回了错误的状态码：" + code);
			return null;
		}

		//准备读取流
		InputStream is = null;
		try {
			is = httpConn.getInputStream();
		} catch (IOException e) {
			log.error("读取输出流时异常", e);
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();	//字节数组输出流
		byte[] data = new byte[1024];
		int length = 0;
		try {
			while ((length = is.read(data)) != -1) {
				baos.write(data, 0, length);	//把输入流中数据写入字节数组输出流
			}
		} catch (IOException e) {
			log.error("读取wsdl内容时异常", e);
			httpConn.disconnect();
			return null;
		}
		// Disconnecting also closes the input stream, whether or not the WSDL parses below.
		httpConn.disconnect();


		//将读取到的所有字节数据写入一个字节数组
		byte[] allData = baos.toByteArray();

		//字节数组转换为String
		String xml = new String(allData, StandardCharsets.UTF_8);
		log.debug("wsdl=" + xml);

		// A null document from XmlHelper.getDoc ends the call with null, and no namespace is read.
		Document doc = XmlHelper.getDoc(xml);
		if (doc == null) {
			return null;
		}

		Element root = doc.getRootElement();
		log.debug("root=" + root.getName());

		log.debug("targetNamespace=" + root.attributeValue("targetNamespace"));
		// The result is the targetNamespace attribute of the WSDL root element, or null when the
		// root lacks it.
		ns = root.attributeValue("targetNamespace");

		//关闭连接，释放资源
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {}
			is = null;
		}
		try {
			baos.close();
		} catch (IOException e) {}
		baos = null;

		return ns;
	}

	/**
	 * 根据提供的命名空间获取其前缀
	 * @param namespace 命名空间
	 * @return 命名空间对应的前缀
	 */
	public static String getNamespacePrefix(String namespace)
	{
		String prefix = null;
		if (!HelpFunction.isEmpty(namespace) && namespace.trim().length() >= 10) {
			prefix = namespace.substring(7, 10);
		}
		return prefix;
	}
}
