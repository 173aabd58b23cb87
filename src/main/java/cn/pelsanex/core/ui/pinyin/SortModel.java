package cn.pelsanex.core.ui.pinyin;

/**
 * 字母索引列表的一项
 */
public class SortModel {
	/** 显示的文字 */
	public String name;
	/** 首字母 A-Z 或 # */
	public String sortLetters;
	/** 图片地址，没有为"" */
	public String img;
	/** 附带的数据 */
	public Object obj;

	public SortModel() {
	}
}
