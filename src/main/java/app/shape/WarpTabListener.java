package app.shape;

import android.content.Context;

import app.activity.BaseActivity;
import app.activity.dialogs.PresetManager;

import core.settings.SettingsStore;

import lib.ui.widget.LTabBar;

/** 탭 리스너 */
final class WarpTabListener implements LTabBar.TabListener {

    /** 타겟 뷰 */
    final WarpView view;
    /** 프리셋 화면을 여는 컨텍스트 */
    final Context context;
    /** 탭 바 */
    final LTabBar tabBar;
    /** UI 동기화를 위한 패널 인스턴스 */
    final WarpPanel.WarpSizePanel listener;
    /** UI 동기화를 위한 패널 인스턴스 */
    final WarpPanel.WarpOptionsPanel listener2;

    /**
     * 생성자
     *
     * @param view 타겟 뷰
     * @param context 컨텍스트
     * @param tabBar 탭 바
     * @param p1 탭 패널
     * @param p2 탭 패널
     */
    WarpTabListener(WarpView view, Context context, LTabBar tabBar, WarpPanel.WarpSizePanel p1, WarpPanel.WarpOptionsPanel p2) {
        this.view = view;
        this.context = context;
        this.tabBar = tabBar;
        this.listener = p1;
        this.listener2 = p2;
    }

    @Override
    public void onTabSelected(int index, String text) {
        // The tab index is the warp mode. Each mode keeps its own settings, so switching back
        // restores them. Other indices are ignored.
        if (index == 0) {
            view.getWarp().setMode(0);
            view.postInvalidate();
        } else if (index == 1) {
            view.getWarp().setMode(1);
            view.postInvalidate();
        }
    }

    @Override
    public void onTabReselected(int index, String text) {
        // A tab 0 click opens the preset chooser with the current settings under "data". The
        // context must be a BaseActivity.
        if (index == 0) {
            SettingsStore.CurveSettings item = new SettingsStore.CurveSettings();
            item.putString("data", view.getWarp().serialize());
            new PresetManager((BaseActivity) context, "Object.Text.Warp").showPresetChooser(new WarpDataListener(this), item);
        }
    }

}
