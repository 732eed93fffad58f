/*
 * Draws a centred two-line label, the app version above a source line with a date and an
 * underline, that grows and fades in once the view is attached, and reports taps on it. The
 * constructor measures both lines once and turns them into paths. An animator drives animProgress,
 * which onDraw uses as both scale and alpha. onTouchEvent swaps in a fixed smaller scale while the
 * content is pressed, and calls the TapListener when the press is released inside it.
 */
package app.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import cook.myphoto.editor.R;
import app.language.LocaleManager;
import lib.ui.widget.WidgetFactory;

import java.text.DateFormat;
import java.util.Date;

public class AppVersionView extends View {
	private Paint versionPaint, sourcePaint, badgeTextPaint, badgeBackgroundPaint;
	/**
	 * Outlines in content coordinates with (0,0) at the top-left of the content box; sourcePath
	 * also carries the underline rectangle.
	 */
	private Path versionPath, badgePath, shadowPath, sourcePath;
	private String versionText, sourceText;
	/**
	 * Unscaled size: the width is the wider of the two lines, and the height is both line heights
	 * plus the gap; onTouchEvent hit-tests against this full size.
	 */
	private float contentWidth, contentHeight; // content size
	@SuppressWarnings("FieldCanBeLocal")
	private float versionX, versionY, versionTextHeight;
	private float sourceX, sourceY;
	private int contentHeightPx;

	private TapListener eventListener;
	/**
	 * True from a DOWN inside the content until the matching UP or CANCEL; while it is set, onDraw
	 * uses a fixed 0.9 progress instead of the animation value.
	 */
	private boolean pressed;
	private float badgeInset;

	/**
	 * Stays 0 until the animator updates it, so nothing is visible before then; the overshoot
	 * interpolator can push it above 1.
	 */
	float animProgress;
	private ValueAnimator animator;

	public AppVersionView(Context context) {
		super(context);

		// drop any suffix after '-'
		String shortVersion = "4.7.1";
		// This literal has no '-', so indexOf gives -1 and the version is kept whole; a '-' at
		// index 0 would also leave the string unchanged.
		int index = shortVersion.indexOf('-');
		if (index > 0) {
			shortVersion = shortVersion.substring(0, index);
		}

		versionText = LocaleManager.getString2(context, 1) + " " + shortVersion;
		String installDate;
		try {
			// Formats a fixed millisecond timestamp as a medium-length date in the app's current
			// locale; any failure falls back to N/A.
			Date date = new Date(1566351368727L);
			DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleManager.getCurrentLocale(context));
			installDate = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
            installDate = "N/A";
		}
		sourceText = "Google Play" + " - " + installDate;

		versionPaint = new Paint();
		versionPaint.setAntiAlias(true);
		versionPaint.setDither(false);
		versionPaint.setFilterBitmap(true);
		versionPaint.setStyle(Paint.Style.FILL);
		versionPaint.setColor(LocaleManager.getThemeAttrColor(context, R.attr.colorAccent));
		versionPaint.setTextSize(LocaleManager.dpToPx(context, 26));

		sourcePaint = new Paint();
		sourcePaint.setAntiAlias(true);
		sourcePaint.setDither(false);
		sourcePaint.setFilterBitmap(true);
		sourcePaint.setStyle(Paint.Style.FILL);
		sourcePaint.setColor(LocaleManager.getThemeAttrColor(context, android.R.attr.textColorPrimary));
		sourcePaint.setTextSize(LocaleManager.dpToPx(context, 15));
		sourcePaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

