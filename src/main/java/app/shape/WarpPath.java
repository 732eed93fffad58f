package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 휘기 경로 모델
 *
 * 곡선 제어점으로 정의되는 경로 또는 내장 도형 경로를 따라 텍스트를 배치하고,
 * 설정 문자열의 파싱과 직렬화를 담당한다.
 */
public class WarpPath {

    /** 모든 지오메트리 생성에 사용되는 베이스 경로 */
    private final Path basePath = new Path();
    /** 변환 적용 후 경로 */
    private final Path warpedPath = new Path();
    /** 경로 위 글리프 렌더링 임시 경로 */
    private final Path glyphPath = new Path();
    /** 경로 길이 및 위치 측정 */
    private final PathMeasure pathMeasure = new PathMeasure();
    /** 재사용 가능한 임시 경계 */
    private final RectF bounds = new RectF();
    /** 재사용 가능한 임시 행렬 */
    private final Matrix matrix = new Matrix();

    /** 정렬 방식 (0: 곡선, 1: 내장 도형) */
    private int mode = 0;
    /** 곡선 모드 글자 기울기 (0: 회전 없음, 1: 경로 접선 방향으로 회전, 2: 경로 위에 텍스트 그리기) */
    private int tilt = 1;
    /** 곡선 모드 글자 순서 (true: 왼쪽에서 오른쪽) */
    private boolean ltr = true;
    /** 내장 도형 식별자 */
    private String shape = "";
    /** 도형 모드 글자 기울기 */
    private int shapeTilt = 1;
    /** 도형 모드 글자 순서 */
    private boolean shapeLtr = true;
    /** 도형 경로 방향 (true: 시계 방향) */
    private boolean clockwise = true;
    /** 경로 위치 오프셋 (백분율) */
    private int offset = 0;
    /** 경로 길이 비율 (백분율) */
    private int length = 100;
    /** 글자 간격 (백분율) */
    private int spacing = 100;

    /** 곡선 제어점 */
    private PointF[] curvePoints;

    /** 레이아웃 재계산 플래그 */
    private boolean dirty = true;
    /** 블록 X 스케일 팩터 */
    private float scaleX = 0;
    /** 블록 Y 스케일 팩터 */
    private float scaleY = 0;
    /** 배치 X 오프셋 */
    private float offsetX = 0;
    /** 배치 Y 오프셋 */
    private float offsetY = 0;

    /** 경로 위치 임시 배열 */
    private float[] pos = new float[2];
    /** 경로 접선 임시 배열 */
    private float[] tan = new float[2];

    /**
     * 설정 문자열 파싱
     *
     * @param mode  파라미터를 파싱할 모드 (0: 곡선, 1: 도형)
     * @param value '&'로 구분된 파라미터 문자열
     */
    private void parseParams(int mode, String value) {
        // Each '&'-separated item must be key=value with a non-empty key. Blank items, items
        // without '=' and unknown keys are skipped. tilt and textdir go to the fields of the given
        // mode; the other keys are read only in shape mode (1).
        String[] plist = value.split("&");
        for (String item : plist) {
            String s = item.trim();
            if (s.length() <= 0) {
                continue;
            }
            int p = s.indexOf("=");
            if (p <= 0) {
                continue;
            }
            String k = s.substring(0, p).trim();
            String v = s.substring(p + 1).trim();
            if (k.equals("tilt")) {
                if (mode == 1) {
                    shapeTilt = parseInt(v);
                } else {
                    tilt = parseInt(v);
                }
            } else if (k.equals("textdir")) {
                if (mode == 1) {
                    // Any value other than "rtl", including an empty one, means left to right.
                    shapeLtr = !v.equals("rtl");
                } else {
                    ltr = !v.equals("rtl");
                }
            } else if (k.equals("pathdir")) {
                if (mode == 1) {
                    // Any value other than "ccw" means clockwise.
                    clockwise = !v.equals("ccw");
                }
            } else if (k.equals("offset")) {
                if (mode == 1) {
                    offset = parseInt(v);
                }
            } else if (k.equals("length")) {
                if (mode == 1) {
                    length = parseInt(v);
                }
            } else if (k.equals("spacing")) {
                if (mode == 1) {
                    spacing = parseInt(v);
                }
            }
        }
    }

