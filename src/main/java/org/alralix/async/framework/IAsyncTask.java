package org.alralix.async.framework;

/**
 * 
 * <p>Title: IAsyncTask.java</p>
 * <p>Description: new Framework for Sync Task </p>
 *
 */
public interface IAsyncTask {
	/** 执行任务 */
	void onProcessing();
}
