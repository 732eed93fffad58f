/*
 * Writes a PDF to an output stream in a single pass, with one JPEG image per page and an optional
 * one-level outline. The calls must come in this order: open, then setBookmarks if an outline is
 * wanted, then addImage once per page, then finish. bytesWritten holds the running byte offset, so
 * each writeXrefEntry call records where the next object starts. nextObjectNumber hands out object
 * numbers in sequence. Object 1 is held back for the page tree, which finish writes last, once
 * pageRefs and imageCount are known.
 */
package lib.image.bitmap;

import app.info.AppInfo;
import app.exception.ErrnoException2;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** PDF creator. */
public class PdfDocument
{
	/**
	 * Both names hold CRLF, which is used to end every line of PDF syntax.
	 */
	private static final String rn = "\r\n", r = rn;
	private OutputStream output;
	private ArrayList<String> xrefEntries = new ArrayList<String>();
	private int pageWidth, pageHeight;
	/**
	 * imageCount is the number of pages added so far. It also supplies the /I<n> resource name for
	 * each page's image.
	 */
	private int bytesWritten, nextObjectNumber, imageCount;
	/**
	 * Collects "N 0 R " for each page object; finish uses it as the /Kids array.
	 */
	private String pageRefs;

	@SuppressWarnings("CharsetObjectCanBeUsed")
	private int output(final String s) throws ErrnoException2
	{
		try {
			// ASCII gives one byte per char, so the returned count matches the bytes written and
			// can be added to bytesWritten.
			return output(s.getBytes("US-ASCII"));
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * pages and childTitles are parallel lists: entry i is a page object number and the outline
	 * title for that page.
	 */
	private static class Bookmark
	{
		/**
		 * Group name used to match pages; the entry at index 0 has an empty name and holds pages
		 * that belong to no group.
		 */
		public String title;
		public ArrayList<Integer> pages;
		public ArrayList<String> childTitles;

		public Bookmark(final String title)
		{
			this.title = title;
			pages = new ArrayList<Integer>();
			childTitles = new ArrayList<String>();
		}

		public void addEntry(final int pageNumber, final String childTitle)
		{
			pages.add(Integer.valueOf(pageNumber));
			childTitles.add(childTitle);
		}
	}

	private ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();

	/**
	conditions:
	  bookmarks.get(0).title is ""
	    (this represents the bookmark top-level and is not a bookmark title).
	  supports only single child level.
	*/
	public void setBookmarks(final List<String> bookmarkStrings)
	{
		bookmarks.clear();
		// Index 0 is the top-level slot that addDestination uses when a page's group name is
		// blank.
		bookmarks.add(new Bookmark(""));
		for (final String s: bookmarkStrings) {
			final String s2 = s.trim();
			// Blank names are skipped. Duplicate names are kept, but addDestination only fills the
			// first one that matches.
			if (s2.length() > 0) {
				final Bookmark bookmark = new Bookmark(s2);
				bookmarks.add(bookmark);
			}
		}
	}

	private String buildOutlines() throws ErrnoException2
	{
		// The list is empty if setBookmarks was never called or a previous finish cleared it.
		if (this.bookmarks.size() <= 0) return "";

		int countPages = 0;
		final ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
		// Top-level
		bookmarks.add(this.bookmarks.get(0));
		countPages += this.bookmarks.get(0).pages.size();
		final int countBookmarks = this.bookmarks.size();
		for (int i = 1; i < countBookmarks; i++) {
			final Bookmark bookmark = this.bookmarks.get(i);
			final int countPages2 = bookmark.pages.size();
			// Groups that have no pages are dropped, but the top-level slot is always kept.
			if (countPages2 > 0) bookmarks.add(bookmark);
			countPages += countPages2;
		}

		if (countPages <= 0) return "";

		// obj is the /Outlines dictionary, and objFirst is the first outline item written after
		// it.
		final int obj = nextObjectNumber++;
		final int objFirst = nextObjectNumber;
		int objLast;

		// hasYounger makes the last top-level item link with /Next to the first group object.
		addBookmarkChildren(this.bookmarks.get(0), obj, (bookmarks.size() > 1));
		for (int i = 1, count = bookmarks.size(); i < count; ) {
			final Bookmark bookmark = bookmarks.get(i);
			// Each group takes one object number, followed by one per child. For example, with obj
			// 10 and two top-level pages, the children are 11 and 12; a group with three pages
			// gets 13, with children 14 to 16.
			final int parentBookmark = nextObjectNumber++;
			final int childFirst = nextObjectNumber;
			addBookmarkChildren(bookmark, parentBookmark, false);
			objLast = (nextObjectNumber - 1);
			writeXrefEntry(parentBookmark, 'n');
			bytesWritten += output(String.format(Locale.US,
				"%d 0 obj"+r+"<</Title %s/Parent %d 0 R",
				parentBookmark, encodeTextString(bookmark.title), obj));
			bytesWritten += output(String.format(Locale.US, "/First %d 0 R/Last %d 0 R/Count %d",
				childFirst, objLast, objLast - childFirst + 1));
			// After the children are written, nextObjectNumber is the number the following group
			// will take.
			if (++i < count) {
				bytesWritten += output(String.format(Locale.US, "/Next %d 0 R", nextObjectNumber));
			}
			bytesWritten += output(String.format(Locale.US,
				"/Dest [%d 0 R /XYZ null null null]>>"+r+"endobj"+rn, bookmark.pages.get(0)));
		}

		objLast = (nextObjectNumber - 1);
		// The last top-level item is the last group's object, which sits just before that group's
		// children. In the example above, 16 minus 3 gives 13.
		final int lastTop = (bookmarks.size() > 1)
			? objLast - bookmarks.get(bookmarks.size() - 1).pages.size() : objLast;
		writeXrefEntry(obj, 'n');
		bytesWritten += output(String.format(Locale.US,
			"%d 0 obj"+r+"<</Type/Outlines/First %d 0 R/Last %d 0 R/Count %d>>"+r+"endobj"+rn,
			obj, objFirst, lastTop, objLast - objFirst + 1));
		bookmarks.clear();
		// Clearing the list means a later finish writes no outline.
		this.bookmarks.clear();

		return String.format(Locale.US, "/Outlines %d 0 R/PageMode/UseOutlines", obj);
	}

	private void addDestination(final String bookmarkTitle, final int pageNum, final String pageTitle)
	{
		if (this.bookmarks.size() <= 0) return;
		final String s = bookmarkTitle.trim();
		if (s.length() <= 0) {
			this.bookmarks.get(0).addEntry(pageNum, pageTitle);
			return;
		}
		// Only the first group with a matching name gets the entry; if no name matches, the page
		// gets no outline entry.
		for (final Bookmark bookmark: this.bookmarks) {
			if (bookmark.title.equals(s)) {
				bookmark.addEntry(pageNum, pageTitle);
				break;
			}
		}
	}

	private void writeXrefEntry(final int objectNumber, final char status)
	{
		// Pads the list with empty strings so that object numbers can be registered in any order.
		if (objectNumber >= xrefEntries.size()) {
			for (int i = xrefEntries.size(); i <= objectNumber; i++) {
				xrefEntries.add("");
			}
		}
		if (status == 'f') {
			// Each entry is 20 bytes: a 10-digit offset, a 5-digit generation, the status and
			// CRLF. The free head at object 0 uses generation 65535.
			xrefEntries.set(objectNumber, String.format(Locale.US,
				"%010d 65535 f"+rn, bytesWritten));
		} else {
			xrefEntries.set(objectNumber, String.format(Locale.US,
				"%010d 00000 %c"+rn, bytesWritten, status));
		}
	}

	private int output(final byte[] bytes) throws ErrnoException2
	{
		try {
			output.write(bytes);
			return bytes.length;
		} catch (final IOException e) {
			throw new ErrnoException2(e);
		}
	}

	/**
	 * Used only for copying image data. addImage ignores the return value and adds imageSize
	 * instead.
	 */
	private int output(final byte[] bytes, final int offset, final int length)
		throws ErrnoException2
	{
		try {
			output.write(bytes, offset, length);
			return length;
		} catch (final IOException e) {
			throw new ErrnoException2(e);
		}
	}

	public void open(final OutputStream output, final int maxPageWidth, final int maxPageHeight)
		throws ErrnoException2
	{
		this.output = output;
		this.pageWidth = maxPageWidth;
		this.pageHeight = maxPageHeight;
		this.bytesWritten = 0;
		// Numbering starts at 2 because object 0 is the free head and object 1 is the page tree.
		this.nextObjectNumber = 2;
		this.imageCount = 0;
		this.pageRefs = "";

		writeXrefEntry(0,'f'); // always part of an xref table

		// header needs to contain high-ASCII characters
		bytesWritten += output("%PDF-1.3"+r+"%");
		// Four 0xFF bytes on a comment line mark the file as containing binary data.
		bytesWritten += output(new byte[]{-1,-1,-1,-1});
		bytesWritten += output("Created by "+AppInfo.getAppTitle()+rn);
	}

	public void addImage(final String srcImageJpeg, final int width, final int height,
		final int fitImageType, final String pageTitle, final String bookmarkTitle)
		throws ErrnoException2
	{
		final File fi = new File(srcImageJpeg);
		// File.length returns 0 for a missing file, so a missing or empty image is rejected before
		// anything is written.
		final long imageSize = fi.length();

		if (imageSize <= 0) {
			throw new ErrnoException2("IO error", null, -10000);
		}

		// The CRLF is counted before the xref entry, so the recorded offset points at the "obj"
		// line.
		bytesWritten += output(rn);
		writeXrefEntry(nextObjectNumber, 'n');
		final int imageNum = nextObjectNumber;

		bytesWritten += output(String.format(Locale.US, ""+
			"%d 0 obj"+r+
			"<</Type/XObject/Subtype/Image"+
			"/Filter/DCTDecode"+
			"/BitsPerComponent 8"+
			"/ColorSpace/%s"+
			"/Width %d/Height %d/Length %d"+
			">>"+r+
			"stream"+r,
			imageNum, "DeviceRGB",
			width, height, imageSize));

		final byte[] copyBuffer = new byte[1024];
		long remain = imageSize;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fi);
			while (remain > 0) {
				// Never reads more than remain bytes, so the stream length always equals the
				// declared /Length, even if the file grows during the copy.
				int count = fis.read(copyBuffer, 0, (int)((remain <= copyBuffer.length)
					? remain : copyBuffer.length));
				if (count == -1) {
					throw new ErrnoException2("IO error", null, -10000);
				}
				output(copyBuffer, 0, count);
				remain -= count;
			}
		} catch (final Exception e) {
			// Any failure, including the end-of-file case above, ends with the same error and
			// leaves a partial object in the output.
			throw new ErrnoException2("IO error", null, -10000);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}

		bytesWritten += imageSize;
		bytesWritten += output(rn+"endstream"+r+"endobj"+rn);

		// Uses up the image's number, so the page objects follow it directly.
		nextObjectNumber++;
		addPage(width, height, fitImageType, pageTitle, bookmarkTitle, true, imageNum);
	}

