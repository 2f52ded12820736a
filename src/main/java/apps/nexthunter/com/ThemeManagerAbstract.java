/*
 * Declares getters only: each returns a style resource id, and the class holds no state and no
 * logic for choosing among them.
 */
package apps.nexthunter.com;

/**
 * The style resources a theme manager has to supply: one theme per look and one dialog style per
 * light or dark look.
 */
public abstract class ThemeManagerAbstract {

    protected abstract int getThemeBlack();

    protected abstract int getThemeDark();

    protected abstract int getThemeLight();

    protected abstract int getDialogThemeDark();

    protected abstract int getDialogThemeLight();
}
