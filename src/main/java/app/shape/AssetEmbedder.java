/*
 * Rewrites asset references inside item parameter stores so a document can be packed into an
 * archive and read back. Encoding turns font paths and image Uris into "@" names (idPrefix plus a
 * counter, ending ".fnt" or ".img") reserved in pendingImages, or into "!" global references for
 * files already extracted, and flushImages later copies each reserved file into an ArchiveWriter.
 * Decoding resolves "!zipUri#entry|realName" and "@localName" references through embeddedPaths.
 * Global references extract their entry on demand through importFromZip into a numbered directory
 * under "embed", and fonts are then renamed to their real name. clearEmbedded deletes the
 * extracted files and starts a fresh naming prefix.
 */
package app.shape;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.exception.ErrnoException2;
import core.zip.ArchiveWriter;
import app.security.FileUtil;
import lib.io.LIoUtil;

public class AssetEmbedder {
    /**
     * Numbers the archive names reserved during encoding; only clearEmbedded resets it, so names
     * keep rising across flushes and clearImageRefs calls.
     */
    private int imageCounter = 0;
    /**
     * Source Uri to reserved archive name, shared by images and fonts; a Uri referenced twice
     * keeps its first name, so it is written only once per flush.
     */
    private HashMap<Uri, String> pendingImages = new HashMap<>();
    private int embedCounter = 0;
    /**
     * Key "zipUri#entry" (from makeKey) to the absolute path of the extracted file; values are
     * also compared with incoming paths to spot assets that are already embedded.
     */
    private HashMap<String, String> embeddedPaths = new HashMap<>();
    /**
     * Random per-session prefix, so names reserved after clearEmbedded differ from earlier ones
     * even though imageCounter restarts at 0.
     */
    private String idPrefix = UUID.randomUUID().toString() + "-";

