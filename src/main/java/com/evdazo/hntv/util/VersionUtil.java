/*
 * Compares dotted version strings number by number. isNewVersion returns true only when the first
 * differing part is larger in newVersion, or when all shared parts match and newVersion has more
 * parts. Null, equal or non-numeric input gives false. splitStringWithDot splits on dots and drops
 * empty parts; isNewVersion splits with String.split instead.
 */
package com.evdazo.hntv.util;

import java.util.ArrayList;

public class VersionUtil {
	
	/**
	 * 判断newVersion比oldVersion更加新
	 * 
	 * @param newVersion
	 * @param oldVersion
	 *            (1.10.10 是大版本更小版本更小版本,依此比较)
	 * @return newVersion比oldVersion更加新的返回true,否则返回false
	 */
	public static boolean isNewVersion(String newVersion,String oldVersion){
		LogUtil.d("oldVersion = " + oldVersion);
		LogUtil.d("newVersion = " + newVersion);
		if (oldVersion == null || newVersion == null) {
			return false;
		}
		try {
			String[] listOld = oldVersion.split("\\.");
			String[] listNew = newVersion.split("\\.");
			int len = 0;
			// Only the parts that both versions share are compared in the loop.
			len = (listOld.length < listNew.length ) ? (listOld.length):listNew.length;
			for (int i = 0; i < len; i++) {
				// Compared as integers, so "1.10" beats "1.9" because 10 is greater than 9. A
				// non-numeric part throws and ends up in the catch, which returns false.
				int oldNumber = Integer.valueOf(listOld[i]);
				int newNumber = Integer.valueOf(listNew[i]);
				if (oldNumber < newNumber) {
					LogUtil.d("case 1 is newer");
					return true;
				}else if (oldNumber > newNumber) {
					LogUtil.d("case 2 is not newer");
					return false;
				} 
			}
			
			// All shared parts are equal here: new "1.2.1" against old "1.2" returns true, and the
			// reverse returns false.
			if (len < listNew.length) {
				LogUtil.d("case 3 is newer");
				return true;
			}else if (len < listOld.length) {
				LogUtil.d("case 4 is not newer");
				return false;
			}
			LogUtil.d("case 5 is not newer");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("is not newer");
			return false;
		}
		
	}
	/**
	 * 分割版本号
	 * @param str  1.10.10 是大版本更小版本更小版本
	 * @return   按点分割后的非空各段
	 */
	public static String[] splitStringWithDot(String str){
		// Empty parts are skipped, so "1..2." gives ["1", "2"] and an empty string gives an empty
		// array.
		ArrayList<String> numStrList = new ArrayList<String>();
		final int len = str.length();
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < len; ++i) {
			char c = str.charAt(i);
			if (c != '.') {
				buffer.append(c);
			} else {
				if (buffer.length() > 0) {
					numStrList.add(buffer.toString());
					buffer = new StringBuilder();
				}
			}
		}
		if (buffer.length() > 0) {
			numStrList.add(buffer.toString());
		}
		return numStrList.toArray(new String[numStrList.size()]);
	}

}
