/*
 * An ordered list of SegmentValue objects without repeats, with the most recently added last. add
 * goes through addUnique. SegmentValue defines no equals, so matching is by identity.
 */
package de.ixnevik.andabt1.views;

import android.util.Log;

import java.util.ArrayList;

public class SegmentHistory extends ArrayList {
    final StatusController owner;
    private final String tag = SegmentHistory.class.getName();

    public SegmentHistory(StatusController owner) {
        super();
        this.owner = owner;
        Log.d(tag, "Constructor");
    }


    public boolean addUnique(SegmentValue segmentValue) {
        // The size check below stops an empty list from matching index -1 against size - 1.
        int index = lastIndexOf(segmentValue);
        //does it exist ?
        if (size() > 0 && index == size() - 1) {
            return false;
        } else if (index < 0) {
            return super.add(segmentValue);
        } else {
            // A value that is present but not last is moved to the end, e.g. [a, b, c] plus a
            // gives [b, c, a].
            remove(segmentValue);
            return super.add(segmentValue);
        }
    }

    @Override
    public boolean add(Object object) {
        return addUnique((SegmentValue) object);
    }
}
