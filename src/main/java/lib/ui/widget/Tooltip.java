/*
 * Shows text in its own overlay window next to an anchor view and removes it after a delay. show
 * adds the view to the WindowManager once, positions it from the anchor's screen location, gravity
 * and offsets, and restarts the delayed dismiss message. handleMessage removes the window when
 * that message arrives. The window takes neither focus nor touches, so input goes to whatever lies
 * beneath it.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.filesave.WeakHandler;
import app.language.LocaleManager;
import cook.myphoto.editor.R;

public class Tooltip extends androidx.appcompat.widget.AppCompatTextView implements WeakHandler.MessageListener {

	/**
	 * Carries the delayed message 0 that ends the tooltip; handleMessage ignores messages from any
	 * other handler.
	 */
	private WeakHandler handler;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    
    /**
     * Reused buffer for the anchor's screen x and y.
     */
    private int[] location;

	public Tooltip(Context context) {
		super(context);
		
		handler = new WeakHandler(this);
		
		location = new int[2];
		
		setMinimumWidth(LocaleManager.dpToPx(context, 48));
    	setMinimumHeight(LocaleManager.dpToPx(context, 40));

    	setBackgroundResource(R.drawable.widget_tooltip_bg);
    	setTextColor(0xffffffff);
    	setGravity(Gravity.CENTER);
		
		layoutParams = new WindowManager.LayoutParams();
		// LEFT|TOP gravity makes x and y offsets from the top-left corner; updatePosition fills
		// them in.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;

		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		
		// Before API 24, FLAG_LAYOUT_IN_SCREEN places the window relative to the whole screen, the
		// same frame that getLocationOnScreen reports there.
		if(Build.VERSION.SDK_INT<24) {
		    layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;	
		}
		
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	private void updatePosition(View anchor, int gravity, int xOffset, int yOffset) {

        int progress = anchor.getWidth();
        int tooltip = anchor.getHeight();

        if (Build.VERSION.SDK_INT < 24) {
            anchor.getLocationOnScreen(location);
        } else {
            // If the location cannot be read, the method returns and the window keeps its previous
            // position.
            if (!WidgetFactory.getLocationOnScreen(anchor, location)) {
                return;
            }
        }

        // Two zero MeasureSpecs are UNSPECIFIED, so the tooltip measures at its natural size
        // rather than a size limited by a parent.
        measure(0, 0);
        int toolbarWidth = this.getMeasuredWidth();
        int toolbarHeight = this.getMeasuredHeight();

        int offsetX = 0;
        int offsetY = 0;

        // gravity bits: 0x02 centre / 0x04 right horizontally, 0x10 centre / 0x20 bottom vertically
        if ((gravity & 0x02) != 0) {
            // Example: an anchor 100 px wide and a tooltip 60 px wide give offsetX 20, which
            // centres it; with the right bit set it would be 40, which lines up the right edges.
            offsetX = (progress - toolbarWidth) / 2;
        } else if ((gravity & 0x04) != 0) {
            offsetX = progress - toolbarWidth;
        }
        if ((gravity & 0x10) != 0) {
            offsetY = (tooltip - toolbarHeight) / 2;
        } else if ((gravity & 0x20) != 0) {
            offsetY = tooltip - toolbarHeight;
        }

        // The offsets so far are relative to the anchor; adding its screen location and the
        // caller's offsets gives window coordinates.
        offsetX += location[0];
        offsetY += location[1];

        offsetX += xOffset;
        offsetY += yOffset;
        // updateViewLayout is called only when the position has changed, and its failures are
        // logged rather than thrown.
        if (offsetX != layoutParams.x
                || offsetY != layoutParams.y) {
            layoutParams.x = offsetX;
            layoutParams.y = offsetY;
            try {
                windowManager.updateViewLayout(this, layoutParams);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
	
    @Override
	public void handleMessage(WeakHandler sender, Message message) {
		if (sender == handler) {
			switch (message.what) {
			case 0:
				dismiss();
				break;
			}
		}
	}
    
    public void dismiss() {
        // getParent is non-null only while the view is added to the window, so repeated dismiss
        // calls do nothing.
        if (getParent() != null) {
            try {
                windowManager.removeView(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    
	public void show(String text, View view, int gravity,
            int xOffset, int yOffset, int duration) {
		// A detached anchor makes show return without changing the text or the window.
		if (!androidx.core.view.ViewCompat.isAttachedToWindow(view))
            return;
		
        setText(text);
        // The window is added only once; later calls reuse it, update the text and move it.
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
        }
        updatePosition(view, gravity, xOffset, yOffset);
        // Dropping any pending message 0 restarts the timer, so the tooltip stays for duration
        // counted from the latest show call.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, duration);
	}
}
