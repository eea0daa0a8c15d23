package com.ralvalor.basecode.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;
import org.dom4j.Element;

import java.util.Base64;

/**
 * 常用帮助方法集合
 *
 */
public final class HelpFunction {

	private static final Logger log = Logger.getLogger(HelpFunction.class);

	/**
	 * One instance is shared by every call of getCurrentDateString(), which formats under its lock.
	 */
	private static final SimpleDateFormat fix = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	private static Base64.Encoder encoder = Base64.getMimeEncoder();
	private static Base64.Decoder decoder = Base64.getMimeDecoder();

	/**
	 * 判断 字符串 是否为null或者空串("")
	 *
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		// Whitespace-only input and the text "null" in any case count as empty, so " NULL "
		// returns true.
		String tmp = str.trim().toLowerCase();
		if (tmp.length() == 0 || tmp.equals("null")) {
			tmp = null;
			return true;
		}
		tmp = null;
		return false;
	}

	/**
	 * 判断 字符串构建器 是否为null或者""
	 *
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(StringBuilder str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		// Same rule as the String overload: whitespace-only input and "null" in any case return
		// true.
		String tmp = str.toString().trim().toLowerCase();
		if (tmp.length() == 0 || tmp.equals("null")) {
			tmp = null;
			return true;
		}
		tmp = null;
		return false;
	}

	/**
	 * 判断 int数组 是否为null或者 length为0
	 *
	 * @param arr
	 * @return
	 */
	public static boolean isEmpty(int[] arr) {
		if (arr == null || arr.length == 0)
			return true;
		return false;
	}

	/**
	 * 判断 Object数组 是否为null或者length为0
	 *
	 * @param arr
	 * @return
	 */
	public static boolean isEmpty(Object[] arr) {
		if (arr == null || arr.length == 0)
			return true;
		return false;
	}

	/**
	 * 判断 List是否为空
	 *
	 * @param list
	 * @return
	 */
	public static boolean isEmpty(List<?> list) {
		if (list == null || list.size() == 0)
			return true;
		return false;
	}

	/**
	 * 判断 Map是否为空
	 *
	 * @param map
	 * @return
	 */
	public static boolean isEmpty(Map<?, ?> map) {
		if (map == null || map.size() == 0)
			return true;
		return false;
	}

	/**
	 * 获取当前系统时间的yyyyMMddHHmmss格式字符串
	 *
	 * @return
	 */
	public static String getCurrentDateString() {
		synchronized (fix) {
			return fix.format(new Date());
		}
	}

