/*
 * One shared instance holds a lowercase, tone-free pinyin format, and getSelling converts a string
 * one char at a time.
 */
package com.selritra.vicam.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese characters into pinyin.
 */
public class CharacterParser {
	/**
	 * Created eagerly and shared, so every caller uses the same output format.
	 */
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * The pinyin of each Chinese character, other characters as they are: "北京" gives "beijing".
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// A null string throws here; an empty one returns "".
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				// pinyin4j returns null for chars that are not Chinese, and those fall back to the
				// char itself. A char with several readings takes only its first.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			buffer.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return buffer.toString();
	}
}
