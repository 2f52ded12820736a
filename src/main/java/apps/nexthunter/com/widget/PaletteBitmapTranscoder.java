/*
 * Adapts a decoded Bitmap into a Glide Resource that carries a PalleteBitmap. transcode wraps the
 * same Bitmap object without copying it. The inner resource reports its size from that bitmap and,
 * when Glide releases it, hands the bitmap back to the shared pool. The pool is taken from Glide
 * once, when the transcoder is built.
 */
package apps.nexthunter.com.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Util;

/**
 * Glide 3 transcoder from a decoded Bitmap to a PalleteBitmap; the bitmap goes back to Glide's
 * pool when the resource is recycled.
 */
public class PaletteBitmapTranscoder implements ResourceTranscoder<Bitmap, PalleteBitmap> {
    private final BitmapPool bitmapPool;

    public PaletteBitmapTranscoder(Context context) {
        bitmapPool = Glide.get(context).getBitmapPool();
    }

    @Override
    public Resource<PalleteBitmap> transcode(Resource<Bitmap> toTranscode) {
        // The incoming resource is not recycled here; its bitmap now belongs to the new resource,
        // whose recycle call returns it to the pool.
        return new PalleteBitmapResource(new PalleteBitmap(toTranscode.get()), bitmapPool);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache keys, so a transcoder with a different output must not
        // share it.
        return PaletteBitmapTranscoder.class.getName();
    }

    private static class PalleteBitmapResource implements Resource<PalleteBitmap> {
        private final PalleteBitmap palleteBitmap;
        private final BitmapPool bitmapPool;

        PalleteBitmapResource(PalleteBitmap palleteBitmap, BitmapPool bitmapPool) {
            this.palleteBitmap = palleteBitmap;
            this.bitmapPool = bitmapPool;
        }

        @Override
        public PalleteBitmap get() {
            return palleteBitmap;
        }

        @Override
        public int getSize() {
            // The size is the bitmap's byte size, which Glide weighs against its memory cache
            // limits.
            return Util.getBitmapByteSize(palleteBitmap.bitmap);
        }

        @Override
        public void recycle() {
            // put returns false when the pool refuses the bitmap (it is full, for example); the
            // bitmap is then freed at once rather than left for the garbage collector.
            if (!bitmapPool.put(palleteBitmap.bitmap)) {
                palleteBitmap.bitmap.recycle();
            }
        }
    }
}
