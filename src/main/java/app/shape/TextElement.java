/*
 * Turns a templated string into wrapped lines of text, measures them either as horizontal rows or
 * as vertical columns with one shared Android Paint, keeps the item's bounds matched to the
 * measured layout, and paints background, drop shadow, outline, fill and inner shadow onto a
 * Canvas. setText fills the line list. measureLayout measures once at size 100 to record the
 * padded aspect ratio, then again at the current size, and onBeforeDraw, onLayout and scaleBounds
 * turn that into new bounds. drawText and getHandle both re-measure before placing glyphs, because
 * every measure overwrites textBounds, ascent, descent, maxLineHeight and widestLineIndex.
 * Properties round-trip through a ParamStore, with fallbacks for older key layouts.
 */
package app.shape;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;

import app.compat.CanvasCompat;
import app.filesave.StringTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Overrides EditableItem hooks for layout, lock ratio, selection, drawing and persistence.
 * Padding, outline size, line height, letter spacing and blur are percentages, so an item scales
 * as one unit when its text size changes.
 */
public class TextElement extends EditableItem {
    /**
     * Raw template; the displayed lines come from rendering it with textMap, so getText returns
     * the unresolved form.
     */
    private String text = "";
    /**
     * Substitution values for the template; setText replaces the whole map, and a null map leaves
     * it empty.
     */
    private Map<String, String> textMap = new HashMap<>();
    /**
     * Wrap length handed to TextSegment.wrap for each newline-separated paragraph; -1 is the
     * default both here and when the stored key is missing.
     */
    private int wrapLength = -1;
    private boolean wrapBreakWord = false;
    /**
     * One TextSegment per output line after newline splitting and wrapping; each segment also
     * carries its measured bounds, per-cluster widths and the path built during drawing.
     */
    private ArrayList<TextSegment> lines = new ArrayList<>();
    private FontEntry font = FontEntry.defaultFont();
    private String fontSource = "";
    /**
     * Zero means no size has been chosen yet; onLayout then derives one from the available box.
     */
    private float textSize = 0;
    private GradientSpec textColor = new GradientSpec(0xffffffff, 0xffffffff);
    private GradientSpec outlineColor = new GradientSpec(0xff000000, 0xff000000);
    /**
     * drawText skips the background pass entirely whenever isTransparent() reports true for this
     * spec.
     */
    private GradientSpec backgroundColor = new GradientSpec(0xffffff, 0xffffff);
    /**
     * Percentage that scales the stroke width as textSize * 0.15 * outlineSize / 100, so the
     * default 32 at text size 100 gives a 4.8 px outline before stretching.
     */
    private int outlineSize = 32;
    // アライン 0:左寄せ 1:中央寄せ 2:右寄せ
    private int align = 1;
    // 縦方向のアライン
    private int verticalAlign = 1;
    // 縦書き 0:横書き 1:縦書き
    private int orientation = 0;
    // 文字間隔 100分率
    private int letterSpacing = 0;
    // 文字行間隔 100分率
    private int lineHeight = 100;
    /**
     * Padding per side as a percentage of text size; measureLayout turns paddingX 10 at size 100
     * into 20 px of total horizontal padding.
     */
    private int paddingX = 10;
    private int paddingY = 10;
    /**
     * Corner radius handed to RoundRectPath.addRoundRect; zero or less draws a plain rectangle
     * background instead.
     */
    private int backgroundRound = 0;
    /**
     * Passed unchanged, together with the radius, to RoundRectPath.addRoundRect; readProperties
     * falls back to 0xf when the key is absent.
     */
    private int backgroundRoundCorners = 0xf;
    /**
     * Placement rule applied by onLayout when the item is laid out on the canvas.
     */
    private Anchor initialPosition = new Anchor(true);
    /**
     * When set, resizing keeps the padded size-100 aspect ratio, and onBeforeDraw always snaps the
     * bounds to the measured layout.
     */
    private boolean keepAspectRatio = false;
    // テキストBlur 100分率
    private int textBlur = 0;
    // テキストアウトラインBlur 100分率
    private int outlineBlur = 0;
    // テキスト背景塗りBlur 100分率
    private int backgroundBlur = 0;
    /**
     * Path the horizontal text is bent along; when it is non-empty and the text is horizontal,
     * drawing goes through it and onBeforeDraw stops resizing the bounds.
     */
    private WarpPath warp = new WarpPath();

    /**
     * Single Paint reused for measuring and for every drawing pass; each pass sets the style,
     * shader, mask filter, shadow layer and transfer mode it needs and clears most of them
     * afterwards, so any new pass must reset what it sets.
     */
    private final Paint paint;
    /**
     * Maps layout coordinates at the current text size onto the current bounds using the per-axis
     * stretch factors.
     */
    private final Matrix textMatrix = new Matrix();
    /**
     * Bounds the text wants at the current size. The across-line extent comes from the line count,
     * line height and padding; the along-line extent comes from the padded size-100 ratio.
     */
    private float layoutWidth, layoutHeight;
    /**
     * Union of line bounds from the last measure; along the line it is the real ink extent, while
     * across lines it is replaced by maxLineHeight times the line count.
     */
    private final Rect textBounds = new Rect();
    /**
     * Padded text extent measured at size 100; its ratio is the natural aspect used by the lock
     * ratio and by resizing.
     */
    private float paddedWidth, paddedHeight;
    /**
     * Total padding on each axis at the current text size, recomputed by measureLayout.
     */
    private float horizontalPadding = 0f, verticalPadding = 0f;
    /**
     * Orientation recorded by the last size-100 measure; onBeforeDraw compares the old and new
     * values to detect an orientation switch.
     */
    private int ascentLimit = 0;
    /**
     * Top and bottom extents used to place baselines. Horizontal measuring widens the font metrics
     * by every line's ink bounds; vertical measuring keeps the plain font metrics.
     */
    private int ascent = 0;
    private int descent = 0;
    /**
     * Advance from one line to the next: row height for horizontal text and column width for
     * vertical text, both scaled by the lineHeight percentage.
     */
    private int maxLineHeight = 0;
    /**
     * Index of the longest line from the last measure, or -1 when there are no lines.
     */
    private int widestLineIndex = -1;
    /**
     * Scratch path for one glyph cluster, reset before each getTextPath call.
     */
    private Path glyphPath = new Path();
    /**
     * Created lazily and then reused for the rounded background, so drawing allocates these
     * objects only once.
     */
    private RectF clipBounds;
    private Path clipPath;
    /**
     * Scratch metrics filled by getFontMetricsInt at each measure.
     */
    private Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    /**
     * Built by setTextBlur and applied to the fill pass; null means the fill is drawn sharp.
     */
    private BlurMaskFilter outlineBlurFilter = null;
    /**
     * Built by setOutlineBlur and applied to the outline stroke pass.
     */
    private BlurMaskFilter outlineStrokeBlurFilter = null;
    /**
     * Built by setBackgroundBlur and applied to the background fill.
     */
    private BlurMaskFilter backgroundBlurFilter = null;
    /**
     * Created on the first draw that needs an inner shadow, then reused.
     */
    private PorterDuffXfermode srcAtopMode = null;

    /**
     * Round joins and caps keep stroked outlines smooth at sharp glyph corners. The color is only
     * a starting value, because drawing sets a shader for each pass.
     */
    public TextElement(Context context) {
        super(context);
        final Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(Color.WHITE);
        paint = p;
    }

    /**
     * Solves the across-line size formula for textSize, where extent = textSize * (lineHeight *
     * lines + 2 * padding) / 100. With height 300, two lines, lineHeight 100 and paddingY 10,
     * textSize = 100 * 300 / 220 ≈ 136.4. An empty line list counts as one line.
     */
    private void fitTextSize() {
        if (isVertical()) {
            textSize = 100.0f * getWidth() /
                    (float) (lineHeight * Math.max(lines.size(), 1) + paddingX * 2);
        } else {
            textSize = 100.0f * getHeight() /
                    (float) (lineHeight * Math.max(lines.size(), 1) + paddingY * 2);
        }
    }

