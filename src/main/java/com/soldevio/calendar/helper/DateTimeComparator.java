/*
 * Orders date-times newest first: an earlier first argument returns 1, so sorting puts later times
 * ahead.
 */
package com.soldevio.calendar.helper;

import java.time.LocalDateTime;

import java.util.Comparator;

public class DateTimeComparator implements Comparator<LocalDateTime> {

    @Override
    public int compare(LocalDateTime o1, LocalDateTime o2) {
        if (o1.isEqual(o2)) {
            return 0;
        }
        return o1.isBefore(o2) ? 1 : -1;
    }
}
