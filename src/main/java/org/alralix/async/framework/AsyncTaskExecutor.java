/*
 * Static entry points that hand a task to the shared ExecuteAsyncTaskImpl, through its pool, its
 * single-thread executor or a new thread, and then store the returned Worker in the task's
 * handler.
 */
package org.alralix.async.framework;

/**
 * 
 * <p>Title: AsyncTaskExecutor.java</p>
 * <p>Description: new Framework for Sync Task</p>
 *
 */
public class AsyncTaskExecutor {

	private AsyncTaskExecutor() {

	}

	/**
	 * 可以直接使用，异步执行任务
	 * 
	 * @param AsyncTask
	 *            asyncTask
	 */
	public static Worker executeTask(AsyncTask asyncTask) {
		Worker worker = ExecuteAsyncTaskImpl.defaultAsyncExecutor()
				.executeTask(asyncTask);
		// The worker is stored only after submission, so the task may already be running or done
		// when its handler receives it.
		asyncTask.setWorker(worker);
		return worker;
	}

	/**
	 * 单线程执行使用的内容
	 * 
	 * @param asyncTask
	 */
	public static Worker executeSingleTask(AsyncTask asyncTask) {
		Worker worker = ExecuteAsyncTaskImpl.defaultAsyncExecutor()
				.executeSingleTask(asyncTask);
		asyncTask.setWorker(worker);
		return worker;
	}

	/**
	 * 使用新线程执行内容
	 * 
	 * @param asyncTask
	 */
	public static Worker executeTaskOnNewThread(AsyncTask asyncTask) {
		 Worker worker = ExecuteAsyncTaskImpl.defaultAsyncExecutor()
				.executeTaskOnNewThread(asyncTask);
		 asyncTask.setWorker(worker);
		 return worker;
	}

}
