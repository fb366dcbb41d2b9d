/*
 * Shows a remote image in an ImageView. Each cached loader first looks for a JPEG under external
 * storage, named from the url's file name. On a miss it fetches the bitmap on a new background
 * thread through HttpSyncServiceImpl, writes it to the cache when needCache is set, and posts the
 * result to the UI thread. loadFromNetAndCache, loadCouponImage and loadBusinessImage differ in
 * the zoom they apply (none, 160x74, 70x52) and in whether the showListImage preference can stop
 * the fetch. loadFromNet instead starts this view's single loader thread, which must first win the
 * one slot of the static loadingThread counter shared by all views. Every bitmap this class shows
 * goes through setImageBitmap, which applies the Rounded and Reflected effects in the order they
 * were added.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.bradevo.android.service.HttpSyncService;
import com.bradevo.android.service.impl.HttpSyncServiceImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理图片加载的异步View
 *
 */
public class AsyncImageView extends ImageView
{

	/**
	 * Size of the slot pool guarded by lockLoadingThread; with 1, only one loader thread across
	 * all instances holds a slot at a time.
	 */
	private static final int MAX_LOADING_THREAD = 1;

	/**
	 * Key in the "SP" preferences. When it is false, loadFromNetAndCache and loadCouponImage skip
	 * the network fetch on a cache miss. A missing key counts as true.
	 */
	public static final String SHOWLISTIMAGE = "showListImage";

	/**
	 * Static, so one count is shared by every AsyncImageView. The synchronized static methods
	 * change it under the class lock, but loadOtherImage sets it to 0 directly.
	 */
	private static int loadingThread = 0;

	/**
	 * The loader thread reads this field when it runs. The threads of the other load methods use
	 * their own url parameter instead.
	 */
	public String url;

	/**
	 * Notified on the UI thread after a fetch: onFailed when the service returns null, onSuccessed
	 * after the bitmap is set. Cache hits do not notify it.
	 */
	private OnImageLoadListener callback = null;

	/**
	 * Stays 0 until loadFromNet starts the loader thread. A Thread object can be started only once,
	 * and loadFromNet starts the single loader only while this is 0.
	 */
	private int loadingStatus = 0;

	private SharedPreferences sp = null;// 用来获取参数

	/**
	 * 图片效果处理方法列表
	 */
	private List<ImageDeal> dealList = new ArrayList<ImageDeal>();

	/**
	 * 是否需要缓存
	 */
	private boolean needCache = true;

	/**
	 * 加载图片的独立线程
	 */
	private Thread loader = new Thread()
	{
		@Override
		public void run()
		{
			// Marks the loader as started again, from inside the thread; loadFromNet has already
			// set this before start().
			AsyncImageView.this.setLoadingStatus();
			// Takes the one shared slot. If another loader holds it, this thread waits 1.5 seconds
			// and ends without fetching, and the view keeps its current image.
			if (!lockLoadingThread())
			{
				try
				{
					Thread.sleep(1500);
				}
				catch (InterruptedException e)
				{
				}
			}
			else
			{
				if (url != null)
				{
					Log.v("http-image-Loader:", url == null ? "null" : url);

					HttpSyncService service = new HttpSyncServiceImpl();

					// Blocking network call, which is why it runs on this thread and not on the UI
					// thread.
					final Bitmap image = service.getImage(url);

					if (image == null)
					{
						if (callback != null)
						{
							// post runs the listener on the UI thread, where it may touch views.
							AsyncImageView.this.post(new Runnable()
							{
								@Override
								public void run()
								{
									callback.onFailed();
								}
							});
						}
					}
					else
					{
						if (needCache)
							writeImageCache(image, url);

						// setImageBitmap must run on the UI thread, so the bitmap is handed over
						// with post; the effects in dealList are applied there.
						AsyncImageView.this.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (image != null)
									AsyncImageView.this.setImageBitmap(image);
								if (callback != null)
									callback.onSuccessed();
							}
						});
					}

				}


