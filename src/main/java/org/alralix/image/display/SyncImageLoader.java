/*
 * Loads images from the network, from local files or from app resources on background threads,
 * decodes them shrunk to fit a target width and height, and passes the results to an
 * OnImageLoadListener through the Handler created with the loader. One shared instance owns a pool
 * of three workers, a hard LRU map of up to ten drawables, and a soft-reference map that takes the
 * entries pushed out of the LRU map. A network image is first written to a per-app directory on
 * external storage under the name MD5.getMD5(url), then decoded from that file. Callers pause work
 * with lock(), then call reLoadImage, or setLoadLimit followed by unlock(), so that only positions
 * inside the visible range get loaded.
 */
package org.alralix.image.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.alralix.tools.AppLogger;
import org.alralix.tools.SDCardManagerTools;

/**
 * 异步图片显示
 *
 */
public final class SyncImageLoader {
	/** 日志标示 */
	private final String TAG = SyncImageLoader.class.getSimpleName();
	
	/** 同步锁 */
	private Object lock = new Object();

	/** 是否可以加载，可动态设置解决滑动加载问题 */
	private volatile boolean mAllowLoad = true;//手动关闭重新开启继续加载
	/**
	 * While true, workers load every queued request whatever its position. lock() clears it and
	 * only restore() sets it again, so after a lock/unlock cycle the position range alone decides
	 * what loads.
	 */
	private boolean firstLoad = true;//重新开启后，重新加载可视区域内
	/**
	 * This is an inclusive position range checked by the workers. Both ends start at 0, so before
	 * any setLoadLimit call only position 0 passes the range test.
	 */
	private int mStartLoadLimit = 0;//手动关闭重新开启继续加载：起始加载位置
	private int mStopLoadLimit = 0;//手动关闭重新开启继续加载：停止加载位置
	
	/**
	 * Created by the thread that builds the singleton and bound to that thread's looper. Every
	 * listener callback is posted through it.
	 */
	private Handler handler = new Handler();
	
	/** 缓存容量 */
	private int HARD_CACHE_CAPACITY = 10;
	/** 软引用缓存 */
	private Map<String, MySoftRerfence> imageCache;
	/** 最近最少使用缓存 */
	private Map<String, Drawable> mHardDrawableCache;
	
	/** 线程池 */
	private ExecutorService imageService;
	
	/**
	 * Soft references whose drawables have been cleared are queued here, and cleanCache drains it
	 * to drop their keys from imageCache.
	 */
	private ReferenceQueue<Drawable> queue;

	/**
	 * Static state set by the first construction only; later getInstance calls ignore their
	 * context and cache arguments.
	 */
	private static SyncImageLoader instance;
	private static Context mContext;

	/** 默认图属性 */
	private int defaultResid,defaultWidth,defaultHeight;
	
	/**
	 * Static shared state: file is the disk cache directory and path is its name relative to the
	 * app's external data folder.
	 */
	private static SDCardManagerTools sdCardManager;
	private static String path;
	private static File file;
	
	/**
	 * Builds the directory <external storage>/Android/data/<package>/<cachePath>, creating it when
	 * it does not exist.
	 */
	private SyncImageLoader(Context context,String cachePath) {
		// Both maps are synchronized, since the pool threads use them; removeEldestEntry runs inside
		// put, under the hard map's lock.
		imageCache=Collections.synchronizedMap(new HashMap<String, MySoftRerfence>());
		// The third argument true makes this an access-ordered LinkedHashMap, so a get moves the
		// entry to the tail and the eldest entry is the least recently used one.
		mHardDrawableCache=Collections.synchronizedMap(new LinkedHashMap<String, Drawable>(HARD_CACHE_CAPACITY / 2, 0.75f, true){
			private static final long serialVersionUID = 1L;
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
				boolean sign=false;
				// Runs after each insertion. When an 11th entry arrives, the eldest is wrapped in
				// a soft reference in imageCache, and returning true drops it from this map.
				if (size() > HARD_CACHE_CAPACITY) {
					// 当map长度超出设定值时，将最后末端LRU的图片移入softcache
					imageCache.put(eldest.getKey(), new MySoftRerfence(eldest.getValue(), queue,eldest.getKey()));
					sign=true;
				}
				return sign;
			}
		});
		
		
		String cachePathT=Environment.getExternalStorageDirectory().getAbsolutePath()+
			File.separator+"Android/data/"+context.getPackageName()+File.separator+cachePath;
		file=new File(cachePathT);
		mContext=context;
		if (!file.exists()) {
			file.mkdirs();
		}
		
