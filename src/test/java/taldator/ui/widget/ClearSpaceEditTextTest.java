/*
 * Checks ClearSpaceEditText's grouping options on a field built in code. With "-" as the separator
 * and a group size of 4, eleven digits show as groups of 3, 4 and 4 (19900000000 becomes
 * 199-0000-0000), and getRealText returns the digits without separators. Letters are kept when the
 * caller's allowed characters or the mixed type admit them.
 */
package taldator.ui.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grouping field's settings that no screen uses yet: another separator, the caller's characters, a type switch. */
@RunWith(RobolectricTestRunner.class)
public class ClearSpaceEditTextTest {
    @Test
    public void aCallersSeparatorGroupsTheTextAndComesOffAgain() {
        ClearSpaceEditText field = new ClearSpaceEditText(RuntimeEnvironment.getApplication());
        field.setEnabledReplace(true, 4, "-");
        field.setText("19900000000");
        assertEquals("199-0000-0000", field.getText().toString());
        assertEquals("19900000000", field.getRealText());
    }

    @Test
    public void lettersAreTakenWhereTheCallersCharactersOrTheMixedTypeAllowThem() {
        ClearSpaceEditText field = new ClearSpaceEditText(RuntimeEnvironment.getApplication());
        field.setEnabledReplace(ClearSpaceEditText.TYPE_NUMERIC, "0123456789abcdef ", 4, " ");
        field.getText().append("ab12");
        assertEquals("ab12", field.getRealText());

        field.setText("");
        // NUMERIC is set before MIXED, so the later call is the one in force when the letters are
        // appended.
        field.setContentType(ClearSpaceEditText.TYPE_NUMERIC);
        field.setContentType(ClearSpaceEditText.TYPE_MIXED);
        field.getText().append("ab12");
        assertEquals("ab12", field.getRealText());
    }
}