				// Frees the slot taken by lockLoadingThread so another view's loader can run.
				reductLoadingThread();

			}
		}
	};

	public AsyncImageView(Context context)
	{
		super(context);
		// Each constructor opens the preferences named "SP" in private mode, so sp is set before
		// any load method's thread reads it.
		sp = getContext().getSharedPreferences("SP", getContext().MODE_PRIVATE);
	}

	public AsyncImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		sp = getContext().getSharedPreferences("SP", getContext().MODE_PRIVATE);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		sp = getContext().getSharedPreferences("SP", getContext().MODE_PRIVATE);
	}

	/**
	 * 加载网络图并从本地缓存图片
	 * 
	 * @param url
	 */
	public void loadFromNetAndCache(final String url)
	{
		// Null or empty urls return at once, leaving the current image and url unchanged.
		if (url == null || "".equals(url))
			return;

		this.url = url;

		// The cache lookup runs on the calling thread, so a hit shows the image right away, with
		// no thread and no listener call.
		final Bitmap image = getCachedMap(url);

		if (image != null)
		{
			Log.v("找到图片缓存：", url);
			this.setImageBitmap(image);
		}
		else
		{
			// Each cache miss starts its own thread, outside the shared slot counter.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// When the preference turns list images off, the thread ends at once without
					// fetching or notifying.
					if (sp.getBoolean(SHOWLISTIMAGE, true))
					{
						if (url != null)
						{
							Log.v("http-image-Loader:", url == null ? "null"
									: url);

							HttpSyncService service = new HttpSyncServiceImpl();

							final Bitmap image = service.getImage(url);

							if (image == null)
							{
								if (callback != null)
								{
									AsyncImageView.this.post(new Runnable()
									{
										@Override
										public void run()
										{
											callback.onFailed();
										}
									});
								}
							}
							else
							{
								// The cache gets the bitmap at full size, before any effects are
								// applied.
								if (needCache)
									writeImageCache(image, url);

								AsyncImageView.this.post(new Runnable()
								{
									@Override
									public void run()
									{
										if (image != null)
											AsyncImageView.this
													.setImageBitmap(image);
										if (callback != null)
											callback.onSuccessed();
									}
								});
							}
						}

						reductLoadingThread();
					}
				}
			}).start();

		}
	}

	/**
	 * Same flow as loadFromNetAndCache, but both cached and fetched bitmaps are shown scaled to
	 * 160 by 74 pixels; the cache file keeps the unscaled image.
	 */
	public void loadCouponImage(final String url)
	{
		if (url == null || "".equals(url))
			return;

		this.url = url;

		final Bitmap image = getCachedMap(url);

		if (image != null)
		{
			Log.v("找到图片缓存：", url);
			// A 320x148 image is halved on both axes; other sizes are stretched to 160x74 whatever
			// their aspect ratio.
			this.setImageBitmap(zoomImg(image,160,74));
		}
		else
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					if (sp.getBoolean(SHOWLISTIMAGE, true))
					{
						if (url != null)
						{
							Log.v("http-image-Loader:", url == null ? "null"
									: url);

							HttpSyncService service = new HttpSyncServiceImpl();

							final Bitmap image = service.getImage(url);

							if (image == null)
							{
								if (callback != null)
								{
									AsyncImageView.this.post(new Runnable()
									{
										@Override
										public void run()
										{
											callback.onFailed();
										}
									});
								}
							}
							else
							{
								if (needCache)
									writeImageCache(image, url);

								AsyncImageView.this.post(new Runnable()
								{
									@Override
									public void run()
									{
										if (image != null)
											AsyncImageView.this
											.setImageBitmap(zoomImg(image,160,74));
										if (callback != null)
											callback.onSuccessed();
									}
								});
							}
						}

						reductLoadingThread();
					}
				}
			}).start();

		}
	}
	/**
	 * 加载网络图并从本地缓存图片
	 * 这个方法主要用于照片墙的图片进行加载,图片会缩放后显示。
	 * @param url
	 */
	public void loadBusinessImage(final String url)
	{
		if (url == null || "".equals(url))
			return;

		this.url = url;

		final Bitmap image = getCachedMap(url);

		if (image != null)
		{
			Log.v("找到图片缓存：", url);
			// Shown at 70x52: a 140x104 image scales by 0.5 on each axis, while a 100x100 one
			// scales by 0.7 wide and 0.52 high.
			this.setImageBitmap(zoomImg(image,70,52));
		}
		else
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{

						// Unlike the other cached loaders, this fetch on a miss does not consult
						// the showListImage preference.
						if (url != null)
						{
							Log.v("http-image-Loader:", url == null ? "null"
									: "hah"+url);

							HttpSyncService service = new HttpSyncServiceImpl();

							final Bitmap image = service.getImage(url);

							if (image == null)
							{
								if (callback != null)
								{
									AsyncImageView.this.post(new Runnable()
									{
										@Override
										public void run()
										{
											callback.onFailed();
										}
									});
								}
							}
							else
							{
								if (needCache)
									writeImageCache(image, url);

								AsyncImageView.this.post(new Runnable()
								{
									@Override
									public void run()
									{
										if (image != null)
											AsyncImageView.this
											.setImageBitmap(zoomImg(image,70,52));
										if (callback != null)
											callback.onSuccessed();
									}
								});
							}
						}

						reductLoadingThread();

				}
			}).start();

		}
	}
	/**
	 * 将图片缩放到指定的宽高
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
		//获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Each axis gets its own factor, so the aspect ratio is not kept: 200x100 to 70x52 gives
		// 0.35 and 0.52.
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// createBitmap applies this matrix to the whole source with filtering on, so the result is
		// newWidth by newHeight up to rounding.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}

	/**
	 * 设置加载图片后的通知器
	 * 
	 * @param url
	 * @param callback
	 *            加载图片后的通知器
	 */
	public void loadFromNetAndCache(String url, OnImageLoadListener callback)
	{
		// Only a non-null listener is stored; a null one leaves the earlier listener in place.
		if (callback != null)
		{
			this.callback = callback;
		}
	}

	/**
	 * 设置为非缓存方式加载图片
	 * 
	 * @param url
	 * @param callback
	 */
	public void loadFromNet(String url, OnImageLoadListener callback)
	{
		if (url == null || "".equals(url))
			return;

		this.url = url;
		// Turns caching off for this view from now on; no thread is started here.
		needCache = false;
	}

	/**
	 * 非缓存方式加载图片
	 * 
	 * @param url
	 */
	public void loadFromNet(String url)
	{
		if (url == null || "".equals(url))
			return;

		this.url = url;
		needCache = false;
		if (loadingStatus == 0)
		{
			setLoadingStatus();
			loader.start();
		}
	}

	/**
	 * 尝试锁定加载线程
	 * 
	 * @return true-允许启动加载线程, false-加载线程已满,不允许启动
	 */
	private static synchronized boolean lockLoadingThread()
	{
		// Synchronized on the class, so the check and the increment happen as one step across
		// views: a count of 0 becomes 1 and returns true, while a count of 1 returns false and
		// stays 1.
		boolean lock = true;
		if (loadingThread >= MAX_LOADING_THREAD)
			lock = false;
		else
			loadingThread++;

		return lock;
	}

	/**
	 * 减少一个加载线程,便于其他加载线程进入
	 */
	private static synchronized void reductLoadingThread()
	{
		// Lowers the count only when it is at or above the maximum, so with a maximum of 1 it goes
		// from 1 to 0 and never below 0.
		if (loadingThread >= MAX_LOADING_THREAD)
			loadingThread--;
	}

	/**
	 * 声明进入执行线程
	 */
	private synchronized void setLoadingStatus()
	{
		this.loadingStatus = 1;
	}

	/**
	 * 写入本地缓存
	 * 
	 * @param image
	 */
	private void writeImageCache(Bitmap image, String url)
	{
		try
		{
			// Cache files live under <external storage>/bradevo/img/. The name is the url's last
			// path segment without its extension, always saved as .jpg, so ".../b/photo.png"
			// becomes "photo.jpg". getCachedMap and deleteCacheImage rebuild the same name.
			String fileDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/bradevo/img/";

			// mkdirs creates both the bradevo and img levels when they are absent.
			File folder = new File(fileDir);

			if (!folder.exists())
				folder.mkdirs();

			int start = url.lastIndexOf("/");
			int end = url.lastIndexOf(".");

			// A last path segment without a '.' is taken whole. Urls with the same file name in
			// different folders share one cache file.
			String resoucre = url.substring(start + 1, end > start ? end : url.length());

			File f = new File(fileDir + resoucre + ".jpg");
			if (!f.exists())
				f.createNewFile();

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(f));

			try
			{
				// JPEG at quality 100 whatever the source format, matching the .jpg name that
				// getCachedMap builds.
				image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
			}
			finally
			{
				// Closed in finally so the file handle is released even if compress or flush
				// throws.
				bos.close();
			}
		}
		catch (FileNotFoundException e)
		{
			// Write failures are swallowed; the caller goes on to post the bitmap either way.
			reductLoadingThread();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 使用通用的缓存与网络图片加载方式
	 * 
	 * @param url
	 * @param callback
	 * @param useCache
	 */
	public void loadOtherImage(String url, OnImageLoadListener callback,
			boolean useCache)
	{
		// Clears the static slot counter shared by all views before delegating.
		loadingThread = 0;
		if (useCache)
			loadFromNetAndCache(url, callback);
		else
			loadFromNet(url, callback);
	}

	/**
	 * 通过url来获得sdcard中对应的缓存图片。
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getCachedMap(String url)
	{
		// Stays null when storage is not mounted, when no cache file exists, or when the file
		// cannot be decoded.
		Bitmap image = null;

		// 1. 判断sdcard是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			// 2.1 创建sdcard下图片文件夹路径
			final String sdCardDir = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/bradevo";
			File resourceImgDir = new File(sdCardDir + "/img");

			// 2.2 如果文件夹目录结构不存在,则创建之
			if (!resourceImgDir.exists())
				resourceImgDir.mkdirs();

			int start = url.lastIndexOf("/");
			int end = url.lastIndexOf(".");

			// Same name rule as writeImageCache, so a file written there is found here.
			String s = url.substring(start + 1, end > start ? end : url.length());

			String dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/bradevo/img/" + s + ".jpg";

			File file = new File(dir);

			if (file.exists())
			{
				image = BitmapFactory.decodeFile(dir);

				// A file that cannot be decoded is deleted, so the next load fetches and rewrites
				// it instead of failing on it again.
				if (image == null)
				{
					File f = new File(dir);

					if (f.exists())
						f.delete();

					image = null;
				}
			}

		}

		return image;
	}

	/**
	 * Removes the cache file for url when storage is mounted and the file exists. Unlike
	 * getCachedMap, it does not create the folder.
	 */
	public void deleteCacheImage(String url)
	{
		// 1. 判断sdcard是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			int start = url.lastIndexOf("/");
			int end = url.lastIndexOf(".");

			// Uses the same naming rule as writeImageCache.
			String s = url.substring(start + 1, end > start ? end : url.length());

			String dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/bradevo/img/" + s + ".jpg";

			File file = new File(dir);

			if (file.exists())
			{
				file.delete();
			}
		}
	}

	/**
	 * 对图片进行效果管理
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap dealBitmap(Bitmap bitmap)
	{
		Bitmap dealBitmap = bitmap;

		// Effects run in the order they were added, each on the previous result; with an empty
		// list the input bitmap itself is returned.
		if (dealList != null && dealList.size() >= 1)
		{
			for (ImageDeal deal : dealList)
			{
				switch (deal)
				{
				case Rounded:
					// The corner radius is fixed at 8 pixels.
					dealBitmap = imageRounded(dealBitmap, 8f);
					break;
				case Reflected:
					// The gap is 0, so the flipped half starts right below the image.
					dealBitmap = imageReflected(dealBitmap, 0);
					break;
				}
			}
		}

		return dealBitmap;
	}

	/**
	 * 图片圆角效果处理
	 * 
	 * @param bitmap
	 * @param roundPx
	 * @return
	 */
	private Bitmap imageRounded(Bitmap bitmap, float roundPx)
	{
		// ARGB_8888 gives the output an alpha channel, so the cut corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		// The default Paint is opaque, so this fills the rounded shape. SRC_IN below then draws
		// the bitmap only where this shape was painted.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * 图片倒影效果处理
	 * 
	 * @param bitmap
	 * @param reflectionGap
	 * @return
	 */
	private Bitmap imageReflected(final Bitmap bitmap, final int reflectionGap)
	{
		// 获取图片大小
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// 生成新的倒影图片源
		Matrix matrix = new Matrix();
		// preScale(1, -1) flips the rows vertically.
		matrix.preScale(1, -1);

		// 原图块+倒影部分视图
		Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, height / 2,
				width, height / 2, matrix, false);
		// The height is one and a half times the source. A 200-pixel image gives 300, with source
		// rows 100 to 199 flipped into rows 200 to 299.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height / 2)
				+ height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(bitmap, 0, 0, null);
		Paint defaultPaint = new Paint();
		// With a gap of 0 this rectangle has no height.
		canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
		// 绘制倒影图片
		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		// 绘制图片
		Paint paint = new Paint();

		// The gradient runs down the reflection area, from partly opaque to fully transparent.
		LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0,
				bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff,
				0x00ffffff, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// DST_IN keeps what is already drawn, scaled by the gradient's alpha. The reflection fades
		// out toward the bottom while the source area above is untouched.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
				+ reflectionGap, paint);

		return bitmapWithReflection;
	}

	/**
	 * 图片加载通知器
	 * 
	 */
	public interface OnImageLoadListener
	{
		/**
		 * Called on the UI thread after the fetched bitmap has been set.
		 */
		public void onSuccessed();

		/**
		 * Called on the UI thread when the service returned no bitmap.
		 */
		public void onFailed();
	}

	/**
	 * 图片处理枚举
	 * 
	 */
	public enum ImageDeal
	{
		/**
		 * The order in dealList, not the order in this enum, decides how the effects stack.
		 */
		Rounded, Reflected
	}

	/**
	 * 增加图片处理方法
	 * 
	 * @param deal
	 */
	public void addImageDeal(ImageDeal deal)
	{
		// There is no duplicate check; an effect added twice is applied twice.
		this.dealList.add(deal);
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		// Every bitmap set on this view, including ones set by outside callers, goes through
		// dealBitmap first.
		super.setImageBitmap(dealBitmap(bm));
	}

}
