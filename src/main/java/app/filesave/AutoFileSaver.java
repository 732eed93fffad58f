/*
 * Writes a caller-supplied byte array to a file in an "autosave" location resolved by FileUtil, on
 * a repeating timer. The caller calls configure, then start, which queues a what-0 message on a
 * WeakHandler. Each tick runs autoSave, which hands pendingData to the FileSaver background thread
 * only when the saver is dirty, no write is in progress and the DataSource reports data, then
 * queues the next tick. pause writes once without rescheduling and resume re-queues the timer.
 * deleteAutosave and clear cancel queued ticks.
 */
package app.filesave;

import android.content.Context;
import android.os.Message;

import java.io.File;

import app.exception.ErrnoException2;
import app.exception.ExternalStorageAccessException;
import app.exception.ExternalStorageNoneException;
import app.exception.ExternalStorageReadOnlyException;
import app.exception.FileMissingException;
import app.info.Logger;
import app.security.FileUtil;
import lib.io.LIoUtil;

public class AutoFileSaver implements WeakHandler.MessageListener {

	public interface DataSource {
		boolean hasData(AutoFileSaver caller) throws ErrnoException2;
	}

	/**
	 * Set only by start and cleared by cancelPending; resume re-queues the timer only while it is
	 * true.
	 */
	private boolean scheduled = false;
	/**
	 * Marks unsaved changes; a tick writes nothing unless it is true, and it stays true while a
	 * previous write is still running so a later tick retries.
	 */
	private boolean dirty = false;

	private final DataSource dataSource;
	private Context context;

	private final WeakHandler handler = new WeakHandler(this);
	private final FileSaver worker = new FileSaver("FileSaver");
	private String fileName;
	private long intervalMillis;
	/**
	 * Nulled in autoSave's finally block whether or not it was written, so the caller must set it
	 * again before each tick.
	 */
	private byte[] pendingData;

	public AutoFileSaver(Context context, DataSource dataSource) {
		this.context = context;
		this.dataSource = dataSource;
	}

	private void cancelPending() {
		scheduled = false;
		dirty = false;
		// Removes every queued tick, so no autoSave runs again until start is called.
		handler.removeMessages(0);
	}

	private void autoSave(boolean resched) {
		if (!isConfigured()) {
			Logger.debug(this, "AutoFileSaver: disabled");
			return;
		}
		try {
			if (!dirty) {
				Logger.debug(this, "AutoFileSaver: no change after last save");
			} else if (worker.isSaving()) {
				// the previous write operation was not finished
				// retry later
				Logger.debug(this, "AutoFileSaver: the previous write operation was not finished");
			} else {
				Logger.debug(this, "AutoFileSaver: start");
				// With no data, dirty is cleared so later ticks skip until setDirty(true).
				if(!dataSource.hasData(this)) {
					dirty = false;
					Logger.debug(this, "AutoFileSaver: no data");
				} else {
					String path = FileUtil.getPath(context, "autosave", fileName);
					// The write is only queued on the worker thread; dirty is cleared without
					// waiting for it to finish.
					worker.saveAsync(path, pendingData);
					dirty = false;
					Logger.debug(this, "AutoFileSaver: end");
				}
			}
		} catch (ErrnoException2 e) {
			e.printStackTrace();
			Logger.error(this, "AutoFileSaver: error");
		} finally {
			pendingData = null;
			// Rescheduling sits in finally so the timer keeps running even when hasData throws.
			if(resched) {
				handler.sendEmptyMessageDelayed(0, intervalMillis);
			}
		}
	}

	private boolean isConfigured() {
		// clear() nulls the name and zeroes the interval, so every public operation then does
		// nothing.
		return fileName != null && intervalMillis > 0 && dataSource != null;
	}

	public void release() {
		// Queued ticks still arrive but find no listener, and the worker's looper stops.
		handler.clearOwner();
		worker.quit();
	}

	public void setDirty(boolean saveRequired) {
		dirty = saveRequired;
	}

	public void resume() {
		// Removing before sending keeps at most one tick queued after repeated resumes.
		if (isConfigured() && scheduled) {
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, intervalMillis);
			Logger.debug(this, "AutoFileSaver: resumed");
		}
	}

	public void deleteAutosave() {
		if(!isConfigured()) {
			return;
		}
		cancelPending();
		// Interrupts a write in progress, which then skips renaming its temporary file onto the
		// target if it has not yet reached that step.
		worker.cancelSave();
		try {
			String path = FileUtil.getPath(context, "autosave", fileName);
			LIoUtil.delete(path);
		} catch(ErrnoException2 e) {
			// nop
		}
	}

	public void clear() {
		cancelPending();
		fileName = null;
		intervalMillis = 0;
	}

	public void start() {
		// The scheduled guard makes repeated start calls queue no extra ticks.
		if (!scheduled && isConfigured()) {
			scheduled = true;
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, intervalMillis);
		}
	}

	@Override
	public void handleMessage(WeakHandler source, Message message) {
		if (message.what == 0) {
			autoSave(true);
		}
	}

	public long getLastSaveTime() {
		if (!isConfigured()) {
			return 0;
		}
		try {
			File f = new File(FileUtil.getPath(context, "autosave", fileName));
			// A missing or empty file returns 0, the same value as an unconfigured saver.
			if (f.exists() && f.length() > 0) {
				return f.lastModified();
			}
		} catch (ErrnoException2 e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Does not schedule anything; the new interval takes effect the next time a tick is queued.
	 */
	public void configure(String fileName, int intervalMillis) {
		this.fileName = fileName;
		this.intervalMillis = intervalMillis;
	}

	public void setPendingData(byte[] pendingData) {
		this.pendingData = pendingData;
	}

	public void pause(boolean isChangingConfigurations) {
		// During a configuration change the queued tick is left alone; otherwise it is removed and
		// one final save runs, while scheduled stays true so resume can re-arm.
		if(isChangingConfigurations) {
			// nop
		} else if (isConfigured()) {
			handler.removeMessages(0);
			autoSave(false);
			Logger.debug(this, "AutoFileSaver: paused");
		}
	}

	public String getSavePath() throws ExternalStorageAccessException, ExternalStorageNoneException, ExternalStorageReadOnlyException, FileMissingException {
		if(!isConfigured()) {
			throw new FileMissingException(null, null);
		}
		return FileUtil.getPath(context, "autosave", fileName);
	}
}
