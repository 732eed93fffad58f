package app.activity;

/**
 * One entry of the drawer and overflow menus: the action id that onMenuItemSelected receives,
 * the icon resource, the title, and whether it can be chosen.
 */
public class MenuEntry {
    public final int id;
    public final int icon;
    public final String title;
    public final boolean enabled;

    public MenuEntry(int id, int icon, String title, boolean enabled) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.enabled = enabled;
    }
}
