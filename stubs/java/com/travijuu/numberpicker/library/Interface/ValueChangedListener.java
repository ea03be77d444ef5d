// Stand-in for the NumberPicker library's ValueChangedListener (com.travijuu.numberpicker.library),
// written from this project's callers (some pass a lambda).
package com.travijuu.numberpicker.library.Interface;

import com.travijuu.numberpicker.library.Enums.ActionEnum;

/**
 * Told the new value each time the user changes a
 * {@link com.travijuu.numberpicker.library.NumberPicker}.
 */
public interface ValueChangedListener {

    void valueChanged(int value, ActionEnum action);
}