		badgeTextPaint = new Paint();
        badgeTextPaint.setAntiAlias(true);
        badgeTextPaint.setDither(false);
        badgeTextPaint.setFilterBitmap(true);
        badgeTextPaint.setStyle(Paint.Style.FILL);
		badgeTextPaint.setColor(Color.WHITE);
		badgeTextPaint.setTextSize(LocaleManager.dpToPx(context, 14));
		badgeTextPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));

		badgeBackgroundPaint = new Paint();
        badgeBackgroundPaint.setAntiAlias(true);
        badgeBackgroundPaint.setDither(false);
        badgeBackgroundPaint.setFilterBitmap(true);
        badgeBackgroundPaint.setStyle(Paint.Style.FILL);
        badgeBackgroundPaint.setColor(0xffff4000);

		Rect bounds = new Rect();

		// Bounds are relative to the baseline: top is negative for glyphs above it and left may be
		// non-zero, so both are kept to place the text exactly.
		versionPaint.getTextBounds(versionText, 0, versionText.length(), bounds);
		int versionTextLeft = bounds.left;
		int versionTextTop = bounds.top;
		int versionTextWidth = bounds.width();
		int versionTextHeight = bounds.height();

		sourcePaint.getTextBounds(sourceText, 0, sourceText.length(), bounds);
		int sourceTextLeft = bounds.left;
		int sourceTextTop = bounds.top;
		int sourceTextWidth = bounds.width();
		int sourceTextHeight = bounds.height();

		int spaceBetweenLines = LocaleManager.dpToPx(context, 16);

		contentWidth = Math.max(versionTextWidth, sourceTextWidth);
		contentHeight = versionTextHeight + spaceBetweenLines + sourceTextHeight;
		contentHeightPx = Math.round(contentHeight);

		// Centres the line within contentWidth and cancels the glyphs' own left offset; for
		// example, contentWidth 300, width 200 and left 2 give x = 48, and versionY = -top puts
		// the glyph tops at y = 0.
		versionX = (contentWidth - versionTextWidth) / 2F - versionTextLeft;
		versionY = -versionTextTop;
		this.versionTextHeight = versionTextHeight;
        sourceX = (contentWidth - sourceTextWidth) / 2F - sourceTextLeft;
        // Puts the top of the source glyphs one gap below the version line, so their bottom lands
        // at contentHeight.
        sourceY = versionTextHeight + spaceBetweenLines - sourceTextTop;

        // underline below the source text
        float sourceLineLeft = (contentWidth - sourceTextWidth) / 2F;
        // The underline starts one pixel above the content bottom, is one density-scaled pixel
        // tall and spans exactly the source text's width.
        float sourceLineTop = contentHeight - 1;
        float sourceLineRight = sourceLineLeft + sourceTextWidth;
        float sourceLineBottom = sourceLineTop + LocaleManager.scaleByDensity(context,1f);

        Path textPath = new Path();

        // The text becomes a path once here, so onDraw only fills paths; addPath copies the
        // outline, so resetting textPath afterwards leaves versionPath intact.
        versionPaint.getTextPath(versionText, 0, versionText.length(), versionX, versionY, textPath);
        versionPath = new Path();
        versionPath.addPath(textPath);

        textPath.reset();

		sourcePaint.getTextPath(sourceText, 0, sourceText.length(), sourceX, sourceY, textPath);
		sourcePath = new Path();
		sourcePath.addPath(textPath);

		sourcePath.addRect(sourceLineLeft, sourceLineTop, sourceLineRight, sourceLineBottom, Path.Direction.CW);

		animProgress = 0;
		animator = ValueAnimator.ofFloat(animProgress, 1)
                .setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				animProgress = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		// The overshoot carries progress past 1 before it settles, so the content briefly draws
		// above full size; onDraw clamps the alpha for that.
		animator.setInterpolator(new OvershootInterpolator());
		animator.setStartDelay(500);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
            // Starting on each attach replays the grow-in; any error is only logged.
            animator.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
            // Cancelling stops further update callbacks, which would otherwise keep invalidating a
            // detached view.
            animator.cancel();
        } catch (Throwable t) {
            t.printStackTrace();
        }
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		boolean versionOnly;
		// A view shorter than both lines shows only the version line; one shorter than even that
		// line draws nothing.
		if (h < contentHeight) {
			if (h < versionTextHeight) {
				return;
			}
			versionOnly = true;
		} else {
			versionOnly = false;
		}

		if (shadowPath != null) {
			canvas.save();
			canvas.translate(w - badgeInset - 1, 1);
			canvas.drawPath(badgePath, badgeBackgroundPaint);
			canvas.drawPath(shadowPath, badgeTextPaint);
			canvas.restore();
		}

		float progress = pressed ? 0.9f : animProgress;

		float contentWidth = this.contentWidth * progress;
		float contentHeight = (versionOnly ? versionTextHeight : this.contentHeight) * progress;

		// Centres the scaled content: with w = 400, contentWidth 200 and progress 0.5, the drawn
		// width is 100 and tx = 150; translating before scaling keeps that top-left corner fixed.
		float tx = (w - contentWidth) / 2;
		float ty = (h - contentHeight) / 2;

		canvas.translate(tx, ty);
		canvas.scale(progress, progress);

		// Alpha follows the same progress; the clamp matters on overshoot, where a progress of 1.1
		// would give 280.
		int transparency = (int) (255 * progress);
		transparency = Math.max(transparency, 0);
		transparency = Math.min(transparency, 255);

		versionPaint.setAlpha(transparency);
		canvas.drawPath(versionPath, versionPaint);
		if (!versionOnly) {
			sourcePaint.setAlpha(transparency);
			canvas.drawPath(sourcePath, sourcePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = WidgetFactory.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = WidgetFactory.resolveSize(contentHeightPx, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				float x = event.getX();
				float y = event.getY();

				int w = getWidth();
				int h = getHeight();

				// The hit area is the full unscaled content box centred in the view, whatever the
				// current scale or version-only state.
				float tx = (w - contentWidth) / 2;
				float ty = (h - contentHeight) / 2;

				if (x >= tx && x < tx + contentWidth && y >= ty && y < ty + contentHeight) {
					pressed = true;
					invalidate();
					// Consuming DOWN is what delivers the later UP or CANCEL to this view.
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (pressed) {
					pressed = false;

					float x = event.getX();
					float y = event.getY();

					int w = getWidth();
					int h = getHeight();

					float tx = (w - contentWidth) / 2;
					float ty = (h - contentHeight) / 2;

					// The tap fires only when the release is still inside the content box; a
					// release outside only clears the press.
					if (x >= tx && x < tx + contentWidth && y >= ty && y < ty + contentHeight) {
						TapListener listener = this.eventListener;
						if (listener != null) {
							// Listener exceptions are logged and swallowed, so the press state is
							// still redrawn and the event is consumed.
							try {
								listener.onTap();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					}

					invalidate();

					return true;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				// CANCEL clears the press without a tap and still passes the event to the default
				// handling.
				pressed = false;
				invalidate();
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	public void setOnEventListener(TapListener listener) {
		this.eventListener = listener;
	}

	/**
	 * Called once per press and release that both fall inside the content box; setOnEventListener
	 * holds at most one listener and replaces the previous one.
	 */
	public static interface TapListener {
		public void onTap();
	}
}
