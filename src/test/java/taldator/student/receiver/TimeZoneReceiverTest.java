/*
 * Sets the JVM default zone to New York and sends ACTION_TIMEZONE_CHANGED through the application,
 * so the receiver registered in the manifest gets it. The test then expects the default zone to be
 * Asia/Shanghai again.
 */
package taldator.student.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system's time-zone broadcast, which reaches the app through its manifest. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneReceiverTest {
    @Test
    public void aZoneChangeFromTheSystemPutsTheAppBackOnChinaTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra(Intent.EXTRA_TIMEZONE, "America/New_York"));
        // The broadcast is delivered on the main looper; without this idle the receiver has not
        // run yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Asia/Shanghai", TimeZone.getDefault().getID());
    }
}
