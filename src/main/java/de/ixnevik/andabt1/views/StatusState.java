/*
 * Phases of the segment trail that StatusController switches between on each reading.
 */
package de.ixnevik.andabt1.views;

public enum StatusState {
    Drawing, Idle, GoToIdle;
}
