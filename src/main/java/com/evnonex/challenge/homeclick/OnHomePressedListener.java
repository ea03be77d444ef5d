/*
 * Callback contract for reporting a short or long press of the home button.
 */
package com.evnonex.challenge.homeclick;

public interface OnHomePressedListener {
    void onHomeLongPressed();

    void onHomePressed();
}
