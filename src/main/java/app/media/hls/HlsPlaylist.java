/*
 * Abstract base for parsed playlists, holding the base URI, the tags and the independent-segments
 * flag.
 */
package app.media.hls;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.offline.FilterableManifest;

public abstract class HlsPlaylist implements FilterableManifest {
    public final String baseUri;
    public final List tags;
    public final boolean hasIndependentSegments;

    protected HlsPlaylist(String baseUri, List tags, boolean hasIndependentSegments) {
        this.baseUri = baseUri;
        // The tags list is wrapped as a read-only view, not copied; a null list throws.
        this.tags = Collections.unmodifiableList(tags);
        this.hasIndependentSegments = hasIndependentSegments;
    }
}
