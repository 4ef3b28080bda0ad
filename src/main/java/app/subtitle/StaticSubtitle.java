/*
 * Subtitle with a single event at time 0: every cue in the list applies from time 0 onward, and
 * none applies before it.
 */
package app.subtitle;

import text.Subtitle;

import util.Assertions;

import java.util.Collections;
import java.util.List;

/**
 * 字幕
 */
final class StaticSubtitle implements Subtitle {
    private final List cues;

    public StaticSubtitle(List cues) {
        this.cues = cues;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        // Index 0 is the only valid event index.
        Assertions.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Time -5 gives index 0, the event still ahead; time 0 or later gives -1, since no later
        // event exists.
        return timeUs < 0L ? 0 : -1;
    }

    @Override
    public List getCues(long timeUs) {
        return timeUs >= 0L ? this.cues : Collections.emptyList();
    }
}
