// zxing 条码扫描界面的替身：com.google.zxing.client.android.CaptureActivity。
// 没有摄像头：界面在代码里搭成，一个输入框里填摄像头本该读到的条码，
// “确定”把它按应用读取扫描结果的方式送回（框架事件 BasicEvent.ZXING_RESULT，数据是条码）并关闭，
// “手动输入”发出 BasicEvent.ZXING_WRITE 并关闭。
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;

public class CaptureActivity extends Activity {

	private EditText codeEdit;

	public CaptureActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(this);
		title.setText("扫描条码");
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		codeEdit = new EditText(this);
		codeEdit.setHint("请输入设备上的条码");
		codeEdit.setSingleLine(true);
		codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		root.addView(codeEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeEdit.getText().toString().trim();
				// 摄像头没读到东西时不会有结果
				if (code.length() == 0) {
					return;
				}
				BasicEvent event = new BasicEvent(BasicEvent.ZXING_RESULT);
				event.setData(code);
				BasicEventDispatcher.dispatcher(event);
				// Unlike zxing's CaptureActivity, which hands a scan back through setResult with
				// the SCAN_RESULT extra, this stub sets no result, so a caller reading
				// onActivityResult gets RESULT_CANCELED.
				finish();
			}
		});
		root.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button writeButton = new Button(this);
		writeButton.setText("手动输入");
		writeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasicEventDispatcher.dispatcher(new BasicEvent(BasicEvent.ZXING_WRITE));
				finish();
			}
		});
		root.addView(writeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}
}
