/*
 * Pairs a stored int with display text. toString returns the label, so an ArrayAdapter shows the
 * label.
 */
package com.ixnonor.diarywithlock.utility;

public class ValueLabel {
    private int value;
    private String label;

    public ValueLabel(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
