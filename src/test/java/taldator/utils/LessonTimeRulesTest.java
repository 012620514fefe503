/*
 * Pins the default time zone to Asia/Shanghai so that DateUtils.string2Millis reads its yyyy-MM-dd
 * HH:mm:ss strings at UTC+8, and checks that getTimeSpan in minutes rounds down.
 */
package taldator.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class LessonTimeRulesTest {
    @Test
    public void lessonTimesParseInChinaTimeAndLengthsRoundDown() {
        // The default zone is saved and restored in the finally block, because TimeZone.setDefault
        // changes it for the whole JVM and for any later tests.
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            long start = DateUtils.string2Millis("2024-05-06 08:00:00");
            // 08:00 at UTC+8 is 00:00 UTC, which is what this millisecond value encodes.
            assertEquals(1714953600000L, start);
            // the 30- and 60-minute lessons get their early end; a second short is not 30
            assertEquals(30, DateUtils.getTimeSpan(start, DateUtils.string2Millis("2024-05-06 08:30:00"), ConstUtils.TimeUnit.MIN));
            assertEquals(29, DateUtils.getTimeSpan(start, DateUtils.string2Millis("2024-05-06 08:29:59"), ConstUtils.TimeUnit.MIN));
            assertEquals(60, DateUtils.getTimeSpan(start, DateUtils.string2Millis("2024-05-06 09:00:00"), ConstUtils.TimeUnit.MIN));
            // A slash-separated date with no time does not match the pattern and gives -1 instead
            // of throwing.
            assertEquals(-1, DateUtils.string2Millis("2024/05/06"));
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
