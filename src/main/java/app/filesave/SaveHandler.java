/*
 * Runs on FileSaver's looper and turns what-0 messages into writeFile calls, so writes happen one
 * after another off the caller's thread.
 */
package app.filesave;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/*package*/ class SaveHandler extends Handler {
	final FileSaver saver;
	SaveHandler(FileSaver saver, Looper looper) {
		super(looper);
		this.saver = saver;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 0) {
			Object[] array = (Object[]) msg.obj;
			// Drops the message's reference to the array before the possibly long write.
			msg.obj = null;
			String fileName = (String) array[0];
			byte[] buf = (byte[])array[1];
			saver.writeFile(fileName, buf);
		}
	}
}
