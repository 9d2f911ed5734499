package com.belnora.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * com.belnora.player.utils
 * Makes video thumbnails on one worker thread and sets each on its ImageView, unless the view
 * has been recycled for another path in the meantime. pause() holds the work during a fling.
 */
public class SyncThumbnailExtractor {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private final Object mPauseLock = new Object();
	private boolean mPaused = false;

	public SyncThumbnailExtractor(Context context) {
		// the worker ends when idle, so adapters that are dropped leave no thread behind
		mExecutor.allowCoreThreadTimeOut(true);
	}

	public void decodeThumbnail(final ImageView imageView, final String path) {
		// The view remembers the path it stands for now; a recycled row overwrites it.
		imageView.setTag(path);
		if (mExecutor.isShutdown()) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseLock) {
					while (mPaused) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				if (!path.equals(imageView.getTag())) {
					return;
				}
				final Bitmap bitmap = getFrame(path);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap getFrame(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			return retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Drops the thumbnails that are still waiting.
	 */
	public void clear() {
		mExecutor.getQueue().clear();
	}

	public void pause() {
		synchronized (mPauseLock) {
			mPaused = true;
		}
	}

	public void resume() {
		synchronized (mPauseLock) {
			mPaused = false;
			mPauseLock.notifyAll();
		}
	}

	public void stop() {
		mExecutor.shutdownNow();
	}
}
