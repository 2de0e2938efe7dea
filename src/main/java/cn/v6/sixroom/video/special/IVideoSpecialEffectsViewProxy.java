package cn.v6.sixroom.video.special;

/**
 * A view that plays video effects. Java, so that isRunning() can be read both as a call and as a
 * Kotlin property.
 */
public interface IVideoSpecialEffectsViewProxy {
    void startPlay(VideoSrc.Priority priority, String path, int loopNum);

    void stopPlay();

    void release();

    boolean isRunning();
}
