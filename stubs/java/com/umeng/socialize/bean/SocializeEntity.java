// 友盟社会化分享 SDK 的替身：com.umeng.socialize.bean.SocializeEntity（分享服务的实体）。
// 应用只把它当作回调的参数类型；替身只记下服务的描述符。
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
