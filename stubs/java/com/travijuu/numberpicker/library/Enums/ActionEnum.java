// Stand-in for the NumberPicker library's ActionEnum (com.travijuu.numberpicker.library), written from
// this project's callers.
package com.travijuu.numberpicker.library.Enums;

/**
 * What changed a {@link com.travijuu.numberpicker.library.NumberPicker}'s value: its plus button,
 * its minus button, or typing (which this replacement does not offer).
 */
public enum ActionEnum {
    INCREMENT, DECREMENT, MANUAL
}