    /**
     * 문자열을 정수로 변환하며 예외 처리
     *
     * @param v 변환할 문자열
     * @return 변환된 정수 값, 실패하면 0
     */
    private int parseInt(String v) {
        try {
            // An empty or non-numeric value yields 0, so "tilt=" turns rotation off instead of
            // keeping the old value.
            return Integer.parseInt(v);
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * 현재 모드에서 LTR 여부 반환
     *
     * @return LTR 여부
     */
    private boolean isLtrForMode() {
        // Modes other than 0 and 1 read as left to right with tilt 0.
        if (mode == 0) {
            return ltr;
        } else if (mode == 1) {
            return shapeLtr;
        }
        return true;
    }

    /**
     * 현재 모드에서 기울기 반환
     *
     * @return 기울기 값
     */
    private int getActiveTilt() {
        if (mode == 0) {
            return tilt;
        } else if (mode == 1) {
            return shapeTilt;
        }
        return 0;
    }

    /**
     * 정렬 방식 설정
     *
     * @param mode 설정할 정렬 방식
     */
    public void setMode(int mode) {
        this.mode = mode;
        dirty = true;
    }

    /**
     * 경로 위치 오프셋 설정
     *
     * @param offset 오프셋
     */
    public void setOffset(int offset) {
        this.offset = offset;
        dirty = true;
    }

    /**
     * 글자 간격 설정
     *
     * @param spacing 값
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        dirty = true;
    }

    /**
     * 정렬 방식 반환
     *
     * @return 정렬 방식
     */
    public int getMode() {
        return mode;
    }

    /**
     * X 스케일 팩터 반환 (기울기 2에서는 1)
     *
     * @return 스케일
     */
    public float getScaleX() {
        // With tilt 2 the block scale is not baked into the path. drawOn applies it to the canvas,
        // so this reports 1 and getFitScaleX holds the factor.
        if (getActiveTilt() == 2) {
            return 1.0f;
        }
        return scaleX;
    }

    /**
     * Y 스케일 팩터 반환 (기울기 2에서는 1)
     *
     * @return 스케일
     */
    public float getScaleY() {
        if (getActiveTilt() == 2) {
            return 1.0f;
        }
        return scaleY;
    }

    /**
     * 도형 식별자 반환
     *
     * @return 도형 식별자
     */
    public String getShape() {
        return shape;
    }

    /**
     * 경로 길이 비율 반환
     *
     * @return 길이
     */
    public int getLength() {
        return length;
    }

    /**
     * 경로 위치 오프셋 반환
     *
     * @return 오프셋
     */
    public int getOffset() {
        return offset;
    }

    /**
     * 회전 방향 반환
     *
     * @return 방향
     */
    public boolean isClockwise() {
        return clockwise;
    }

    /**
     * 글자 간격 반환
     *
     * @return 값
     */
    public int getSpacing() {
        return spacing;
    }

    /**
     * 도형 글자 순서 반환
     *
     * @return 글자 순서
     */
    public boolean isShapeLtr() {
        return shapeLtr;
    }

    /**
     * 현재 설정을 문자열로 직렬화
     *
     * @return 설정 문자열
     */
    public String serialize() {
        // Curve mode writes only tilt and textdir, the only keys parse reads for curves. For
        // example, points (0, 0.5) and (1, 0.5) give "curve:0.0:0.5,1.0:0.5|tilt=1&textdir=ltr".
        // An undefined path gives "", which parse turns back into defaults.
        if (mode == 0) {
            if (curvePoints == null || curvePoints.length <= 0) {
                return "";
            }
            String s = "curve:";
            for (int i = 0; i < curvePoints.length; i++) {
                s += (i > 0 ? "," : "") + curvePoints[i].x + ":" + curvePoints[i].y;
            }
            s += "|tilt=" + tilt;
            s += "&textdir=" + (ltr ? "ltr" : "rtl");
            return s;
        } else if (mode == 1) {
            if (shape.length() <= 0) {
                return "";
            }
            String s = "shape:" + shape;
            s += "|tilt=" + shapeTilt;
            s += "&textdir=" + (shapeLtr ? "ltr" : "rtl");
            s += "&pathdir=" + (clockwise ? "cw" : "ccw");
            s += "&offset=" + offset;
            s += "&length=" + length;
            s += "&spacing=" + spacing;
            return s;
        }
        return "";
    }

    /**
     * 곡선 모드 기울기 반환
     *
     * @return 기울기 값
     */
    public int getTilt() {
        return tilt;
    }

    /**
     * 도형 모드 기울기 설정
     *
     * @param tilt 기울기 값
     */
    public void setShapeTilt(int tilt) {
        this.shapeTilt = tilt;
        dirty = true;
    }

    /**
     * 곡선 모드 글자 순서 반환
     *
     * @return 글자 순서
     */
    public boolean isLtr() {
        return ltr;
    }

    /**
     * 도형 모드 글자 순서 설정
     *
     * @param b 글자 순서
     */
    public void setShapeLtr(boolean b) {
        this.shapeLtr = b;
        dirty = true;
    }

    /**
     * 내장 도형 식별자 설정
     *
     * @param shapeName 도형 식별자
     */
    public void setShape(String shapeName) {
        this.shape = shapeName;
        dirty = true;
    }

    /**
     * 회전 방향 설정
     *
     * @param b 방향
     */
    public void setClockwise(boolean b) {
        this.clockwise = b;
        dirty = true;
    }

    /**
     * 경로 길이 비율 설정
     *
     * @param length 길이
     */
    public void setLength(int length) {
        this.length = length;
        dirty = true;
    }

    /**
     * 도형 모드 기울기 반환
     *
     * @return 기울기 값
     */
    public int getShapeTilt() {
        return shapeTilt;
    }

    /**
     * 휘기 설정 정의 여부 확인
     *
     * @return 경로가 정의되지 않았으면 true
     */
    public boolean isEmpty() {
        if (mode == 0) {
            return (curvePoints == null || curvePoints.length <= 0);
        } else if (mode == 1) {
            return (shape.length() <= 0);
        }
        return true;
    }

    /**
     * 설정 초기화
     */
    public void reset() {
        // mode is left as it is; parse sets it before calling this.
        curvePoints = null;
        tilt = 1;
        ltr = true;
        shape = "";
        shapeTilt = 1;
        shapeLtr = true;
        clockwise = true;
        offset = 0;
        length = 100;
        spacing = 100;
        dirty = true;
    }

    /**
     * 기울기 2일 때의 X 스케일 반환 (그 외에는 1)
     *
     * @return X 스케일
     */
    public float getFitScaleX() {
        if (getActiveTilt() == 2) {
            return scaleX;
        }
        return 1.0f;
    }

    /**
     * 기울기 2일 때의 Y 스케일 반환 (그 외에는 1)
     *
     * @return Y 스케일
     */
    public float getFitScaleY() {
        if (getActiveTilt() == 2) {
            return scaleY;
        }
        return 1.0f;
    }

    /**
     * 곡선 제어점 반환
     * 
     * @return 곡선 제어점
     */
    public PointF[] getCurvePoints() {
        return curvePoints;
    }

    /**
     * 곡선 제어점 설정
     *
     * @param curvePoints 곡선 제어점
     */
    public void setCurvePoints(PointF[] curvePoints) {
        // Points are copied one by one, so later changes to the caller's array or points do not
        // reach this object. An empty array is stored as null, which isEmpty and serialize treat
        // as undefined.
        if (curvePoints != null && curvePoints.length > 0) {
            this.curvePoints = new PointF[curvePoints.length];
            for (int i = 0; i < curvePoints.length; i++) {
                this.curvePoints[i] = new PointF(curvePoints[i].x, curvePoints[i].y);
            }
        } else {
            this.curvePoints = null;
        }
        dirty = true;
    }

    /**
     * 곡선 기울기 설정
     *
     * @param tilt 기울기 값
     */
    public void setTilt(int tilt) {
        this.tilt = tilt;
        dirty = true;
    }

    /**
     * 곡선 글자 순서 설정
     *
     * @param b 글자 순서
     */
    public void setLtr(boolean b) {
        this.ltr = b;
        dirty = true;
    }

    /**
     * 정렬 방식에 따른 베이스 패스 구축
     *
     * @param context 응용프로그램 컨텍스트
     */
    private void refreshPath(Context context) {
        if (!dirty) {
            return;
        }
        // The flag is cleared before building, so an empty curve leaves basePath empty and is not
        // retried until a setter marks the path dirty again.
        dirty = false;
        basePath.reset();
        if (mode == 0) {
            if (curvePoints == null || curvePoints.length <= 0) {
                return;
            }
            WarpView.buildBezierPath(basePath, curvePoints);
        } else if (mode == 1) {
            ShapeLibrary.ShapeItem shapeItem = ShapeLibrary.getInstance(context).getPathShape(context, shape);
            // Counter-clockwise uses the shape's inverted path instead of reversing it here.
            basePath.set(clockwise ? shapeItem.path : shapeItem.invertedPath);
        }
    }

    /**
     * 주어진 경로에 맞게 글자를 레이아웃
     *
     * @param context   응용프로그램 컨텍스트
     * @param tInfo     레이아웃할 텍스트 정보
     * @param w         경로 너비
     * @param h         경로 높이
     * @param scaleX    도형 모드 경로 너비 배율
     * @param scaleY    도형 모드 경로 높이 배율
     * @param descent   반시계 방향 경로의 기준선 오프셋
     * @param ascent    시계 방향 경로의 기준선 오프셋
     * @param alignMode 정렬 (1: 가운데, 2: 오른쪽, 그 외: 왼쪽)
     * @param p         페인트 객체
     */
    public void layoutText(Context context, TextSegment tInfo, float w, float h, float scaleX, float scaleY, int descent, int ascent, int alignMode, Paint p) {
        refreshPath(context);
        // Locals start from the curve settings and shape mode overwrites them. Curve mode keeps
        // stretch 1 and clockwise true.
        int tilt = this.tilt;
        boolean ltr = this.ltr;
        boolean clockwise = true;
        float spacing = 1;
        float offset = 1;
        float stretch = 1;
        float align = 0;
        if (mode == 0) {
            this.basePath.computeBounds(bounds, false);
            matrix.reset();
            // X is fitted to w through the bounds, but y is multiplied by h directly, so curve y
            // values act as fractions of h.
            matrix.postScale(w / bounds.width(), h);
            basePath.transform(matrix, warpedPath);
            if (tilt == 2) {
                pathMeasure.setPath(warpedPath, false);
                // Uniform rescale so the path is exactly w long and the text width maps onto it
                // one to one. For example, w 300 on a 400 long path gives 0.75.
                float pscale = w / pathMeasure.getLength();
                matrix.reset();
                matrix.postScale(pscale, pscale);
                warpedPath.transform(matrix);
            }
            switch (alignMode) {
                case 1:
                    align = ((w - tInfo.bounds.width()) / 2);
                    break;
                case 2:
                    align = w - tInfo.bounds.width();
                    break;
                default:
                    align = 0;
                    break;
            }
            // Alignment is kept as a fraction of w. Centring 150 wide text in w 200 gives 25 / 200
            // = 0.125.
            align = align / w;
        } else if (mode == 1) {
            tilt = this.shapeTilt;
            ltr = this.shapeLtr;
            clockwise = this.clockwise;
            stretch = (float) length / 100f;
            offset = (float) this.offset / 100f;
            spacing = (float) this.spacing / 100f;
            if (tilt == 2) {
                // Drawing on the path (tilt 2) ignores offset and spacing.
                offset = 0;
                spacing = 1;
            }
            switch (alignMode) {
                case 1:
                    align = ((w - tInfo.bounds.width()) / 2);
                    break;
                case 2:
                    align = w - tInfo.bounds.width();
                    break;
                default:
                    align = 0;
                    break;
            }
            align = align / w;
            align += offset;
            // Only values above 1 wrap to their fractional part: 0.125 + 0.95 = 1.075 becomes
            // 0.075. Exactly 1 and negative values are kept.
            if (align > 1) {
                align -= (int) align;
            }
            basePath.computeBounds(bounds, false);
            matrix.reset();
            // Move the shape to the origin before scaling so it fills w*scaleX by h*scaleY from
            // (0, 0).
            matrix.postTranslate(-bounds.left, -bounds.top);
            float sx = (w * scaleX) / bounds.width();
            float sy = (h * scaleY) / bounds.height();
            matrix.postScale(sx, sy);
            basePath.transform(matrix, warpedPath);
            pathMeasure.setPath(warpedPath, false);
            // Uniform scale that makes stretch * length equal w * spacing. For example, w 200,
            // spacing 1.2, stretch 0.5 and a path 800 long give 240 / 400 = 0.6. The path becomes
            // 480 long and the used part 240.
            float pscale = (w * spacing) / (pathMeasure.getLength() * stretch);
            matrix.reset();
            matrix.postScale(pscale, pscale);
            warpedPath.transform(matrix);
        } else {
            // Unknown modes leave an empty path.
            tInfo.path.reset();
            tInfo.posX = 0;
            return;
        }
        // Measure again, since warpedPath was rescaled after the last measurement.
        pathMeasure.setPath(warpedPath, false);
        float pathLength = pathMeasure.getLength();
        float length = stretch * pathLength;
        float start = align * length;
        // 기울기 2: 글리프 대신 경로 자체를 저장하고 텍스트는 경로 위에 그린다
        if (tilt == 2) {
            // posX becomes the horizontal offset passed to drawTextOnPath.
            tInfo.path.set(warpedPath);
            tInfo.posX = start;
            return;
        }
        float factor = (tInfo.bounds.width() / tInfo.spacing);
        tInfo.path.reset();
        int charCount = tInfo.breakCount;
        float sumWidth = 0;
        for (int i = 0; i < charCount; i++) {
            // Right to left walks the characters from the last one, so it is placed first along
            // the path.
            int index = (ltr ? i : (charCount - 1 - i));
            float width = tInfo.charWidths[index];
            // Centre the glyph on its anchor and shift the baseline off the path, by ascent for
            // clockwise paths and by descent otherwise.
            float offX = -width / 2;
            float offY = 0;
            if (clockwise) {
                offY = (-ascent);
            } else {
                offY = (-descent);
            }
            String text = tInfo.displayText;
            int startByte = tInfo.mapOffset(index);
            int endByte = tInfo.mapOffset(index + 1);
            p.getTextPath(text, startByte, endByte, offX, offY, glyphPath);
            // The anchor is the glyph's centre, as a fraction of w capped at 1, mapped onto the
            // used length after start.
            float ppos = start + (length * Math.min(((width / 2) + sumWidth) * factor / w, 1));
            // 경로 끝을 넘으면 처음으로 되돌린다
            if (ppos > pathLength) {
                // The length is subtracted only once.
                ppos -= pathLength;
            }
            pathMeasure.getPosTan(ppos, pos, tan);
            matrix.reset();
            // Rotation comes before translation so each glyph turns about its own anchor; tilt 0
            // only translates.
            if (tilt == 1) {
                matrix.postRotate((float) Math.toDegrees(Math.atan2(tan[1], tan[0])));
            }
            matrix.postTranslate(pos[0], pos[1]);
            glyphPath.transform(matrix);
            tInfo.path.addPath(glyphPath);
            sumWidth += width;
        }
    }

    /**
     * 경계선을 기반으로 텍스트 블록의 크기를 조정하고 위치를 지정하는 변환 계산
     *
     * @param tInfo           변환할 텍스트 정보
     * @param w               객체 너비
     * @param h               객체 높이
     * @param strokeExpandLtr 경계 보정 값
     * @param strokeExpandRtl 반시계 방향 도형과 곡선 아래쪽의 경계 보정 값
     */
    public void computeFit(TextSegment tInfo, float w, float h, float strokeExpandLtr, float strokeExpandRtl) {
        // The LTR correction enters with its sign flipped.
        float strokeExpand = -strokeExpandLtr;
        tInfo.path.computeBounds(bounds, false);
        // With tilt 2 the path holds the line the text is drawn on, not glyph outlines, so the
        // bounds are padded to leave room for the text.
        if (getActiveTilt() == 2) {
            if (mode == 1) {
                if (!clockwise) {
                    strokeExpand = strokeExpandRtl;
                }
                // Shape paths are padded by strokeExpand on every side, using the RTL value for
                // counter-clockwise shapes.
                scaleX = w / (bounds.width() + 2 * strokeExpand);
                scaleY = h / (bounds.height() + 2 * strokeExpand);
                offsetX = (bounds.left - strokeExpand) * scaleX;
                offsetY = (bounds.top - strokeExpand) * scaleY;
            } else {
                // Curves keep the width unpadded. They pad the top by strokeExpand and the bottom
                // by strokeExpandRtl.
                scaleX = w / bounds.width();
                scaleY = h / (bounds.height() + strokeExpand + strokeExpandRtl);
                offsetX = bounds.left * scaleX;
                offsetY = (bounds.top - strokeExpand) * scaleY;
            }

        } else {
            // Fit the glyph bounds to w by h. The offsets are the scaled top-left, so
            // applyTransform moves it to (x, y). For example, bounds (10, 20, 110, 70) into 200 by
            // 100 give scale 2, 2 and offsets 20, 40.
            scaleX = w / bounds.width();
            scaleY = h / bounds.height();
            offsetX = bounds.left * scaleX;
            offsetY = bounds.top * scaleY;
        }
    }

    /**
     * 텍스트 블록에 계산된 변환 적용
     *
     * @param tiInfo 변환할 최종 텍스트 정보
     * @param x      객체의 X 값
     * @param y      객체의 Y 값
     */
    public void applyTransform(TextSegment tiInfo, float x, float y) {
        if (getActiveTilt() == 2) {
            matrix.reset();
            // Translation only: drawOn scales the canvas later, so dividing by the scale makes the
            // final shift x - offsetX.
            matrix.postTranslate((x - offsetX) / scaleX, (y - offsetY) / scaleY);
            tiInfo.path.transform(matrix);
        } else {
            matrix.reset();
            // Scale before translate, because the offsets are already in scaled units.
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(x - offsetX, y - offsetY);
            tiInfo.path.transform(matrix);
        }
    }

    /**
     * 텍스트 블록을 캔버스 위에 렌더링
     *
     * @param c      대상 캔버스
     * @param tiInfo 렌더링할 텍스트 정보
     * @param p      페인트 객체
     */
    public void drawOn(Canvas c, TextSegment tiInfo, Paint p) {
        if (getActiveTilt() == 2) {
            // save and restore keep the block scale from leaking into later drawing.
            c.save();
            c.scale(scaleX, scaleY);
            if (isLtrForMode()) {
                c.drawTextOnPath(tiInfo.sourceText, tiInfo.path, tiInfo.posX, 0, p);
            } else {
                // Right to left draws the reversed text along the same path.
                c.drawTextOnPath(tiInfo.reversed(), tiInfo.path, tiInfo.posX, 0, p);
            }
            c.restore();
        } else {
            c.drawPath(tiInfo.path, p);
        }
    }

    /**
     * 저장된 설정 문자열 파싱
     *
     * @param data 직렬화된 문자열
     */
    public void parse(String data) {
        // mode is set first because reset keeps it. Null, empty or unrecognised data leaves curve
        // mode with no points.
        mode = 0;
        reset();
        if (data == null || data.length() <= 0) {
            return;
        }
        // Only the first two '|' segments are read.
        String[] sv = data.split("\\|");
        if (sv[0].startsWith("curve:")) {
            mode = 0;
            // "curve:" followed by nothing still yields one point at (0, 0), since splitting an
            // empty string gives one empty item. Entries without ':' and unparsable numbers also
            // become 0.
            String[] vpoints = sv[0].substring(6).split(",");
            if (vpoints.length > 0) {
                PointF[] point = new PointF[vpoints.length];
                for (int i = 0; i < point.length; i++) {
                    String[] points = vpoints[i].split(":");
                    float x = 0;
                    float y = 0;
                    if (points.length >= 2) {
                        try {
                            x = Float.parseFloat(points[0]);
                        } catch (Exception ignore) {
                        }
                        try {
                            y = Float.parseFloat(points[1]);
                        } catch (Exception ignore) {
                        }
                    }
                    point[i] = new PointF(x, y);
                }
                curvePoints = point;
            }
            if (sv.length >= 2) {
                parseParams(mode, sv[1]);
            }
        } else if (sv[0].startsWith("shape:")) {
            mode = 1;
            // The identifier is everything after "shape:" up to the first '|'.
            shape = sv[0].substring(6);
            if (sv.length >= 2) {
                parseParams(mode, sv[1]);
            }
        }
    }

    /**
     * 다른 WarpPath 설정 복사
     *
     * @param from 복사할 원본 경로
     */
    public void copyFrom(WarpPath from) {
        mode = from.mode;
        if (from.curvePoints != null) {
            // Points are deep-copied so edits to either object do not affect the other. Scale and
            // offset fields are not copied; computeFit recomputes them.
            this.curvePoints = new PointF[from.curvePoints.length];
            for (int i = 0; i < from.curvePoints.length; i++) {
                this.curvePoints[i] = new PointF(from.curvePoints[i].x, from.curvePoints[i].y);
            }
        } else {
            this.curvePoints = null;
        }
        tilt = from.tilt;
        ltr = from.ltr;
        shape = from.shape;
        shapeTilt = from.shapeTilt;
        shapeLtr = from.shapeLtr;
        clockwise = from.clockwise;
        offset = from.offset;
        length = from.length;
        spacing = from.spacing;
        // Forces refreshPath to rebuild from the copied settings.
        dirty = true;
    }

    /**
     * 휘기 편집 화면 열기
     *
     * @param context 응용프로그램 컨텍스트
     * @param gItem   편집할 텍스트 객체
     * @param sa      적용 시 호출할 동작
     */
    public static void openEditor(Context context, TextElement gItem, ShapeAction sa) {
        WarpPanel.show(context, gItem, sa);
    }

}