	private void addPage(final int imageWidth, final int imageHeight,
		final int fitScaleType, final String pageTitle, final String bookmarkTitle,
		final boolean useColour, final int colorImage) throws ErrnoException2
	{
		double destWidth = pageWidth;
		double destHeight = pageHeight;

		// Each page takes four consecutive objects: the page itself, its content stream (+1), that
		// stream's length (+2) and its resources (+3).
		final int thisPageRef = nextObjectNumber;
		writeXrefEntry(thisPageRef, 'n');
		pageRefs += thisPageRef + " 0 R ";
		bytesWritten += output(String.format(Locale.US,
			"%d 0 obj"+r+
			"<</Type/Page/Parent 1 0 R/MediaBox[0 0 %d %d]"+
			"/Contents %d 0 R"+
			"/Resources %d 0 R"+
			">>"+r+
			"endobj"+rn,
			thisPageRef, pageWidth, pageHeight,
			thisPageRef + 1, thisPageRef + 3));

		if (pageTitle != null && bookmarkTitle != null) {
			// The caller's pageTitle picks the group, and bookmarkTitle becomes the child item's
			// title.
			addDestination(pageTitle, thisPageRef, bookmarkTitle);
		}

		nextObjectNumber++;
		writeXrefEntry(nextObjectNumber, 'n');
		// Mode 1 covers the page, mode 2 stretches, and any other value fits inside the page. For
		// example, on a 600x800 page a 1200x800 image fits as 600x400 at (0,200), or covers as
		// 1200x800 at (-300,0).
		if (fitScaleType == 1) {
			// Cover the whole page, keeping the aspect ratio
			if ((((double) imageWidth) * destHeight) > (destWidth * ((double) imageHeight))) {
				destWidth = (((double) imageWidth) * destHeight) / ((double) imageHeight);
			} else {
				destHeight = (destWidth * ((double) imageHeight)) / ((double) imageWidth);
			}
		} else if (fitScaleType == 2) {
			// Stretch to the page size
		} else if ((((double) imageWidth) * destHeight) > (destWidth * ((double) imageHeight))) {
			// Fit inside the page, keeping the aspect ratio
			destHeight = (destWidth * ((double) imageHeight)) / ((double) imageWidth);
		} else {
			destWidth = (((double) imageWidth) * destHeight) / ((double) imageHeight);
		}

		// An image XObject paints into the unit square, so the matrix centres it and then scales
		// it to the destination size.
		final String cs = String.format(Locale.US, "q"+r+
			"1 0 0 1 %.2f %.2f cm"+r+
			"%.2f 0 0 %.2f 0 0 cm"+r,
			(((double) this.pageWidth) - destWidth)/2,
			(((double) this.pageHeight) - destHeight)/2, destWidth, destHeight);

		final String st = cs+String.format(Locale.US, "/I%d Do"+r+"Q"+r, imageCount);

		// The length is written indirectly in the next object. st.length equals its byte count
		// because the content is ASCII.
		bytesWritten += output(String.format(Locale.US, "%d 0 obj"+r+
			"<</Length %d 0 R>>stream"+r+
			"%s"+
			"endstream"+r+
			"endobj"+rn,
			thisPageRef + 1, thisPageRef + 2,
			st
		));

		nextObjectNumber++;
		writeXrefEntry(nextObjectNumber, 'n');
		bytesWritten += output(String.format(Locale.US, "%d 0 obj"+r+
			"%d"+r+
			"endobj"+rn,
			thisPageRef + 2, st.length()));

		nextObjectNumber++;
		writeXrefEntry(nextObjectNumber, 'n');
		bytesWritten += output(String.format(Locale.US, "%d 0 obj"+r+
			"<</ProcSet[/PDF/%s]"+
			"/XObject<</I%d %d 0 R"+
			">>>>"+r+
			"endobj"+rn, thisPageRef + 3,
			useColour ? "ImageC" : "ImageB", imageCount, colorImage));
		// Incremented only after the name /I<imageCount> has been used in both the content stream
		// and the resources.
		imageCount++;
		nextObjectNumber++;
	}

