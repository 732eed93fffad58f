/*
 * Loads one or more paths from an XML resource into a single combined path. It also records the
 * vector's name and its declared width and height. mapPathToRect then scales that path from the
 * declared size into any target rectangle. A failed load leaves name empty, size 1x1 and an empty
 * path.
 */
package app.shape;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Matrix;
import android.graphics.Path;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VectorPathLoader {

    private String name = "";
    private float width = 1.0F;
    private float height = 1.0F;
    private final Path path = new Path();
    private final Matrix matrix = new Matrix();

    public boolean load(Context context, int resId, boolean convert) {
        // State is reset first so nothing from an earlier load leaks into this one.
        this.name = "";
        this.width = 1.0F;
        this.height = 1.0F;
        this.path.reset();

        XmlResourceParser xml = null;
        try {
            boolean noPath = true;
            xml = context.getResources().getXml(resId);
            // 1 = END_DOCUMENT, 2 = START_TAG
            for (int eventType = xml.getEventType(); eventType != 1; eventType = xml.next()) {
                if (eventType == 2) {
                    String name = xml.getName();
                    if ("vector".equals(name)) {
                        this.name = xml.getAttributeValue(null, "name");
                        // A missing or non-numeric width or height throws here, and the whole load
                        // fails.
                        this.width = Float.parseFloat(xml.getAttributeValue(null, "width"));
                        this.height = Float.parseFloat(xml.getAttributeValue(null, "height"));
                    } else {
                        if ("path".equals(name)) {
                            String attributeValue = xml.getAttributeValue(null, "data");
                            if (convert) {
                                // When convert is set, the data attribute goes through
                                // SvgPathConverter before parsing.
                                attributeValue = SvgPathConverter.convert(attributeValue);
                            }
                            Path parsed = LoadOwner.parsePath(attributeValue);
                            if (parsed != null) {
                                this.path.addPath(parsed);
                            }
                            // Seeing a path tag counts as success even when parsing it returned
                            // null.
                            noPath = false;
                        }
                    }
                }
            }
            if (noPath) {
                throw new XmlPullParserException("no path defined");
            }
            return true;
        } catch (XmlPullParserException xe) {
            xe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (xml != null) {
                // The parser is closed on every exit path, success or failure.
                xml.close();
            }
        }
        // Reached only after an exception. State returns to the same defaults used at the start.
        this.name = "";
        this.width = 1.0F;
        this.height = 1.0F;
        this.path.reset();
        return false;
    }

    public String getName() {
        return this.name;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public void mapPathToRect(Path path, float left, float top, float right, float bottom) {
        // An empty loaded path leaves the target path untouched.
        if (!this.path.isEmpty()) {
            path.set(this.path);
            float spanX = right - left;
            float scaleX = spanX / this.width;
            float scaleY = (bottom - top) / this.height;
            this.matrix.reset();
            this.matrix.postTranslate(left, top);
            // Translation comes first and scaling is about (left, top), so a point p ends up at
            // left + p*scale. For a 24x24 vector mapped to (10,20,58,68), scale is 2 and x=24 maps
            // to 58.
            this.matrix.postScale(scaleX, scaleY, left, top);
            path.transform(this.matrix);
        }
    }
}
