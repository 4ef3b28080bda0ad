/*
 * Builds ExoPlayer's HlsPlaylistParser instances, either seeded with a main playlist and the
 * previous media playlist, or using the no-argument constructor when neither is given.
 */
package app.media.hls;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

public final class HlsPlaylistParserFactory implements PlaylistParserFactory {
    @Override
    public ParsingLoadable.Parser createPlaylistParser(com.google.android.exoplayer2.source.hls.playlist.d_2 mainPlaylist,
                                                       HlsMediaPlaylist previousMediaPlaylist) {
        return new HlsPlaylistParser(mainPlaylist, previousMediaPlaylist);
    }

    @Override
    public ParsingLoadable.Parser createDefaultPlaylistParser() {
        return new HlsPlaylistParser();
    }
}