	/**
	 * Builds a hex string as UTF-16BE with the FEFF byte-order mark, so "A" becomes <FEFF0041>.
	 */
	private static String encodeTextString(final String s)
	{
		try {
			final byte[] b = s.getBytes("UTF-16BE");
			final StringBuilder sb = new StringBuilder(b.length * 2 + 6);
			sb.append("<FEFF");
			for (final byte c: b) {
				sb.append(String.format(Locale.US, "%02X", 0x00FF & c));
			}
			sb.append(">");
			return sb.toString();
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			return "(title)";
		}
	}

	/**
	 * Children get consecutive numbers, each linking /Next to the following number. The last child
	 * links forward only when hasYounger is set.
	 */
	private void addBookmarkChildren(final Bookmark bookmark, final int parent, final boolean hasYounger)
		throws ErrnoException2
	{
		final int count = bookmark.pages.size();
		if (count <= 0) return;
		for (int i = 0; i < count; i++) {
			final int childObj = nextObjectNumber;
			writeXrefEntry(nextObjectNumber, 'n');
			bytesWritten += output(String.format(Locale.US, "%d 0 obj"+r+
				"<</Title %s/Parent %d 0 R",
				childObj, encodeTextString(bookmark.childTitles.get(i)), parent));
			if (i+1 < count || hasYounger) {
				bytesWritten += output(String.format(Locale.US, "/Next %d 0 R", childObj + 1));
			}
			bytesWritten += output(String.format(Locale.US,
				"/Dest [%d 0 R /XYZ null null null]>>"+r+"endobj"+rn, bookmark.pages.get(i)));
			nextObjectNumber++;
		}
	}