    /**
     * The first pass at size 100 fixes the padded aspect ratio independently of the current size;
     * the second pass at the real size fills the line metrics used for placement. usingWarp
     * becomes the second pass's width flag, so per-cluster widths exist when warping.
     */
    private void measureLayout(boolean usingWarp) {
        float headTextSize = textSize;
        textSize = 100.0f;
        Typeface boxedFace = font.getTypeface();
        layoutText(boxedFace, false);
        // If the chosen face yields empty ink bounds, measuring is retried with a null typeface,
        // and that null face is also used for the second pass.
        if (textBounds.width() <= 0 || textBounds.height() <= 0) {
            if (boxedFace != null) {
                boxedFace = null;
                layoutText(null, false);
            }
        }
        paddedWidth = (float) textBounds.width() + textSize * paddingX * 2.0f / 100.0f;
        paddedHeight = (float) textBounds.height() + textSize * paddingY * 2.0f / 100.0f;
        ascentLimit = this.orientation;
        textSize = headTextSize;
        layoutText(boxedFace, usingWarp);
        // The paint is set back to the font's own typeface even when measuring fell back to null.
        paint.setTypeface(font.getTypeface());
        horizontalPadding = textSize * paddingX * 2.0f / 100.0f;
        verticalPadding = textSize * paddingY * 2.0f / 100.0f;
        // Example, horizontal: textSize 50, two lines, lineHeight 100 and paddingY 10 give
        // verticalPadding 10 and layoutHeight 50 * 2 + 10 = 110. With a padded size of 400 x 220,
        // the width becomes 110 * 400 / 220 = 200.
        if (isVertical()) {
            layoutWidth = textSize * Math.max(lines.size(), 1) * lineHeight / 100f + horizontalPadding;
            layoutHeight = layoutWidth * paddedHeight / paddedWidth;
        } else {
            layoutHeight = textSize * Math.max(lines.size(), 1) * lineHeight / 100f + verticalPadding;
            layoutWidth = layoutHeight * paddedWidth / paddedHeight;
        }
    }

    public void setPaddingX(int paddingX) {
        this.paddingX = paddingX;
    }

    public GradientSpec getOutlineColor() {
        return this.outlineColor;
    }

    public void setPaddingY(int paddingY) {
        this.paddingY = paddingY;
    }

    public int getOutlineSize() {
        return this.outlineSize;
    }

    /**
     * Accepts 0 to 3; anything else becomes 1. In vertical layout, 0, 1 and 2 align columns to the
     * top, middle and bottom, and 3 starts every column at the top inset. In horizontal layout, 3
     * applies no shift.
     */
    public void setVerticalAlign(int verticalAlign) {
        if (verticalAlign != 0 && verticalAlign != 1 && verticalAlign != 2 &&
                verticalAlign != 3) {
            verticalAlign = 1;
        }
        this.verticalAlign = verticalAlign;
    }

    public int getPaddingX() {
        return paddingX;
    }