		// Three worker threads; further requests wait in the pool's queue in submission order.
		imageService = Executors.newFixedThreadPool(3);
		path=cachePath;
		queue = new ReferenceQueue<Drawable>();
		sdCardManager=SDCardManagerTools.getInstance();
	}
	
	/**
	 * The method is synchronized and rechecks instance, so two threads racing past the
	 * unsynchronized check in getInstance still get one loader.
	 */
	private static synchronized void syncInit(Context context,String cache) {
        if (instance == null) {
            instance = new SyncImageLoader(context,cache);
        }
    }
	public static SyncImageLoader getInstance(Context context,String cache) {
        if (instance == null) {
            syncInit(context,cache);
        }
        return instance;
    }
	
	/**
	 * 设置允许加载的位置区间，起始位置大于停止位置时忽略
	 * 
	 * @param startLoadLimit
	 * @param stopLoadLimit
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// An inverted range is ignored and the old limits stay. Equal bounds allow exactly one
		// position.
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	/**
	 * Turns loading back on and lets workers load regardless of range. Only unlock() wakes workers
	 * that are already waiting, so restore() alone does not release them.
	 */
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	/**
	 * Workers that start while this is false block on lock. Clearing firstLoad means that, once
	 * resumed, only positions in the load range are served.
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		// The flag is set before notifyAll, so woken workers see it as true on their next check.
		mAllowLoad = true;
		// 唤醒等待加载的线程
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	/**
	 * 用于配合loadImageForListView方法，开关后重新加载屏幕内图片
	 * @param mListView
	 * @param adapter
	 * 需要和lock()/unlock()方法配合使用
	 */
	public void reLoadImage(ListView mListView,BaseAdapter adapter){
		//目前可视区域第一个为FV
		int mStartLoadLimit = mListView.getFirstVisiblePosition();
		//目前可视区域最后一个为LV
		int mStopLoadLimit = mListView.getLastVisiblePosition();
		
		//LV等于总数
		if(mStopLoadLimit>=adapter.getCount()){
			// Clamps the last index to the adapter's last item. Example: with 20 items and a last
			// visible position of 20, the stop limit becomes 19.
			mStopLoadLimit = adapter.getCount()-1;
		}
		// These locals shadow the fields of the same name; setLoadLimit is what stores them.
		setLoadLimit(mStartLoadLimit, mStopLoadLimit);
		unlock();
	}
	/**
	 * 同上，按每行固定高度计算可视区域内的位置
	 * 
	 */
	public void reLoadImage(View view,int hight){
		Rect mRect=new Rect();
		int top=view.getTop();
		view.getWindowVisibleDisplayFrame(mRect);
		
		//目前可视区域第一个为FV
		int mStartLoadLimit = (mRect.top-top)/hight;
		//目前可视区域最后一个为LV
		int mStopLoadLimit = (mRect.bottom-top)/hight;
		// Example: frame top 300, view top 100, row height 50 gives a start of (300-100)/50 = 4; a
		// frame bottom of 1100 gives a stop of 20. hight must be nonzero, or the integer division
		// throws ArithmeticException.
		setLoadLimit(mStartLoadLimit, mStopLoadLimit);
		unlock();
	}
	
	/**
	 * 加载本地图片
	 * 
	 * @param parameter
	 * @return
	 */
	private Bitmap decodeFile(File parameter,int dw,int dh) {
		// Returns null when the file cannot be opened or decoded; the cause is only logged.
		Bitmap b=null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// Bounds pass opens its own stream; the second decode needs a fresh stream because
			// this one has already been read. Each stream is closed after its decode.
			FileInputStream in = new FileInputStream(parameter);
			BitmapFactory.decodeStream(in,null, o);
			in.close();
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			// Both targets must be non-negative for this loop to end. A 0 target ends it only once
			// the shift has reduced that side to 0.
			int scale = 0;
			// Smallest shift s with both sides >> s within dw x dh. Example: 1000x800 into 200x200
			// gives s=3 (125x100), decoded with inSampleSize 2^s.
			while (true) {
				if (width_tmp >> scale <= dw && height_tmp >> scale <= dh) {
					break;
				}
				scale++;
			}
			// The sample size is always a power of two, matching the shift found by the loop.
			o.inSampleSize = 1 << scale;
			o.inJustDecodeBounds = false;
			in = new FileInputStream(parameter);
			b = BitmapFactory.decodeStream(in,null, o);
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "hjh ==> ImageLoader  load failed!");
		}
		return b;
	}
	
	/**
	 * 
	 * @param path 本地图片路径
	 * @param iv
	 * @param dResid 加载失败时回调的默认图
	 * @param width 解码宽
	 * @param height 解码高
	 *@param imageLoadListener 回调加载并显示完成
	 *@param mt 控制加载区域
	 */
	public void loadImageFromPath(String path,final ImageView iv,final int dResid,final int width,final int height,final OnImageLoadListener imageLoadListener,final int mt){
		// mt is the list position that the range test compares against the load limits.
		final String mImageUrl = path;
		final OnImageLoadListener mListener = imageLoadListener;
		Runnable r=new Runnable() {
			public void run() {
				// A single wait, not a loop; mAllowLoad is checked again under the lock, so an
				// unlock between the two checks is not missed. A worker that wakes after unlock
				// then goes on to test mAllowLoad and the range again.
				if (!mAllowLoad) {
		            synchronized (lock) {
		                try {
		                    if (!mAllowLoad) lock.wait();
		                } catch (InterruptedException e) {
		                    e.printStackTrace();
		                }
		            }
		        }
				// When firstLoad is still set, the image loads whatever mt is. If the range test
				// below also passes, its checkCache usually finds the entry just cached and posts
				// it again.
				if(mAllowLoad && firstLoad ) {
					// This path consults only the soft map, not the hard LRU map.
					if (checkCache(mImageUrl, mListener, iv)) {
						return;
					}
					// Type 1 decodes the file at mImageUrl. If decoding fails, dResid is handed to
					// onError.
					loadImage(1, mImageUrl, mListener, iv, width, height, dResid);
				}
				if (mAllowLoad) {
					if (mt <= mStopLoadLimit && mt >= mStartLoadLimit) {
						if (checkCache(mImageUrl, mListener, iv)) {
							return;
						}
						loadImage(1, mImageUrl, mListener, iv, width, height, dResid);
		            }
		        }
			}
		};
		imageService.execute(r);
	}
	/**
	 * 加载本地图片资源并显示
	 * @param resid
	 * @param width
	 * @param height
	 * @param imageView
	 * @param listener
	 */
	public void loadImageFromResource(final int resid,final int width,final int height
			,final ImageView imageView,final OnImageLoadListener listener){
		// Runs on a new thread of its own rather than the pool, ignores mAllowLoad, and neither
		// reads nor fills the caches.
		new Thread(new Runnable() {
			public void run() {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				// This is a bounds-only pass: it fills outWidth and outHeight without allocating
				// pixels.
				BitmapFactory.decodeResource(mContext.getResources(),resid, op);
				int width_tmp = op.outWidth, height_tmp = op.outHeight;
				int scale = 0;
				while (true) {
					if (width_tmp >> scale <= width
							&& height_tmp >> scale <= height) {
						break;
					}
					scale++;
				}
				op.inSampleSize = 1 << scale;
				op.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resid,op);
				// The drawable is built before the null check, and the callback chooses onError or
				// onImageLoad by looking at bitmap alone.
				Drawable drawable = new BitmapDrawable(bitmap);
				// If decoding fails, onError is called with the resource id, on the handler.
				handler.post(new Runnable() {
					public void run() {
				if (null == bitmap) {
					listener.onError(resid,imageView);
				} else {
					listener.onImageLoad(drawable,imageView);
				}
					}
				});
			}
			}).start();
	}
	
	/**
	 * 适用于非ListView情况
	 * 
	 * @param imageUrl 根据url加载Drawable
	 * @param imageLoadListener 回调监听显示默认图
	 * @param imageView 加载图片的View
	 */
	public void loadImage(final String imageUrl, final OnImageLoadListener imageLoadListener, final ImageView imageView) {
		try {
			// Uses position 0 and the default resource and size. After a lock/unlock cycle it
			// therefore loads only when 0 is inside the load range.
			loadImage(Integer.valueOf(0), imageUrl, imageLoadListener, imageView,getDefaultResid(),getDefaultWidth(),getDefaultHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 适用于非ListView情况
	 * @param resid
	 * @param imageUrl
	 * @param imageLoadListener
	 * @param imageView
	 */
	public void loadImage(final int resid,final String imageUrl, final OnImageLoadListener imageLoadListener, final ImageView imageView) {
		try {
			// Same as above, except the caller supplies the resource passed to onError.
			loadImage(Integer.valueOf(0), imageUrl, imageLoadListener, imageView,resid,getDefaultWidth(),getDefaultHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadImageForListView(final Integer position, final String imageUrl,
			final OnImageLoadListener imageLoadListener, final ImageView imageView) {
		// Unlike the other overloads, this one has no try/catch around it, and the position comes
		// from the caller.
		loadImage(position, imageUrl, imageLoadListener, imageView,getDefaultResid(),getDefaultWidth(),getDefaultHeight());
	}
	
	/**
	 * 有默认图：加载失败时回调默认图 通过计算实现解码
	 * @param position
	 * @param imageUrl
	 * @param imageLoadListener
	 * @param imageView
	 * @param defaultResid
	 * @param width
	 * @param height
	 */
	public void loadImage(final Integer position, final String imageUrl,
			final OnImageLoadListener imageLoadListener, final ImageView imageView,final int defaultResid,final int width,final int height) {
		
		// A null URL queues nothing and triggers no callback.
		if(imageUrl!=null){
			final OnImageLoadListener mListener = imageLoadListener;
			final String mImageUrl = imageUrl;
			// mt is unboxed in the range test, so a null position makes the worker throw
			// NullPointerException once loading is allowed.
			final Integer mt=position;
			final ImageView iv=imageView;
			final int mResid=defaultResid;
			final int mWidth=width;
			final int mHeight=height;
			
			Runnable r=new Runnable() {
				public void run() {
					if (!mAllowLoad) {
			            synchronized (lock) {
			                try {
			                    if (!mAllowLoad) lock.wait();
			                } catch (InterruptedException e) {
			                    e.printStackTrace();
			                }
			            }
			        }
					if(mAllowLoad && firstLoad ) {
						loadImage(mImageUrl, mt, mListener, iv,mResid,mWidth,mHeight);
					}
					//停止加载后，加载的位置在恢复区域内
					if (mAllowLoad) {
						// Positions outside the range are dropped with no callback, so the
						// caller's default image stays in place.
						if (mt <= mStopLoadLimit && mt >= mStartLoadLimit) {
							loadImage(mImageUrl, mt, mListener, iv,mResid,mWidth,mHeight);
			            }
			        }
				}
			};
			imageService.execute(r);
		}
	}
	
	/**
	 * Looks up the hard LRU map first, then the soft map, and only then downloads (type 0). Cache
	 * hits post onImageLoad only if loading is still allowed when the post runs.
	 */
	private void loadImage(final String mImageUrl,final Integer mt,final OnImageLoadListener mListener,final ImageView view,final int resid,final int width,final int height){
		//先从强引用缓存取图片
		final Drawable hDrawable=mHardDrawableCache.get(mImageUrl);
		if (hDrawable != null) {
			// Hit hard cache, promote
			mHardDrawableCache.remove(mImageUrl);
			mHardDrawableCache.put(mImageUrl, hDrawable);
			handler.post(new Runnable() {
				public void run() {
					if (mAllowLoad) {
						mListener.onImageLoad(hDrawable, view);
					}
				}
			});
		}else {
			// A soft hit has already posted its callback. A miss falls through to the network
			// load, which fills both maps again.
			if (!checkCache(mImageUrl, mListener, view)) {
				//处理加载
				loadImage(0, mImageUrl, mListener, view,width,height,resid);
			}
		}
		
	}
	/**
	 * Returns true only when the soft entry still holds a drawable. A cleared entry is removed and
	 * the lookup reports a miss. A hit is not promoted back into the hard map.
	 */
	private boolean checkCache(String mImageUrl,final OnImageLoadListener mListener,final ImageView view){
		if (imageCache.containsKey(mImageUrl)) {
			MySoftRerfence softReference= imageCache
					.get(mImageUrl);
			final Drawable d=softReference.get();
			if(d!=null){
				
				handler.post(new Runnable() {
					public void run() {
						if (mAllowLoad) {
							mListener.onImageLoad(d, view);
						}
					}
				});
				return true;
			}else{
				imageCache.remove(mImageUrl);
			}
		}
		return false;
	}
	
	/**
	 * Type 0 means a network URL and any other value a local file path. onError is posted even
	 * while loading is paused, whereas onImageLoad is skipped then.
	 */
	private void loadImage(int type,final String imageUrl,final OnImageLoadListener mListener,final ImageView view,final int width ,final int height,final int resid){
		final Drawable d;
		try {
			if(type==0){
				d = loadImageFromUrl(imageUrl,width,height,mListener,view);
			}else{
				Bitmap bitmap = loadImageFromLocal(width ,height,resid, imageUrl,mListener,view);
				if(bitmap==null){
					handler.post(new Runnable() {
						public void run() {
							mListener.onError(resid,view);
						}
					});
					return ;
				}else{
					d=new BitmapDrawable(bitmap);
				}
			}
			if(d!=null){
				// Stores the result under the URL or path string, in both maps.
				addCacheDrawable(d, imageUrl);
				handler.post(new Runnable() {
					public void run() {
						if (mAllowLoad) {
							mListener.onImageLoad(d,view);
						}
					}
				});
			}else{
				handler.post(new Runnable() {
					public void run() {
						mListener.onError(resid,view);
					}
				});
			}
		} catch (IOException e) {
			handler.post(new Runnable() {
				public void run() {
					mListener.onError(resid,view);
				}
			});
			// The logger is null-checked because it is a separate singleton that may not exist.
			if(AppLogger.getInstance()!=null)
				AppLogger.getInstance().e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	
	
	
	/**
	 * 从指定位置加载图片
	 * @param defaultWidth
	 * @param defaultHeight
	 * @param defaultResid
	 * @param imageUrl
	 * @param imageLoadListener
	 * @param imageView
	 * @return
	 */
	private Bitmap loadImageFromLocal(int defaultWidth ,int defaultHeight,int defaultResid,String imageUrl,OnImageLoadListener imageLoadListener,ImageView imageView){
		// Decodes the file at the given path, fitted to the given size; the result is null on
		// failure.
		return decodeFile(new File(imageUrl),defaultWidth,defaultHeight);
	}
	
	/**
	 * 从网络资源加载图片
	 * @param imageUrl
	 * @param defaultWidth
	 * @param defaultHeight
	 * @param imageLoadListener
	 * @param imageView
	 * @return
	 * @throws IOException
	 */
	public Drawable loadImageFromUrl(String imageUrl,int defaultWidth ,int defaultHeight
			, OnImageLoadListener imageLoadListener,View imageView) throws IOException {
		// With storage mounted, the image goes through the disk cache. Otherwise it is decoded
		// straight from the connection with no disk copy. In both cases memory caching is left to
		// the caller.
		Drawable d=null;
		if(Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)){
			// Rebuilds the cache directory from path if file is unset, using the same layout as
			// the constructor.
			if(file==null){
				File iconsDir = new File(Environment.getExternalStorageDirectory().
						getAbsolutePath() + File.separator+"Android/data/"+mContext.getPackageName()+File.separator);
				if(!iconsDir.exists()){
					iconsDir.mkdirs();
				}
				file=new File(iconsDir,path);
			}
			//保存sdcard上的缓存数量
			
			sdCardManager.removeCache(file);
			
			// The file name depends only on the URL, so the same URL always maps to the same cache
			// file.
			File f = new File(file,MD5.getMD5(imageUrl));
			
			if (!f.exists()) {
				// 没有缓存
				URL m = new URL(imageUrl);
				InputStream i = (InputStream) m.getContent();

				DataInputStream in = new DataInputStream(i);

				FileOutputStream out = new FileOutputStream(f);
				byte[] buffer = new byte[1024];
				int byteread = 0;
				try {
					while ((byteread = in.read(buffer)) != -1) {
						out.write(buffer, 0, byteread);
					}
				} catch (IOException e) {
					// A download that breaks off leaves no partial file under the cache name.
					f.delete();
					throw e;
				} finally {
					in.close();
					out.close();
				}
				// The second call normally finds the file just written and decodes it through the
				// else branch.
				return loadImageFromUrl( imageUrl, defaultWidth , defaultHeight,
						imageLoadListener, imageView);
			} else {
				FileInputStream fis = new FileInputStream(f);
				
				sdCardManager.updateFileTime(f);
				
				// decodeByteArray reads the whole stream through readStream, which also closes
				// fis.
				d=decodeByteArray(fis ,defaultWidth ,defaultHeight, imageLoadListener,imageView);
			}
		}else{
			// No external storage: download and decode in memory on every call.
			URL m = new URL(imageUrl);
			InputStream i = (InputStream) m.getContent();
			d=decodeByteArray(i ,defaultWidth ,defaultHeight, imageLoadListener,imageView);
		}
		return d;
		
	};
	/**
	 * Reads the bounds from the stream, then decodes the same stream again with the sample size
	 * derived from them.
	 */
	private static Drawable getDrawable(InputStream is,int defaultWidth ,int defaultHeight){
		TypedValue value = new TypedValue();
		
		//计算图片宽高比例适应解析
		BitmapFactory.Options op = new BitmapFactory.Options();
		// Both densities come from an unfilled TypedValue, and with inScaled false no density
		// scaling is applied.
		op.inTargetDensity = value.density;
		op.inDensity = value.density;
		op.inSampleSize = 1;
		op.inScaled = false;
		op.inJustDecodeBounds = true;
		
		// 只读取宽高
		Drawable.createFromResourceStream(mContext.getResources(), value, is, "src",op);
		int width_tmp = op.outWidth, height_tmp = op.outHeight;
		
		int scale = 0;
		while (true) {
			// Same fitting rule as decodeFile: the smallest shift that makes both sides fit the
			// target.
			if (width_tmp >> scale <= defaultWidth && height_tmp >> scale <= defaultHeight) {
				break;
			}
			scale++;
		}
		op.inSampleSize = 1 << scale;
		op.inJustDecodeBounds = false;

		return Drawable.createFromResourceStream(mContext.getResources(), value, is, "src",op);
	}
	
	private void cleanCache() {
		MySoftRerfence ref=null;
		// Each reference dequeued here had its drawable cleared, so the entry for its key is
		// removed from the soft map.
		while ((ref = (MySoftRerfence) queue.poll()) != null) {
			imageCache.remove(ref._key);
		}
	}
	
	/**
	 * 清除图片
	 */
	public void clearCache() {
		// Drains the queue and then empties only the soft map; the hard LRU map keeps its entries.
		// The gc and finalization calls are requests to the runtime.
		cleanCache();
		imageCache.clear();
		System.gc();
		System.runFinalization();
	}

	/**
	 * 清除缓存里的图
	 * @param key 类型为String，此即为url
	 * @return
	 */
	public boolean cleanSpecialUrl(Object key){
		// Removes the key from both maps even when it is null. Only a non-null key reaches the
		// disk step, and the result is File.delete's, which is false if no cache file existed.
		imageCache.remove(key);
		mHardDrawableCache.remove(key);
		if(key==null){
			return false;
		}else{
			File f= new File(file,MD5.getMD5((String)key));
			//删除sd card 上的缓存
			return f.delete();
		}
	}
	
	//--------------------addReference-------------
	/**
	 * 向Cache中添加Drawable
	 * @param drawable
	 * @param key
	 */
	private void addCacheDrawable(Drawable drawable,String key){
		// Purges cleared references first, so a stale entry is not left behind. The put into the
		// hard map may push its eldest entry into the soft map.
		cleanCache();
		MySoftRerfence softRerfence = new MySoftRerfence(drawable, queue,key);
		imageCache.put(key, softRerfence);
		mHardDrawableCache.put(key, drawable);
	}
	
	/**
	 *  自适应比例展示图片
	 * @param is
	 * @param defaultWidth ,defaultHeight
	 * @return
	 */
	private Drawable decodeByteArray(InputStream is,int defaultWidth ,final int defaultHeight,final OnImageLoadListener mListener,final View view){
		Drawable d=null;
		
		try {
			// The whole response is buffered in memory so that both decode passes can read the
			// same bytes.
			byte[] dataByte=readStream(is);
			final BitmapFactory.Options dop = new BitmapFactory.Options();
			dop.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(dataByte, 0, dataByte.length, dop);
			final int imageWidth = dop.outWidth;
			final int imageHeight = dop.outHeight;
			
			// The size callback carries the original pixel size and is posted before the full
			// decode, even if that decode later fails.
			handler.post(new Runnable() {
				public void run() {
					mListener.callBackSize(imageWidth, imageHeight , view);
				}
			});
			int scale = 0;
			while (true) {
				if (imageWidth >> scale <= defaultWidth && imageHeight >> scale <= defaultHeight) {
					break;
				}
				scale++;
			}
			dop.inSampleSize = 1 << scale;
			dop.inJustDecodeBounds = false;
			// RGB_565 uses 2 bytes per pixel and keeps no alpha, half the memory of ARGB_8888.
			dop.inPreferredConfig = Bitmap.Config.RGB_565;
			dop.inPurgeable = true;
			dop.inInputShareable = true;
			Bitmap b=BitmapFactory.decodeByteArray(dataByte, 0, dataByte.length, dop);
			// If decoding fails, b is null and so is the result, so onError is called.
			if (b != null) d=new BitmapDrawable(b);
			
		} catch (Exception e) {
			// On any failure the error is logged and null is returned, which makes the caller post
			// onError.
			AppLogger.getInstance().e(TAG, AppLogger.getInstance().getErrorMsg(e));
		}
		return d;
	}
	
	// 读取流为字节数组
	public static  byte[] readStream(InputStream inStream) throws Exception{
		// Reads until end of stream and then closes the input stream, so the caller's stream is
		// fully consumed and closed.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while( (len = inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
	
	//------------set default image-------------
	
	public int getDefaultResid() {
		return defaultResid;
	}
	
	/**
	 * 设置默认图片 default_image
	 * @param defaultResid
	 */
	public void setDefaultResid(int defaultResid) {
		this.defaultResid = defaultResid;
	}
	
	public int getDefaultWidth() {
		return defaultWidth;
	}

	
	/**
	 * 设置默认解码宽度
	 * @param defaultWidth
	 */
	public void setDefaultWidth(int defaultWidth) {
		// The defaults start at 0. With a 0x0 target the sample loop runs until both sides shift
		// down to 0; for example, 1000x800 needs shift 10, which gives inSampleSize 1024.
		this.defaultWidth = defaultWidth;
	}
	
	public int getDefaultHeight() {
		return defaultHeight;
	}
	public void setDefaultHeight(int defaultHeight) {
		this.defaultHeight = defaultHeight;
	}

	//--------------inner class-------------------
	private class MySoftRerfence extends SoftReference<Drawable> {
		/**
		 * Lets cleanCache map a dequeued reference back to its entry in imageCache.
		 */
		private String _key;  
		  
		public MySoftRerfence(Drawable r, ReferenceQueue<Drawable> q , String id) {  
		    // Registering with the queue makes the reference enqueue itself once the collector
		    // clears its drawable.
		    super(r, q);  
		    this._key = id;  
		} 
	}

	//-------------image load listeners----------------
	public interface OnImageLoadListener {
		/**
		 * 
		 * @param drawable
		 * @param view
		 */
		void onImageLoad(Drawable drawable,ImageView view);
		/**
		 * 
		 * @param resid
		 * @param view
		 */
		void onError(int resid,ImageView view);
		/**
		 * 目前仅支持网络图片
		 * @param width
		 * @param height
		 * @param view
		 */
		void callBackSize(int width, int height ,View view);
	}
	
	
}
