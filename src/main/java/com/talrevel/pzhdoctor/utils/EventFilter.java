/*
 * Drops events older than ones already seen for the same event type and publisher account. One
 * process-wide instance remembers the newest publish time per pair across all calls. Each kept
 * event updates that record, so within one list a later entry that is older than an earlier kept
 * one is dropped too.
 */
package com.talrevel.pzhdoctor.utils;

import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件过滤。 <br>
 * 对于同一发布者的同一类型事件，丢弃比已记录事件更早发布的事件。
 */
public class EventFilter {
    private Map<KeyModel, Long> timeFilter;

    private static class Instance {
        private static EventFilter instance = new EventFilter();
    }

    private EventFilter() {
        timeFilter = new HashMap<KeyModel, Long>();
    }

    public static EventFilter getInstance() {
        return Instance.instance;
    }

    public List<Event> filterOlderEvent(List<Event> eventList) {

        // A null or empty list gives null, not an empty list, so callers must check for null.
        if (eventList == null || eventList.isEmpty()) {
            return null;
        }

        List<Event> remainEventList = new ArrayList<Event>();

        for (Event e : eventList) {
            KeyModel k = new KeyModel(e.getEventType(), e.getPublisherAccount());

            long eventPublishTime = e.getPublishTime();
            boolean isOlderEvent = false;
            if (timeFilter.containsKey(k)) {
                long oldEventPublishTime = timeFilter.get(k);
                // Only a strictly earlier time is dropped: with 1000 recorded, an event at 999 is
                // skipped, while one at 1000 is kept and rewrites the same value.
                isOlderEvent = eventPublishTime < oldEventPublishTime;
            }

            if (isOlderEvent) {
                continue;
            } else {
                timeFilter.put(k, eventPublishTime);
            }
            remainEventList.add(e);
        }

        return remainEventList;
    }

    private static class KeyModel {
        private String id = "";
        private int eventType;


        public KeyModel(int type, String id) {
            this.eventType = type;
            this.id = id;
        }

        public int hashCode() {
            // A null id hashes to the event type alone, which fits equals treating two null ids as
            // equal.
            return id == null ? eventType : (eventType + id.hashCode() * 32);
        }

        public boolean equals(Object obj) {
            if (obj != null && obj instanceof KeyModel) {
                KeyModel k = (KeyModel) obj;

                return eventType == k.eventType && (id == null ? k.id == null : id.equals(k.id));
            } else {
                return false;
            }
        }
    }
}
