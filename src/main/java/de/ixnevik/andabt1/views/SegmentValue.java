/*
 * One gauge segment: a fixed index and a mutable value. StatusView uses the value as the segment's
 * alpha, and the controller sets it to 0 or 1.
 */
package de.ixnevik.andabt1.views;

public class SegmentValue {
    private final int index;
    private double value;

    public SegmentValue(int index, double value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
