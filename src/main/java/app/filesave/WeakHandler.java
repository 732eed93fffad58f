/*
 * Handler that forwards each message to a listener held through a weak reference, so queued
 * messages do not keep the listener reachable. Once the listener is collected or clearOwner is
 * called, messages are silently dropped. The no-argument Handler constructor binds it to the
 * creating thread's looper.
 */
package app.filesave;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
	public interface MessageListener {
		void handleMessage(WeakHandler sender, Message msg);
	}

	private WeakReference<MessageListener> owner;

	public WeakHandler(MessageListener owner) {
		this.owner = new WeakReference<>(owner);
	}

	public void setOwner(MessageListener owner) {
		this.owner = new WeakReference<>(owner);
	}

	public MessageListener getOwner() {
		return owner.get();
	}

	@Override
	public final void handleMessage(Message msg) {
		// Reads the reference once, so a collection between the check and the call cannot produce
		// null.
		MessageListener listener = owner.get();
		if(listener != null) {
			listener.handleMessage(this, msg);
		}
	}

	public final void clearOwner() {
		owner.clear();
	}
}
