/*
 * Decorates another PlaylistParserFactory so that each parser the delegate creates, for a main
 * playlist or the default case, is wrapped in a FilteringManifestParser together with the stored
 * stream keys. The arguments are passed to the delegate unchanged.
 */
package app.media.hls;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import offline.FilteringManifestParser;

import java.util.List;

public final class FilteringPlaylistParserFactory implements PlaylistParserFactory {
    private final PlaylistParserFactory factory;
    /**
     * The same list instance is handed to every wrapper this factory creates.
     */
    private final List streamKeys;

    public FilteringPlaylistParserFactory(PlaylistParserFactory factory, List streamKeys) {
        this.factory = factory;
        this.streamKeys = streamKeys;
    }

    @Override
    public ParsingLoadable.Parser createPlaylistParser(com.google.android.exoplayer2.source.hls.playlist.d_2 mainPlaylist,
                                                       HlsMediaPlaylist previousMediaPlaylist) {
        return new FilteringManifestParser(this.factory.createPlaylistParser(mainPlaylist, previousMediaPlaylist), this.streamKeys);
    }

    @Override
    public ParsingLoadable.Parser createDefaultPlaylistParser() {
        return new FilteringManifestParser(this.factory.createDefaultPlaylistParser(), this.streamKeys);
    }
}
