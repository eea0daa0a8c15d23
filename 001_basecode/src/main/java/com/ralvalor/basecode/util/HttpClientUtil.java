package com.ralvalor.basecode.util;

import com.ralvalor.basecode.xml.XmlHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class HttpClientUtil {
	private static final Logger log = Logger.getLogger(HttpClientUtil.class);

	/**
	 * Posts the request and returns the text of the first child of the first child of the SOAP
	 * Body. A reply that does not parse as XML, or has no such element, yields the "-1" message
	 * string instead of an exception.
	 */
	public static String execute(HttpClient httpClient, HttpPost post) throws ClientProtocolException, IOException
	{
		String wsRet = null;
		HttpEntity entity = httpClient.execute(post).getEntity();

		//读取服务端返回信息
		InputStream is = entity.getContent();
		byte[] data = new byte[256 * 1024]; // 接收缓冲区256K
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int dataLength = 0;
		// Reads to end of stream; the 256K buffer only sets the chunk size, not a limit on reply
		// length.
		while ((dataLength = is.read(data)) > -1) {
			baos.write(data, 0, dataLength);
		}
		wsRet = new String(baos.toByteArray(), "UTF-8");
		baos = null;

		//截取结果：Body下第一个子元素的第一个子元素的文本
		Document doc = XmlHelper.getDoc(wsRet);
		if (doc == null) {
			return "-1 返回XML格式有误";
		}
		Element node = doc.getRootElement().element("Body");
		if (node == null || node.elements().isEmpty() || ((Element) node.elements().get(0)).elements().isEmpty()) {
			return "-1 返回XML格式有误";
		}
		node = (Element) node.elements().get(0);
		node = (Element) node.elements().get(0);
		log.debug("接口返回：" + node.getText());
		return node.getText();
	}
}
