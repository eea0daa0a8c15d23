/*
 * Validates Chinese resident ID numbers in the 15-digit and 18-digit forms, and converts 15-digit
 * numbers to 18 digits. Both checks strip whitespace, require digits, look the first two digits up
 * in the xzqh region table and check the birth date through isYMD. The 18-digit check also
 * compares the last character with the check digit computed by lastNum. convert15to18 uses lastNum
 * to append that digit.
 */
package com.ralvalor.basecode.util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SfzhValidate
{
	private static final GregorianCalendar gc = new GregorianCalendar();

	/**
	 * Codes and names alternate, so each two-digit code sits at an even index and is followed by
	 * its region name.
	 */
	private static final String[] xzqh = {"11","北京","12","天津","13","河北","14","山西","15","内蒙",
											"21","辽宁","22","吉林","23","黑龙","31","上海","32","江苏",
											"33","浙江","34","安徽","35","福建","36","江西","37","山东",
											"41","河南","42","湖北","43","湖南","44","广东","45","广西",
											"46","海南","50","重庆","51","四川","52","贵州","53","云南",
											"54","西藏","61","陕西","62","甘肃","63","青海","64","宁夏",
											"65","新疆"};

	public static final boolean is15IDCard(String IDCard) {
		if (IDCard != null) {
			String id = HelpFunction.cutWhiteSpace(IDCard);
			// All 15 characters must be digits; the 18-digit check below only requires the first
			// 17.
			if (id.length() == 15 && HelpFunction.isNumber(id)) {
				int index = Arrays.binarySearch(xzqh, id.substring(0, 2));
				if (index >= 0 && isYMD(IDCard)) {
					return true;
				}
			}
		}
		return false;
	}

	public static final boolean is18IDCard(String IDCard) {
		if(IDCard != null) {
			String id = HelpFunction.cutWhiteSpace(IDCard);
			if(id.length() == 18 && HelpFunction.isNumber(id.substring(0, 17))) {
				int index = Arrays.binarySearch(xzqh, id.substring(0, 2));
				if (index >= 0 && isYMD(IDCard)) {
					// Upper-casing lets a lowercase x match the X check digit.
					String lt = (id.charAt(17) + "").toUpperCase();
					String last = lastNum(id);
					if (lt.equals(last)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static final String convert15to18(String IDCard) {
		StringBuffer sb = new StringBuffer();
		if (IDCard != null && is15IDCard(IDCard)) {
			sb = new StringBuffer(IDCard);
			// Inserts the century digits 19 before the two-digit year, making 17 characters; a
			// birth part of 850101 becomes 19850101. lastNum then supplies the eighteenth
			// character.
			sb.insert(6, 19);
			sb.append(lastNum(sb.toString()));
			return sb.toString();
		}
		// Anything that is not a valid 15-digit number, including null, is returned unchanged.
		return IDCard;
	}

	/**
	 * 根据前17位计算身份证校验位
	 */
	private static String lastNum(String IDCard) {
		char[] id = IDCard.toCharArray();
		// Each of the first 17 digits is multiplied by its weight here. For example, seventeen 1s
		// sum to 100, and 100 % 11 = 1 maps to check digit 0.
		int[] vc = {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += Integer.valueOf(id[i] + "") * vc[i];
		}
		int mod = sum % 11;
		String last = "";
		// mod is always 0 to 10, so every case assigns a value and the empty default is never
		// returned.
		switch (mod) {
			case 0: last = "1"; break;
			case 1: last = "0"; break;
			case 2: last = "X"; break;
			case 3: last = "9"; break;
			case 4: last = "8"; break;
			case 5: last = "7"; break;
			case 6: last = "6"; break;
			case 7: last = "5"; break;
			case 8: last = "4"; break;
			case 9: last = "3"; break;
			case 10: last = "2"; break;
		}
		return last;
	}

	/**
	 * Chooses the layout by raw length: 15 reads YYMMDD at offset 6, and any other length reads
	 * YYYYMMDD at offset 6. A month outside 1 to 12 or a day of 00 fails.
	 */
	private static boolean isYMD(String IDCard) {
		if (IDCard.length() == 15) {
			// Two-digit years are read as 19xx, and that year also decides whether February allows
			// day 29.
			int year = Integer.valueOf(19 + IDCard.substring(6, 8));
			int month = Integer.valueOf(IDCard.substring(8, 10));
			int day = Integer.valueOf(IDCard.substring(10, 12));
			int days = 31;
			if (day < 1) {
				return false;
			}

			switch (month) {
				case 1:case 3:case 5:case 7:case 8:case 10:case 12:
					days = 31;
					if (day > days) {
						return false;
					}
					return true;
				case 4:case 6:case 9:case 11:
					days = 30;
					if (day > days) {
						return false;
					}
					return true;
				case 2:
					if (gc.isLeapYear(year)) {
						days = 29;
						if (day > days) {
							return false;
						}
					} else {
						days = 28;
						if (day > days) {
							return false;
						}
					}
					return true;
			}
			return false;
		} else {
			int year = Integer.valueOf(IDCard.substring(6, 10));
			int month = Integer.valueOf(IDCard.substring(10, 12));
			int day = Integer.valueOf(IDCard.substring(12, 14));

			int ymd = Integer.valueOf(IDCard.substring(6, 14));
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			int tymd = Integer.valueOf(sd.format(new Date()));
			int days = 31;

			// Both values are yyyyMMdd numbers, so integer order matches date order and a birth
			// date after today fails, as does day 00.
			if (year > gc.get(Calendar.YEAR) || ymd > tymd || day < 1) {
				return false;
			}
			switch (month) {
				case 1:case 3:case 5:case 7:case 8:case 10:case 12:
					days = 31;
					if (day > days) {
						return false;
					}
					return true;
				case 4:case 6:case 9:case 11:
					days = 30;
					if (day > days) {
						return false;
					}
					return true;
				case 2:
					if (gc.isLeapYear(year)) {
						days = 29;
						if (day > days) {
							return false;
						}
					} else {
						days = 28;
						if (day > days) {
							return false;
						}
					}
					return true;
			}
			return false;
		}
	}
}
