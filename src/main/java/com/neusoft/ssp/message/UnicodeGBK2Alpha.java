package com.neusoft.ssp.message;

/**
 * Initials of a name for the car's contact search: each Chinese character gives the first letter
 * of its pinyin, each ASCII letter or digit itself, all upper case; spaces and other characters
 * are left out. Example: "张 三Li" gives "ZSLI".
 */
public class UnicodeGBK2Alpha {

	public static String getSimpleCharsOfStringByTrim(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c < 0x80) {
				if (Character.isLetterOrDigit(c)) {
					sb.append(Character.toUpperCase(c));
				}
				continue;
			}
			String pinyin = PinyinUtil.getInstance().trans2QuanPin(String.valueOf(c));
			char first = pinyin.charAt(0);
			if (first < 0x80 && Character.isLetter(first)) {
				sb.append(Character.toUpperCase(first));
			}
		}
		return sb.toString();
	}
}