    public int getPaddingY() {
        return paddingY;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getVerticalAlign() {
        return verticalAlign;
    }

    /**
     * Padded text size from the last measure at size 100; zero before the first.
     */
    public float getTextWidth() {
        return paddedWidth;
    }

    public float getTextHeight() {
        return paddedHeight;
    }

    public boolean isWrapBreakWord() {
        return wrapBreakWord;
    }

    public void setWrapBreakWord(boolean wrapBreakWord) {
        this.wrapBreakWord = wrapBreakWord;
    }

    public void setAntiAlias(boolean antiAlias) {
        paint.setAntiAlias(antiAlias);
    }

    public int getWrapLength() {
        return wrapLength;
    }

    public WarpPath getWarp() {
        return warp;
    }

    /**
     * While highlighted, the item is always laid out horizontally, whatever the orientation
     * setting.
     */
    public boolean isVertical() {
        return !isHighlighted() && this.orientation == 1;
    }

    /**
     * Warped horizontal text reports true regardless of what the base class would say.
     */
    @Override
    public boolean canTransform() {
        if (!isVertical() && !warp.isEmpty()) {
            return true;
        }
        return super.canTransform();
    }

    /**
     * Only the three blur setters rebuild these filters, so after this call drawing has no blur
     * until one of them runs again.
     */
    @Override
    public void clearExtras() {
        super.clearExtras();
        this.outlineBlurFilter = null;
        this.outlineStrokeBlurFilter = null;
        this.backgroundBlurFilter = null;
    }

    /**
     * The element keeps its own GradientSpec instance and applies the argument to it with
     * copyFrom, rather than storing the reference.
     */
    public void setTextColor(GradientSpec colorSpec) {
        this.textColor.copyFrom(colorSpec);
    }

    public void setOutlineColor(GradientSpec colorSpec) {
        this.outlineColor.copyFrom(colorSpec);
    }

    public void setFontSource(String fontSource) {
        this.fontSource = fontSource;
    }

    /**
     * After the base class resizes, the text size is re-derived from the new bounds, and
     * onBeforeDraw re-measures and corrects the bounds to match.
     */
    @Override
    public void scaleBounds(float nextSize) {
        super.scaleBounds(nextSize);
        fitTextSize();
        onBeforeDraw();
    }

    /**
     * No re-measure happens here; the bounds follow on the next onBeforeDraw.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * The previous padded size and recorded orientation are saved first because measureLayout
     * overwrites them; comparing old and new values shows how the natural shape of the text
     * changed.
     */
    @Override
    public void onBeforeDraw() {
        super.onBeforeDraw();
        float prevPadW = paddedWidth;
        float prevPadH = paddedHeight;
        int prevAscentLimit = ascentLimit;
        float nextWidth = getWidth();
        float nextHeight = getHeight();
        measureLayout(false);
        float nextMinWidth = layoutWidth;
        float nextMinHeight = layoutHeight;
        // warped horizontal text keeps its current size
        if (!isVertical() && !warp.isEmpty()) {
            return;
        }
        // A locked ratio, or bounds without a positive size, take the measured layout size
        // outright.
        if (keepAspectRatio || nextWidth <= 0.0f || nextHeight <= 0.0f) {
            resizeCentered(nextMinWidth, nextMinHeight);
            return;
        }
        // Vertical text keeps the measured width and derives the height; horizontal text keeps the
        // measured height and derives the width.
        if (isVertical()) {
            boolean same = prevAscentLimit == ascentLimit;
            if (same) {
                // Without a usable previous ratio, the current bounds' aspect is kept as it is.
                if (prevPadW <= 0.0f || prevPadH <= 0.0f || paddedWidth <= 0.0f ||
                        paddedHeight <= 0.0f) {
                    nextMinHeight = nextMinWidth * nextHeight / nextWidth;
                } else {
                    // Otherwise, the user's stretch relative to the old natural ratio carries over
                    // to the new natural ratio.
                    nextMinHeight = nextMinWidth *
                            (paddedHeight * nextHeight * prevPadW /
                            (paddedWidth * nextWidth * prevPadH));
                }
            }
            // An orientation switch resizes straight to the layout size, since the two axes swap
            // roles.
            if (!same) {
                resizeCentered(nextMinWidth, nextMinHeight);
            } else if (Math.abs(nextMinWidth - nextWidth) < 1.0f &&
                    Math.abs(nextMinHeight - nextHeight) < 1.0f) {
                // Differences under one pixel on both axes leave the bounds untouched, so repeated
                // draws do not keep nudging them.
                return;
            } else {
                resizeCentered(nextMinWidth, nextMinHeight);
            }
        } else {
            // Same scheme as the vertical branch, with the axes swapped.
            boolean same2 = prevAscentLimit == ascentLimit;
            if (same2) {
                if (prevPadW <= 0.0f || prevPadH <= 0.0f || paddedWidth <= 0.0f ||
                        paddedHeight <= 0.0f) {
                    nextMinWidth = nextMinHeight * nextWidth / nextHeight;
                } else {
                    // Example: bounds 300 x 100, old padded 200 x 100, new padded 300 x 100 and
                    // layoutHeight 110 give a factor of (300*300*100)/(100*100*200) = 4.5, so the
                    // width becomes 495.
                    nextMinWidth = nextMinHeight *
                            (paddedWidth * nextWidth * prevPadH /
                            (paddedHeight * nextHeight * prevPadW));
                }
            }
            if (!same2) {
                resizeCentered(nextMinWidth, nextMinHeight);
            } else if (Math.abs(nextMinWidth - nextWidth) < 1.0f &&
                    Math.abs(nextMinHeight - nextHeight) < 1.0f) {
                return;
            } else {
                resizeCentered(nextMinWidth, nextMinHeight);
            }
        }
    }

    public int getBackgroundBlur() {
        return this.backgroundBlur;
    }

    public Anchor getInitialPosition() {
        return this.initialPosition;
    }

    /**
     * Measures at size 100 as a side effect, updating the padded size and recorded orientation
     * without restoring them. It then returns the source text of the longest line, or an empty
     * string when there are none. Unlike measureLayout, it tries no fallback to the default
     * typeface.
     */
    public String getWidestLineText() {
        float prevSize = textSize;
        textSize = 100.0f;
        layoutText(font.getTypeface(), false);
        paddedWidth = (float) textBounds.width() + textSize * paddingX * 2.0f / 100.0f;
        paddedHeight = (float) textBounds.height() + textSize * paddingY * 2.0f / 100.0f;
        ascentLimit = orientation;
        textSize = prevSize;
        if (widestLineIndex < 0) {
            return "";
        }
        TextSegment gs = lines.get(widestLineIndex);
        return gs.sourceText;
    }

    public int getOutlineBlur() {
        return outlineBlur;
    }

    public String getText() {
        return text;
    }

    public int getAlign() {
        return this.align;
    }

    /**
     * The percentage is clamped to 0..100 and the filter is built from its complement, so blur 30
     * passes 70; setOutlineBlur and setTextBlur follow the same pattern.
     */
    public void setBackgroundBlur(int blur) {
        this.backgroundBlur = Math.max(Math.min(blur, 100), 0);
        backgroundBlurFilter = Stroke.createBlurMask(getContext(), Stroke.toPixels(getContext()), 100 - backgroundBlur);
    }

    public GradientSpec getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setOutlineBlur(int blur) {
        this.outlineBlur = Math.max(Math.min(blur, 100), 0);
        outlineStrokeBlurFilter = Stroke.createBlurMask(getContext(), Stroke.toPixels(getContext()), 100 - outlineBlur);
    }

    public int getBackgroundRound() {
        return this.backgroundRound;
    }

    /**
     * Values outside 0..2 fall back to 1.
     */
    public void setAlign(int align) {
        if (align != 0 && align != 1 && align != 2) {
            align = 1;
        }
        this.align = align;
    }

    public int getBackgroundRoundCorners() {
        return this.backgroundRoundCorners;
    }

    /**
     * Stored without clamping; only readProperties limits this value to 0..100.
     */
    public void setBackgroundRound(int max) {
        this.backgroundRound = max;
    }

    public int getTextBlur() {
        return this.textBlur;
    }

    public void setBackgroundRoundCorners(int with) {
        this.backgroundRoundCorners = with;
    }

    public GradientSpec getTextColor() {
        return this.textColor;
    }

    public void setTextBlur(int blur) {
        this.textBlur = Math.max(Math.min(blur, 100), 0);
        outlineBlurFilter = Stroke.createBlurMask(getContext(), Stroke.toPixels(getContext()), 100 - textBlur);
    }

    public FontEntry getFont() {
        return this.font;
    }

    /**
     * Stored without clamping; readProperties limits the stored value to -25..25. Horizontal text
     * passes it to Paint as a fraction of the em, while vertical text uses it to stretch each
     * glyph's advance.
     */
    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public String getFontSource() {
        return this.fontSource;
    }

    /**
     * Stored without clamping; readProperties limits this value to 50..150.
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getLetterSpacing() {
        return this.letterSpacing;
    }

    /**
     * Values other than 0 and 1 fall back to horizontal.
     */
    public void setOrientation(int orientation) {
        if (orientation != 0 && orientation != 1) {
            orientation = 0;
        }
        this.orientation = orientation;
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    public void setOutlineSize(int size) {
        this.outlineSize = size;
    }

    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Horizontal measure. It starts from the font's ascent and descent and widens them by every
     * line's ink bounds, so all lines share one row height, and textBounds unions the left and
     * right ink edges. With recompute set, each line's per-cluster widths and their sum are
     * refreshed for warping.
     */
    private void measureHorizontal(Typeface boxedFace, boolean recompute) {
        paint.setAlpha(getAlpha());
        paint.setTypeface(boxedFace);
        // The text size is truncated to whole pixels, so a fractional size measures as the integer
        // below it.
        paint.setTextSize((int) textSize);
        if (DeviceMemory.isLollipopOrLater()) {
            paint.setLetterSpacing((float) letterSpacing / 100.0f);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.getFontMetricsInt(fontMetrics);
        int minAscent = fontMetrics.ascent;
        int maxDescent = fontMetrics.descent;
        int maxWidth = 0;
        int lineIndex = lines.size();
        int largestLineIndex = -1;
        for (int i = 0; i < lineIndex; i++) {
            TextSegment gs = lines.get(i);
            paint.getTextBounds(gs.sourceText, 0, gs.sourceText.length(), gs.bounds);
            if (recompute) {
                gs.spacing = 0.0f;
                int count = gs.breakCount;
                int xC = 0;
                // Reordered or broken lines are measured cluster by cluster between consecutive
                // mapOffset positions; plain lines take one width per char from getTextWidths.
                if (gs.reordered || gs.hasBreaks) {
                    for (int k = 0; k < count; k++) {
                        int startIndex = gs.mapOffset(k);
                        int stopIndex = gs.mapOffset(k + 1);
                        float charWidth = paint.measureText(gs.displayText, startIndex, stopIndex);
                        gs.charWidths[k] = charWidth;
                        gs.spacing += charWidth;
                    }
                } else {
                    paint.getTextWidths(gs.displayText, 0, count, gs.charWidths);
                    while (xC < count) {
                        gs.spacing += gs.charWidths[xC];
                        xC++;
                    }
                }
            }
            if (i <= 0) {
                textBounds.set(gs.bounds);
            } else {
                if (gs.bounds.left < textBounds.left) {
                    textBounds.left = gs.bounds.left;
                }
                if (gs.bounds.right > textBounds.right) {
                    textBounds.right = gs.bounds.right;
                }
            }
            if (gs.bounds.top < minAscent) {
                minAscent = gs.bounds.top;
            }
            if (gs.bounds.bottom > maxDescent) {
                maxDescent = gs.bounds.bottom;
            }
            // Using >= lets a later line of equal width win.
            if (largestLineIndex < 0 || gs.bounds.width() >= maxWidth) {
                maxWidth = gs.bounds.width();
                largestLineIndex = i;
            }
        }
        ascent = minAscent;
        descent = maxDescent;
        // Example: ascent -93, descent 24 and lineHeight 120 give (93 + 24) * 120 / 100 = 140 in
        // integer math.
        maxLineHeight = (-ascent + descent) * lineHeight / 100;
        widestLineIndex = largestLineIndex;
        // The vertical extent ignores the lines' own ink and becomes the row height times the line
        // count, measured from the first line's top.
        textBounds.bottom = textBounds.top + maxLineHeight * lines.size();
    }

    /**
     * Vertical measure, where each line is a column of glyphs stacked from top to bottom. Letter
     * spacing is set to zero on the paint because spacing is applied here as a stretch of each
     * glyph's vertical advance.
     */
    private void measureVertical(Typeface boxedFace, boolean triggerRelayout) {
        paint.setAlpha(getAlpha());
        paint.setTypeface(boxedFace);
        paint.setTextSize((int) textSize);
        // Paint.setLetterSpacing exists only from API 21, so older devices skip the reset.
        if (Build.VERSION.SDK_INT >= 21) {
            paint.setLetterSpacing(0.0f);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.getFontMetricsInt(fontMetrics);
        int smallestAscent = fontMetrics.ascent;
        int biggestDescent = fontMetrics.descent;
        int maxWidth = 0;
        int lineIndex = lines.size();
        int largestLineIndex = -1;
        int maxHeight = 0;
        for (int i = 0; i < lineIndex; i++) {
            TextSegment gs = lines.get(i);
            paint.getTextBounds(gs.sourceText, 0, gs.sourceText.length(), gs.bounds);
            // The column's glyph height uses the font metrics widened by this line's ink, but the
            // ascent and descent fields keep the plain font metrics.
            int ascent2 = gs.bounds.top < smallestAscent ? gs.bounds.top : smallestAscent;
            int descent2 = gs.bounds.bottom > biggestDescent ? gs.bounds.bottom : biggestDescent;
            gs.spacing = 0.0f;
            int count = gs.breakCount;
            // Each non-space glyph advances by the full glyph height and each space by 36 percent
            // of it, so with height 117 a space advances 42. For "AB C" that sums to 393, and
            // letterSpacing 10 stretches the column to 432 px.
            int charHC = -ascent2 + descent2;
            // spaces take a reduced vertical advance
            int xCH = (int) (charHC * 0.36f);
            float widestChar = 0.0f;
            int acc = 0;
            if (gs.reordered || gs.hasBreaks) {
                for (int k = 0; k < count; k++) {
                    int startIndex = gs.mapOffset(k);
                    int stopIndex = gs.mapOffset(k + 1);
                    float charWidth = paint.measureText(gs.displayText, startIndex, stopIndex);
                    gs.charWidths[k] = charWidth;
                    gs.spacing += charWidth;
                    if (charWidth > widestChar) {
                        widestChar = charWidth;
                    }
                    char ch = gs.displayText.charAt(gs.mapOffset(k));
                    if (ch == ' ') {
                        acc += xCH;
                    } else {
                        acc += charHC;
                    }
                }
            } else {
                paint.getTextWidths(gs.displayText, 0, count, gs.charWidths);
                for (int j = 0; j < count; j++) {
                    gs.spacing += gs.charWidths[j];
                    if (gs.charWidths[j] > widestChar) {
                        widestChar = gs.charWidths[j];
                    }
                    char ch = gs.displayText.charAt(j);
                    if (ch == ' ') {
                        acc += xCH;
                    } else {
                        acc += charHC;
                    }
                }
            }
            // The full and space advances are kept on the segment so that path building can repeat
            // the same stacking.
            gs.cursorStart = charHC;
            gs.cursorEnd = xCH;
            // Column bounds run from x 0 to the widest glyph, and from the ascent down by the
            // stretched advance total.
            gs.bounds.set(0, ascent2, (int) widestChar, (int) (ascent2 + acc * ((float) letterSpacing / 100.0f + 1.0f)));
            if (i <= 0) {
                textBounds.set(gs.bounds);
            } else {
                if (gs.bounds.top < textBounds.top) {
                    textBounds.top = gs.bounds.top;
                }
                if (gs.bounds.bottom > textBounds.bottom) {
                    textBounds.bottom = gs.bounds.bottom;
                }
            }
            if (gs.bounds.width() > maxWidth) {
                maxWidth = gs.bounds.width();
            }
            // The tallest column is recorded as the widest line, with later ties winning.
            if (largestLineIndex < 0 || gs.bounds.height() >= maxHeight) {
                maxHeight = gs.bounds.height();
                largestLineIndex = i;
            }
        }
        ascent = smallestAscent;
        descent = biggestDescent;
        // The column pitch is the widest glyph of any column scaled by lineHeight, and the width
        // of textBounds becomes that pitch times the column count.
        maxLineHeight = maxWidth * lineHeight / 100;
        widestLineIndex = largestLineIndex;
        textBounds.right = textBounds.left + maxLineHeight * lines.size();
    }

    /**
     * The lock flag is mirrored here because resizing and onBeforeDraw read it directly.
     */
    @Override
    public void clearLockRatio(boolean enable) {
        super.clearLockRatio(enable);
        this.keepAspectRatio = enable;
    }

    /**
     * Reports fixed exactly when the aspect ratio is locked.
     */
    @Override
    public boolean isFixed() {
        return this.keepAspectRatio;
    }

    /**
     * Builds one outline path of all glyphs, scaled into the current bounds, using the unwarped
     * placement that drawText uses; returns null when there are no lines. The shared paint is left
     * in stroke style.
     */
    @Override
    public RenderItem getHandle() {
        if (this.lines.size() <= 0) {
            return null;
        }
        measureLayout(false);
        float fitWidth = getWidth();
        float fitHeight = getHeight();
        float warpContentWidth = Math.max(textBounds.width(), 1.0f);
        float warpContentHeight = Math.max(textBounds.height(), 1.0f);
        float warpWidth = warpContentWidth + horizontalPadding;
        float warpHeight = warpContentHeight + verticalPadding;
        // The stretch maps content plus padding onto the bounds, and the translation adds half the
        // padding on each axis so the text sits inside it.
        float stretchX = fitWidth / warpWidth;
        float stretchY = fitHeight / warpHeight;
        this.textMatrix.reset();
        this.textMatrix.postScale(stretchX, stretchY);
        this.textMatrix.postTranslate((horizontalPadding * stretchX) / 2, (verticalPadding * stretchY) / 2);
        int lineIndex = lines.size();
        Path extractPath = new Path();
        Path outPath = new Path();
        paint.setStyle(Paint.Style.STROKE);
        // Columns start at an x that align chooses from the first and last columns' slack within
        // the pitch; each column is then centered in its pitch and stepped by maxLineHeight.
        if (isVertical()) {
            float bottomInset = 1.0f - (float) textBounds.top;
            float xPos = 0f;
            if (align == 1) {
                float headLineBottom = (float) (maxLineHeight - lines.get(0).bounds.width());
                float tailLineBottom = (float) (maxLineHeight - lines.get(lineIndex - 1).bounds.width());
                xPos = (tailLineBottom - headLineBottom) * 0.25f;
                xPos += 1.0f;
            } else if (align == 2) {
                float tailLineBottom2 = (float) (maxLineHeight - lines.get(lineIndex - 1).bounds.width());
                xPos = tailLineBottom2 * 0.5f;
                xPos += 1.0f;
            } else {
                float headLineBottom2 = (float) (maxLineHeight - lines.get(0).bounds.width());
                xPos = 1.0f - (headLineBottom2 * 0.5f);
            }
            for (int j = 0; j < lineIndex; j++) {
                TextSegment gs = lines.get(j);
                float actualX = ((float) (maxLineHeight - gs.bounds.width())) * 0.5f + xPos;
                float actualY = 0f;
                if (verticalAlign == 0) {
                    actualY = bottomInset + (float) textBounds.top - (float) gs.bounds.top;
                } else if (verticalAlign == 1) {
                    float vCenterD = (float) (textBounds.top + textBounds.bottom);
                    actualY = bottomInset + (vCenterD - (float) gs.bounds.bottom - (float) gs.bounds.top) * 0.5f;
                } else if (verticalAlign == 2) {
                    actualY = bottomInset + (float) textBounds.bottom - (float) gs.bounds.bottom;
                } else {
                    actualY = bottomInset;
                }
                extractPath.reset();
                int bw = gs.bounds.width();
                float lineSpacingV = (float) letterSpacing / 100.0f + 1.0f;
                // Each glyph cluster is centered in the column width, and the extra advance from
                // letter spacing is split half above and half below it.
                for (int k = 0; k < gs.breakCount; k++) {
                    char ch = gs.displayText.charAt(gs.mapOffset(k));
                    float orgHeight = ch == ' ' ? (float) gs.cursorEnd : (float) gs.cursorStart;
                    float nextHeight = orgHeight * lineSpacingV;
                    glyphPath.reset();
                    int startOffset = gs.mapOffset(k);
                    int endOffset = gs.mapOffset(k + 1);
                    paint.getTextPath(gs.displayText, startOffset, endOffset,
                            actualX + ((bw - gs.charWidths[k]) / 2f),
                            actualY + ((nextHeight - orgHeight) / 2f), glyphPath);
                    extractPath.addPath(glyphPath);
                    actualY += nextHeight;
                }
                extractPath.transform(this.textMatrix);
                outPath.addPath(extractPath);
                xPos += (float) maxLineHeight;
            }
            return new RenderItem(this, outPath, 0.0f, 0.0f, fitWidth, fitHeight, maxLineHeight);
        } else {
            float leftInset = 1.0f - (float) textBounds.left;
            // The baseline starts centered in the row. verticalAlign 0 lifts it so the first
            // line's ink top lands at the font ascent, 2 lowers it so the last line's ink bottom
            // lands at the font descent, and 1 takes half of both shifts.
            float baseLineY = ((float) (maxLineHeight - (-ascent + descent))) * 0.5f + 1.0f;
            if (verticalAlign == 0) {
                baseLineY -= (float) (lines.get(0).bounds.top - ascent);
            } else if (verticalAlign == 1) {
                baseLineY += ((float) (descent - lines.get(lineIndex - 1).bounds.bottom - (lines.get(0).bounds.top - ascent))) * 0.5f;
            } else if (verticalAlign == 2) {
                baseLineY += (float) (descent - lines.get(lineIndex - 1).bounds.bottom);
            }
            for (int j = 0; j < lineIndex; j++) {
                TextSegment gs = lines.get(j);
                float uselessColumnWidth = 0f;
                // Center alignment centers each line's ink within textBounds; right alignment
                // lines up the right ink edges.
                if (align == 1) {
                    uselessColumnWidth = ((float) (textBounds.left + textBounds.right - gs.bounds.right - gs.bounds.left)) * 0.5f;
                } else if (align == 2) {
                    uselessColumnWidth = (float) (textBounds.right - gs.bounds.right);
                }
                float xPos = uselessColumnWidth + leftInset;
                // Subtracting the negative ascent turns the row-relative position into a drawing
                // baseline.
                float actualY = baseLineY - (float) ascent;
                extractPath.reset();
                paint.getTextPath(gs.sourceText, 0, gs.sourceText.length(), xPos, actualY, extractPath);
                extractPath.transform(this.textMatrix);
                outPath.addPath(extractPath);
                baseLineY += (float) maxLineHeight;
            }
            return new RenderItem(this, outPath, 0.0f, 0.0f, fitWidth, fitHeight, maxLineHeight);
        }
    }

    /**
     * Every persisted property is written under a fixed key; readProperties and hasPropertyChanges
     * read the same keys.
     */
    @Override
    protected void writeProperties(ParamStore json) {
        super.writeProperties(json);
        json.putString("text", text);
        json.putMap("textMap", textMap);
        json.putInt("textWrapLength", wrapLength);
        json.putBoolean("textWrapBreakWord", wrapBreakWord);
        json.putFontEntry("textFont", font);
        json.putString("textFontSource", fontSource);
        json.putFloat("textSize", textSize);
        json.putString("textColor", textColor.serialize());
        json.putString("textOutlineColor", outlineColor.serialize());
        json.putString("textBackgroundColor", backgroundColor.serialize());
        json.putInt("textOutlineSize", outlineSize);
        json.putInt("textAlign", align);
        json.putInt("textVerticalAlign", verticalAlign);
        json.putInt("textOrientation", orientation);
        json.putInt("textLetterSpacing", letterSpacing);
        json.putInt("textLineHeight", lineHeight);
        json.putInt("textPaddingX", paddingX);
        json.putInt("textPaddingY", paddingY);
        json.putInt("textBackgroundRound", backgroundRound);
        json.putInt("textBackgroundRoundCorners", backgroundRoundCorners);
        json.putString("initialPosition", initialPosition.serialize());
        json.putBoolean("keepAspectRatio", keepAspectRatio);
        json.putInt("textBlur", textBlur);
        json.putInt("outlineBlur", outlineBlur);
        json.putInt("backgroundBlur", backgroundBlur);
        json.putString("warp", warp.serialize());
    }

    /**
     * Returns a new element carrying this one's state via copyFrom.
     */
    @Override
    public EditableItem newInstance(Context context) {
        TextElement cs = new TextElement(context);
        cs.copyFrom(this);
        return cs;
    }

    /**
     * The template is rendered with the map, split on newlines, and each paragraph is wrapped into
     * lines. Nothing is measured here, so the bounds follow on the next onBeforeDraw or draw.
     */
    public void setText(String text, Map<String, String> map, int length, boolean wordBreak) {
        this.text = text;
        textMap.clear();
        if (map != null) {
            textMap.putAll(map);
        }
        this.wrapLength = length;
        this.wrapBreakWord = wordBreak;
        StringTemplate sections = new StringTemplate(this.text);
        sections.putAll(textMap);
        String resolved = sections.render();
        // String.split drops trailing empty strings, so trailing newlines add no empty lines; an
        // empty string still yields one element.
        String[] nodes = resolved.split("\n");
        lines.clear();
        for (String node : nodes) {
            TextSegment.wrap(lines, node, length, wordBreak);
        }
    }

    public void setFont(FontEntry font) {
        this.font = font;
    }

    public void setBackgroundColor(GradientSpec colorSpec) {
        this.backgroundColor.copyFrom(colorSpec);
    }

    /**
     * With the lock on, returns the other dimension from the padded size-100 ratio; for example,
     * fromHeight with a padded size of 400 x 200 turns 100 into 50. Before any measure, the size
     * passes through unchanged.
     */
    @Override
    public float scaleByLockRatio(float size, boolean fromHeight) {
        if (keepAspectRatio) {
            if (paddedWidth <= 0.0f || paddedHeight <= 0.0f) {
                return size;
            }
            if (fromHeight) {
                return size * paddedHeight / paddedWidth;
            }
            return size * paddedWidth / paddedHeight;
        }
        return super.scaleByLockRatio(size, fromHeight);
    }

    /**
     * Both measures share the paint and textBounds; this method holds the object's monitor only
     * while measuring, not while drawing.
     */
    private synchronized void layoutText(Typeface tf, boolean computeWidths) {
        if (isVertical()) {
            measureVertical(tf, computeWidths);
        } else {
            measureHorizontal(tf, computeWidths);
        }
    }

    /**
     * Paints the background, then for each line the drop shadow, outline, fill and inner shadow.
     * When exportable is true, the mask-filter blurs and both shadows are skipped.
     */
    private void drawText(Canvas canvas, boolean exportable) {
        float fitWidth = getWidth();
        float fitHeight = getHeight();
        int alpha = getAlpha();
        paint.setAlpha(alpha);
        BlendMode mode = getBlendMode();
        boolean multiblend = mode.isMultiply();
        mode.applyTo(paint);
        // The background covers the whole bounds before any flipping or scaling, so neither
        // affects it.
        if (!backgroundColor.isTransparent()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(backgroundColor.getShader(0.0f, 0.0f,
                    fitWidth, fitHeight, backgroundColor.getAngle()));
            if (!exportable) {
                paint.setMaskFilter(backgroundBlurFilter);
            }
            if (this.backgroundRound <= 0) {
                canvas.drawRect(0.0f, 0.0f, fitWidth, fitHeight, paint);
            } else {
                if (clipBounds == null) {
                    clipBounds = new RectF();
                }
                clipBounds.set(0.0f, 0.0f, fitWidth, fitHeight);
                if (clipPath == null) {
                    clipPath = new Path();
                }
                clipPath.reset();
                RoundRectPath.addRoundRect(clipPath, clipBounds, backgroundRound, backgroundRoundCorners);
                canvas.drawPath(clipPath, paint);
            }
            paint.setMaskFilter(null);
            paint.setShader(null);
        }
        boolean flipX = isFlipX();
        boolean flipY = isFlipY();
        // Flips mirror about the bounds' center and apply to everything drawn after the
        // background.
        if (flipX || flipY) {
            canvas.scale(flipX ? -1.0f : 1.0f, flipY ? -1.0f : 1.0f,
                    fitWidth / 2.0f, fitHeight / 2.0f);
        }
        // With no lines, only the background is drawn.
        if (lines.size() <= 0) {
            return;
        }
        boolean useWarp = !isVertical() && !warp.isEmpty();
        // Per-cluster widths are requested only for warped text.
        measureLayout(useWarp);
        float warpContentWidth = Math.max(textBounds.width(), 1.0f);
        float warpContentHeight = Math.max(textBounds.height(), 1.0f);
        float warpWidth = warpContentWidth + horizontalPadding;
        float warpHeight = warpContentHeight + verticalPadding;
        float stretchX = fitWidth / warpWidth;
        float stretchY = fitHeight / warpHeight;
        float scale = Math.min(stretchX, stretchY);
        this.textMatrix.reset();
        this.textMatrix.postScale(stretchX, stretchY);
        // Half the padding goes into a canvas translation, so glyph coordinates start at the
        // content origin.
        canvas.translate((stretchX * horizontalPadding) / 2, (stretchY * verticalPadding) / 2);
        // Effect sizes scale with the text size, each times its percentage: outline 0.15, shadow
        // blur 0.1, shadow distance 0.5, inner shadow blur 0.1 and inner shadow distance 0.2. For
        // example, text size 100 with shadow distance 40 gives an offset of 20 px.
        float outlineDepth = (textSize * 0.15f) * outlineSize / 100f;
        float shadowSize = textSize * 0.1f * getShadowBlur() / 100f;
        float shadowOffset = textSize * 0.5f * getShadowDistance() / 100f;
        float shadowAngle = getShadowRadians();
        float shadowX = (float) (((double) shadowOffset) * Math.cos((double) shadowAngle));
        float shadowY = (float) (((double) shadowOffset) * Math.sin((double) shadowAngle));
        float ishSize = textSize * 0.1f * getInnerShadowBlur() / 100f;
        float ishOffset = textSize * 0.2f * getInnerShadowDistance() / 100f;
        float ishAngle = getInnerShadowRadians();
        float ishX = (float) (((double) ishOffset) * Math.cos((double) ishAngle));
        float ishY = (float) (((double) ishOffset) * Math.sin((double) ishAngle));
        // The shadow offset is rotated by the negative of the item's rotation, then negated for
        // each mirrored or flipped axis.
        if (getRotation() != 0.0f) {
            float oldShX = shadowX;
            float ra = (float) ((((double) (-getRotation())) * Math.PI) / 180d);
            float sina = (float) Math.sin((double) ra);
            float cosa = (float) Math.cos((double) ra);
            shadowX = (oldShX * cosa) - (shadowY * sina);
            shadowY = (sina * oldShX) + (shadowY * cosa);
        }
        if (isMirroredX()) {
            shadowX = -shadowX;
        }
        if (isMirroredY()) {
            shadowY = -shadowY;
        }
        if (flipX) {
            shadowX = -shadowX;
        }
        if (flipY) {
            shadowY = -shadowY;
        }
        boolean drawShadow = !exportable && hasShadow();
        boolean drawInnerShadow = !exportable && hasInnerShadow();
        // Glyph paths are needed for an outline, for vertical columns and for the inner shadow;
        // otherwise the canvas is scaled and the text is drawn directly.
        boolean useStroke = outlineDepth > 0.0f;
        if (isVertical()) {
            useStroke = true;
        }
        if (drawInnerShadow) {
            useStroke = true;
        }
        float glyphScaleX, glyphScaleY;
        // Warped text takes its glyph positions from the WarpPath, fitted to the widest line, and
        // effect sizes follow the warp's scale instead of the plain stretch.
        if (useWarp) {
            float renderHeight = (descent + (-ascent));
            paint.setStrokeWidth(0.0f);
            paint.setStyle(Paint.Style.FILL);
            Context ctx = getContext();
            for (TextSegment line : lines) {
                warp.layoutText(ctx, line, textBounds.width(), renderHeight, stretchX, stretchY, ascent, descent, align, paint);
            }
            TextSegment widest = lines.get(widestLineIndex);
            warp.computeFit(widest, textBounds.width() * stretchX, renderHeight * stretchY, ascent, descent);
            float scaleX = warp.getScaleX();
            float scaleY = warp.getScaleY();
            float minScale = Math.min(scaleX, scaleY);
            outlineDepth *= minScale;
            shadowX *= scaleX;
            shadowY *= scaleY;
            shadowSize *= minScale;
            ishSize *= minScale;
            ishX *= scaleX;
            ishY *= scaleY;
            glyphScaleX = stretchX / warp.getFitScaleX();
            glyphScaleY = stretchY / warp.getFitScaleY();
        } else if (useStroke) {
            outlineDepth *= scale;
            shadowX *= stretchX;
            shadowY *= stretchY;
            shadowSize *= scale;
            ishSize *= scale;
            ishX *= stretchX;
            ishY *= stretchY;
            glyphScaleX = stretchX;
            glyphScaleY = stretchY;
        } else {
            canvas.scale(stretchX, stretchY);
            glyphScaleX = glyphScaleY = 1.0f;
            stretchX = stretchY = 1.0f;
        }
        // The shadow layer radii are kept at 1 px or more.
        float shadowRadius = Math.max(shadowSize, 1.0f);
        float innerShadowRadius = Math.max(ishSize, 1.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineDepth);
        int lineIndex = lines.size();
        if (isVertical()) {
            float bottomInset = 1.0f - (float) textBounds.top;
            float xPos = 0f;
            if (align == 1) {
                float headLineBottom = (float) (maxLineHeight - lines.get(0).bounds.width());
                float tailLineBottom = (float) (maxLineHeight - lines.get(lineIndex - 1).bounds.width());
                xPos = (tailLineBottom - headLineBottom) * 0.25f;
                xPos += 1.0f;
            } else if (align == 2) {
                float tailLineBottom2 = (float) (maxLineHeight - lines.get(lineIndex - 1).bounds.width());
                xPos = tailLineBottom2 * 0.5f;
                xPos += 1.0f;
            } else {
                float headLineBottom2 = (float) (maxLineHeight - lines.get(0).bounds.width());
                xPos = 1.0f - (headLineBottom2 * 0.5f);
            }
            for (int j = 0; j < lineIndex; j++) {
                TextSegment gs = lines.get(j);
                float actualX = ((float) (maxLineHeight - gs.bounds.width())) * 0.5f + xPos;
                float actualY = 0f;
                if (verticalAlign == 0) {
                    actualY = bottomInset + (float) textBounds.top - (float) gs.bounds.top;
                } else if (verticalAlign == 1) {
                    float vCenterD = (float) (textBounds.top + textBounds.bottom);
                    actualY = bottomInset + (vCenterD - (float) gs.bounds.bottom - (float) gs.bounds.top) * 0.5f;
                } else if (verticalAlign == 2) {
                    actualY = bottomInset + (float) textBounds.bottom - (float) gs.bounds.bottom;
                } else {
                    actualY = bottomInset;
                }
                // gs.posY receives the column's x origin and gs.angle its starting y; the drawing
                // loop later reads posY for the gradient range.
                gs.posY = actualX;
                gs.angle = actualY;
                gs.path.reset();
                int bw = gs.bounds.width();
                float lineSpacingV = (float) letterSpacing / 100.0f + 1.0f;
                for (int k = 0; k < gs.breakCount; k++) {
                    char ch = gs.displayText.charAt(gs.mapOffset(k));
                    float orgHeight = ch == ' ' ? (float) gs.cursorEnd : (float) gs.cursorStart;
                    float nextHeight = orgHeight * lineSpacingV;
                    glyphPath.reset();
                    int startOffset = gs.mapOffset(k);
                    int endOffset = gs.mapOffset(k + 1);
                    paint.getTextPath(gs.displayText, startOffset, endOffset,
                            actualX + ((bw - gs.charWidths[k]) / 2f),
                            actualY + ((nextHeight - orgHeight) / 2f), glyphPath);
                    gs.path.addPath(glyphPath);
                    actualY += nextHeight;
                }
                gs.path.transform(this.textMatrix);
                xPos += (float) maxLineHeight;
            }
        } else {
            float leftInset = 1.0f - (float) textBounds.left;
            float baseLineY = ((float) (maxLineHeight - (-ascent + descent))) * 0.5f + 1.0f;
            // verticalAlign shifts apply only to unwarped text.
            if (!useWarp) {
                if (verticalAlign == 0) {
                    baseLineY -= (float) (lines.get(0).bounds.top - ascent);
                } else if (verticalAlign == 1) {
                    baseLineY += ((float) (descent - lines.get(lineIndex - 1).bounds.bottom - (lines.get(0).bounds.top - ascent))) * 0.5f;
                } else if (verticalAlign == 2) {
                    baseLineY += (float) (descent - lines.get(lineIndex - 1).bounds.bottom);
                }
            }
            for (int j = 0; j < lineIndex; j++) {
                TextSegment gs = lines.get(j);
                float uselessColumnWidth = 0f;
                if (align == 1) {
                    uselessColumnWidth = ((float) (textBounds.left + textBounds.right - gs.bounds.right - gs.bounds.left)) * 0.5f;
                } else if (align == 2) {
                    uselessColumnWidth = (float) (textBounds.right - gs.bounds.right);
                }
                float xPos = uselessColumnWidth + leftInset;
                float actualY = baseLineY - (float) ascent;
                // gs.posY receives the line's x origin and gs.angle its baseline; plain mode reads
                // both for drawText, and the gradient range uses the baseline for y.
                gs.posY = xPos;
                gs.angle = actualY;
                if (useWarp) {
                    // Warped lines are positioned by the WarpPath from the left inset and the
                    // baseline, both in stretched units.
                    warp.applyTransform(gs, leftInset * stretchX, baseLineY * stretchY);
                } else if (useStroke) {
                    gs.path.reset();
                    paint.getTextPath(gs.sourceText, 0, gs.sourceText.length(), xPos, actualY, gs.path);
                    gs.path.transform(this.textMatrix);
                } else {
                    gs.path.reset();
                }
                baseLineY += (float) maxLineHeight;
            }
        }
        int shadowColor = getShadowColorWithAlpha(alpha);
        int shadowColor2 = getInnerShadowColorWithAlpha(alpha);
        if (drawInnerShadow && srcAtopMode == null) {
            srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        }
        if (isVertical()) {
            for (int j = 0; j < lineIndex; j++) {
                TextSegment gs = lines.get(j);
                // The drop shadow is drawn by a fill pass carrying a shadow layer; the alpha is
                // then reset because setColor replaced it.
                if (drawShadow) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    paint.setColor(0xffffff);
                    canvas.drawPath(gs.path, paint);
                    paint.setAlpha(alpha);
                    paint.clearShadowLayer();
                }
                // The gradient for a column starts at the column's x and spans its own width and
                // the full text height.
                float rangeX = gs.posY * glyphScaleX;
                float rangeWidth = (float) gs.bounds.width() * glyphScaleX;
                float rangeHeight = (float) textBounds.height() * glyphScaleY;
                if (outlineDepth > 0.0f) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setShader(outlineColor.getShader(rangeX, 0.0f,
                            rangeWidth, rangeHeight, outlineColor.getAngle()));
                    if (!exportable) {
                        paint.setMaskFilter(outlineStrokeBlurFilter);
                    }
                    canvas.drawPath(gs.path, paint);
                    paint.setMaskFilter(null);
                    paint.setShader(null);
                }
                // For the inner shadow, a layer is saved around the padded content. With a
                // multiply blend, the mode is cleared first so it is not carried by the saveLayer
                // paint, and it is cleared again for drawing inside the layer.
                int sc = 0;
                if (drawInnerShadow) {
                    paint.setAlpha(255);
                    if (multiblend) {
                        BlendMode.clearXfermode(paint);
                    }
                    sc = CanvasCompat.saveLayerCompat(canvas, -horizontalPadding * stretchX, -verticalPadding * stretchY,
                            (warpContentWidth + horizontalPadding * 2.0f) * stretchX, (warpContentHeight + verticalPadding * 2.0f) * stretchY, paint);
                    BlendMode.clearXfermode(paint);
                    paint.setAlpha(alpha);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(textColor.getShader(rangeX, 0.0f,
                        rangeWidth, rangeHeight, textColor.getAngle()));
                if (!exportable) {
                    paint.setMaskFilter(outlineBlurFilter);
                }
                canvas.drawPath(gs.path, paint);
                paint.setMaskFilter(null);
                paint.setShader(null);
                // Inside the layer, the shadow is drawn with SRC_ATOP so it lands only where the
                // fill was just drawn. Restoring the layer composites it, and the blend mode is
                // reapplied for the next pass.
                if (drawInnerShadow) {
                    paint.setXfermode(srcAtopMode);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setShadowLayer(innerShadowRadius, ishX, ishY, shadowColor2);
                    paint.setColor(0xffffff);
                    canvas.drawPath(gs.path, paint);
                    paint.setAlpha(alpha);
                    paint.clearShadowLayer();
                    canvas.restoreToCount(sc);
                    mode.applyTo(paint);
                }
            }
        } else {
            for (int j = 0; j < lineIndex; j++) {
                TextSegment gs = lines.get(j);
                if (drawShadow) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    paint.setColor(0xffffff);
                    if (useWarp) {
                        warp.drawOn(canvas, gs, paint);
                    } else if (useStroke) {
                        canvas.drawPath(gs.path, paint);
                    } else {
                        canvas.drawText(gs.sourceText, gs.posY, gs.angle, paint);
                    }
                    paint.setAlpha(alpha);
                    paint.clearShadowLayer();
                }
                // The gradient for a row starts at the line's ink top and spans the full text
                // width and the line's ink height.
                float rangeY = ((float) gs.bounds.top + gs.angle) * glyphScaleY;
                float rangeWidth = (float) textBounds.width() * glyphScaleX;
                float rangeHeight = (float) gs.bounds.height() * glyphScaleY;
                if (outlineDepth > 0.0f) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setShader(outlineColor.getShader(0.0f, rangeY,
                            rangeWidth, rangeHeight, outlineColor.getAngle()));
                    if (!exportable) {
                        paint.setMaskFilter(outlineStrokeBlurFilter);
                    }
                    if (useWarp) {
                        warp.drawOn(canvas, gs, paint);
                    } else if (useStroke) {
                        canvas.drawPath(gs.path, paint);
                    } else {
                        canvas.drawText(gs.sourceText, gs.posY, gs.angle, paint);
                    }
                    paint.setMaskFilter(null);
                    paint.setShader(null);
                }
                int sc = 0;
                if (drawInnerShadow) {
                    paint.setAlpha(255);
                    if (multiblend) {
                        BlendMode.clearXfermode(paint);
                    }
                    sc = CanvasCompat.saveLayerCompat(canvas, -horizontalPadding * stretchX, -verticalPadding * stretchY,
                            (warpContentWidth + horizontalPadding * 2.0f) * stretchX, (warpContentHeight + verticalPadding * 2.0f) * stretchY, paint);
                    BlendMode.clearXfermode(paint);
                    paint.setAlpha(alpha);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(textColor.getShader(0.0f, rangeY,
                        rangeWidth, rangeHeight, textColor.getAngle()));
                if (!exportable) {
                    paint.setMaskFilter(outlineBlurFilter);
                }
                if (useWarp) {
                    warp.drawOn(canvas, gs, paint);
                } else if (useStroke) {
                    canvas.drawPath(gs.path, paint);
                } else {
                    canvas.drawText(gs.sourceText, gs.posY, gs.angle, paint);
                }
                paint.setMaskFilter(null);
                paint.setShader(null);
                // Same layered SRC_ATOP inner shadow as the vertical branch, drawn through
                // whichever of the warp, path or plain text routes this line uses.
                if (drawInnerShadow) {
                    paint.setXfermode(srcAtopMode);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setShadowLayer(innerShadowRadius, ishX, ishY, shadowColor2);
                    paint.setColor(0xffffff);
                    if (useWarp) {
                        warp.drawOn(canvas, gs, paint);
                    } else if (useStroke) {
                        canvas.drawPath(gs.path, paint);
                    } else {
                        canvas.drawText(gs.sourceText, gs.posY, gs.angle, paint);
                    }
                    paint.setAlpha(alpha);
                    paint.clearShadowLayer();
                    canvas.restoreToCount(sc);
                    mode.applyTo(paint);
                }
            }
        }
    }

    /**
     * The third flag is forwarded as exportable, which disables blurs and shadows.
     */
    @Override
    protected void drawExtras(Canvas c, boolean b1, boolean b2) {
        super.drawExtras(c, b1, b2);
        drawText(c, b2);
    }

    /**
     * Reads older key layouts as well: a "textColors" list of six integers, a single "textPadding"
     * value, and a missing vertical alignment. Numeric settings are clamped here, even though most
     * setters store values unclamped.
     */
    @Override
    protected void readProperties(ParamStore json) {
        super.readProperties(json);
        String text = json.getString("text", "");
        Map<String, String> map = json.getMap("textMap", null);
        int wrapLength = json.getInt("textWrapLength", -1);
        boolean wordBreak = json.getBoolean("textWrapBreakWord", false);
        // setText runs before the font, size and orientation are read; it only builds lines, so no
        // measurement sees the old values.
        setText(text, map, wrapLength, wordBreak);
        font = json.getFontEntry("textFont", font);
        fontSource = json.getString("textFontSource", "");
        textSize = json.getFloat("textSize", textSize);
        String colors = json.getString("textColors", "");
        if (colors != null && !colors.isEmpty()) {
            // Defaults in text, outline, background order, two stops each; parseColors overwrites
            // all six, with -1 if the list is short or unparsable.
            int[] rgbas = {0xffffffff, 0xffffffff,
                    0xff000000, 0xff000000,
                    0xffffff, 0xffffff};
            parseColors(colors, rgbas);
            this.textColor.loadFromSpec("", rgbas[0], rgbas[1]);
            this.outlineColor.loadFromSpec("", rgbas[2], rgbas[3]);
            this.backgroundColor.loadFromSpec("", rgbas[4], rgbas[5]);
        } else {
            textColor.parseSpec(json.getString("textColor", textColor.serialize()));
            outlineColor.parseSpec(json.getString("textOutlineColor", outlineColor.serialize()));
            backgroundColor.parseSpec(json.getString("textBackgroundColor", backgroundColor.serialize()));
        }
        outlineSize = json.getInt("textOutlineSize", outlineSize);
        align = json.getInt("textAlign", align);
        orientation = json.getInt("textOrientation", orientation);
        String alignStr = json.getString("textVerticalAlign", "");
        if (alignStr == null || alignStr.isEmpty()) {
            // Without a vertical alignment key, vertical text takes it from align (0, 1 and 2 are
            // kept, anything else becomes 1) and align becomes 1; horizontal text gets 1.
            if (orientation == 1) {
                if (align == 0) {
                    verticalAlign = 0;
                } else if (align == 1) {
                    verticalAlign = 1;
                } else if (align == 2) {
                    verticalAlign = 2;
                } else {
                    verticalAlign = 1;
                }
                align = 1;
            } else {
                verticalAlign = 1;
            }
        } else {
            verticalAlign = json.getInt("textVerticalAlign", verticalAlign);
        }
        letterSpacing = Math.min(Math.max(json.getInt("textLetterSpacing", letterSpacing), -25), 25);
        lineHeight = Math.min(Math.max(json.getInt("textLineHeight", lineHeight), 50), 150);
        // A single textPadding value sets both axes and turns background rounding off.
        String prop = json.getString("textPadding", "");
        if (prop == null || prop.isEmpty()) {
            paddingX = Math.min(Math.max(json.getInt("textPaddingX", paddingX), 0), 100);
            paddingY = Math.min(Math.max(json.getInt("textPaddingY", paddingY), 0), 100);
            backgroundRound = Math.min(Math.max(json.getInt("textBackgroundRound", backgroundRound), 0), 100);
        } else {
            paddingX = Math.min(Math.max(json.getInt("textPadding", paddingX), 0), 100);
            paddingY = Math.min(Math.max(json.getInt("textPadding", paddingY), 0), 100);
            backgroundRound = 0;
        }
        // Falls back to 0xf when the key is missing, not to the current value.
        backgroundRoundCorners = json.getInt("textBackgroundRoundCorners", 0xf);
        initialPosition.parse(json.getString("initialPosition", ""));
        keepAspectRatio = json.getBoolean("keepAspectRatio", keepAspectRatio);
        // gradient
        String gradientAlign = json.getString("textGradientAngle", "");
        // Gradient angles are read only when the text gradient angle key exists.
        if (gradientAlign != null && !gradientAlign.isEmpty()) {
            textColor.setAngle(json.getInt("textGradientAngle", textColor.getAngle()));
            outlineColor.setAngle(json.getInt("textOutlineGradientAngle", outlineColor.getAngle()));
            backgroundColor.setAngle(json.getInt("textBackgroundGradientAngle", backgroundColor.getAngle()));
        }
        // Going through the blur setters clamps the values and rebuilds the filters.
        setTextBlur(json.getInt("textBlur", textBlur));
        setOutlineBlur(json.getInt("outlineBlur", outlineBlur));
        setBackgroundBlur(json.getInt("backgroundBlur", backgroundBlur));
        warp.parse(json.getString("warp", ""));
    }

    /**
     * On first layout, a size is chosen by measuring at 16, scaling so the layout fills 80 percent
     * of the box on its tighter axis, and truncating to a whole number. For example, a 1000 x 500
     * box with a 200 x 40 layout gives ratios 4 and 10, so textSize becomes 64. The bounds are
     * then set to the layout size at the position initialPosition computes from the centered
     * default.
     */
    @Override
    public void onLayout(int l, int t, int r, int b) {
        super.onLayout(l, t, r, b);
        // 文字サイズをセット
        if (textSize <= 0) {
            textSize = 16;
            measureLayout(false);
            float ratio = Math.min(0.8f * (r - l) / layoutWidth,
                    0.8f * (b - t) / layoutHeight);
            textSize = (int) (textSize * ratio);
        }
        measureLayout(false);
        float bw = layoutWidth;
        float bh = layoutHeight;
        PointF place = initialPosition.computeOffset(
                getCanvasWidth(), getCanvasHeight(), (l + r - bw) / 2.0f, (t + b - bh) / 2.0f, bw, bh);
        float left = place.x;
        float top = place.y;
        setBoundsRounded(left, top, left + bw, top + bh);
    }

    /**
     * Lines are copied through TextSegment's copy constructor, while the font and the blur filters
     * are shared by reference. The color specs, anchor and warp go through copyFrom.
     */
    public void copyFrom(TextElement src) {
        super.copyFrom(src);
        this.text = src.text;
        this.wrapLength = src.wrapLength;
        this.wrapBreakWord = src.wrapBreakWord;
        this.textMap.clear();
        this.textMap.putAll(src.textMap);
        this.lines.clear();
        for (TextSegment line : src.lines) {
            this.lines.add(new TextSegment(line));
        }
        this.font = src.font;
        this.fontSource = src.fontSource;
        this.textSize = src.textSize;
        this.textColor.copyFrom(src.textColor);
        this.outlineColor.copyFrom(src.outlineColor);
        this.backgroundColor.copyFrom(src.backgroundColor);
        this.outlineSize = src.outlineSize;
        this.align = src.align;
        this.verticalAlign = src.verticalAlign;
        this.orientation = src.orientation;
        this.letterSpacing = src.letterSpacing;
        this.lineHeight = src.lineHeight;
        this.paddingX = src.paddingX;
        this.paddingY = src.paddingY;
        this.backgroundRound = src.backgroundRound;
        this.backgroundRoundCorners = src.backgroundRoundCorners;
        this.initialPosition.copyFrom(src.initialPosition);
        this.keepAspectRatio = src.keepAspectRatio;
        this.textBlur = src.textBlur;
        this.outlineBlur = src.outlineBlur;
        this.backgroundBlur = src.backgroundBlur;
        this.warp.copyFrom(src.warp);
        this.outlineBlurFilter = src.outlineBlurFilter;
        this.outlineStrokeBlurFilter = src.outlineStrokeBlurFilter;
        this.backgroundBlurFilter = src.backgroundBlurFilter;
    }

    /**
     * Needs at least as many comma-separated decimal values as dst has slots, and ignores any
     * extra values. Any shortfall or parse failure sets every slot to -1 rather than keeping the
     * defaults. Returns dst.
     */
    private static int[] parseColors(String src, int[] dst) {
        int length = dst.length;
        String[] values = src.split(",");
        if (values.length >= length) {
            try {
                for (int i = 0; i < length; i++) {
                    dst[i] = Integer.parseInt(values[i]);
                }
            } catch (Throwable ignored) {
                for (int i = 0; i < length; i++) {
                    dst[i] = -1;
                }
            }
        } else {
            for (int i = 0; i < length; i++) {
                dst[i] = -1;
            }
        }
        return dst;
    }

    /**
     * Reports no change only when the base class sees none and every compared key matches. Most
     * keys default to the current value, so an absent key counts as unchanged, while text, wrap
     * settings and warp default to fixed values. textMap, fontSource and initialPosition are not
     * compared.
     */
    @Override
    protected boolean hasPropertyChanges(ParamStore json) {
        if (!super.hasPropertyChanges(json)) {
            if (text.equals(json.getString("text", ""))
                    && wrapLength == json.getInt("textWrapLength", -1)
                    && wrapBreakWord == json.getBoolean("textWrapBreakWord", false)
                    && font.equals(json.getFontEntry("textFont", font))
                    && textSize == json.getFloat("textSize", textSize)
                    && textColor.serialize().equals(json.getString("textColor", textColor.serialize()))
                    && outlineColor.serialize().equals(json.getString("textOutlineColor", outlineColor.serialize()))
                    && backgroundColor.serialize().equals(json.getString("textBackgroundColor", backgroundColor.serialize()))
                    && outlineSize == json.getInt("textOutlineSize", outlineSize)
                    && align == json.getInt("textAlign", align)
                    && verticalAlign == json.getInt("textVerticalAlign", verticalAlign)
                    && orientation == json.getInt("textOrientation", orientation)
                    && letterSpacing == json.getInt("textLetterSpacing", letterSpacing)
                    && lineHeight == json.getInt("textLineHeight", lineHeight)
                    && paddingX == json.getInt("textPaddingX", paddingX)
                    && paddingY == json.getInt("textPaddingY", paddingY)
                    && backgroundRound == json.getInt("textBackgroundRound", backgroundRound)
                    && backgroundRoundCorners == json.getInt("textBackgroundRoundCorners", backgroundRoundCorners)
                    && keepAspectRatio == json.getBoolean("keepAspectRatio", keepAspectRatio)
                    && textBlur == json.getInt("textBlur", textBlur)
                    && outlineBlur == json.getInt("outlineBlur", outlineBlur)
                    && backgroundBlur == json.getInt("backgroundBlur", backgroundBlur)
                    && warp.serialize().equals(json.getString("warp", ""))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the map under the same key that writeProperties and readProperties use.
     */
    public static void putTextMap(ParamStore json, Map<String, String> textMap) {
        json.putMap("textMap", textMap);
    }

    /**
     * With the lock on and either vertical text or no warp, the padded size-100 ratio drives the
     * adjustment. Before any measure, nothing is adjusted and the base behavior is not used
     * either.
     */
    @Override
    protected void applyLockRatio(RectF hitRect, RectF old, int offX, boolean square) {
        if (keepAspectRatio && (isVertical() || warp.isEmpty())) {
            if (paddedWidth > 0.0f && paddedHeight > 0.0f) {
                adjustRatio(hitRect, old, offX, paddedWidth, paddedHeight);
            }
            return;
        }
        super.applyLockRatio(hitRect, old, offX, square);
    }

    /**
     * Gaining selection refits the size to the bounds and re-measures; losing selection does
     * nothing, and the base method is not called.
     */
    @Override
    protected void onSelectChanged(boolean toSelected) {
        if (toSelected) {
            fitTextSize();
            onBeforeDraw();
        }
    }
}
