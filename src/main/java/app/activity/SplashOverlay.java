/*
 * Full-screen overlay that covers the activity with translucent black and shows a centered title
 * with the app name filled into a string template. A close button sits at the top end. The
 * constructor adds the overlay to the activity's coordinator layout and posts a delayed message to
 * itself through a WeakHandler. handleMessage then finishes the activity with its exit transition,
 * and cancelTimer acts on that same handler. Touches on the overlay go to TouchConsumer.
 */
package app.activity;

import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.security.FileUtils;
import app.filesave.StringTemplate;
import app.filesave.WeakHandler;
import cook.myphoto.editor.R;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

public class SplashOverlay extends FrameLayout implements WeakHandler.MessageListener {

	final WeakHandler dismissHandler = new WeakHandler(this);
	
	public SplashOverlay(BaseActivity activity) {
		super(activity);
		setBackgroundColor(0xC0000000);
		setOnTouchListener(new TouchConsumer(this));
		
		// Geometry
		int dpSmall = 16;
		
		// Text
		TextView textView = WidgetFactory.createTitleView(activity);
		textView.setTextColor(0xFFFFFFFF);
		StringTemplate splashStr = new StringTemplate( LocaleManager.getString2(activity, 219));
		splashStr.put("app_name", LocaleManager.getString2(activity, 1));
		textView.setText( splashStr.render() );
		
		// Screens of size class 3 or above get 20dp text instead of 16dp.
		if ( FileUtils.getScreenSizeClass(activity) >= 3 ){
			dpSmall = 20;
		}
		
		WidgetFactory.setTextSizePx( textView, LocaleManager.dpToPx(activity, dpSmall) );
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		lp.gravity = Gravity.CENTER;
		addView(textView, lp);
		
		// Close button
		ImageButton closeBtn = new ImageButton(activity);
		closeBtn.setImageDrawable( LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_close) );
		closeBtn.setOnClickListener(new ShareClickListener3(this, activity));
		FrameLayout.LayoutParams lpClose = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		lpClose.gravity = Gravity.TOP | Gravity.END;
		addView(closeBtn, lpClose);
		
		// Launch
		activity.getCoordinatorLayout().addView(this, 
				new CoordinatorLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT
						));
		
		// Message 0 is posted for 1000 ms later, and its arrival finishes the activity.
		dismissHandler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void handleMessage(WeakHandler sender, Message msg) {
		// Only the overlay's own handler triggers the finish. The cast holds because the
		// constructor passes a BaseActivity to super, so getContext returns it.
		if ( sender == dismissHandler ){
			BaseActivity ac = (BaseActivity)getContext();
			androidx.core.app.ActivityCompat.finishAfterTransition(ac);
		}
	}

	/**
	 * Calls clearOwner on the dismiss handler; the delayed message from the constructor is the
	 * only one this class sends.
	 */
	public void cancelTimer() {
		dismissHandler.clearOwner();
	}
}
