/*
 * Supplies parsers for playlists, either given the main playlist and the previous media playlist,
 * or without that context.
 */
package app.media.hls;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

public interface PlaylistParserFactory {
    ParsingLoadable.Parser createPlaylistParser(com.google.android.exoplayer2.source.hls.playlist.d_2 mainPlaylist,
                                                HlsMediaPlaylist previousMediaPlaylist);

    ParsingLoadable.Parser createDefaultPlaylistParser();
}
