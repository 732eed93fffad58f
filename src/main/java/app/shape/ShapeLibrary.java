/*
 * Keeps one shape registry per Context, holding shape prototypes and preset outlines. The outlines
 * are drawn in a unit square, each in a clockwise and a counter-clockwise version. getInstance
 * looks the registry up in a WeakHashMap of weak references under a static lock. The basic factory
 * list, the primary factory list and the path list are each filled on their first synchronized
 * call and reused afterwards. populate, createShape and the name lookups all read these lists.
 * Each factory clones its prototype through newInstance, attaches the AttributeMap and, in edit
 * mode, calls onEditEnd.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.language.LocaleManager;
import cook.myphoto.editor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 図形 作成ライブラリ
 */
public class ShapeLibrary {
    // 既定の図形 (OvalShape) の位置: 基本図形 3 個の後、プライマリ図形の 4 番目
    private static final int DEFAULT_SHAPE_INDEX = 6;

    /**
     * populate reads the size of this list to report where the primary shapes start.
     */
    private final ArrayList<ShapeFactory> basicFactories = new ArrayList<>();
    private final ArrayList<ShapeFactory> primaryFactories = new ArrayList<>();
    /**
     * Filled once by getPathShapes with outlines in 0..1 coordinates. The order matters because
     * getPathShape falls back to entry 0.
     */
    private final ArrayList<ShapeItem> pathShapes = new ArrayList<>();

    /**
     * Both the Context key and the library value are weakly held. If a library is collected while
     * its Context is still alive, the next getInstance creates a new one with empty lists.
     */
    private static final WeakHashMap<Context, WeakReference<ShapeLibrary>> INSTANCES = new WeakHashMap<>();

    protected ShapeLibrary() {
    }

    /**
     * Guards INSTANCES, because WeakHashMap is not synchronized on its own.
     */
    private static final Object LOCK = new Object();

    /**
     * Contexts that are equal as map keys share one library. The lookup and the insertion happen
     * under one lock, so two threads cannot create separate libraries for the same Context.
     */
    public static ShapeLibrary getInstance(Context context) {
        synchronized (LOCK) {
            WeakReference<ShapeLibrary> wr = INSTANCES.get(context);
            ShapeLibrary result = wr != null ? wr.get() : null;
            if (result == null) {
                result = new ShapeLibrary();
                wr = new WeakReference<>(result);
                INSTANCES.put(context, wr);
            }
            return result;
        }
    }

    /**
     * Only the context of the first call is used to build the prototypes; later calls ignore their
     * argument. Synchronizing on the library stops two first calls from both filling the list.
     */
    public synchronized ArrayList<ShapeFactory> getBasicFactories(Context context) {
        if (this.basicFactories.isEmpty()) {
            this.basicFactories.add(new ShapeFactory(new TiltShiftCircle(context)));
            this.basicFactories.add(new ShapeFactory(new TiltShiftLine(context)));
            this.basicFactories.add(new ShapeFactory(new TiltShiftLineOne(context)));
        }
        return this.basicFactories;
    }

