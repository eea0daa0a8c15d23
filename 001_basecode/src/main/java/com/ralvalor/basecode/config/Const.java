/*
 * Shared string constants: the UTF-8 charset name, compact and hyphenated date-time patterns, and
 * an XML declaration header with HTTP content-type values.
 */
package com.ralvalor.basecode.config;

public final class Const {
	
	//for encoding
	public static final String UTF_8 = "UTF-8"; 
	
	/** ---------------------------------  日期-时间（Date-Time）    --------------------------------- */
	public static final String compactDateFormat = "yyyyMMdd";
	public static final String compactTimeFormat = "HHmmss";
	public static final String compactDateTimeFormat = "yyyyMMddHHmmss";
	public static final String friendlyDateFormat = "yyyy-MM-dd";
	public static final String friendlyTimeFormat = "HH:mm:ss";
	public static final String friendlyDateTimeFormat = "yyyy-MM-dd HH:mm:ss";
	/**
	 * These two use Oracle tokens (hh24, mi), not Java pattern letters, so they belong in SQL text
	 * rather than in SimpleDateFormat.
	 */
	public static final String compactOracleDateTimeFormat = "yyyyMMddhh24miss";
	public static final String friendlyOracleDateTimeFormat = "yyyy-MM-dd hh24:mi:ss";
	
	//for xml
	public static final String XML_HEADER  = "<?xml version='1.0' encoding='UTF-8'?>";
	public static final String HTTP_CONTENT_TYPE = "Content-Type";
	public static final String HTTP_CHARSET  = "text/xml;charset=UTF-8";

}
