/*
 * Supplies PickerDialog with a NumberPicker whose positions are the list indices and whose labels
 * are the option strings. getCurrentItemPosition reads the picked index after show.
 */
package taldator.student.utils;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Picks one of a list of options on a wheel; the confirm listener reads the picked position.
 */
public class OptionPickerDialog extends PickerDialog<OptionPickerDialog> {

    private final List<String> options;
    private NumberPicker picker;

    private OptionPickerDialog(Context context, List<String> options) {
        super(context);
        this.options = options;
    }

    public static OptionPickerDialog create(Context context, List<String> options) {
        return new OptionPickerDialog(context, options);
    }

    @Override
    protected View createPicker() {
        picker = new NumberPicker(context);
        picker.setMinValue(0);
        // The range matches the list indices: three options give the values zero to two.
        picker.setMaxValue(options.size() - 1);
        // NumberPicker shows these labels in place of the numbers, one label per value in the
        // range.
        picker.setDisplayedValues(options.toArray(new String[0]));
        // Without wrapping, the wheel stops at the first and the last option.
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    /**
     * The picker is null until createPicker runs during show.
     */
    public int getCurrentItemPosition() {
        return picker.getValue();
    }
}