    /**
     * The order is significant. DEFAULT_SHAPE_INDEX assumes three basic shapes followed by
     * LineShape, ArrowShape and CircleShape before OvalShape (3 + 3 = 6). Adding or reordering
     * entries ahead of OvalShape, or changing the basic list, needs that constant changed too.
     */
    public synchronized ArrayList<ShapeFactory> getPrimaryFactories(Context context) {
        if (this.primaryFactories.isEmpty()) {
            this.primaryFactories.add(new ShapeFactory(new LineShape(context)));
            this.primaryFactories.add(new ShapeFactory(new ArrowShape(context)));
            this.primaryFactories.add(new ShapeFactory(new CircleShape(context)));
            this.primaryFactories.add(new ShapeFactory(new OvalShape(context)));
            this.primaryFactories.add(new ShapeFactory(new SemiCircleShape(context)));
            this.primaryFactories.add(new ShapeFactory(new RoundTriangle(context)));
            this.primaryFactories.add(new ShapeFactory(new RoundRectShape(context)));
            this.primaryFactories.add(new ShapeFactory(new PolygonShape(context)));
            this.primaryFactories.add(new ShapeFactory(new RibbonShape(context)));
            this.primaryFactories.add(new ShapeFactory(new RectFreeShape(context)));
            this.primaryFactories.add(new ShapeFactory(new PolygonCurve(context)));
            this.primaryFactories.add(new ShapeFactory(new CurveShape(context)));
            this.primaryFactories.add(new ShapeFactory(new TextShape(context)));
            this.primaryFactories.add(new ShapeFactory(new StarShape(context)));
            this.primaryFactories.add(new ShapeFactory(new HeartShape(context)));
            // Each VectorShape prototype is built from a different XML resource, and the same
            // class is reused for bubbles, symbols, pebbles and flares.
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_bubble_000)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_bubble_001)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_bubble_002)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_bubble_003)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_bubble_004)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_symbol_000)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_symbol_001)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_symbol_002)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_symbol_003)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_symbol_004)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_symbol_005)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_symbol_006)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_symbol_007)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_symbol_008)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_symbol_009)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_pebble_000)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_pebble_001)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_pebble_002)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_flare_000)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_flare_001)));
            this.primaryFactories.add(new ShapeFactory(new VectorShape(context, R.xml.shape_flare_002)));

        }
        return this.primaryFactories;
    }

    /**
     * These resources are also offered as plain path shapes. Their order here fixes the order of
     * the "Vector:" entries, which come after Polygon@6.
     */
    private static final int[] SHAPE_XML_IDS =
            {
                    R.xml.shape_symbol_000,
                    R.xml.shape_symbol_003,
                    R.xml.shape_symbol_004,
                    R.xml.shape_symbol_005,
                    R.xml.shape_symbol_006,
                    R.xml.shape_pebble_000,
                    R.xml.shape_pebble_001,
                    R.xml.shape_pebble_002,
            };
    /**
     * Builds every outline once. Each ShapeItem pairs a path with one that traces the same outline
     * in the opposite direction.
     */
    public synchronized ArrayList<ShapeItem> getPathShapes(Context context) {
        if (this.pathShapes.isEmpty()) {
            Path normalPath;
            Path invertedPath; // パス方向をCCWにしたパス

            // Oval
            normalPath = new Path();
            // A circle centered at (0.5, 0.5) with radius 0.5 fills the unit square exactly.
            normalPath.addCircle(0.5f, 0.5f, 0.5f, Path.Direction.CW);
            invertedPath = new Path();
            invertedPath.addCircle(0.5f, 0.5f, 0.5f, Path.Direction.CCW);
            this.pathShapes.add(new ShapeItem("Oval", normalPath, invertedPath));

            // Triangle
            normalPath = new Path();
            // The apex is at the top middle, and the inverted path visits the two bottom corners
            // in the reverse order.
            normalPath.moveTo(0.5f, 0f);
            normalPath.lineTo(1f, 1f);
            normalPath.lineTo(0f, 1f);
            normalPath.close();
            invertedPath = new Path();
            invertedPath.moveTo(0.5f, 0f);
            invertedPath.lineTo(0, 1f);
            invertedPath.lineTo(1f, 1f);
            invertedPath.close();
            this.pathShapes.add(new ShapeItem("Triangle", normalPath, invertedPath));

            // Rect
            normalPath = new Path();
            RectF r = new RectF(0f, 0f, 1f, 1f);
            normalPath.addRect(r, Path.Direction.CW);
            invertedPath = new Path();
            invertedPath.addRect(r, Path.Direction.CCW);
            this.pathShapes.add(new ShapeItem("Rect", normalPath, invertedPath));

            // Heart
            normalPath = new Path();
            // Two cubic curves run from the notch at (0.5, 0.3) to the tip at (0.5, 0.9) and back.
            // The inverted path uses the same control points in reverse order.
            normalPath.moveTo(0.5f, 0.3f);
            normalPath.cubicTo(0.9f, 0f, 1f, 0.6f, 0.5f, 0.9f);
            normalPath.cubicTo(0f, 0.6f, 0.1f, 0f, 0.5f, 0.3f);
            normalPath.close();
            invertedPath = new Path();
            invertedPath.moveTo(0.5f, 0.3f);
            invertedPath.cubicTo(0.1f, 0f, 0f, 0.6f, 0.5f, 0.9f);
            invertedPath.cubicTo(1f, 0.6f, 0.9f, 0f, 0.5f, 0.3f);
            invertedPath.close();
            // 約縦横100%の範囲に収まるようにパスを変形する
            Matrix matrix = new Matrix();
            // Shifts the heart up and scales it about the center so it nearly fills the square.
            // The tip at y 0.9 moves to 0.8409, then to 0.5 + 0.3409 * 1.4667, which is about 1.0.
            matrix.postTranslate(0.0f, -0.0591f);
            matrix.postScale(1.4769f, 1.4667f, 0.5f, 0.5f);
            normalPath.transform(matrix);
            invertedPath.transform(matrix);
            this.pathShapes.add(new ShapeItem("Heart", normalPath, invertedPath));

            // SemiCircle
            {
                RectF bounds = new RectF();
                normalPath = new Path();
                // Uses the same geometry as SemiCircleShape: a flat edge on x = 0 and an arc
                // bulging to x = 1. The inverted path draws the flat edge first, then arcs back up
                // to the start.
                normalPath.moveTo(0f, 0f);
                bounds.set(-1f, 0f, 1f, 1f);
                normalPath.arcTo(bounds, -90, 180);
                normalPath.close();
                invertedPath = new Path();
                invertedPath.moveTo(0f, 0f);
                invertedPath.lineTo(0f, 1f);
                bounds.set(-1f, 0f, 1f, 1f);
                invertedPath.arcTo(bounds, 90, -180);
                invertedPath.close();
                this.pathShapes.add(new ShapeItem("SemiCircle", normalPath, invertedPath));
            }

            // Polygon@N
            buildPolygon(5, normalPath = new Path(), invertedPath = new Path());
            this.pathShapes.add(new ShapeItem("Polygon@5", normalPath, invertedPath));
            buildPolygon(6, normalPath = new Path(), invertedPath = new Path());
            this.pathShapes.add(new ShapeItem("Polygon@6", normalPath, invertedPath));

            // Vector:Name
            {
                VectorPathLoader loader = new VectorPathLoader();
                // One loader is reused for every resource. Each resource is loaded twice, the
                // second time with the flag set to true for the inverted path. The entry name is
                // read from the loader after that second load.
                for (int resId : SHAPE_XML_IDS) {
                    loader.load(context, resId, false);
                    normalPath = new Path();
                    loader.mapPathToRect(normalPath, 0f, 0f, 1f, 1f);
                    loader.load(context, resId, true);
                    invertedPath = new Path();
                    loader.mapPathToRect(invertedPath, 0f, 0f, 1f, 1f);
                    this.pathShapes.add(new ShapeItem("Vector:" + loader.getName(), normalPath, invertedPath));
                }
            }
        }
        return this.pathShapes;
    }

    /**
     * shapes listの末尾にプリセットの図形データを追加する
     * @param context   コンテキスト
     * @param shapes    shape
     * @param map       パラメータ
     * @param editMode  trueの時、各shapeのonEditEnd()を呼び出す
     * @return          プライマリ図形の開始位置
     */
    public int populate(final Context context, final ArrayList<ShapeLayer> shapes, final AttributeMap map, final boolean editMode) {
        // New items are appended, so the returned start index counts any items already in the
        // list. With an empty list it returns 3, the number of basic factories.
        for (ShapeFactory factory : getBasicFactories(context)) {
            shapes.add((ShapeLayer) factory.create(context, map, editMode));
        }
        final int result = shapes.size();
        for (ShapeFactory factory : getPrimaryFactories(context)) {
            shapes.add((ShapeLayer) factory.create(context, map, editMode));
        }
        return result;
    }

    /**
     * GuideBaseのShapeNameを返す
     */
    public static String getShapeName(GuideBase shape) {
        // A null shape gives a null name, so isSameShape returns false when either side is null.
        return shape != null ? shape.getType() : null;
    }

    /**
     * 同じShapeか調べる
     * @return 同じshapeの場合はtrue
     */
    public static boolean isSameShape(GuideBase lhs, GuideBase rhs) {
        final String lname = getShapeName(lhs);
        final String rname = getShapeName(rhs);
        return lname != null && rname != null && lname.equals(rname);
    }

    /**
     * Matching factories are always called with editMode true, so onEditEnd runs on the result.
     * The editMode argument only picks the fallback for an unknown name: null when true, a new
     * OvalShape when false.
     */
    public GuideBase createShape(Context context, String name, AttributeMap map, boolean editMode) {
        for (ShapeFactory factory : getBasicFactories(context)) {
            if (factory.getName().equals(name)) {
                return factory.create(context, map, true);
            }
        }
        for (ShapeFactory factory : getPrimaryFactories(context)) {
            if (factory.getName().equals(name)) {
                return factory.create(context, map, true);
            }
        }
        // 見つからない場合は基本形状の楕円を返す
        return editMode ? null : new OvalShape(context);
    }

    /**
     * 多角形のパスを作成する
     * @param vertexes  頂点数
     * @param normalPath    通常パス
     * @param invertedPath  パス方向をCCWにしたパス
     */
    private void buildPolygon(int vertexes, Path normalPath, Path invertedPath) {
        // Odd vertex counts start at -90 degrees so that one vertex points straight up; even
        // counts start at 0 degrees. The normal path steps the angle upward and the inverted path
        // steps it downward from the same first vertex.
        final float w = 1f;
        final float h = 1f;
        float left = 0, top = 0, right = 0, bottom = 0;
        float start = (vertexes % 2) == 0 ? 0 : -(float)(Math.PI / 2);
        for (int i = 0; i < vertexes; i++) {
            double a = start + Math.PI * 2 * i / vertexes;
            final float x1 = 0.5f + 0.5f * (float)Math.cos(a);
            final float y1 = 0.5f + 0.5f * (float)Math.sin(a);
            a = start - Math.PI * 2 * i / vertexes;
            final float x2 = 0.5f + 0.5f * (float)Math.cos(a);
            final float y2 = 0.5f + 0.5f * (float)Math.sin(a);
            if (i == 0) {
                normalPath.moveTo(x1, y1);
                invertedPath.moveTo(x2, y2);
                left = right = x1;
                top = bottom = y1;
            } else  {
                normalPath.lineTo(x1, y1);
                invertedPath.lineTo(x2, y2);
                // The bounding box is tracked from the normal path only. Mirroring the angles
                // about the start gives the same vertex set, so the box also fits the inverted
                // path.
                if (x1 < left)
                    left = x1;
                else if (x1 > right)
                    right = x1;
                if (y1 < top)
                    top = y1;
                else if (y1 > bottom)
                    bottom = y1;

            }
        }
        normalPath.close();
        invertedPath.close();

        Matrix m = new Matrix();
        // Moves the box center to (0.5, 0.5), then scales about it to a width and height of 1. For
        // a pentagon, y spans 0..0.9045, so it shifts by 0.048 and stretches by 1/0.9045, about
        // 1.106.
        m.postTranslate(0.5f - (left + right) / 2, 0.5f - (top + bottom) / 2);
        m.postScale(w / (right - left), h / (bottom - top), 0.5f, 0.5f);
        normalPath.transform(m);
        invertedPath.transform(m);
    }

    /**
     * 名前からパス図形を取得する (見つからない場合は先頭の図形を返す)
     */
    public ShapeItem getPathShape(Context context, String name) {
        // 小文字の名前を変換する
        if (name.equals("oval"))
            name = "Oval";
        else if (name.equals("triangle"))
            name = "Triangle";
        else if (name.equals("rectangle"))
            name = "Rect";
        else if (name.equals("heart"))
            name = "Heart";
        // Only the four lowercase aliases above are translated. Any other name must match an entry
        // name exactly, and no match returns the Oval entry at index 0.
        final ArrayList<ShapeItem> shapes = getPathShapes(context);
        for (ShapeItem item : shapes) {
            if (item.name.equals(name))
                return item;
        }
        return shapes.get(0);
    }


    /** populate で作ったリスト中の既定の図形 (OvalShape) の位置を取得する */
    public static int getDefaultShapeIndex() {
        return DEFAULT_SHAPE_INDEX;
    }

    /**
     * Wraps a prototype shape. create returns a fresh copy made by newInstance, while getDrawable
     * and getName read the prototype itself.
     */
    public static class ShapeFactory {
        private final GuideBase shape;

        public ShapeFactory(GuideBase shape) {
            this.shape = shape;
        }

        public GuideBase create(Context context, AttributeMap map, boolean editMode) {
            GuideBase result = (GuideBase)this.shape.newInstance(context);
            // The AttributeMap is attached to the copy as its state listener before onEditEnd is
            // optionally called.
            result.setStateListener(map);
            if (editMode) {
                result.onEditEnd();
            }
            return result;
        }

        /**
         * Shapeの描画Drawableオブジェクトを作成して返す
         */
        public Drawable getDrawable(Context context) {
            return this.shape.createDrawable(context);
        }

        public String getName() {
            return this.shape.getType();
        }
    }

    /**
     * Holds a named outline in unit-square coordinates along with its reverse-direction twin.
     */
    public static class ShapeItem {
        public String name;
        public Path path;
        public Path invertedPath;
        public ShapeItem(String name, Path path, Path invertedPath) {
            this.name = name;
            this.path = path;
            this.invertedPath = invertedPath;
        }

        /**
         * アイコンを生成して返す
         */
        public Drawable createDrawable(Context context) {
            // The icon is 20 dp square with a 1 dp margin. At a scale of 3 px per dp that gives
            // size 60 and scale 54, so the unit path spans 3..57. Transforming into a new Path
            // leaves the shared unit path unchanged.
            final int dp = LocaleManager.dpToPx(context, 1);
            final int size = LocaleManager.dpToPx(context, 20);
            Matrix m = new Matrix();
            final float scale = (float)(size - dp * 2);
            m.postScale(scale, scale);
            m.postTranslate(dp, dp);
            Path path = new Path();
            this.path.transform(m, path);
            return new ShapeIconDrawable(context, path, size, size);
        }
    }
}
