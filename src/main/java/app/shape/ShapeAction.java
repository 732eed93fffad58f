/*
 * An abstract single-method action that applies a change to an EditableItem layer.
 */
package app.shape;

/**
 * Shape情報の変更処理クラス
 */
public abstract class ShapeAction {
    public abstract void apply(EditableItem layer);
}
