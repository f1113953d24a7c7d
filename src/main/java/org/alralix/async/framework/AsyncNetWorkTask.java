package org.alralix.async.framework;

import android.util.Log;

/**
 * 
 * <p>Title: AsyncNetWorkTask.java</p>
 * <p>Description: 异步线程，在该线程中，可以正常的进行数据库操作</p>
 * 判断是否由网，无网不进行dispose
 */
public abstract class AsyncNetWorkTask extends AsyncTask {

	/**
	 * 该类的类名
	 */
	private String TAG = "AsyncNetWorkTask";

	public AsyncNetWorkTask(BaseHandler handler) {
		super(handler);
	}

	@Override
	protected void process() {

		// 先判断网络是否存在
		if (!mHandler.isConnected()) {
			mHandler.sendMessage(BaseHandler.ERROR_NETWORK);
			return;
		}

		// 再开始执行
		boolean canBegin = begin();

		// 这段代码是为了让连接在执行线程开始的时候，先检查是否正确进行了连接，这样就能保证同一个时刻只能有一个连接在运行
		if (canBegin) {
			// END_TASK is sent in finally, so an exception from dispose() still closes the dialog.
			try {
				dispose();
			} finally {
				mHandler.sendMessage(BaseHandler.END_TASK);
			}
		} else {
			Log.w(TAG, "hjh ==> \ufffd\ufffd\ufffd\ufffd\ufffd\u0736\ufffd\ufffd\u05b4\ufffd\ufffd");
		}
	}

	/**
	 * 具体操作线程任务
	 */
	public abstract void dispose();

}
