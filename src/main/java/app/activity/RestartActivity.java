/*
 * Shows one centered message with a row of two equal buttons and an ad banner below, and reports
 * that it needs no permissions. The confirm and cancel clicks go to FinishClickListener and
 * ExitClickListener. The banner's pause, resume and destroy follow the activity's own lifecycle
 * calls.
 */
package app.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import app.ads.AdContainerView;
import app.language.LocaleManager;

public class RestartActivity extends BaseActivity
{
	private AdContainerView banner;

	@Override
	protected boolean requiresPermissions()
	{
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout root = createContentLayout();
		setActionBarTitle(LocaleManager.getString2(this, 326));

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		// Wrap-content width with center gravity keeps the column centered, while zero height and
		// weight 1 give it all the space above the banner.
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0,
			1.0f);
		contentLp.gravity = Gravity.CENTER_HORIZONTAL;
		root.addView(content, contentLp);

		// Equal-weight spacers above and below split the free height, so the label and buttons sit
		// in the vertical middle.
		content.addView(new Space(this), new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

		TextView label = lib.ui.widget.WidgetFactory.createTextView(this, Gravity.CENTER_HORIZONTAL);
		label.setText(LocaleManager.getString2(this, 338));
		content.addView(label);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Leaves a 32 dp gap between the message and the buttons.
		int pad = LocaleManager.dpToPx(this, 32);
		buttons.setPadding(0, pad, 0, 0);
		content.addView(buttons);

		Button confirmButton = lib.ui.widget.WidgetFactory.createButton(this);
		confirmButton.setText(LocaleManager.getString2(this, 50));
		confirmButton.setSingleLine(true);
		confirmButton.setOnClickListener(new FinishClickListener(this));
		// Zero width with weight 1 for each button splits the row in half.
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

		Button cancelButton = lib.ui.widget.WidgetFactory.createButton(this);
		cancelButton.setText(LocaleManager.getString2(this, 58));
		cancelButton.setSingleLine(true);
		cancelButton.setOnClickListener(new ExitClickListener(this));
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

		content.addView(new Space(this), new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

		banner = new AdContainerView(this);
		root.addView(banner,
			new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onDestroy()
	{
		banner.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		banner.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// The base resume runs first, then the status bar setting is re-applied and the banner
		// resumed. On pause and destroy, the banner is handled before the base class.
		super.onResume();
		setStatusBarShown(AppSettings.isShowStatusBar());
		banner.resume();
	}
}
