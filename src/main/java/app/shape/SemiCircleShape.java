/*
 * Defines a half-disc shape layer that can be hollowed by a smaller concentric half disc. The
 * hollow's radius is set as a percentage of the outer radius. The percentage is clamped to 0..95
 * and saved and restored through ParamStore after the base class properties. It is also carried
 * over when an instance is cloned through newInstance and copyFrom.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 半円の図形
 */
public class SemiCircleShape extends MenuShape {
    /**
     * A scratch rectangle reused for both arcs on every path build.
     */
    private RectF arcBounds = new RectF();
    private int concaveLength = 0;

    public SemiCircleShape(Context context) {
        super(context);
    }

    /**
     * 円形部分の凹んでいる長さを取得 (0 ～ 95)
     */
    public int getConcaveLength() {
        return this.concaveLength;
    }
    @Override
    public EditableItem newInstance(Context context) {
        GuideBase layer = new SemiCircleShape(context);
        layer.copyFrom(this);
        return layer;
    }

    /**
     * パスにボーダーの開始座標、コーナーの角度やコーナー数など情報を追加する
     * @param path      パスオブジェクト
     * @param bounds    境界の四角形
     */
    @Override
    protected void addBoundsPath(Path path, RectF bounds) {
        path.moveTo(bounds.left, bounds.top);
        // The flat edge is the left side of bounds, so the horizontal radius equals the width. The
        // ellipse therefore reaches one width to the left of bounds. For a box at left 0 that is
        // 100 wide, it spans x -100..100, and the -90 to +90 sweep traces only the right half.
        final float radius = bounds.width();
        arcBounds.set(bounds.left - radius, bounds.top, bounds.left + radius, bounds.bottom);
        path.arcTo(arcBounds, -90, 180);
        if (this.concaveLength > 0) {
            // With concaveLength 40 and width 100, the inner radius is 40. The inner arc is swept
            // backwards from bottom to top, so the outline ends back at the top-left corner before
            // close.
            final float cr = this.concaveLength * radius / 100f;
            arcBounds.set(bounds.left - cr, bounds.top, bounds.left + cr, bounds.bottom);
            path.arcTo(arcBounds, 90, -180);
        }
        path.close();
    }

    @Override
    protected void readProperties(ParamStore p) {
        super.readProperties(p);
        // Loading through the setter clamps a stored value that falls outside 0..95.
        setConcaveLength(p.getInt("concaveLength", this.concaveLength));
    }

    @Override
    protected void writeProperties(ParamStore p) {
        super.writeProperties(p);
        p.putInt("concaveLength", this.concaveLength);
    }

    /**
     * 円形部分の凹んでいる長さを設定 (0 ～ 95)
     */
    public void setConcaveLength(final int length) {
        this.concaveLength = Math.min(Math.max(length, 0), 95);
    }

    @Override
    public void onCopiedFrom(GuideBase other) {
        super.onCopiedFrom(other);
        if (other instanceof SemiCircleShape) {
            SemiCircleShape src = ((SemiCircleShape)other);
            this.concaveLength = src.concaveLength;
        }
    }

    /** 変更のある項目を比較して返す */
    @Override
    protected boolean hasPropertyChanges(ParamStore p) {
        // A missing key defaults to the current value, so an absent entry counts as unchanged.
        return super.hasPropertyChanges(p)
            || this.concaveLength != p.getInt("concaveLength", this.concaveLength)
        ;
    }


    /**
     * 横幅比率を取得する
     */
    @Override
    public float getContentWidth() {
        return 0.5f;
    }

    /**
     * レイヤーのタイプ文字を取得
     */
    @Override
    public String getType() {
        return "SemiCircle";
    }

}
