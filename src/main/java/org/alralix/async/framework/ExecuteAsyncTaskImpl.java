/*
 * Runs IAsyncTask objects wrapped in Worker runnables on one of three paths: a shared bounded
 * thread pool, a lazily created single-thread executor, or a new daemon thread. Each path records
 * the worker in the static mQueue under that list's lock, and pool workers also go into wList.
 * Worker calls removeWorker when its task ends, which takes it off both lists.
 * defaultAsyncExecutor lazily builds one instance and returns it on later calls.
 */
package org.alralix.async.framework;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * <p>
 * Title: ExecuteAsyncTaskImpl.java
 * </p>
 * <p>
 * Description: new Framework for Sync Task
 * <ul>
 * <Li>如果使用executeTask，使用线程池执行（核心线程数为8）<br>
 * <Li>如果使用executeSingleTask只启动一个线程<br>
 * <Li>如果使用executeTaskOnNewThread，会新启动一个Thread<br>
 * </ul>
 * </p>
 * 
 */
public class ExecuteAsyncTaskImpl {

	private static ExecuteAsyncTaskImpl instance;

	/** 整个服务方式使用的线程队列 */
	private final static ArrayList<Worker> mQueue = new ArrayList<Worker>();

	/**
	 * Holds only workers sent to threadPool, so removeWorker can tell which ones to also pull from
	 * the pool.
	 */
	private static ArrayList<Worker> wList = new ArrayList<Worker>();

	private ExecutorService mSingleService;

	private static int CORE_POOL_SIZE = 8;

	private static int MAX_POOL_SIZE = 10;

	private static int KEEP_LIVE_TIME = 5;

	/**
	 * With 8 core threads, this 10-slot queue and a 10-thread maximum, up to 20 tasks fit at once:
	 * 8 running, 10 queued, then 2 extra threads; a 21st is rejected with
	 * RejectedExecutionException by the default policy.
	 */
	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			10);

	private static ThreadFactory threadFactory = new ThreadFactory() {

		/** 使用一个原子整数，防止线程中Id重复 */
		private AtomicInteger integer = new AtomicInteger(1);

		/** 优化线程内容，固定线程名称 */
		@Override
		public Thread newThread(Runnable r) {
			// Numbers start at 1 and rise with each thread, giving names such as myThreadPool
			// thread :1.
			Thread thread = new Thread(r, "myThreadPool thread :"
					+ integer.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	};

	/** 自建一个线程的容器，准备去执行线程内容 */
	private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_LIVE_TIME, TimeUnit.SECONDS,
			workQueue, threadFactory);

	public ExecuteAsyncTaskImpl() {
		// Empties the static mQueue, which all instances share.
		mQueue.clear();
	}

	public Worker executeTask(IAsyncTask asyncTask) {
		// 把线程压入到线程执行试图中去
		Worker worker = new Worker(this, asyncTask);
		synchronized (mQueue) {
			mQueue.add(worker);
			wList.add(worker);
		}
		// This call is outside the lock; a rejected task is taken out of both lists and the
		// RejectedExecutionException reaches the caller.
		try {
			threadPool.execute(worker);
		} catch (RejectedExecutionException e) {
			removeWorker(worker);
			throw e;
		}
		return worker;
	}

	public Worker executeSingleTask(IAsyncTask asyncTask) {
		Worker worker = new Worker(this, asyncTask);

		// 如果当前线程池为空或没有缓存线程池的情况下,新建一个
		if (mSingleService == null) {
			mSingleService = Executors.newSingleThreadExecutor();
		}

		// 把线程压入到线程执行试图中去
		synchronized (mQueue) {
			mQueue.add(worker);
		}
		// These workers go into mQueue only, so their removal skips the pool lookup.
		mSingleService.execute(worker);
		return worker;
	}

	public Worker executeTaskOnNewThread(IAsyncTask asyncTask) {
		Worker worker = new Worker(this, asyncTask);
		synchronized (mQueue) {
			mQueue.add(worker);
		}
		Thread t = new Thread(worker);
		t.setDaemon(true);
		t.setName("#Async Task for New Thread");
		t.start();
		return worker;
	}

	public static ExecuteAsyncTaskImpl defaultAsyncExecutor() {
		if (instance == null) {
			instance = new ExecuteAsyncTaskImpl();
		}
		return instance;
	}

	public void closeTask(Worker worker) {
	}

	public void closeAllTask() {
	}

	/**
	 * 从线程队列中删除一个线程任务
	 * 
	 * @param worker
	 */
	protected void removeWorker(Worker worker) {
		if (worker != null) {
			synchronized (mQueue) {
				mQueue.remove(worker);
				if (wList.contains(worker)) {
					wList.remove(worker);
					// Drops the worker from the pool's queue if it is still waiting; a worker
					// already running is not affected.
					threadPool.remove(worker);
				}
			}
		}
	}
}
