package org.alralix.async.framework;

/**
 * 
 * <p>
 * Title: AsyncTask.java
 * </p>
 * <p>
 * Description: new Framework for Sync Task
 * </p>
 * 
 */
public abstract class AsyncTask implements IAsyncTask {

	/**
	 * 当前任务持有的handler
	 * 
	 */
	protected BaseHandler mHandler;

	public AsyncTask(BaseHandler handler) {
		this.mHandler = handler;
	}

	@Override
	public final void onProcessing() {
		// Final, so every executor path runs the subclass's process() through this single method.
		process();
	}

	/**
	 * 执行真正的操作
	 * 
	 */
	protected abstract void process();

	/**
	 * 向Handler发送消息
	 * 
	 * @param what
	 */
	protected void sendMessage(int what) {
		mHandler.sendMessage(what);
	}

	/**
	 * 向Handler发送消息
	 * 
	 * @param what
	 */
	protected void sendMessage(int what, Object obj) {
		mHandler.sendMessage(what, obj);
	}

	/**
	 * 判断之前的连接是否仍在进行，防止同时执行多个连接
	 * 
	 * @return
	 */
	protected final boolean begin() {
		// With no handler, begin() allows the task and sends no START_TASK.
		boolean canBegin = true;
		if (mHandler != null) {
			boolean isConnecting = mHandler.isConnecting();
			// isConnecting() reads dialog state, while START_TASK is only queued. Two tasks
			// started before the first message is handled can both pass this check.
			if (!isConnecting)
				sendMessage(BaseHandler.START_TASK);
			else
				/** 之前连接的线程还没有执行完毕 */
				canBegin = false;
		}
		return canBegin;

	}

	public void setWorker(Worker worker) {
		// Requires a non-null handler, unlike begin().
		mHandler.setWorker(worker);
	}
}
