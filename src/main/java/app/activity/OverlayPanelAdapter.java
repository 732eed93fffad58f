/*
 * Lets a DrawingPanel act as an EditorDialogs.EditorHost by forwarding each call to its photo
 * view. getFlags and setStatus read and set the disabled overlay handles. getGuideModes and
 * setTitle read and set the alignment guides. Both setters also save their value under the tool
 * name plus ".HandleOff" or ".AlignmentGuides", so the choice is kept for later sessions.
 */
package app.activity;

import android.view.View;

import core.settings.SettingsStore;

import app.shape.EditableItem;

class OverlayPanelAdapter
  implements EditorDialogs.EditorHost
{

    OverlayPanelAdapter(DrawingPanel drawingpanel)
    {
        super();
        target = drawingpanel;
    }

    @Override
    public float getScale2()
    {
        return target.getPhotoView().getScale();
    }

    @Override
    public String getFlags()
    {
        return target.getPhotoView().getOverlayObjectDisabledHandles();
    }

    @Override
    public View getAnchorView()
    {
        return target.getPhotoView();
    }

    @Override
    public String getGuideModes()
    {
        return target.getPhotoView().getOverlayObjectAlignGuide();
    }

    @Override
    public void setStatus(String s)
    {
        target.getPhotoView().setOverlayObjectDisabledHandles(s);
        SettingsStore.getInstance().putString((new StringBuilder()).append(target.getToolName()).append(".HandleOff").toString(), s);
    }

    @Override
    public void setTitle(String s)
    {
        target.getPhotoView().setOverlayObjectAlignGuide(s);
        SettingsStore.getInstance().putString((new StringBuilder()).append(target.getToolName()).append(".AlignmentGuides").toString(), s);
    }

    @Override
    public EditableItem getObject()
    {
        return target.getPhotoView().getOverlayObject();
    }

    @Override
    public void applyObject(EditableItem editableitem, int i)
    {
        // Both arguments are ignored; the call only refreshes the overlay object.
        target.getPhotoView().refreshOverlayObject();
    }

    final DrawingPanel target;
}
