/*
 * Shows thumbnails in ImageViews without loading them on the calling thread. display marks the
 * view with a placeholder that carries the URL and queues a task on the single worker thread each
 * instance starts. The worker runs BitmapLoader.load and posts the task to a WeakHandler.
 * handleMessage then stores the bitmap in the loader and the view only if the view's placeholder
 * still names the same URL, and otherwise recycles the bitmap. The placeholder is the shared state
 * linking view, queue and result, and shouldLoad and cancelView use it to keep rebound views from
 * receiving stale images.
 */
package app.thumb;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Process;
import android.widget.ImageView;

import app.filesave.WeakHandler;
import app.filesave.WeakHandler.MessageListener;
import app.info.Logger;
import lib.image.bitmap.BitmapHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 非同期サムネイルローダー
 * <p>
 * BitmapLoaderのload()をバックグラウンドスレッドで実行し、
 * UIスレッドをブロックしない。スレッドはインスタンスごとに専用作成。
 * </p>
 */
public class ThumbnailLoader extends ImageLoader implements MessageListener {

  /** ImageViewに設定されるプレースホルダードローアブル */
  private static class PlaceholderDrawable extends ColorDrawable {
    private final String url;

    public PlaceholderDrawable(String url) {
      // Color 0 gives a transparent fill; the drawable's role is to record which URL the view is
      // waiting for.
      super(0);
      this.url = url;
    }

    public String getUrl() {
      return url;
    }
  }

  /** バックグラウンドスレッドのタスク */
  private static class ThumbnailTask {
    /**
     * Weak references let a queued or running task outlive its loader or view without keeping them
     * alive; a cleared reference makes handleMessage recycle the result instead of showing it.
     */
    WeakReference<BitmapLoader> callbackRef;
    String url;
    Bitmap bitmap;
    WeakReference<ImageView> imageViewRef;
  }

  /** スレッドごとのタスクキュー + ワーカースレッド */
  private static class ThumbnailThread extends Thread {
    private final ArrayList<ThumbnailTask> mQueue = new ArrayList<>();
    private final WeakReference<WeakHandler> mHandlerRef;
    private ThumbnailTask mCurrentTask;
    private boolean mStopRequested;
    /**
     * 0 while the worker waits on this monitor and 1 while it works; enqueue and requestStop
     * notify only in state 0.
     */
    private int mState;

    public ThumbnailThread(WeakHandler handler) {
      mHandlerRef = new WeakReference<>(handler);
    }

    public synchronized void enqueue(BitmapLoader loader, String url, ImageView imageView) {
      ThumbnailTask task = new ThumbnailTask();
      task.callbackRef = new WeakReference<>(loader);
      task.url = url;
      task.imageViewRef = new WeakReference<>(imageView);
      // Inserting at the front and taking from index 0 makes the most recent request run first,
      // ahead of older queued ones.
      mQueue.add(0, task);
      if (mState == 0) {
        notifyAll();
      }
    }

    public synchronized void requestStop() {
      mStopRequested = true;
      if (mState == 0) {
        notifyAll();
      }
    }

