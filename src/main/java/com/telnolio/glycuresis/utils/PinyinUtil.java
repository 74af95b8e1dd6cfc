/*
 * Turns text into pinyin strings. Each public converter writes one token per input char into a
 * buffer: the char's readings are joined by commas and tokens are separated by spaces.
 * toCandidateMaps splits that buffer into one set of readings per char, and firstCombination or
 * allCombinations joins the sets into strings. A char with several readings therefore multiplies
 * the results; three chars with two readings each give eight combinations.
 */
package com.telnolio.glycuresis.utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

	public static String toUpperPinyin(String src) {
		StringBuffer pinyinName = new StringBuffer();
		char[] nameChar = src.toCharArray();
		// 默认的样式
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		// 全部大写
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		// 不带声调（如 ā á ǎ à）
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		for (int i = 0; i < nameChar.length; i++) {
			// 小写字母转为大写
			if (nameChar[i] > 96 && nameChar[i] < 123) {
				nameChar[i] = Character.toUpperCase(nameChar[i]);
			}
			// 如果非英文
			if (nameChar[i] > 128) {
				// Chars above 128 go to pinyin4j. A char with no reading gets null back, which
				// leaves an empty token and so adds nothing to the result.
				try {
					String[] strs = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					if (strs != null) {
						for (int j = 0; j < strs.length; j++) {
							// 只取每个读音的首字母
							pinyinName.append(strs[j].charAt(0));
							if (j != strs.length - 1) {
								pinyinName.append(",");
							}
						}
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName.append(nameChar[i]);
			}
			// The space ends this char's token. A space or comma inside src is read the same way
			// as a separator, so spaces vanish and a comma splits readings.
			pinyinName.append(" ");
		}
		// For example, "ab" builds "A B ", which yields the single result "AB".
		return firstCombination(toCandidateMaps(pinyinName.toString()));
	}

	public static String toPinyin(String src) {
		StringBuffer pinyinName = new StringBuffer();
		char[] nameChar = src.toCharArray();
		// 默认的样式
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		// 全部小写
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		// 不带声调
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		for (int i = 0; i < nameChar.length; i++) {
			// Unlike toUpperPinyin, ASCII text is copied without case change and each reading is
			// kept whole.
			if (nameChar[i] > 128) {
				try {
					String[] strs = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					if (strs != null) {
						for (int j = 0; j < strs.length; j++) {
							pinyinName.append(strs[j]);
							if (j != strs.length - 1) {
								pinyinName.append(",");
							}
						}
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName.append(nameChar[i]);
			}
			// Two spaces leave an empty token between chars; it maps to the empty string and adds
			// nothing when the tokens are joined.
			pinyinName.append("  ");
		}
		return firstCombination(toCandidateMaps(pinyinName.toString()));
	}

	public static List<String> toPinyinList(String src) {
		StringBuffer pinyinName = new StringBuffer();
		char[] nameChar = src.toCharArray();
		// 默认的样式
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		// 全部小写
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		// 不带声调
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					String[] strs = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					if (strs != null) {
						for (int j = 0; j < strs.length; j++) {
							pinyinName.append(strs[j]);
							if (j != strs.length - 1) {
								pinyinName.append(",");
							}
						}
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName.append(nameChar[i]);
			}
			pinyinName.append("  ");
		}
		// Builds the same buffer as toPinyin, but returns every combination instead of one.
		return allCombinations(toCandidateMaps(pinyinName.toString()));
	}

	private static List<Map<String, Integer>> toCandidateMaps(String pinyinName) {
		List<Map<String, Integer>> arrCandidate = new ArrayList<Map<String, Integer>>();

		String[] strChars = pinyinName.split(" ");
		for (String item : strChars) {
			Map<String, Integer> candidateMap = new Hashtable<String, Integer>();
			String[] multiples = item.split(",");

			for (String muitlters : multiples) {
				// Duplicate readings collapse into one key with a count, so they do not repeat
				// combinations; the joining methods read only the keys.
				Integer iRow = candidateMap.get(muitlters);
				if (iRow == null)
					candidateMap.put(muitlters, new Integer(1));
				else {
					candidateMap.remove(muitlters);
					candidateMap.put(muitlters, iRow + 1);
				}
			}
			arrCandidate.add(candidateMap);
		}
		return arrCandidate;
	}

	private static String firstCombination(List<Map<String, Integer>> candidateMaps) {
		String filterItemIndex = "";
		List<String> candidates = new ArrayList<String>();
		Map<String, Integer> candidates1 = null;
		// candidates1 holds every string built from the chars so far; each pass appends every
		// reading of the next char to every such prefix.
		for (int i = 0; i < candidateMaps.size(); i++) {
			Map<String, Integer> node = new Hashtable<String, Integer>();
			if (candidates1 != null) {
				for (String prefix : candidates1.keySet()) {
					for (String itemSuffix : candidateMaps.get(i).keySet()) {
						node.put(prefix + itemSuffix, 1);
					}
				}
				if (node != null && node.size() > 0){
					candidates1.clear();
				}
			} else {
				Iterator<String> itPre = candidateMaps.get(i).keySet()
						.iterator();
				while (itPre.hasNext()){
					String prefix = itPre.next();
					node.put(prefix, 1);
				}
			}
			if (node != null && node.size() > 0)
				candidates1 = node;
		}

		if (candidates1 != null) {
			for (String value : candidates1.keySet()) {
				filterItemIndex += value + " ";

				candidates.add(value);
			}
		}
		if (filterItemIndex.length() > 0)
			filterItemIndex.substring(0, filterItemIndex.length() - 1);
		
		// Hashtable iteration order decides which combination comes first, not pinyin4j's reading
		// order. An empty src returns an empty string, but a src made only of spaces splits into
		// no tokens, and get(0) then throws IndexOutOfBoundsException.
		return candidates.get(0);
	}
	
	private static List<String> allCombinations(List<Map<String, Integer>> candidateMaps) {
		List<String> candidates = new ArrayList<String>();
		Map<String, Integer> candidates1 = null;
		for (int i = 0; i < candidateMaps.size(); i++) {
			Map<String, Integer> node = new Hashtable<String, Integer>();
			if (candidates1 != null) {
				for (String prefix : candidates1.keySet()) {
					for (String itemSuffix : candidateMaps.get(i).keySet()) {
						node.put(prefix + itemSuffix, 1);
					}
				}
				if (node != null && node.size() > 0)
					candidates1.clear();
			} else {
				Iterator<String> itPre = candidateMaps.get(i).keySet()
						.iterator();
				while (itPre.hasNext()){
					String prefix = itPre.next();
					node.put(prefix, 1);
				}
			}
			if (node != null && node.size() > 0)
				candidates1 = node;
		}

		if (candidates1 != null) {
			for (String value : candidates1.keySet()) {
				candidates.add(value);
			}
		}
		
		// Order follows Hashtable iteration; a src made only of spaces gives an empty list.
		return candidates;
	}
	
	/**
	 * An empty string returns true, since no char fails the ASCII-letter test.
	 */
	public static boolean isAlphabetic(String s) {
		char[] chars = s.toCharArray();
		for(char c : chars) {
			if(!((c >= 'A' && c<= 'Z') || (c >= 'a' && c <= 'z'))) {
				return false;
			}
		}
		return true;
	}
	
	public static int firstLetter(String s) {
		char[] chars = s.toCharArray();
		if (chars.length > 0) {
		    char c = chars[0];
			if((c >= 'A' && c<= 'Z') || (c >= 'a' && c <= 'z')) {
				return c;
			}
		} 
		// '{' is code 123, one past 'z', so non-letters and empty strings compare after every
		// letter code.
		return '{';
	}
	
}
