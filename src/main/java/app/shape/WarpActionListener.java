package app.shape;

import lib.ui.widget.DialogBuilder;

/** 대화상자 버튼 클릭 리스너 */
final class WarpActionListener implements DialogBuilder.ButtonClickListener {

    /** 타겟 뷰 */
    final WarpView view;
    /** UI 동기화를 위한 패널 인스턴스 */
    final WarpPanel.WarpSizePanel tabCallback;
    /** UI 동기화를 위한 패널 인스턴스 */
    final WarpPanel.WarpOptionsPanel saveCallback;
    /** 휘기를 적용할 텍스트 객체 */
    final TextElement ga;
    /** ShapeAction 인스턴스 */
    final ShapeAction sa;

    /**
     * 생성자
     *
     * @param view 타겟 뷰
     * @param tabCallback 동기화할 패널
     * @param saveCallback 동기화할 패널
     * @param ga 텍스트 객체
     * @param sa 적용 시 호출할 동작
     */
    WarpActionListener(WarpView view, WarpPanel.WarpSizePanel tabCallback, WarpPanel.WarpOptionsPanel saveCallback, TextElement ga, ShapeAction sa) {
        this.view = view;
        this.tabCallback = tabCallback;
        this.saveCallback = saveCallback;
        this.ga = ga;
        this.sa = sa;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int which) {
        // Button 2 cancels, 1 resets the warp and keeps the dialog open, 0 applies.
        if (which == 2) {
            builder.dismissDialog();
        } else if (which == 1) {
            view.resetWarp();
            tabCallback.refresh();
            saveCallback.refresh();
        } else if (which == 0) {
            builder.dismissDialog();
            // copyFrom copies the points, so later edits in the view do not change the text
            // object.
            this.ga.getWarp().copyFrom(view.getWarp());
            try {
                // Failures while applying are printed and swallowed; the dialog is already closed.
                sa.apply(ga);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
