/*
 * Byte counts step up by units of 1024 and keep one decimal, which is dropped when it is zero.
 */
package apps.nexthunter.com.util;

import static org.junit.Assert.assertEquals;

import apps.nexthunter.com.Util;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void byteSizesReadInStepsOf1024WithOneDecimal() {
        assertEquals("512 B", Utils.bytesIntoHumanReadable(512));
        assertEquals("1.5 KB", Utils.bytesIntoHumanReadable(1536));
        assertEquals("5 MB", Utils.bytesIntoHumanReadable(5L * 1024 * 1024));
        // 1288490189 / 1073741824 is just over 1.2, shown as "1.2 GB".
        assertEquals("1.2 GB", Utils.bytesIntoHumanReadable(1288490189L));
        // The Play search rows show sizes through Util
        assertEquals("1.5 KB", Util.readableFileSize(1536));
    }
}