	/**
	 * 获取当前系统日期，并根据指定的dateFormat转换成指定的字符串，格式无效时采用yyyy-MM-dd HH:mm:ss
	 *
	 * @param dateFormat
	 * @return
	 */
	public static String getCurrentDateString(String dateFormat) {
		String date = null;
		// An empty or "null" format returns null rather than using the default pattern.
		if (isEmpty(dateFormat))
			return null;
		SimpleDateFormat sdf = null;
		try {
			// The constructor throws IllegalArgumentException for an invalid pattern, which
			// switches to yyyy-MM-dd HH:mm:ss.
			sdf = new SimpleDateFormat(dateFormat);
		} catch (IllegalArgumentException e) {
			log.error("警告！日期格式无效：" + dateFormat);
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		date = sdf.format(new Date());
		return date;
	}

	/**
	 * 系统是否为window系统
	 *
	 * @return
	 */
	public static boolean isWindows() {
		// Case-sensitive substring match on os.name.
		if (System.getProperty("os.name").indexOf("Windows") >= 0)
			return true;
		return false;
	}

	/**
	 * 系统是否为linux系统
	 *
	 * @return
	 */
	public static boolean isLinux() {
		if (System.getProperty("os.name").indexOf("Linux") >= 0)
			return true;
		return false;
	}

	/**
	 * 字符是否是汉字
	 *
	 * @param ch
	 * @return
	 */
	public static boolean isChinese(char ch) {
		// Covers U+4E00 to U+9FA5 only. Ideographs outside this range return false.
		if (ch >= 0x4E00 && ch <= 0x9FA5) {
			return true;
		}
		return false;
	}

	/**
	 * 汉字标点，字符是否是汉字的标点符号，在范围 U+FF01-U+FF5E之间
	 *
	 * @param ch
	 * @return
	 */
	public static boolean isChinesePunctuation(char ch) {
		// Covers only the full-width forms U+FF01 to U+FF5E, so ideographic punctuation such as
		// U+3002 returns false.
		if (ch >= 0xFF01 && ch <= 0xFF5E) {
			return true;
		}
		return false;
	}

	/**
	 * 字符是否是汉字或者是汉字的标点符号
	 *
	 * @param ch
	 * @return
	 */
	public static boolean isChineseOrPunctuation(char ch) {
		if (isChinese(ch) || isChinesePunctuation(ch)) {
			return true;
		}
		return false;
	}

	/**
	 * 字符串是否包含汉字
	 *
	 * @param str
	 * @return
	 */
	public static boolean isChinese(String str) {
		if (str == null)
			return false;
		char[] charArray = str.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			char c = charArray[i];
			if (isChinese(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 字符串是否包含汉字标点
	 *
	 * @param str
	 * @return
	 */
	public static boolean isChinesePunctuation(String str) {
		if (str == null)
			return false;
		char[] charArray = str.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			char c = charArray[i];
			if (isChinesePunctuation(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 字符串是否包含汉字或者汉字标点
	 *
	 * @param str
	 * @return
	 */
	public static boolean isChineseOrPunctuation(String str) {
		if (str == null)
			return false;
		char[] charArray = str.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			char c = charArray[i];
			if (isChineseOrPunctuation(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 通过给定的参数获取整形，如果参数非法，则取默认值
	 *
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public static int getInt(String value, int defaultValue) {
		try {
			// null, non-numeric text and out-of-range values all give defaultValue. For example,
			// "2147483648" returns defaultValue.
			return Integer.valueOf(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 获取 long
	 *
	 * @param value
	 * @param defValue
	 * @return
	 */
	public static long getLong(String value, long defValue) {
		try {
			return Long.valueOf(value);
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * 获取 boolean值
	 *
	 * @param value
	 * @param defValue
	 * @return
	 */
	public static boolean getBoolean(String value, boolean defValue) {
		try {
			// Only "true" or "false" (ignoring case) is read; any other value, including null,
			// yields defValue.
			if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
				return defValue;
			}
			return Boolean.valueOf(value);
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 *
	 * ping url验证路径的可用性，默认超时为为3000毫秒
	 *
	 *
	 */
	public static boolean ping(String urlAddress) {
		URL url = null;
		HttpURLConnection urlConnect = null;
		try {
			url = new URL(urlAddress);
			urlConnect = (HttpURLConnection) url.openConnection();
			// Connecting and reading are each limited to 3000 ms. Status 200 is the only success,
			// and any other status or exception returns false.
			urlConnect.setConnectTimeout(3 * 1000);
			urlConnect.setReadTimeout(3 * 1000);
			urlConnect.connect();
			int code = urlConnect.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (urlConnect != null) {
					urlConnect.disconnect();
				}
				urlConnect = null;
				url = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 去掉字符串中所有的空白符包括空格、TAB、回车
	 *
	 * @param str
	 * @return
	 */
	public static String cutWhiteSpace(String str) {
		// Empty input, by the isEmpty rule above, returns null, not "".
		if (isEmpty(str))
			return null;
		StringBuilder newStr = new StringBuilder();
		for (char c : str.toCharArray()) {
			if (!Character.isWhitespace(c)) {
				newStr.append(c);
			}
		}
		return newStr.toString();
	}

	/**
	 * 去掉左边 指定字符，示例：leftTrim( 000666 ) 返回 "666"
	 *
	 * @param str
	 * @param ch
	 * @return
	 */
	public static String leftTrim(String str, char ch) {
		// Empty input returns "", so arr[0] below always exists.
		if (isEmpty(str))
			return "";
		char[] arr = str.toCharArray();
		if (arr[0] != ch)
			return str;
		int idx = 0;
		// idx ends at the last index of the leading run. For "000666" with '0', idx is 2 and
		// substring(3) gives "666". For "000", the result is "".
		for (int x = 0; x < arr.length; x++) {
			if (arr[x] != ch)
				break;
			idx = x;
		}
		return str.substring(idx + 1);
	}

	/**
	 * 去掉右边 指定字符，示例：rightTrim( 666000 ) 返回 "666"
	 *
	 * @param str
	 * @param ch
	 * @return
	 */
	public static String rightTrim(String str, char ch) {
		// Empty input returns "", so arr has at least one element below.
		if (isEmpty(str))
			return "";
		char[] arr = str.toCharArray();
		if (arr[arr.length - 1] != ch)
			return str;
		int idx = 0;
		// idx ends at the first index of the trailing run. For "666000" with '0', idx is 3 and
		// substring(0, 3) gives "666". For "000", idx is 0 and the result is "".
		for (int x = arr.length - 1; x >= 0; x--) {
			if (arr[x] != ch)
				break;
			idx = x;
		}
		return str.substring(0, idx);
	}

	/**
	 * 对数据 进行压缩处理
	 *
	 * @param sourceData
	 * @return
	 */
	public static byte[] compressData(byte[] sourceData) {
		// null or empty input returns null, as does an IOException.
		if (sourceData != null && sourceData.length > 0) {
			ByteArrayOutputStream bos = null;
			GZIPOutputStream gzos = null;
			try {
				bos = new ByteArrayOutputStream();
				gzos = new GZIPOutputStream(bos);
				gzos.write(sourceData);
				// Close before reading bos, because close() writes the GZIP trailer; toByteArray()
				// taken earlier would give a stream that cannot be decompressed.
				gzos.close();
			} catch (IOException ex) {
				log.error("压缩失败：" + ex.getMessage());
				return null;
			}
			return bos.toByteArray();
		}
		return null;
	}

	/**
	 * 对数据 进行解压缩
	 *
	 * @param compressData
	 * @return
	 */
	public static byte[] unCompressData(byte[] compressData) {
		if (compressData != null && compressData.length > 0) {
			ByteArrayInputStream bis = null;
			ByteArrayOutputStream bos = null;
			GZIPInputStream gzis = null;

			try {
				ByteArrayInputStream compressedInput = new ByteArrayInputStream(
						compressData);
				bos = new ByteArrayOutputStream();
				gzis = new GZIPInputStream(compressedInput);

				// Copies in 1024-byte chunks until end of stream. Input that is not valid GZIP is
				// logged and gives null.
				byte[] buffer = new byte[1024];
				int status = -1;
				while ((status = gzis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, status);
				}
				return bos.toByteArray();
			} catch (Exception ex) {
				log.error("解压失败：" + ex.getMessage());
				return null;
			} finally {
				try {
					if (bos != null) {
						bos.flush();
						bos.close();
						bos = null;
					}
					if (gzis != null) {
						gzis.close();
						gzis = null;
					}
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * 解压zip包
	 *
	 * @param sourceZip
	 *            待解压文件
	 * @param destDir
	 *            解压路径
	 */
	public static void unZip(String sourceZip, String destDir) {
		log.debug("开始解压文件...");
		try {
			Project project = new Project();
			Expand expand = new Expand();
			expand.setProject(project);
			expand.setSrc(new File(sourceZip));
			// With overwrite off, destination files that are newer than their archive entries are
			// kept.
			expand.setOverwrite(false);
			File f = new File(destDir);
			expand.setDest(f);
			expand.execute();
			log.debug("解压完成");
		} catch (Exception e) {
			// Failures are only logged, and the caller gets no signal.
			log.error("解压失败", e);
		}
	}

	/**
	 * 压缩文件或文件夹
	 *
	 * @param sourceFile
	 *            被压缩的文件路径
	 * @param targetZip
	 *            压缩包
	 */
	public static void zip(String sourceFile, String targetZip) {
		log.debug("开始压缩文件...");
		try {
			Project prj = new Project();
			Zip zip = new Zip();
			zip.setProject(prj);
			zip.setDestFile(new File(targetZip));
			FileSet fileSet = new FileSet();
			fileSet.setProject(prj);
			// A folder is the root directory of the fileset, and entries are stored relative to
			// it; a single file is stored under its own name.
			File source = new File(sourceFile);
			if (source.isFile()) {
				fileSet.setFile(source);
			} else {
				fileSet.setDir(source);
			}
			zip.addFileset(fileSet);
			zip.execute();
			log.debug("压缩完成");
		} catch (Exception e) {
			// Failures are only logged, and the caller gets no signal.
			log.error("压缩失败", e);
		}
	}

	/**
	 * 将int变成4个byte，顺序：高位在前
	 *
	 * @param num
	 * @return
	 */
	public static byte[] intToBytes4(int num) {
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			// Big-endian, and the cast keeps the low 8 bits. 0x12345678 becomes {0x12, 0x34, 0x56,
			// 0x78}.
			b[i] = (byte) (num >> (24 - i * 8));
		}
		return b;
	}

	/**
	 * byte[]变成int
	 *
	 * @param b
	 * @return
	 */
	public static int bytes4ToInt(byte[] b) {
		int mask = 0xFF;
		int temp = 0;
		int res = 0;
		// Reads only b[0..3] in big-endian order, so b needs at least 4 bytes. Masking with 0xFF
		// stops sign extension: byte 0x80 adds 0x80, not 0xFFFFFF80.
		for (int i = 0; i < 4; i++) {
			res <<= 8;
			temp = b[i] & mask;
			res |= temp;
		}
		return res;
	}

	/**
	 * 将字符串转换成BASE64字符串
	 *
	 * @param str
	 * @return
	 */
	public static String strToBase64(String str) {
		if (!isEmpty(str)) {
			try {
				// Text is encoded as UTF-8. This encoder breaks its output into lines of 76
				// characters, so long input yields line separators in the result.
				return encoder.encodeToString(str.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				log.error(e.getMessage());
				return "";
			}
		}
		return "";
	}

	/**
	 * 将二进制数组 转成 BASE64字符串
	 *
	 * @param bytes
	 * @return
	 */
	public static String bytesToBase64(byte[] bytes) {
		if (bytes != null && bytes.length != 0) {
			return encoder.encodeToString(bytes);
		}
		return "";
	}

	/**
	 * BASE64 转字符串
	 *
	 * @param base64
	 * @return
	 */
	public static String base64ToStr(String base64) {
		if (!isEmpty(base64)) {
			try {
				// Decoded bytes are read back as UTF-8, matching strToBase64.
				return new String(decoder.decode(base64), "UTF-8");
			} catch (IOException e) {
				log.error(e.getMessage());
				return "";
			}
		}
		return "";
	}

	/**
	 * BASE64 转byte数组
	 *
	 * @param base64
	 * @return
	 */
	public static byte[] base64ToBytes(String base64) {
		if (!isEmpty(base64)) {
			try {
				return decoder.decode(base64);
			} catch (IllegalArgumentException e) {
				log.error(e.getMessage());
				return null;
			}
		}
		return null;
	}

	/**
	 * 获取指定的日期格式，返回SimpleDateFormat对象
	 *
	 * @param dateFormat
	 * @return
	 */
	public static SimpleDateFormat getSimpleDateFormat(String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat();
		if (isEmpty(dateFormat)) {
			sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		} else {
			try {
				// applyPattern throws IllegalArgumentException on an invalid pattern. A new
				// instance is returned on every call, so callers do not share it.
				sdf.applyPattern(dateFormat);
			} catch (Exception e) {
				log.error("指定的日期格式[" + dateFormat + "]错误，将采用默认值");
				sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
			}
		}
		return sdf;
	}

	/**
	 * 将字符串转换成日期，日期字符串格式为yyyy-MM-dd HH:mm:ss
	 *
	 * @param dateTime
	 *            字符串数字部分只能有[0-9] 的范围的数字，采用默认的yyyy-MM-dd HH:mm:ss格式进行日期转换
	 * @return
	 */
	public static Date parse(String dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// A null dateTime or text that does not match the pattern is caught, logged and
			// returned as null.
			return sdf.parse(dateTime);
		} catch (Exception e) {
			log.error(e.getMessage() + "");
			return null;
		}
	}

	/**
	 * 将字符串转换成日期
	 *
	 * @param dateTime
	 *            字符串数字部分只能有[0-9] 的范围的数字
	 * @param pattern
	 *            自定义格式，例如 yyyyMMddHHmmss , yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static Date parse(String pattern, String dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat();
		try {
			sdf.applyPattern(pattern);
			// A null or invalid pattern, or text that does not match, returns null after logging.
			return sdf.parse(dateTime);
		} catch (Exception e) {
			log.error(e.getMessage() + "");
			return null;
		}
	}

	/**
	 * 查找字符串在指定数组中的索引值，如果不存在，则返回-1
	 *
	 * @param arr
	 * @param val
	 * @return
	 */
	public static int searchString(String[] arr, String val) {
		if (arr == null || val == null)
			return -1;
		// Comparison ignores case, and the first match wins. Null elements are skipped.
		for (int x = 0; x < arr.length; x++) {
			if (arr[x] == null)
				continue;
			if (arr[x].equalsIgnoreCase(val)) {
				return x;
			}
		}
		return -1;
	}

	/**
	 * 查找某个整数在指定数组中的索引值，如果不存在，则返回-1
	 *
	 * @param arr
	 * @param val
	 * @return
	 */
	public static int searchInt(int[] arr, int val) {
		if (arr == null)
			return -1;
		for (int x = 0; x < arr.length; x++)
			if (arr[x] == val)
				return x;
		return -1;
	}

	/**
	 * 判断字符串是否为数字
	 *
	 * @param strNum
	 * @return
	 */
	public static boolean isNumber(String strNum) {
		if (strNum != null) {
			// Matches one or more ASCII digits only. "-1", "1.5" and "" return false, and length
			// is not limited, so the value may not fit in an int.
			Pattern p = Pattern.compile("[0-9]{1,}");
			Matcher m = p.matcher(strNum);
			if (m.matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将数组转成String字符串后以逗号分割
	 *
	 * @param arr
	 * @return
	 */
	public static String arrToString(String[] arr) {
		if (isEmpty(arr))
			return "";
		StringBuilder str = new StringBuilder();
		for (String s : arr) {
			// A null element is written as "null". The final comma is removed below, so {"a", "b"}
			// gives "a,b".
			str.append(s);
			str.append(",");
		}
		str.deleteCharAt(str.length() - 1);
		return str.toString();
	}

	/**
	 * 将数组转成String字符串后以逗号分割
	 *
	 * @param arr
	 * @return
	 */
	public static String arrToString(int[] arr) {
		if (isEmpty(arr))
			return "";
		StringBuilder str = new StringBuilder();
		for (int s : arr) {
			str.append(s);
			str.append(",");
		}
		str.deleteCharAt(str.length() - 1);
		return str.toString();
	}

	/**
	 * 将bean对象，转换为XML格式数据，包含一个简单的String fieldName1属性和一个Apple
	 * fieldName2，还有一个集合List<Orange> fieldName3属性 阅读Bean里定义的各个属性名
	 *
	 * <pre>
	 *  &lt;beanName&gt;
	 *      &lt;fieldName1&gt;somevalue&lt;/fieldName1&gt;
	 *      &lt;fieldName2&gt;
	 *          &lt;fieldName1&gt;somevalue&lt;/fieldName1&gt;
	 *          &lt;fieldName2&gt;
	 *              &lt;fieldName1&gt;somevalue&lt;/fieldName1&gt;
	 *          &lt;/fieldName2&gt;
	 *      &lt;/fieldName2&gt;
	 *      &lt;fieldName3&gt;List元素1&lt;/fieldName3&gt;
	 *      &lt;fieldName3&gt;List元素2&lt;/fieldName3&gt;
	 *  &lt;/beanName&gt;
	 * </pre>
	 *
	 * @param convertBean
	 *            转换对象，对象构造中，请使用集合接口进行集合化处理，定义集合类型，例如 List, ArrayList,
	 *            LinkedList, Set, TreeSet 等等，只能集合接口 <br>
	 *            不支持数组类型的属性
	 * @param classes
	 *            需要进一步转换的对象类型集合
	 * @param appendXml
	 *            转换后的结果
	 */
	public static void beanToXml(Object convertBean,
			List<Class<?>> classes, StringBuilder appendXml) {
		if (convertBean == null) {
			log.error("待转换对象为 null ，转换失败");
			return;
		}
		if (appendXml == null) {
			log.error("待追加XML为 null ，转换失败");
			return;
		}
		// Only fields declared on the bean's own class are written, including static ones, and
		// inherited fields are not. Their order follows getDeclaredFields(), which the JVM does
		// not fix.
		Field[] fields = convertBean.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			String name = field.getName();
			try {
				Object obj = field.get(convertBean);
				if (obj == null) {
					// A null field is written as a self-closing element.
					appendXml.append("<" + name + "/>");
					continue;
				}
				appendXml.append("<" + name + ">");
				Class<?> fcls = field.getType();
				// A type that is not String, primitive, boxed or enum is expanded only when it is a
				// Collection, a Map or listed in classes. Anything else ends up as an empty element.
				if (!isStrPrimEnumOrMore(fcls)) {
					if (Collection.class.isAssignableFrom(fcls)) {
						Collection<?> collection = (Collection<?>) obj;
						if (collection.isEmpty()) {
							appendXml.append("</" + name + ">");
							continue;
						}
						processCollection(collection, name, classes,
								appendXml);
					}
					if (Map.class.isAssignableFrom(fcls)) {
						Map<?, ?> map = (Map<?, ?>) obj;
						if (map.isEmpty()) {
							appendXml.append("</" + name + ">");
							continue;
						}
						processKeyValue(map, obj, classes, appendXml);
					}
					for (Class<?> cls : classes) {
						// Matching is by canonical name, so a subclass of a listed class does not
						// match.
						if (fcls.getCanonicalName().equals(
								cls.getCanonicalName())) {
							beanToXml(obj, classes, appendXml);
							break;
						}
					}
					appendXml.append("</" + name + ">");
				} else {
					appendXml.append(escapeXml(obj.toString()));
					appendXml.append("</" + name + ">");
				}
			} catch (IllegalArgumentException e) {
				log.error("参数异常：" + e.getMessage());
			} catch (IllegalAccessException e) {
				log.error("访问异常：" + e.getMessage());
			} catch (Exception e) {
				log.error("转换异常：" + e.getMessage());
			}
		}
	}

	/**
	 * 转义XML文本中的特殊字符
	 *
	 * @param text
	 * @return
	 */
	public static String escapeXml(String text) {
		// Ampersand must be replaced first, otherwise the "&" in "&lt;" would be escaped again
		// into "&amp;lt;". Quotes are left unchanged, since the text only goes into element
		// content.
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	/**
	 * 处理集合
	 *
	 * @param collection
	 * @param name
	 * @param classes
	 * @param appendXml
	 */
	private static void processCollection(Collection<?> collection,
			String name, List<Class<?>> classes, StringBuilder appendXml) {
		// Items share the field's tag. The caller opens the first tag and closes the last one, so
		// a tag pair is only closed and reopened between items. For example, [a, null, b] gives
		// <f>a</f><f></f><f>b</f>.
		Object[] items = collection.toArray();
		for (int x = 0; x < items.length; x++) {
			Object bt = items[x];
			if (bt == null) {
				if (x < items.length - 1) {
					appendXml.append("</" + name + ">");
					appendXml.append("<" + name + ">");
				}
				continue;
			}
			if (isStrPrimEnumOrMore(bt.getClass())) {
				appendXml.append(escapeXml(bt.toString()));
			} else {
				beanToXml(bt, classes, appendXml);
			}
			if (x < items.length - 1) {
				appendXml.append("</" + name + ">");
				appendXml.append("<" + name + ">");
			}
		}
	}

	/**
	 * 处理Map键值对，有包含key的，以及没有包含key的键值对
	 *
	 * @param map
	 * @param obj
	 * @param classes
	 * @param appendXml
	 */
	private static void processKeyValue(Map<?, ?> map, Object obj,
			List<Class<?>> classes, StringBuilder appendXml) {
		// The do-while calls next() before any hasNext(), so this relies on the caller passing a
		// non-empty map, which beanToXml checks first.
		Iterator<?> it = map.keySet().iterator();
		Object key = null;
		Object value = null;
		do {
			appendXml.append("<entry>");
			key = it.next();
			if (key != null) {
				appendXml.append("<key>");
				appendXml.append(escapeXml(key.toString()));
				appendXml.append("</key>");
			}
			appendXml.append("<value>");
			value = map.get(key);
			if (value == null) {
				appendXml.append("</value>");
				appendXml.append("</entry>");
				continue;
			}
			if (isStrPrimEnumOrMore(value.getClass())) {
				appendXml.append(escapeXml(value.toString()));
				appendXml.append("</value>");
			} else {
				beanToXml(value, classes, appendXml);
				appendXml.append("</value>");
			}
			appendXml.append("</entry>");
		} while (it.hasNext());
	}

	/**
	 * 将bean对象，转换为XML格式数据，包含一个简单的String fieldName1属性和一个Apple
	 * fieldName2，还有一个集合List<Orange> fieldName3属性 阅读Bean里定义的各个属性名
	 *
	 * <pre>
	 *  &lt;beanName&gt;
	 *      &lt;fieldName1&gt;somevalue&lt;/fieldName1&gt;
	 *      &lt;fieldName2&gt;
	 *          &lt;fieldName1&gt;somevalue&lt;/fieldName1&gt;
	 *          &lt;fieldName2&gt;
	 *              &lt;fieldName1&gt;somevalue&lt;/fieldName1&gt;
	 *          &lt;/fieldName2&gt;
	 *      &lt;/fieldName2&gt;
	 *      &lt;fieldName3&gt;List元素1&lt;/fieldName3&gt;
	 *      &lt;fieldName3&gt;List元素2&lt;/fieldName3&gt;
	 *  &lt;/beanName&gt;
	 * </pre>
	 *
	 * @param convertBean
	 *            转换对象，对象构造中，请使用集合接口进行集合化处理，定义集合类型，例如 List, ArrayList,
	 *            LinkedList, Set, TreeSet 等等，只能集合接口 <br>
	 *            不支持数组类型的属性
	 * @param classes
	 *            需要进一步转换的对象类型集合
	 * @param appendElement
	 *            转换结果追加到的元素节点
	 */
	public static void beanToXml(Object convertBean,
			List<Class<?>> classes, Element appendElement) {
		if (convertBean == null) {
			log.error("待转换对象为 null ，转换失败");
			return;
		}
		if (appendElement == null) {
			log.error("待追加元素节点为 null ，转换失败");
			return;
		}
		Field[] fields = convertBean.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			String name = field.getName();
			try {
				// The element is added before the value is read, so null fields, empty collections
				// and empty maps still appear as empty elements.
				Element node = appendElement.addElement(name);
				Object obj = field.get(convertBean);
				if (obj == null)
					continue;
				Class<?> fcls = field.getType();
				if (!isStrPrimEnumOrMore(fcls)) {
					if (Collection.class.isAssignableFrom(fcls)) {
						Collection<?> collection = (Collection<?>) obj;
						if (collection.isEmpty()) {
							continue;
						}
						processCollection(collection, name, classes,
								appendElement, node);
					}
					if (Map.class.isAssignableFrom(fcls)) {
						Map<?, ?> map = (Map<?, ?>) obj;
						if (map.isEmpty()) {
							continue;
						}
						processKeyValue(map, classes, node);
					}
					for (Class<?> cls : classes) {
						if (fcls.getCanonicalName().equals(
								cls.getCanonicalName())) {
							beanToXml(obj, classes, node);
							break;
						}
					}
				} else {
					node.setText(obj.toString());
				}
			} catch (IllegalArgumentException e) {
				log.error("参数异常：" + e.getMessage());
			} catch (IllegalAccessException e) {
				log.error("访问异常：" + e.getMessage());
			} catch (Exception e) {
				log.error("转换异常：" + e.getMessage());
			}
		}
	}

	/**
	 * 处理Map，有包含key的，以及没有key的键值对
	 *
	 * @param map
	 * @param classes
	 * @param node
	 */
	private static void processKeyValue(Map<?, ?> map,
			List<Class<?>> classes, Element node) {
		// Calls next() before hasNext(), so the map must be non-empty; beanToXml returns early for
		// an empty map before getting here.
		Iterator<?> it = map.keySet().iterator();
		Object key = null;
		Object value = null;
		do {
			Element entry = node.addElement("entry");
			key = it.next();
			if (key != null) {
				Element k = entry.addElement("key");
				k.setText(key.toString());
			}
			Element val = entry.addElement("value");
			value = map.get(key);
			if (value == null)
				continue;
			if (isStrPrimEnumOrMore(value.getClass())) {
				val.setText(value.toString());
			} else {
				beanToXml(value, classes, val);
			}
		} while (it.hasNext());
	}

	/**
	 * 处理集合
	 *
	 * @param collection
	 * @param name
	 * @param classes
	 * @param appendElement
	 * @param node
	 */
	private static void processCollection(Collection<?> collection,
			String name, List<Class<?>> classes,
			Element appendElement, Element node) {
		// The first item goes into the node the caller already created. Each later item gets a new
		// sibling element with the same name, and node is moved to it.
		Object[] items = collection.toArray();
		for (int x = 0; x < items.length; x++) {
			Object bt = items[x];
			if (bt == null) {
				if (x < items.length - 1) {
					node = appendElement.addElement(name);
				}
				continue;
			}
			if (isStrPrimEnumOrMore(bt.getClass())) {
				node.setText(bt.toString());
			} else {
				beanToXml(bt, classes, node);
			}
			if (x < items.length - 1) {
				node = appendElement.addElement(name);
			}
		}
	}

	/**
	 * 是否为字符串、基本数据类型、枚举类型，如果是，则不进一步转换
	 *
	 * @param fcls
	 * @return
	 */
	private static boolean isStrPrimEnumOrMore(Class<?> fcls) {
		// String is matched by canonical name. Numbers, Boolean and Character are written as
		// their text too, since their JDK fields can't be walked.
		if (!(fcls.getCanonicalName().equals(String.class.getCanonicalName())
				|| fcls.isPrimitive() || Enum.class.isAssignableFrom(fcls)
				|| Number.class.isAssignableFrom(fcls) || fcls == Boolean.class
				|| fcls == Character.class)) {
			return false;
		}
		return true;
	}
}
