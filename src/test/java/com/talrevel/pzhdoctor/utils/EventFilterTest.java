/*
 * Checks that EventFilter.filterOlderEvent keeps, among events sharing their first two constructor
 * arguments, only the one with the largest third argument, and keeps other events in input order.
 * It also checks that an empty list gives null.
 */
package com.talrevel.pzhdoctor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.sdk.event.model.Event;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EventFilterTest {

    @Test
    public void keepsOnlyEventsNotOlderThanTheNewestPerPublisherAndType() {
        EventFilter filter = EventFilter.getInstance();
        Event newer = new Event(1, "filterA", 200);
        Event older = new Event(1, "filterA", 100);
        Event otherType = new Event(2, "filterA", 50);
        Event otherPublisher = new Event(1, "filterB", 50);
        List<Event> kept = filter.filterOlderEvent(Arrays.asList(newer, older, otherType, otherPublisher));
        assertEquals(Arrays.asList(newer, otherType, otherPublisher), kept);
        // With the older event placed first, only the newer one is still expected, so the result
        // must not depend on input order.
        assertEquals(Collections.singletonList(newer), filter.filterOlderEvent(Arrays.asList(older, newer)));
        assertNull(filter.filterOlderEvent(Collections.<Event>emptyList()));
    }
}
