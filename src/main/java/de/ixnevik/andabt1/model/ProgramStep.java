package de.ixnevik.andabt1.model;

/**
 * One step of the simulation program: two raw 10-bit sensor values, set one after the other.
 */
public class ProgramStep {
    private final int firstValue;
    private final int secondValue;

    public ProgramStep(final int firstValue, final int secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }
}
