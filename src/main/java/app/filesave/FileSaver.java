/*
 * Background HandlerThread that writes byte arrays to files one at a time, in the order they are
 * queued. saveAsync posts a message to a SaveHandler on this thread's looper, and that handler
 * calls writeFile. writeFile writes to the path plus "_" and renames the result onto the target
 * unless it was interrupted. The saving flag, guarded by this object's monitor, lets other threads
 * ask isSaving and lets cancelSave interrupt only while a write is running.
 */
package app.filesave;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import app.info.Logger;
import lib.io.LIoUtil;

public class FileSaver extends HandlerThread {
	private Handler handler;
	private boolean saving;

	public FileSaver(String name) {
		super(name, android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// The thread must be started before getLooper, which waits until the looper exists.
		start();
		handler = new SaveHandler(this, getLooper());
	}

	public synchronized boolean isSaving() {
		return saving;
	}

	@Override
	public void run() {
		Logger.debug(this, "FileSaver: started: " + this);
		long s = System.currentTimeMillis();
		super.run();
		Logger.debug(this, "FileSaver: finished: " + this + ", runningTime=" + (System.currentTimeMillis() - s) + "ms");
	}

	final void writeFile(String fileName, byte[] buf) {
		synchronized (this) {
			saving = true;
		}
		Logger.debug(this, "FileSaver: start: " + fileName);
		long s = System.currentTimeMillis();
		boolean ok;
		int len = 0;
		{
			FileOutputStream out = null;
			FileChannel ch = null;
			try {
				// write to a temporary file first, then rename it over the target
				out = new FileOutputStream(fileName + "_");
				// A null buffer still produces an empty file, which is renamed onto the target.
				if (buf != null) {
					len = buf.length;
					ByteBuffer bb = ByteBuffer.wrap(buf);
					ch = out.getChannel();
					// A channel write may not consume every byte, so it loops until the buffer is
					// drained.
					while (bb.remaining() > 0) {
						ch.write(bb);
					}
					ch.close();
					ch = null;
				}
				out.close();
				out = null;
				// If cancelSave interrupted the thread, the rename is skipped and the target keeps
				// its old content; the check also clears the flag.
				if (Thread.interrupted()) {
					ok = false;
				} else {
					LIoUtil.rename(fileName + "_", fileName);
					ok = true;
				}
			} catch (Exception e) {
				ok = false;
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				ok = false;
				e.printStackTrace();
			} finally {
				if (ch != null) {
					try {
						ch.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Clears an interrupt that arrived after the check, so it cannot abort the next queued
			// write.
			Thread.interrupted();
		}
		Logger.debug(this, "FileSaver: end: " + fileName + " : " + ok + "," + len + "," + (System.currentTimeMillis() - s) + "ms");
		synchronized (this) {
			saving = false;
		}
	}

	public void saveAsync(String path, byte[] d) {
		// The message carries what 0 with a two-element array of path and data, which SaveHandler
		// unpacks.
		handler.sendMessage(handler.obtainMessage(0, new Object[]{path, d}));
	}

	public synchronized void cancelSave() {
		if(saving) {
			interrupt();
			Logger.debug(this, "FileSaver: cancelSave");
		}
	}
}
