package org.alralix.async.framework;

import android.util.Log;

/**
 * 
 * <p>Title: AsyncCacheWork.java</p>
 * <p>Description: 实现本地缓存的异步线程</p>
 * 
 * <p>当检测到有网时，会使用 onQueryWebApi 方法进行处理<br>
 * 当检测到没有网时，会使用 onQueryCache 方法进行处理</p>
 *
 */
public abstract class AsyncCacheWork extends AsyncTask {

	/**
	 * TAG
	 */
	private String TAG = "AsyncCacheWork";

	public AsyncCacheWork(BaseHandler handler) {
		super(handler);
	}

	@Override
	protected void process() {
		// begin() sends START_TASK and returns false if an earlier task still shows its dialog.
		boolean canBegin = begin();
		
		if(canBegin) {
			
			// Chooses a source from the network state; END_TASK is sent whichever query runs, even
			// if it throws.
			try {
				if(!mHandler.isConnected()) {
					onQueryCache();
				}else{
					onQueryWebApi();
				}
			} finally {
				mHandler.sendMessage(BaseHandler.END_TASK);
			}
		}else{
			// When begin() refuses, END_TASK is never sent, so the dialog of the earlier task
			// stays open.
			Log.w(TAG, "hjh ==> \ufffd\ufffd\ufffd\ufffd\ufffd\u0736\ufffd\ufffd\u05b4\ufffd\ufffd");
		}	
	}
	
	/**
	 * 当有网时进行的查询
	 */
	public abstract void onQueryWebApi();
	
	/**
	 * 当无网时进行的查询
	 */
	public abstract void onQueryCache();

}
