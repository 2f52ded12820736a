/*
 * Supplies ThemeManagerAbstract with the style resource ids for the black, dark and light app
 * themes and for the dark and light dialog styles.
 */
package apps.nexthunter.com;

public class ThemeManager extends ThemeManagerAbstract {
    @Override
    protected int getThemeBlack() {
        return R.style.YalpStoreThemeBlack;
    }

    @Override
    protected int getThemeDark() {
        return R.style.YalpStoreThemeDark;
    }

    @Override
    protected int getThemeLight() {
        return R.style.YalpStoreThemeLight;
    }

    @Override
    protected int getDialogThemeDark() {
        return R.style.YalpStoreDialogStyleDark;
    }

    @Override
    protected int getDialogThemeLight() {
        return R.style.YalpStoreDialogStyleLight;
    }

}
