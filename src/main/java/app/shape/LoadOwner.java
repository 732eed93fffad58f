package app.shape;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * Parses SVG path data into a Path.
 */
class LoadOwner {
    /**
     * Null when the text is not valid path data.
     */
    public static Path parsePath(String data) {
        if (data == null) {
            return null;
        }
        try {
            return PathParser.createPathFromPathData(data);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
