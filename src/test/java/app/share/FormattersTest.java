/*
 * Runs two checks under Robolectric on a plain Application: how DurationFormatter picks its unit,
 * and how CommaSplitUtils splits at a comma.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The text rules behind the red-packet countdown and the punch card's two emoji halves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormattersTest {

    @Test
    public void durationTakesTheLargestUnitPastItsStrictThreshold() {
        // Exactly 60 stays in seconds and 61 moves to minutes, so each unit is used only for
        // values strictly above its size.
        assertEquals("60秒", DurationFormatter.formatDuration(60));
        assertEquals("1分1秒", DurationFormatter.formatDuration(61));
        assertEquals("1小时0分1秒", DurationFormatter.formatDuration(3601));
        assertEquals("24小时0分0秒", DurationFormatter.formatDuration(86400));
        // 86401 + 3600 = 90001 seconds. Past a day only the whole days show, and the extra hour is
        // dropped.
        assertEquals("1天", DurationFormatter.formatDuration(86401 + 3600));
    }

    @Test
    public void commaSplitsAtTheFirstCommaOnly() {
        assertEquals("a", CommaSplitUtils.firstPart("a,b,c"));
        assertEquals("b,c", CommaSplitUtils.secondPart("a,b,c"));
        // Without a comma there is nothing to split, so the result is null rather than the whole
        // string.
        assertNull(CommaSplitUtils.firstPart("abc"));
        assertNull(CommaSplitUtils.secondPart(""));
    }
}
