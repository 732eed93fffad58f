/*
 * Receives results from a ShapeStyleDialog for an ObjectLayer: on preview and on confirm it stores
 * the given shape layer as the controller's shapeRenderer, resets the button text, and reapplies
 * the blend with that layer's alpha and blend mode.
 */
package app.activity;

import android.content.Context;
import android.widget.Button;

import app.shape.ShapeLayer;
import app.language.LocaleManager;

class ProcessCallback implements ShapeStyleDialog.ResultCallback {
    final ObjectLayer controller;
    final ToolPage page;
    final Button button;

    ProcessCallback(ObjectLayer progressController, ToolPage toolPage, Button button) {
        this.controller = progressController;
        this.page = toolPage;
        this.button = button;
    }

    @Override
    public void onPreview(ShapeLayer guideBase, ShapeLayer guideBase2) {
        // Only the second layer argument is kept; the first is not read.
        this.controller.shapeRenderer = guideBase2;
        Context context = this.page.getContext();
        this.button.setText(LocaleManager.getString(context, 69));
        this.controller.applyBlend(this.page, context, this.controller.shapeRenderer.getAlpha(), this.controller.shapeRenderer.getBlendMode());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(ShapeLayer guideBase) {
        this.controller.shapeRenderer = guideBase;
        Context context = this.page.getContext();
        this.button.setText(LocaleManager.getString(context, 69));
        this.controller.applyBlend(this.page, context, this.controller.shapeRenderer.getAlpha(), this.controller.shapeRenderer.getBlendMode());
    }
}
