package org.alralix.async.framework;

/**
 * 
 * <p>Title: Worker.java</p>
 * <p>Description: 线程执行工人，每个任务对应一个工人，<br>
 * 任务执行完毕后从执行器的队列中移除
 * </p>
 *
 */
public class Worker implements Runnable{
	private ExecuteAsyncTaskImpl executor;
	private IAsyncTask asyncTask;

	/**
	 * 生成一个执行指定任务的工人
	 * @param executor
	 * @param task
	 */
	public Worker(ExecuteAsyncTaskImpl executor,IAsyncTask task) {
		this.executor=executor;
		this.asyncTask=task;
	}
	@Override
	public void run() {
		// removeWorker runs in finally, so a throwing task also leaves the executor's lists.
		try {
			asyncTask.onProcessing();
		} finally {
			removeWorker();
		}
	}
	private void removeWorker(){
		executor.removeWorker(this);
	}
}
