/*
 * Builds string IDs from the current time to the millisecond plus a suffix. Callers use the single
 * shared instance, whose synchronized methods guard the static counter and Random.
 */
package com.ralvalor.basecode.util;

import java.util.Random;

/**
 * 生成唯一ID的工具类
 */
public class IDCreator
{
	private static int suffix = 0;
	private static Random random = new Random();
	private static IDCreator creator;

	static
	{
		creator = new IDCreator();
	}

	private IDCreator()
	{
	}

	public static IDCreator getInstance()
	{
		return creator;
	}

	/**
	 * 产生唯一的ID（时间串加三位循环序号）
	 */
	public synchronized String getID()
	{
		StringBuilder id = new StringBuilder(HelpFunction.getCurrentDateString("yyyyMMddHHmmssSSS"));
		// The counter runs 1 to 999 and wraps back to 1, so 000 never appears; after 999 the next
		// ID ends in 001.
		if (suffix >= 999)
			suffix = 1;
		else
			suffix++;
		String tmp = String.valueOf(suffix);
		// Left-pads the counter to three digits, so a suffix of 7 is appended as 007.
		for (int x = 0; x < 3 - tmp.length(); x++)
			id.append(0);
		id.append(suffix);
		return id.toString();
	}

	/**
	 * 产生唯一的ID（时间串加指定位数的随机数字）
	 */
	public synchronized String getID(int rdLength)
	{
		StringBuilder id = new StringBuilder(HelpFunction.getCurrentDateString("yyyyMMddHHmmssSSS"));
		for (int x = 0; x < rdLength; x++) {
			id.append(random.nextInt(10));
		}
		return id.toString();
	}
}
