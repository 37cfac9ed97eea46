// Stand-in for ijkplayer (not served): there is no native decoder, so a source is kept but never gets prepared; no frames, no sound.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {
    private String dataSource;

    /** The native libraries are not shipped; nothing is loaded. */
    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }

    public static void native_profileBegin(String libName) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /** Without a decoder the source never becomes ready, so no listener is called. */
    @Override
    public void prepareAsync() {
        if (dataSource == null) throw new IllegalStateException("no data source");
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void seekTo(long msec) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void release() {
        dataSource = null;
    }
}