    @Override
    public void run() {
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      Logger.debug(this, "ThumbnailThread started: " + this);
      long startTime = System.currentTimeMillis();
      while (true) {
        synchronized (this) {
          // The inner loop re-checks the condition after every wakeup, including those caused by
          // interruption.
          if (mQueue.size() <= 0 && !mStopRequested) {
            mState = 0; // 待機状態
            do {
              try {
                wait();
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            } while (mQueue.size() <= 0 && !mStopRequested);
            mState = 1;
          }
          // A stop request wins over pending work: queued tasks are dropped and the thread ends.
          if (mStopRequested) {
            mQueue.clear();
            break;
          }
          mCurrentTask = mQueue.remove(0);
        }

        if (mCurrentTask != null) {
          BitmapLoader loader = mCurrentTask.callbackRef.get();
          if (loader != null) {
            // load runs outside the monitor so enqueue, cancelView and cancelAllTasks are not
            // blocked during slow decoding.
            mCurrentTask.bitmap = loader.load(mCurrentTask.url);
          } else {
            mCurrentTask.bitmap = null;
          }
          synchronized (this) {
            WeakHandler handler = mHandlerRef.get();
            if (handler != null) {
              // Posts with what 0 and the task as obj, which is what handleMessage checks for;
              // mCurrentTask is cleared under the lock so later cancels no longer touch a
              // delivered task.
              handler.sendMessage(handler.obtainMessage(0, mCurrentTask));
            }
            mCurrentTask = null;
          }
        }
      }

      Logger.debug(this, 
          "ThumbnailThread finished: " + this + ", runningTime=" + (System.currentTimeMillis() - startTime) + "ms");
    }

    /** 指定ImageViewのタスクをキャンセル */
    public synchronized void cancelView(ImageView imageView) {
      // A running load cannot be aborted, so only its view link is cleared; handleMessage then
      // finds no view and recycles the bitmap.
      if (mCurrentTask != null && mCurrentTask.imageViewRef.get() == imageView) {
        mCurrentTask.imageViewRef.clear();
      }
      // Iterating from the end keeps removals from shifting entries not yet visited.
      for (int i = mQueue.size() - 1; i >= 0; i--) {
        ThumbnailTask task = mQueue.get(i);
        if (task.imageViewRef.get() == imageView) {
          task.callbackRef.clear();
          task.imageViewRef.clear();
          mQueue.remove(i);
        }
      }
    }

    /**
     * 全タスクをキャンセルし、実行中タスクのImageView参照も外す。
     * （スレッドへの割り込みはしない）
     * @return キャンセルしたタスク数
     */
    public synchronized int cancelAllTasks() {
      // The running task counts only if its view is still reachable, while each queued task counts
      // once.
      int count = 0;
      // 実行中タスク: ImageView参照をクリア（プレースホルダから外す）
      if (mCurrentTask != null) {
        ImageView imageView = mCurrentTask.imageViewRef.get();
        if (imageView != null) {
          imageView.setImageDrawable(null);
          mCurrentTask.imageViewRef.clear();
          count++;
        }
      }
      // 待機中タスク: ImageView参照をクリア
      for (ThumbnailTask task : mQueue) {
        ImageView imageView = task.imageViewRef.get();
        if (imageView != null) {
          imageView.setImageDrawable(null);
        }
        task.callbackRef.clear();
        task.imageViewRef.clear();
        count++;
      }
      mQueue.clear();
      return count;
    }
  }

  private final ThumbnailThread mThread;
  private final WeakHandler mHandler;

  public ThumbnailLoader() {
    mHandler = new WeakHandler(this);
    mThread = new ThumbnailThread(mHandler);
    mThread.start();
  }

  @Override
  public int cancelPending() {
    return mThread.cancelAllTasks();
  }

  @Override
  public void cancelAll() {
    mThread.requestStop();
  }

  @Override
  public void handleMessage(WeakHandler handler, Message msg) {
    // Ignores messages from any other handler or with another what.
    if (handler == mHandler && msg.what == 0) {
      ThumbnailTask task = (ThumbnailTask) msg.obj;
      msg.obj = null;
      if (task != null) {
        BitmapLoader loader = task.callbackRef.get();
        ImageView imageView = task.imageViewRef.get();
        if (loader != null && imageView != null) {
          Drawable drawable = imageView.getDrawable();
          // A view rebound to another URL, or already showing a finished image, no longer has a
          // placeholder with this URL, so the bitmap is recycled instead of shown.
          if (drawable instanceof PlaceholderDrawable
              && task.url.equals(((PlaceholderDrawable) drawable).getUrl())) {
            loader.put(task.url, task.bitmap);
            imageView.setImageBitmap(task.bitmap);
          } else {
            BitmapHelper.recycleBitmap(task.bitmap);
          }
        } else {
          BitmapHelper.recycleBitmap(task.bitmap);
        }
        task.bitmap = null;
      }
    }
  }

  @Override
  public void display(BitmapLoader loader, String url, ImageView imageView) {
    // A null URL clears the view and queues nothing.
    if (url == null) {
      imageView.setImageDrawable(null);
      return;
    }
    if (shouldLoad(url, imageView)) {
      imageView.setImageDrawable(new PlaceholderDrawable(url));
      mThread.enqueue(loader, url, imageView);
    }
  }

  @Override
  public boolean shouldLoad(String url, ImageView imageView) {
    // Returns false when the view's placeholder already names this URL, because that request is
    // queued or running. A placeholder for another URL means the view was rebound, so its old task
    // is cancelled first. A null view, or one showing a finished bitmap, returns true.
    if (imageView != null) {
      Drawable drawable = imageView.getDrawable();
      if (drawable instanceof PlaceholderDrawable) {
        String currentUrl = ((PlaceholderDrawable) drawable).getUrl();
        if (currentUrl != null && currentUrl.equals(url)) {
          return false;
        }
        mThread.cancelView(imageView);
      }
    }
    return true;
  }
}
