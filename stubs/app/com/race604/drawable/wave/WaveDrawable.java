// Stand-in for the wave drawable library: draws an image filled from the bottom up to
// getLevel()/10000 of its height, the fill's top edge a moving sine wave.
package com.race604.drawable.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class WaveDrawable extends Drawable {

    private static final int MAX_LEVEL = 10000;

    private final Drawable image;
    private final Path clip = new Path();
    private int waveLength = 200;
    private int waveAmplitude = 10;
    private int waveSpeed = 0;
    private float phase = 0f;

    @SuppressWarnings("deprecation")
    public WaveDrawable(Context context, int drawableResId) {
        image = context.getResources().getDrawable(drawableResId);
        setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
    }

    public void setWaveLength(int length) {
        waveLength = Math.max(1, length);
        invalidateSelf();
    }

    public void setWaveAmplitude(int amplitude) {
        waveAmplitude = amplitude;
        invalidateSelf();
    }

    public void setWaveSpeed(int speed) {
        waveSpeed = speed;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int level = getLevel();
        if (level <= 0) {
            return;
        }
        if (level >= MAX_LEVEL) {
            image.draw(canvas);
            return;
        }
        Rect b = getBounds();
        float waterTop = b.bottom - b.height() * (level / (float) MAX_LEVEL);
        clip.reset();
        clip.moveTo(b.left, b.bottom);
        for (int x = b.left; x <= b.right; x += 4) {
            clip.lineTo(x, waveY(x - b.left, waterTop));
        }
        clip.lineTo(b.right, waveY(b.width(), waterTop));
        clip.lineTo(b.right, b.bottom);
        clip.close();

        int saved = canvas.save();
        canvas.clipPath(clip);
        image.draw(canvas);
        canvas.restoreToCount(saved);

        if (waveSpeed != 0) {
            phase += (float) (2 * Math.PI * waveSpeed / waveLength);
            phase %= (float) (2 * Math.PI);
            invalidateSelf();
        }
    }

    private float waveY(int x, float waterTop) {
        return waterTop + waveAmplitude * (float) Math.sin(2 * Math.PI * x / waveLength + phase);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        image.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return image.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return image.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        image.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        image.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
