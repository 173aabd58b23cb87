/*
 * Carries an event type string, which BasicEventDispatcher uses to pick listeners, plus an
 * optional payload.
 */
package cn.pelsanex.core.event;

/**
 * 事件：类型 + 数据
 */
public class BasicEvent {

	/** 换肤，数据为Integer颜色 */
	public static final String UPDATE_SKIN = "pelsanex_update_skin";
	/** 扫码结果，数据为扫到的字符串 */
	public static final String ZXING_RESULT = "pelsanex_zxing_result";
	/** 扫码界面选择手动输入 */
	public static final String ZXING_WRITE = "pelsanex_zxing_write";

	private String type;
	/**
	 * Null until setData is called.
	 */
	private Object data;

	public BasicEvent(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
