// 友盟社会化分享 SDK 的替身：com.umeng.socialize.exception.SocializeException。
// 应用只把它当作回调的参数类型。
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
