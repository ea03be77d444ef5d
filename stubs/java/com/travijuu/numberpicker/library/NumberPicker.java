// Small working replacement for the NumberPicker library (com.travijuu.numberpicker.library), written
// from this project's callers: a minus button, the value and a plus button in a row.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnonex.plankworkout.R;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;

/**
 * A horizontal picker of an int between min and max. Plus adds the unit (step), minus subtracts
 * it; both stop at the bounds and tell the listener when the value changed. XML attributes (app
 * namespace): min (default 0), max (default 999999), value (default 1), unit (default 1).
 */
public class NumberPicker extends LinearLayout {

    private static final int DEFAULT_MIN = 0;
    private static final int DEFAULT_MAX = 999999;
    private static final int DEFAULT_VALUE = 1;
    private static final int DEFAULT_UNIT = 1;

    private final TextView valueView;
    private int min = DEFAULT_MIN;
    private int max = DEFAULT_MAX;
    private int unit = DEFAULT_UNIT;
    private int value;
    private ValueChangedListener valueChangedListener;

    public NumberPicker(@NonNull Context context) {
        this(context, null);
    }

    public NumberPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                step(-unit, ActionEnum.DECREMENT);
            }
        });
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(3);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                step(unit, ActionEnum.INCREMENT);
            }
        });
        addView(minus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int initial = DEFAULT_VALUE;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker, defStyleAttr, 0);
            try {
                min = a.getInt(R.styleable.NumberPicker_min, DEFAULT_MIN);
                max = a.getInt(R.styleable.NumberPicker_max, DEFAULT_MAX);
                unit = a.getInt(R.styleable.NumberPicker_unit, DEFAULT_UNIT);
                initial = a.getInt(R.styleable.NumberPicker_value, DEFAULT_VALUE);
            } finally {
                a.recycle();
            }
        }
        setValue(initial);
    }

    /**
     * Sets the lower bound; a value below it is raised to it (the listener is not told).
     */
    public void setMin(int min) {
        this.min = min;
        setValue(value);
    }

    /**
     * Sets the upper bound; a value above it is lowered to it (the listener is not told).
     */
    public void setMax(int max) {
        this.max = max;
        setValue(value);
    }

    /**
     * Shows the value, brought within [min, max]; the listener is not told.
     */
    public void setValue(int value) {
        this.value = clamp(value);
        valueView.setText(String.valueOf(this.value));
    }

    public int getValue() {
        return value;
    }

    public void setValueChangedListener(@Nullable ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    /**
     * Moves the value by delta within the bounds and tells the listener if it changed.
     */
    private void step(int delta, ActionEnum action) {
        int newValue = clamp((long) value + delta);
        if (newValue == value) {
            return;
        }
        setValue(newValue);
        if (valueChangedListener != null) {
            valueChangedListener.valueChanged(value, action);
        }
    }

    private int clamp(long candidate) {
        if (candidate > max) {
            candidate = max;
        }
        if (candidate < min) {
            candidate = min;
        }
        return (int) candidate;
    }
}
