/*
 * Holds one line of text with its grapheme clusters put in visual order for drawing. The
 * constructor runs bidi reordering, which builds displayText and records in breakOffsets where
 * each cluster starts in it. mapOffset turns a cluster index into a displayText offset, and
 * reversed uses that to reverse by whole clusters. wrap splits a string into such segments by
 * cluster count, breaking at spaces. The remaining public fields are layout values that the copy
 * constructor carries over but nothing here computes.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.Rect;

import java.text.Bidi;
import java.text.BreakIterator;
import java.util.ArrayList;

import app.text.TextTransform;

public class TextSegment {
	/**
	 * One shared iterator; each use starts with setText, which resets its position.
	 */
	private static final BreakIterator charBreaker = BreakIterator.getCharacterInstance();
	public String sourceText;
	public String displayText;
	public float angle;
	public boolean hasBreaks;
	public float spacing;
	public float[] charWidths;
	public Rect bounds;
	public String reversedCache;
	public boolean reordered;
	public Path path;
	public float posX;
	public float posY;
	public int cursorStart;
	public int cursorEnd;
	public int[] breakOffsets;
	public int breakCount;

	public TextSegment(String text) {
		this.sourceText = text;
		int length = this.sourceText.length();
		this.breakCount = 0;
		// The table is sized to the char count, which bounds the cluster count. If every cluster
		// is one char, breakCount equals the length, the table is dropped and mapOffset returns
		// offsets unchanged. Text in which two chars form one cluster has fewer clusters than
		// chars and keeps the table.
		this.breakOffsets = new int[length];
		this.reordered = reorderBidi();
		if (this.breakCount < length) {
			this.hasBreaks = true;
		} else {
			this.breakOffsets = null;
			this.hasBreaks = false;
		}

		// One width slot per cluster.
		this.charWidths = new float[this.breakCount];
		this.spacing = 0.0F;
		this.reversedCache = null;
		this.bounds = new Rect();
		this.path = new Path();
		this.posX = 0.0F;
		this.posY = 0.0F;
		this.angle = 0.0F;
		this.cursorStart = 0;
		this.cursorEnd = 0;
	}

	private boolean reorderBidi() {
		// Empty text is used as is, with no clusters recorded.
		if (this.sourceText == null || this.sourceText.length() == 0) {
			this.displayText = this.sourceText;
			return false;
		}

		Bidi bidi = new Bidi(this.sourceText, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
		// Purely left-to-right text keeps its order, and each cluster maps to its own char offset.
		if (bidi.isLeftToRight()) {
			this.displayText = this.sourceText;
			addForwardBreaks(this.displayText, 0);
			return false;
		}

		int runCount = bidi.getRunCount();
		byte[] levels = new byte[runCount];
		Integer[] visualIndex = new Integer[runCount];

		for (int i = 0; i < runCount; i++) {
			levels[i] = (byte) bidi.getRunLevel(i);
			visualIndex[i] = i;
		}

		// Runs are put in visual order by their embedding levels; visualIndex then lists run
		// numbers from left to right.
		Bidi.reorderVisually(levels, 0, visualIndex, 0, runCount);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < runCount; i++) {
			int runIndex = visualIndex[i];
			int start = bidi.getRunStart(runIndex);
			int limit = bidi.getRunLimit(runIndex);
			// An odd level marks a right-to-left run. Its text passes through TextTransform first;
			// if that throws, the untransformed run is used. The run is then appended cluster by
			// cluster from its end.
			boolean rtl = (levels[runIndex] & 1) != 0;
			if (rtl) {
				String rtlText = this.sourceText.substring(start, limit);
				try {
					rtlText = TextTransform.instance.transform(rtlText);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				addBackwardBreaks(rtlText, builder);
			} else {
				String ltrText = this.sourceText.substring(start, limit);
				// Left-to-right runs are appended unchanged, with their cluster offsets raised by
				// the builder's length before the append.
				addForwardBreaks(ltrText, builder.length());
				builder.append(ltrText);
			}
		}

		this.displayText = builder.toString();
		return true;
	}

	public int mapOffset(int offset) {
		if (this.hasBreaks) {
			// Cluster indices at or past breakCount map to the end of displayText, so
			// mapOffset(breakCount) gives the end of the last cluster.
			if (offset >= this.breakCount) {
				return this.displayText.length();
			}
			offset = this.breakOffsets[offset];
		}
		return offset;
	}

	public String reversed() {
		if (this.reversedCache == null) {
			if (this.hasBreaks) {
				// Appends clusters from last to first, so a multi-char cluster keeps its inner
				// order. Without the table each char is its own cluster, so a plain reverse gives
				// the same result. The result is computed once and cached.
				StringBuilder builder = new StringBuilder();
				for (int i = this.breakCount - 1; i >= 0; i--) {
					int start = mapOffset(i);
					int end = mapOffset(i + 1);
					builder.append(this.displayText.substring(start, end));
				}
				this.reversedCache = builder.toString();
			} else {
				this.reversedCache = new StringBuilder(this.displayText).reverse().toString();
			}
		}
		return this.reversedCache;
	}

	private void addForwardBreaks(String text, int offset) {
		int max = this.breakOffsets.length;
		charBreaker.setText(text);
		int start = charBreaker.first();
		for (int end = charBreaker.next(); end != -1; end = charBreaker.next()) {
			// Clusters beyond the table size are not recorded.
			if (this.breakCount < max) {
				this.breakOffsets[this.breakCount++] = start + offset;
			}
			start = end;
		}
	}

	private void addBackwardBreaks(String text, StringBuilder builder) {
		int max = this.breakOffsets.length;
		charBreaker.setText(text);
		int end = charBreaker.last();
		// Walks clusters from the end back, recording each one's displayText start as the builder
		// length just before it is appended. For a run of clusters A B C, offsets are recorded for
		// C, then B, then A.
		for (int start = charBreaker.previous(); start != -1; start = charBreaker.previous()) {
			if (this.breakCount < max) {
				this.breakOffsets[this.breakCount++] = builder.length();
			}
			builder.append(text, start, end);
			end = start;
		}
	}

	public TextSegment(TextSegment other) {
		this.sourceText = other.sourceText;
		this.displayText = other.displayText;
		this.breakCount = other.breakCount;

		// Arrays, the path and the bounds are copied, so changes to the copy do not reach the
		// source; the strings are shared.
		if (other.breakOffsets == null) {
			this.breakOffsets = null;
		} else {
			int length = other.breakOffsets.length;
			this.breakOffsets = new int[length];
			System.arraycopy(other.breakOffsets, 0, this.breakOffsets, 0, length);
		}

		int widthLength = other.charWidths.length;
		this.charWidths = new float[widthLength];
		System.arraycopy(other.charWidths, 0, this.charWidths, 0, widthLength);

		this.spacing = other.spacing;
		this.reordered = other.reordered;
		this.hasBreaks = other.hasBreaks;
		this.reversedCache = other.reversedCache;
		this.bounds = new Rect(other.bounds);
		this.path = new Path();
		this.path.set(other.path);
		this.posX = other.posX;
		this.posY = other.posY;
		this.angle = other.angle;
		this.cursorStart = other.cursorStart;
		this.cursorEnd = other.cursorEnd;
	}

	public static void wrap(ArrayList<TextSegment> output, String text, int maxLength, boolean force) {
		// A non-positive maxLength means no wrapping: the whole text becomes one segment.
		if (maxLength <= 0) {
			output.add(new TextSegment(text));
			return;
		}

		int length = text.length();
		// offsets[k] is the char start of cluster k, and spaces[k] marks a cluster that is a
		// single space; maxLength and pos count clusters, not chars.
		int[] offsets = new int[length];
		boolean[] spaces = new boolean[length];
		charBreaker.setText(text);
		int index = 0;
		int start = charBreaker.first();
		for (int end = charBreaker.next(); end != -1; end = charBreaker.next()) {
			if (index < length) {
				offsets[index] = start;
				spaces[index] = (end - start == 1 && text.charAt(start) == ' ');
				index++;
			}
			start = end;
		}

		int total = index;
		int pos = 0;
		boolean trailingSpace = true;
		// Leading spaces of each line are skipped. For "aa bb cc" with maxLength 4, clusters 0 to
		// 7 have spaces at 2 and 5. From pos 0 the search backs up from 4 to the space at 2,
		// giving "aa". From 3 it backs up from 7 to 5, giving "bb". Two clusters then remain, and
		// "cc" is added after the loop.
		while (pos < total) {
			if (spaces[pos]) {
				pos++;
				continue;
			}

			// The rest fits on one line; it is added after the loop.
			if (total - pos <= maxLength) {
				break;
			}

			int end = pos + maxLength;
			int split = end;
			while (split > pos && !spaces[split]) {
				split--;
			}

			if (split > pos) {
				int a = pos;
				int b = split;
				int startIndex = a >= total ? length : offsets[a];
				int endIndex = b >= total ? length : offsets[b];
				output.add(new TextSegment(text.substring(startIndex, endIndex)));
				pos = split + 1;
			} else {
				// No space in reach: with force the line is cut at exactly maxLength clusters and
				// the next line starts there. Otherwise the word runs on to the next space, which
				// is then skipped.
				split = end;
				if (!force) {
					while (split < total && !spaces[split]) {
						split++;
					}
				}

				if (split < total) {
					int startIndex = (pos >= total) ? length : offsets[pos];
					int endIndex = (split >= total) ? length : offsets[split];
					output.add(new TextSegment(text.substring(startIndex, endIndex)));
					pos = force ? split : split + 1;
				} else {
					// No space remains, so the rest of the text forms the last line.
					int startIndex2 = (pos >= total) ? length : offsets[pos];
					output.add(new TextSegment(text.substring(startIndex2)));
					pos = total;
				}
			}

			trailingSpace = false;
		}

		if (pos < total) {
			int startIndex = pos < total ? offsets[pos] : length;
			output.add(new TextSegment(text.substring(startIndex)));
		} else if (trailingSpace) {
			output.add(new TextSegment(" "));
		}
	}
}
