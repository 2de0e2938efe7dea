package cn.v6.sixroom.video.special.inter;

import android.graphics.Bitmap;

import java.util.List;

import cn.v6.sixroom.video.special.mix.V6Resource;
import cn.v6.sixroom.video.special.mix.V6TextResource;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Supplies the content of a VAP video's replaceable slots. Called off the main thread; a null
 * result leaves the slot as the video has it. releaseResource gets the slots back after playback,
 * each with the bitmap that fetchImage gave. Java, so that implementations may take the list as
 * List or MutableList.
 */
public interface I6FetchResource {
    void fetchImage(V6Resource v6Resource, Function1<? super Bitmap, Unit> result);

    void fetchText(V6Resource v6Resource, Function1<? super V6TextResource, Unit> result);

    void releaseResource(List<V6Resource> v6Resources);
}
