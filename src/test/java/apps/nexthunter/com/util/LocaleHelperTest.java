/*
 * Checks how LocaleHelper chooses a language. The JVM default locale counts only when the app
 * supports it, "en" is used otherwise, and a stored choice wins over both. onAttach hands back a
 * context set to the chosen language, and the default locale is restored after the test.
 */
package apps.nexthunter.com.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {
    /**
     * This is captured when the test instance is built, before the test changes the default.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void deviceLanguageCountsOnlyWhenSupportedAndAStoredChoiceWins() {
        Application context = RuntimeEnvironment.getApplication();
        // "in" is Java's older code for Indonesian, and the helper reports it as "id".
        Locale.setDefault(new Locale("in", "ID"));
        assertEquals("id", LocaleHelper.getLanguage(context));
        Locale.setDefault(new Locale("pt", "BR"));
        // For Portuguese the region is kept, giving pt_BR instead of plain "pt".
        assertEquals("pt_BR", LocaleHelper.getLanguage(context));
        Locale.setDefault(Locale.FRANCE);
        assertEquals("en", LocaleHelper.getLanguage(context));

        // The choice is stored while the default is still French, which would otherwise give "en".
        LocaleHelper.persist(context, "pt_BR");
        assertEquals("pt_BR", LocaleHelper.getLanguage(context));
        Context attached = LocaleHelper.onAttach(context);
        Locale locale = attached.getResources().getConfiguration().getLocales().get(0);
        assertEquals("pt", locale.getLanguage());
        assertEquals("BR", locale.getCountry());
    }
}
