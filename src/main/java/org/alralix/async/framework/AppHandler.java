/*
 * Reacts to task messages on its looper's thread: START_TASK shows the loading dialog, END_TASK
 * dismisses it, ERROR_NETWORK shows a short toast, and the network error and every other code are
 * passed to disposeMessage for subclasses.
 */
package org.alralix.async.framework;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * 
 * <p>Title: AppHandler.java
 * <p>Description: 普通的Handler, 捕捉3个方法：开始连接；连接结束；网络错误 </p>
 *
 */
public class AppHandler extends BaseHandler {

	private final String TAG = "AppHandler";

	private Context context;

	public AppHandler(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case START_TASK:
			Log.d(TAG, "dev==> connect begin !");
			
			showConnectDialog();
			break;
		case END_TASK:
			shutDownConnectDialog();
			Log.d(TAG, "dev==> connect end !");
			break;

		case ERROR_NETWORK:
			showHint("暂时没有网络信号或数据连接");
			disposeMessage(msg);
			break;
		default:
			disposeMessage(msg);
			break;
		}
	}

	public void showHint(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void disposeMessage(Message msg) {
		// 供子类重写
	}

	@Override
	public boolean isConnecting() {
		// False when no dialog is set; shutDownConnectDialog nulls connectDialog after END_TASK,
		// so a new task may then begin.
		return connectDialog != null ? connectDialog.isShowing() : false;
	}
}