    /**
     * Empties the embed directory and only logs a failure; embeddedPaths is not touched here,
     * clearEmbedded is what resets it.
     */
    public synchronized void prepareEmbedDir(Context context) {
        try {
            FileUtil.cleanDirectory(FileUtil.getDirectory(context, "embed", null));
        } catch (ErrnoException2 e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each extracted file and evicts its cached typeface; a failed delete is logged and
     * the loop goes on, and the map and counters are reset regardless.
     */
    public synchronized void clearEmbedded() {
        for (Map.Entry<String, String> entry : embeddedPaths.entrySet()) {
            String path = entry.getValue();

            // Remove file
            try {
                LIoUtil.delete(path);
                // Clear cache
                TypefaceManager.getInstance().remove(path);
            } catch (ErrnoException2 e) {
                e.printStackTrace();
            }
        }
        embeddedPaths.clear();
        embedCounter = 0;
        idPrefix = UUID.randomUUID().toString() + "-";
        imageCounter = 0;
    }

    /**
     * Drops reserved names without writing them; imageCounter keeps counting, so later
     * reservations never reuse a dropped name.
     */
    public synchronized void clearImageRefs() {
        pendingImages.clear();
    }

    public synchronized void resetImageRefs() {
        pendingImages.clear();
    }

    /**
     * errors ends with one element per pending asset, null on success or the exception text on
     * failure, in HashMap iteration order rather than reservation order; one failed export does
     * not stop the rest.
     */
    public synchronized void flushImages(Context context, Date date, ArchiveWriter writer, ArrayList<String> errors) {
        // Cleared even when nothing is pending, so an empty list after the call means nothing was
        // written.
        errors.clear();

        if (pendingImages.size() > 0) {
            for (Map.Entry<Uri, String> entry : pendingImages.entrySet()) {
                String exportError = null;
                try {
                    exportToStream(context, entry.getKey(), entry.getValue(), date, writer);
                } catch (ErrnoException2 e) {
                    exportError = e.toString();
                    e.printStackTrace();
                }
                errors.add(exportError);
            }
            pendingImages.clear();
        }
    }

    private String resolveEmbedPath(Context context, String fontName, String ownerUri) {
        String embedKey = null;
        String realName = null;

        // Determine whether the font name is local or global, then extract the needed info
        if (fontName.startsWith("!")) {
            // Global
            // Format: "!" + zipUri + "#" + zipEntry + "|realName"
            String[] parts = fontName.split("\\|");
            // A reference without "|realName" is rejected.
            if (parts.length < 2) {
                // Invalid
                return "";
            }
            int hashIndex = parts[0].lastIndexOf("#");
            // lastIndexOf returns -1 when "#" is missing; index 0 holds the "!", so a "#" there
            // cannot occur.
            if (hashIndex <= 0) {
                // Invalid
                return "";
            }
            String zipUri = parts[0].substring(1, hashIndex);
            String zipEntry = parts[0].substring(hashIndex + 1);

            embedKey = makeKey(zipUri, zipEntry);
            realName = parts[1];

            // Only global references import on demand; a failed import is logged and the later map
            // lookup then yields "".
            if (embeddedPaths.get(embedKey) == null) {
                // Not imported, try to import it
                try {
                    // A null excluded entry with a named expected entry extracts just that one
                    // entry.
                    importFromZip(context, Uri.parse(zipUri), zipEntry, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (fontName.startsWith("@")) {
            // Local
            // Format: "@" + localName + "|realName"
            String[] parts = fontName.split("\\|");
            if (parts.length < 2) {
                // Invalid
                return "";
            }
            String localName = parts[0].substring(1);

            // Local names are keyed by the owning document's Uri string, which matches only
            // entries importFromZip stored under that same uri.toString().
            embedKey = makeKey(ownerUri, localName);
            realName = parts[1];
        } else {
            // System font
            return fontName;
        }

        if (embedKey == null) {
            return "";
        }

        String embedPath = embeddedPaths.get(embedKey);
        if (embedPath == null) {
            return "";
        }

        try {
            // Rename the embedded font to its real name
            String filename = FileUtil.sanitizeFileName(realName);
            if (filename.isEmpty()) {
                filename = "unknown.ttf";
            } else if (filename.startsWith(".")) {
                filename = "_" + filename.substring(1);
            }
            // Same directory as the current file, e.g. embed/3/3.fnt becomes embed/3/Roboto.ttf;
            // storeEmbedFile gives every entry its own directory.
            File file = new File(new File(embedPath).getParentFile(), filename);
            String filePath = file.getAbsolutePath();

            // The file is renamed within its own directory under the embed directory. The map and typeface cache must
            // follow the new path, or later lookups and the path match in toEmbeddedFontRef would
            // miss it.
            LIoUtil.rename(embedPath, filePath);

            embeddedPaths.put(embedKey, filePath);
            // Clear cache
            TypefaceManager.getInstance().remove(filePath);
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            // Clear cache
            TypefaceManager.getInstance().remove(embedPath);
            return embedPath;
        }
    }

    /**
     * Same form that follows "!" in global references, which the resolvers split back on the last
     * "#".
     */
    private String makeKey(String zipUri, String zipEntry) {
        return zipUri + "#" + zipEntry;
    }

    /**
     * Flag bit 4 turns an already-extracted file into a global "!" reference; bit 2 lets other
     * file Uris and any non-file Uri be packed under a reserved name. Anything not converted is
     * returned as its own string.
     */
    private String toEmbeddedRef(Uri uri, long flags) {
        Uri convertedUri;

        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();

            if (path != null) {
                // Check if it's already an embedded uri
                convertedUri = null;
                // Linear scan over extracted paths; without bit 4 a match is repacked into the new
                // archive under a reserved name.
                for (Map.Entry<String, String> entry : embeddedPaths.entrySet()) {
                    if (path.equals(entry.getValue())) {
                        // Already an embedded uri
                        if ((flags & 4L) != 0L) {
                            // Should be return simple uri
                            return "!" + entry.getKey();
                        }
                        convertedUri = Uri.fromFile(new File(path));
                        break;
                    }
                }

                if (convertedUri == null && (flags & 2L) != 0L) {
                    // May be external photo
                    convertedUri = Uri.fromFile(new File(path));
                }
            } else {
                convertedUri = null;
            }
        } else {
            // A non-file Uri is packed only with bit 2; flushImages later opens it through the
            // content resolver.
            if ((flags & 2L) != 0L) {
                convertedUri = uri;
            } else {
                convertedUri = null;
            }
        }

        if (convertedUri != null) {
            // Local file
            String fname = pendingImages.get(convertedUri);
            if (fname == null) {
                // First reference to the file
                // Reserve zip filename
                fname = idPrefix + (imageCounter++) + ".img";
                pendingImages.put(convertedUri, fname);
            }
            // Include it in zip
            return "@" + fname;
        }

        // Can't convert
        return uri.toString();
    }

    /**
     * Image counterpart of resolveEmbedPath with no "|realName" part and no renaming; returns a
     * file Uri string, "" when unresolved, or the input unchanged when it has neither prefix.
     */
    private String resolveToUri(Context context, String fontName, String ownerUri) {
        String embedKey = null;

        // Determine whether the font is local or global, then extract the needed info
        if (fontName.startsWith("!")) {
            // Global
            // Format: "!" + zipUri + "#" + zipEntry
            int index = fontName.lastIndexOf("#");
            // Also rejects a "#" at index 0, which the leading "!" rules out.
            if (index <= 0) {
                // Invalid
                return "";
            }
            String zipUri = fontName.substring(1, index);
            String zipEntry = fontName.substring(index + 1);

            embedKey = makeKey(zipUri, zipEntry);

            if (embeddedPaths.get(embedKey) == null) {
                // Not imported, try to import it
                try {
                    importFromZip(context, Uri.parse(zipUri), zipEntry, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (fontName.startsWith("@")) {
            // Local
            // Format: "@" + localName
            String localName = fontName.substring(1);

            embedKey = makeKey(ownerUri, localName);
        } else {
            // System font or uri
            return fontName;
        }

        if (embedKey == null) {
            return "";
        }

        String embedPath = embeddedPaths.get(embedKey);
        if (embedPath == null) {
            return "";
        }

        // Uri.fromFile yields a "file" scheme Uri of the extracted copy.
        return Uri.fromFile(new File(embedPath)).toString();
    }

    /**
     * Absolute paths and "*" system font names become "@<name>.fnt|<realName>" references; names
     * in any other form come back unchanged. Bit 1 allows packing fonts not yet extracted, bit 4
     * gives "!" references for extracted ones.
     */
    private String toEmbeddedFontRef(String fontName, long flags) {
        File file = null;

        if (fontName.startsWith("/")) {
            // May be embedded font

            // Check if it's already an embedded font
            for (Map.Entry<String, String> entry : embeddedPaths.entrySet()) {
                if (fontName.equals(entry.getValue())) {
                    // Already an embedded font
                    if ((flags & 4L) != 0L) {
                        // Should be return simple path
                        String realName = new File(fontName).getName().trim();
                        return "!" + entry.getKey() + "|" + (realName.isEmpty() ? "unknown.ttf" : realName);
                    }
                    file = new File(fontName);
                    break;
                }
            }

            if (file == null && (flags & 1L) != 0L) {
                // May be external font
                file = new File(fontName);
            }
        } else if (fontName.startsWith("*") && (flags & 1L) != 0L) {
            // May be system font
            String path = FontEntry.resolvePath(fontName);
            // An unresolvable system font name is returned unchanged.
            if (path != null) {
                file = new File(path);
            }
        }

        if (file != null) {
            // Local file
            Uri convertedUri = Uri.fromFile(file);
            String realName = file.getName().trim();
            String fname = pendingImages.get(convertedUri);
            if (fname == null) {
                // First reference to the file
                // Reserve zip filename
                fname = idPrefix + (imageCounter++) + ".fnt";
                pendingImages.put(convertedUri, fname);
            }
            // Include it in zip
            fontName = "@" + fname + "|" + (realName.isEmpty() ? "unknown.ttf" : realName);
        }

        return fontName;
    }

    /**
     * Edits ps in place: textFont for text items and shapes, uri for images, and for outline
     * layers the textFont inside the nested serialized sourceState when its type is text or shape.
     */
    public synchronized void encodeAssets(EditableItem obj, ParamStore ps, long flags) {
        if (obj instanceof TextElement || obj instanceof TextShape) {
            String fontName = ps.getString("textFont", null);
            if (fontName != null && !fontName.isEmpty()) {
                fontName = toEmbeddedFontRef(fontName, flags);
                ps.putString("textFont", fontName);
            }
        } else if (obj instanceof ImageItem) {
            Uri uri = ps.getUri("uri", null);
            if (uri != null) {
                String uriStr = toEmbeddedRef(uri, flags);
                // Stored back as a string; decodeAssets reads it as a string too.
                ps.putString("uri", uriStr);
            }
        } else if (obj instanceof OutlineLayer) {
            String sourceType = ps.getString("sourceType", null);
            String sourceState = ps.getString("sourceState", null);
            if (sourceType != null && sourceState != null) {
                ParamStore ps1 = new ParamStore();
                ps1.parse(sourceState);
                if ("text".equals(sourceType) || "shape".equals(sourceType)) {
                    String fontName = ps1.getString("textFont", null);
                    if (fontName != null && !fontName.isEmpty()) {
                        fontName = toEmbeddedFontRef(fontName, flags);
                        ps1.putString("textFont", fontName);
                        // The nested state is re-serialized only when it held a font.
                        ps.putString("sourceState", ps1.serialize());
                    }
                }
            }
        }
    }

    /**
     * objUri is the archive's Uri, used as the owner when resolving "@" references.
     */
    public synchronized void decodeAssets(Context context, EditableItem obj, ParamStore ps, String objUri) {
        if (obj instanceof TextElement || obj instanceof TextShape) {
            String fontName = ps.getString("textFont", null);
            if (fontName != null && !fontName.isEmpty()) {
                fontName = resolveEmbedPath(context, fontName, objUri);
                ps.putString("textFont", fontName);
            }
        } else if (obj instanceof ImageItem) {
            String uri = ps.getString("uri", null);
            if (uri != null && !uri.isEmpty()) {
                uri = resolveToUri(context, uri, objUri);
                ps.putString("uri", uri);
            }
        } else if (obj instanceof OutlineLayer) {
            String sourceType = ps.getString("sourceType", null);
            String sourceState = ps.getString("sourceState", null);
            if (sourceType != null && sourceState != null) {
                ParamStore ps1 = new ParamStore();
                ps1.parse(sourceState);
                if ("text".equals(sourceType) || "shape".equals(sourceType)) {
                    String fontName = ps1.getString("textFont", null);
                    if (fontName != null && !fontName.isEmpty()) {
                        fontName = resolveEmbedPath(context, fontName, objUri);
                        ps1.putString("textFont", fontName);
                        ps.putString("sourceState", ps1.serialize());
                    }
                }
            }
        }
    }

    /**
     * Copies the zip entry at the stream's current position; entries not ending in ".img" or
     * ".fnt" are skipped without using a counter value. The map entry is added only after a
     * complete copy, and failures are rethrown as ErrnoException2.
     */
    private void storeEmbedFile(Context context, String zipUri, String zipEntry, InputStream src) throws ErrnoException2 {
        if (src == null || zipEntry == null || zipEntry.isEmpty()) {
            return;
        }

        String fname;
        if (zipEntry.endsWith(".img")) {
            fname = (embedCounter++) + ".img";
        } else if (zipEntry.endsWith(".fnt")) {
            fname = (embedCounter++) + ".fnt";
        } else {
            return;
        }

        // Each entry gets its own directory, so renaming it to its real name cannot replace another one.
        String dir = FileUtil.getDirectory(context, "embed", null) + "/" + (embedCounter - 1);
        // The mkdirs result is ignored; a failure shows up when the output stream is opened.
        new File(dir).mkdirs();
        String out = dir + "/" + fname;
        FileOutputStream dest = null;
        try {
            dest = new FileOutputStream(out);

            // Decompress zip stream
            byte[] buf1 = new byte[1024];
            int len1;
            // On a ZipInputStream, read returns -1 at the end of the current entry, not the whole
            // archive.
            while ((len1 = src.read(buf1, 0, buf1.length)) != -1) {
                dest.write(buf1, 0, len1);
            }

            embeddedPaths.put(makeKey(zipUri, zipEntry), out);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ErrnoException2(e);
        } finally {
            if (dest != null) {
                try {
                    dest.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With expectedEntry only that entry is extracted; otherwise each entry except excludedEntry
     * is. If both are null nothing happens, and a missing expected entry returns without error.
     * Entries stored before a failure stay in embeddedPaths.
     */
    public void importFromZip(Context context, Uri uri, String expectedEntry, String excludedEntry) throws ErrnoException2 {
        if (expectedEntry == null && excludedEntry == null) {
            return;
        }

        ZipInputStream zipInputStream = null;
        InputStream rawInputStream = null;
        try {
            rawInputStream = context.getContentResolver().openInputStream(uri);
            zipInputStream = new ZipInputStream(rawInputStream);
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                if (zipEntryName != null) {
                    // Either exactly the expected entry, or every entry except the excluded one
                    boolean match = expectedEntry != null ? expectedEntry.equals(zipEntryName) : excludedEntry != null && !excludedEntry.equals(zipEntryName);
                    if (match) {
                        // The entry's key uses uri.toString(), the string resolveEmbedPath later
                        // passes as owner or zipUri.
                        storeEmbedFile(context, uri.toString(), zipEntryName, zipInputStream);

                        // Only one file is wanted when an entry is named
                        if (expectedEntry != null) {
                            break;
                        }
                    }
                }

                // Skips whatever remains of the current entry before moving to the next.
                zipInputStream.closeEntry();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ErrnoException2(e);
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (rawInputStream != null) {
                try {
                    rawInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any failure, including opening the Uri, surfaces as ErrnoException2; the source stream is
     * always closed.
     */
    private static void exportToStream(Context context, Uri uri, String name, Date date, ArchiveWriter writer) throws ErrnoException2 {
        InputStream src = null;
        try {
            src = context.getContentResolver().openInputStream(uri);
            writer.putEntry(src, name, date, 0);
        } catch (Exception e) {
            throw new ErrnoException2(e);
        } finally {
            if (src != null) {
                try {
                    src.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