	public int finish() throws ErrnoException2
	{
		// The outline has to be built first so that the catalog can reference it.
		final String bookmarkRoot = buildOutlines();
		final int catalogObj = nextObjectNumber;
		writeXrefEntry(catalogObj, 'n');
		bytesWritten += output(String.format(Locale.US, "%d 0 obj"+r+
			"<</Type/Catalog/Pages 1 0 R%s"+
			">>"+r+
			"endobj"+rn, nextObjectNumber, bookmarkRoot));

		nextObjectNumber++;
		writeXrefEntry(1, 'n');
		bytesWritten += output(String.format(Locale.US, "1 0 obj"+r+
			"<</Type /Pages /Kids [%s] /Count %d"+
			">>"+r+
			"endobj"+rn, pageRefs.trim(), imageCount));
		// startxref must give the byte offset of the "xref" keyword, so the offset is taken before
		// it is written.
		final int startXrefStr = bytesWritten;
		bytesWritten += output(String.format(Locale.US, "xref"+r+ "0 %d"+rn, nextObjectNumber));

		// Entries are written in object-number order; a number never passed to writeXrefEntry
		// stays an empty string and writes nothing.
		for (int i = 0; i < nextObjectNumber; i++) {
			bytesWritten += output(xrefEntries.get(i));
		}

		bytesWritten += output(String.format(Locale.US, "trailer"+r+"<</Root %d 0 R /Size %d"+">>"+rn,
			catalogObj, nextObjectNumber));

		// Each %% in the format string prints one %, so the file ends with %%EOF.
		bytesWritten += output(String.format(Locale.US, "startxref"+r+"%d"+r+"%%%%EOF"+rn,
			startXrefStr));

		return bytesWritten;
	}
}
