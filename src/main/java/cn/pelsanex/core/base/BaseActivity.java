/*
 * Empty subclass of BasicActivity that app screens extend.
 */
package cn.pelsanex.core.base;

import cn.pelsanex.core.BasicActivity;

/**
 * 应用界面的基类
 */
public class BaseActivity extends BasicActivity {

	public BaseActivity() {
	}
}
