/*
 * Maps the first character of a trimmed string to a lowercase pinyin initial. It encodes the
 * character in GB2312, builds a zone-position code from the two bytes and finds which SEC_POS
 * range that code falls into. Single-byte characters come back unchanged; empty input or a code
 * outside the table gives '#'.
 */
package cn.pelsanex.toolkit;

/**
 * 汉字拼音首字母（按GB2312一级汉字的区位码分段）
 */
public class Hanyu {

	/** 各声母第一个汉字的区位码，最后一个为一级汉字的结束 */
	private static final int[] SEC_POS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String[] LETTERS = { "a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m", "n", "o",
			"p", "q", "r", "s", "t", "w", "x", "y", "z" };

	/**
	 * 第一个字的拼音首字母；非汉字原样返回；取不到时返回"#"
	 */
	public static String getFirstChar(String s) {
		if (s == null || s.trim().length() == 0) {
			return "#";
		}
		String c = s.trim().substring(0, 1);
		try {
			byte[] b = c.getBytes("GB2312");
			if (b.length < 2) {
				return c;
			}
			int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
			// SEC_POS has one more entry than LETTERS, so SEC_POS[i + 1] stays in range.
			for (int i = 0; i < LETTERS.length; i++) {
				if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
					return LETTERS[i];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "#";
	}
}
