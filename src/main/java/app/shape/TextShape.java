/*
 * Text layer that turns multi-line text into glyph outlines stretched to fill its bounds. setText,
 * readProperties and onCopiedFrom split the text into lines and then measure them. measureLines
 * sets textBounds, ascent, descent and lineSpacing, which addBoundsPath, fitToBounds and the
 * lock-ratio overrides read, so the text must be measured again after any change of text, font or
 * line height. Font, alignment, line height and the aspect option are loaded from ShapePrefs in
 * onEditEnd and saved there in onEditStart, under keys prefixed with the type name.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import app.language.LocaleManager;

public class TextShape extends MenuShape
{
	private final Paint textPaint;
	private FontEntry font;
	private String fontSource;
	private String text;
	/**
	 * Parallel with lineBounds; both arrays are rebuilt together by splitLines.
	 */
	private String[] lines;
	private Rect[] lineBounds;
	private int align = 0; // 0: LT, 1: Center, 2: RB
	/**
	 * Percent of the measured natural line height, kept between 50 and 150 when read from params
	 * or preferences.
	 */
	private int lineHeight = 100;
	/**
	 * Top of the highest ink among the lines or the font ascent, whichever is higher; negative
	 * above the baseline.
	 */
	private int ascent;
	private int descent;
	/**
	 * Pixels from one line's top to the next at text size 100.
	 */
	private int lineSpacing;
	private final Rect measureBounds = new Rect();
	private final Path glyphPath = new Path();
	private final Path linePath = new Path();
	private final Matrix pathMatrix = new Matrix();
	/**
	 * Horizontally the union of the lines' ink bounds; vertically from 0 to lineSpacing times the
	 * line count.
	 */
	private final Rect textBounds = new Rect();
	private Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
	private boolean keepAspectRatio = false;

	/**
	 * Constructor.
	 * @param context The context.
	 */
	public TextShape(Context context)
	{
		super(context);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(false);
		textPaint.setFilterBitmap(true);
		textPaint.setStrokeJoin(Paint.Join.ROUND);
		textPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setColor(0xffffffff);
		// Layout happens at size 100; addBoundsPath then scales the glyphs to the layer bounds.
		textPaint.setTextSize(100);
		textPaint.setStyle(Paint.Style.FILL);

		// lines is still null here, so onEditEnd only loads the defaults; setText then splits and
		// measures.
		onEditEnd();
		setText("");
	}

	@Override
	public EditableItem newInstance(Context context)
	{
		TextShape item = new TextShape(context);
		item.copyFrom(this);
		return item;
	}

	@Override
	protected void addBoundsPath(Path path, RectF bounds)
	{
		textPaint.setTypeface((font == null) ? null : font.getTypeface());
		glyphPath.reset();
		// Centers the ink height within one line spacing, e.g. spacing 156 with ascent -100 and
		// descent 30 gives (156 - 130) / 2 = 13.
		float y = (lineSpacing - (-ascent + descent)) / 2f;
		if (lines.length > 0)
		{
			// Moves the block by half the difference between the empty space above the first line
			// and below the last, which balances it vertically.
			int gap = lineBounds[0].top - ascent;
			y += (descent - lineBounds[lineBounds.length - 1].bottom - gap) / 2f;
		}
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			Rect b = lineBounds[i];
			float x;
			// Align 2 puts each line's right edge at textBounds.right, align 1 centers it on the
			// textBounds midpoint, and any other value starts at 0.
			if (align == 2)
				x = textBounds.right - b.right;
			else if (align == 1)
				x = (textBounds.left + textBounds.right - b.right - b.left) / 2;
			else
				x = 0f;

			// The baseline lies -ascent below the top of the line slot.
			float y2 = y - ascent;
			linePath.reset();
			textPaint.getTextPath(line, 0, line.length(), x, y2, linePath);
			glyphPath.addPath(linePath);
			y += lineSpacing;
		}
		pathMatrix.reset();
		// Moves the textBounds origin onto the bounds corner, then scales, e.g. text 400x240 into
		// a 200x120 layer gives 0.5 on both axes.
		pathMatrix.postTranslate(bounds.left - textBounds.left, bounds.top - textBounds.top);
		float fx = bounds.width() / textBounds.width();
		float fy = bounds.height() / textBounds.height();
		if (isHighlighted())
		{
			// While highlighted, the vertical factor is used on both axes, so the glyph
			// proportions are preserved.
			fx = fy;
		}
		pathMatrix.postScale(fx, fy, bounds.left, bounds.top);
		glyphPath.transform(pathMatrix);
		path.set(glyphPath);
	}

	@Override
	public String getType()
	{
		return "ShapeText";
	}

	@Override
	protected void readProperties(ParamStore params)
	{
		super.readProperties(params);
		text = params.getString("text", text);
		font = params.getFontEntry("textFont", font);
		fontSource = params.getString("textFontSource", fontSource);
		align = params.getInt("textAlign", align);
		lineHeight = Math.min(Math.max(params.getInt("textLineHeight", lineHeight), 50), 150);
		keepAspectRatio = params.getBoolean("textKeepAspectRatio", keepAspectRatio);
		splitLines();
		measureLines();
	}

	private void fitToBounds()
	{
		// Only with the aspect option on and while not highlighted; it resizes around the center
		// to the largest size that fits with the text ratio, e.g. text 400x200 in 300x300 gives
		// 300x150.
		if (!keepAspectRatio)
			return;
		if (isHighlighted())
			return;

		// Fit bounds
		float w = getWidth();
		float h = getHeight();
		int bw = textBounds.width();
		int bh = textBounds.height();
		float scaleRatio = Math.min(w / (float)bw, h / (float)bh);
		float rw = Math.max(bw * scaleRatio, 1);
		float rh = Math.max(bh * scaleRatio, 1);
		// Changes under one pixel on both axes are skipped.
		if (Math.abs(rw - getWidth()) < 1 && Math.abs(rh - getHeight()) < 1)
			return; // nothing to do
		resizeCentered(rw, rh);
	}

	@Override
	protected void applyLockRatio(RectF currentRect, RectF originRect, int handle, boolean fromCenter)
	{
		if (!keepAspectRatio)
			super.applyLockRatio(currentRect, originRect, handle, fromCenter);
		else
		{
			float bw = textBounds.width(), bh = textBounds.height();
			// Zero-size text leaves the rectangle unchanged.
			if (bw <= 0 || bh <= 0)
				return;
			adjustRatio(currentRect, originRect, handle, bw, bh);
		}
	}

	@Override
	public float scaleByLockRatio(float value, boolean horizontal)
	{
		if (keepAspectRatio)
		{
			float bw = textBounds.width(), bh = textBounds.height();
			if (bw <= 0 || bh <= 0)
				return value;
			// Converts a length on one axis using the text ratio, e.g. a width of 100 with text
			// 400x200 returns a height of 50.
			return horizontal ? (value * bh / bw) : (value * bw / bh);
		}
		else
			return super.scaleByLockRatio(value, horizontal);
	}

	@Override
	public void onBoundsChanged()
	{
		super.onBoundsChanged();
		fitToBounds();
	}

	@Override
	public void onLayout(int left, int top, int right, int bottom)
	{
		super.onLayout(left, top, right, bottom);
		fitToBounds();
	}

	/**
	 * Set align mode.
	 * @param a Text align. 0: LT. 1: Center. 2: RB.
	 */
	public void setAlign(int a)
	{
		// Any value other than 0, 1 or 2 falls back to 0.
		if (a == 0 || a == 1 || a == 2)
			align = a;
		else
			align = 0;
	}

	/**
	 * Get text align.
	 * @return Text align. 0: LT. 1: Center. 2: RB.
	 */
	public int getAlign()
	{
		return align;
	}

	/**
	 * Set line spacing.
	 * @param value Line spacing. 50 - 150.
	 */
	public void setLineHeight(int value)
	{
		// No clamping here; the text is measured again only when the value changes.
		if (value == lineHeight)
			return;
		lineHeight = value;
		measureLines();
	}

	/**
	 * Get line spacing.
	 * @return Line spacing. 50 - 150.
	 */
	public int getLineHeight()
	{
		return lineHeight;
	}

	/**
	 * Set the text.
	 * @param text The text.
	 */
	public void setText(String text)
	{
		this.text = text;
		splitLines();
		measureLines();
	}

	/**
	 * Get the text
	 * @return The text.
	 */
	public String getText()
	{
		return text;
	}

	@Override
	public void onEditEnd()
	{
		super.onEditEnd();
		font = FontEntry.fromPath(ShapePrefs.getString(getType() + ".Font", FontEntry.defaultFont().getPath()));
		fontSource = ShapePrefs.getString(getType() + ".FontSource", "");
		align = ShapePrefs.getInt(getType() + ".Align", 0);
		lineHeight = Math.min(Math.max(ShapePrefs.getInt(getType() + ".LineHeight", 100), 50), 150);
		keepAspectRatio = ShapePrefs.getBoolean(getType() + ".KeepAspectRatio", false);
		// Before the first setText there are no lines to measure yet.
		if (lines != null)
			measureLines();
	}

	@Override
	public void onEditStart()
	{
		super.onEditStart();
		// font must be non-null here, since its path is read.
		ShapePrefs.putString(getType() + ".Font", font.getPath());
		ShapePrefs.putString(getType() + ".FontSource", fontSource);
		ShapePrefs.putInt(getType() + ".Align", align);
		ShapePrefs.putInt(getType() + ".LineHeight", lineHeight);
		ShapePrefs.putBoolean(getType() + ".KeepAspectRatio", keepAspectRatio);
	}

	@Override
	protected void writeProperties(ParamStore params)
	{
		super.writeProperties(params);
		params.putString("text", text);
		params.putFontEntry("textFont", font);
		params.putString("textFontSource", fontSource);
		params.putInt("textAlign", align);
		params.putInt("textLineHeight", lineHeight);
		params.putBoolean("textKeepAspectRatio", keepAspectRatio);
	}

	/**
	 * Get the fix aspect ratio option.
	 * @return The fix aspect ratio option.
	 */
	@Override
	public boolean isFixed()
	{
		return keepAspectRatio;
	}

	@Override
	public void clearLockRatio(boolean value)
	{
		super.clearLockRatio(value);
		if (value != keepAspectRatio)
		{
			keepAspectRatio = value;
			// Re-measure and fit only when the option actually flips.
			measureLines();
			fitToBounds();
		}
	}

	/**
	 * Split the string into lines. An empty text uses a placeholder string.
	 */
	private void splitLines()
	{
		// Blank or whitespace-only text is replaced by a localized placeholder, so there is always
		// at least one line; split drops trailing empty lines.
		String source = (text == null || text.trim().isEmpty()) ? LocaleManager.getString2(getContext(), 561) : text;
		lines = source.split("\n");
		lineBounds = new Rect[lines.length];
	}

	/**
	 * Measure lines of the text.
	 */
	private void measureLines()
	{
		textPaint.setTypeface((font == null) ? null : font.getTypeface());
		textPaint.getFontMetricsInt(fontMetrics);
		int ascent2 = fontMetrics.ascent;
		int descent2 = fontMetrics.descent;
		int lineCnt = lines.length;
		for (int i = 0; i < lineCnt; i++)
		{
			String line = lines[i];
			textPaint.getTextBounds(line, 0, line.length(), measureBounds);
			// The first line sets textBounds, and later lines only widen it horizontally.
			if (i <= 0)
				textBounds.set(measureBounds);
			else
			{
				if (measureBounds.left < textBounds.left)
					textBounds.left = measureBounds.left;
				if (measureBounds.right > textBounds.right)
					textBounds.right = measureBounds.right;
			}
			// Ascent and descent widen past the font metrics to cover the highest and lowest ink.
			if (measureBounds.top < ascent2)
				ascent2 = measureBounds.top;
			if (measureBounds.bottom > descent2)
				descent2 = measureBounds.bottom;
			lineBounds[i] = new Rect(measureBounds);
		}
		ascent = ascent2;
		descent = descent2;
		// E.g. ascent -100, descent 30 and lineHeight 120 give 130 * 120 / 100 = 156.
		lineSpacing = (-ascent + descent) * lineHeight / 100;
		textBounds.top = 0;
		// Height is the spacing times the line count, e.g. 3 lines at 156 give 468.
		textBounds.bottom = textBounds.top + lineSpacing * lineCnt;
	}

	@Override
	protected boolean hasPropertyChanges(ParamStore params)
	{
		if (super.hasPropertyChanges(params))
			return true;
		// A null text counts as unchanged only if params also holds no text.
		if (text == null)
		{
			if (params.getString("text", null) != null)
				return true;
		}
		else if (!text.equals(params.getString("text", null)))
			return true;
		if (!font.equals(params.getFontEntry("textFont", font)))
			return true;
		if (align != params.getInt("textAlign", align))
			return true;
		if (lineHeight != params.getInt("textLineHeight", lineHeight))
			return true;
		if (keepAspectRatio != params.getBoolean("textKeepAspectRatio", keepAspectRatio))
			return true;
		return false;
	}

	@Override
	protected void fillPathRect(Path path, RectF rect)
	{
		// Builds the outline of the letter "A" in the default typeface, stretched to fill rect
		// exactly.
		textPaint.setTypeface(null);
		Path glyphPath = new Path();
		textPaint.getTextBounds("A", 0, 1, measureBounds);
		textPaint.getTextPath("A", 0, 1, 0, 0, glyphPath);
		pathMatrix.reset();
		pathMatrix.postTranslate(rect.left - measureBounds.left, rect.top - measureBounds.top);
		float fx = rect.width() / measureBounds.width();
		float fy = rect.height() / measureBounds.height();
		pathMatrix.postScale(fx, fy, rect.left, rect.top);
		glyphPath.transform(pathMatrix, path);
	}

	@Override
	public void onCopiedFrom(ShapeLayer layer)
	{
		super.onCopiedFrom(layer);
		if (!(layer instanceof TextShape))
			return;
		TextShape r = (TextShape)layer;
		// Takes the text settings from another text layer, then splits and measures again so the
		// layout matches.
		text = r.text;
		font = r.font;
		fontSource = r.fontSource;
		align = r.align;
		lineHeight = r.lineHeight;
		keepAspectRatio = r.keepAspectRatio;
		splitLines();
		measureLines();
	}

	public void setFont(FontEntry font)
	{
		if (this.font != null && font.equals(this.font))
			return;
		this.font = font;
		measureLines();
	}

	public FontEntry getFont()
	{
		return font;
	}

	public void setFontSource(String id)
	{
		// Only stored and saved; this does not re-measure the text.
		fontSource = id;
	}

	public String getFontSource()
	{
		return fontSource;
	}
}
