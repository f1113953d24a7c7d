package org.alralix.async.framework;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.mall.shopping.uilibrary.dialog.LoadingDialog;
import org.alralix.tools.NetWorkTools;

/**
 * 
 * <p>Title: BaseHandler.java</p>
 * <p>Description: new Framework for Sync Task </p>
 *
 */
public abstract class BaseHandler extends Handler {

	/**
	 * 数值为:268435441 开始对话框,使用loading的圆形进行控制
	 */
	public static final int START_TASK = 268435441;

	/**
	 * 数值为:268435442 结束对话框,使用loading的圆形进行控制
	 */
	public static final int END_TASK = 268435442;

	/**
	 * 数值为:-1000 ERROR网络错误，一般是无网络信号
	 */
	public static final int ERROR_NETWORK = -1000;
	
	/**
	 * 数值为: -1001 未知错误
	 */
	public static final int UNKOWN_ERROR=-1001;

	/**
	 * 判断当前线在进行Loading
	 */
	protected LoadingDialog connectDialog;

	private LoadingDialog tempDialog;

	/**
	 * 当前任务
	 */
	protected Worker worker;

	private int theme;

	private View view;

	/**
	 * 是否显示Dialog
	 */
	private boolean showDialog = true;

	/**
	 * 为了判断网络是否正常，引入context
	 */
	protected Context context;

	public BaseHandler(Context context) {
		this.context = context;
	}

	/**
	 * 判断当前是不是已经存在网络
	 * 
	 * @return
	 */
	public boolean isConnected() {
		return NetWorkTools.isConnected(context);
	}

	/**
	 * 要不要显示Loading图标
	 * 
	 * @param show
	 *            if show = false not show else show;
	 */
	public void showDialog(boolean show) {
		this.showDialog = show;
	}
	
	

	/**
	 * 
	 * 拥有一个Handler在异步线程中传递信息
	 * 
	 * @param what
	 */
	protected void sendMessage(int what) {
		obtainMessage(what).sendToTarget();
	}

	/**
	 * 拥有一个Handler在异步线程中传递信息
	 */
	protected void sendMessage(int what, Object obj) {
		// Message obj is passed as is; the receiver gets the same reference.
		obtainMessage(what, obj).sendToTarget();
	}

	/**
	 * 是否正在连接
	 * 
	 * @return
	 */
	public abstract boolean isConnecting();

	/**
	 * 设置连接对话框
	 * 
	 * @param dialog
	 *            连接时显示的对话框
	 */
	public void setConnectDialog(LoadingDialog dialog) {
		tempDialog = dialog;
		connectDialog = dialog;
	}

	/**
	 * 显示连接对话框
	 */
	protected void showConnectDialog() {

		// connectDialog is cleared on dismiss; it is restored here from tempDialog so that each
		// START_TASK can show it again.
		if (connectDialog == null) {
			connectDialog = tempDialog;
		}
		if (showDialog) {
			// Throws NullPointerException if no dialog was ever set.
			connectDialog.show();
		}

	}

	/**
	 * 关掉连接对话框
	 */
	protected void shutDownConnectDialog() {
		// dismiss can fail, for example when the window has already gone; the exception is only
		// printed.
		try {
			if (connectDialog != null) {
				connectDialog.dismiss();
				// Clearing this makes isConnecting() report false, which lets the next begin()
				// through.
				connectDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前线程
	 * 
	 * @return worker
	 */
	public Worker getWorker() {
		return worker;
	}

	/**
	 * 设置当前线程
	 * 
	 * @param mWorker
	 */
	public void setWorker(Worker mWorker) {
		this.worker = mWorker;
	}

	/**
	 * 设置连接对话框属性
	 * <p>已作废，使用setConnectDialog 设置</p>
	 * @param theme
	 * @param view
	 */
	@Deprecated
	public void setConnectDialogProperty(int theme, View view) {
		// Stored only; nothing in this class reads theme or view.
		this.theme = theme;
		this.view = view;
	}

	/**
	 * 获取连接框
	 * 
	 * @return
	 */
	public LoadingDialog getConnectDialog() {
		return connectDialog;
	}

	public LoadingDialog getTempDialog() {
		return tempDialog;
	}

	public void setTempDialog(LoadingDialog tempDialog) {
		this.tempDialog = tempDialog;
	}
	
	
}
