// Small working replacement for the FAImageView library (kr.pe.burt.android.lib.faimageview), written
// from this project's callers: a frame animation of drawable resources, driven by a main-looper Handler.
package kr.pe.burt.android.lib.faimageview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView that shows its frames in turn, one every {@link #setInterval interval} ms. With
 * {@link #setLoop loop} on it starts again from the first frame after the last; otherwise it stops
 * on the last. Defaults: 1000 ms, no loop.
 */
public class FAImageView extends AppCompatImageView {

    private final List<Integer> frames = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            showNextFrame();
        }
    };
    private int interval = 1000;
    private boolean loop;
    private int frameIndex;
    private boolean running;

    public FAImageView(@NonNull Context context) {
        super(context);
    }

    public FAImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FAImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets how long each frame stays, in ms; a running animation uses it from its next frame on.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Stops the animation and removes all frames; the image shown stays until the next start.
     */
    public void reset() {
        stopAnimation();
        frames.clear();
        frameIndex = 0;
    }

    /**
     * Appends a drawable resource as the last frame.
     */
    public void addImageFrame(@DrawableRes int resId) {
        frames.add(resId);
    }

    /**
     * Shows the first frame and, with more than one frame, moves on every interval. Does nothing
     * without frames. A running animation starts again from the first frame.
     */
    public void startAnimation() {
        handler.removeCallbacks(nextFrame);
        running = false;
        if (frames.isEmpty()) {
            return;
        }
        frameIndex = 0;
        setImageResource(frames.get(0));
        if (frames.size() > 1) {
            running = true;
            handler.postDelayed(nextFrame, interval);
        }
    }

    /**
     * Stops on the frame shown; the frames are kept.
     */
    public void stopAnimation() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    private void showNextFrame() {
        if (!running || frames.isEmpty()) {
            running = false;
            return;
        }
        frameIndex++;
        if (frameIndex >= frames.size()) {
            if (!loop) {
                frameIndex = frames.size() - 1;
                running = false;
                return;
            }
            frameIndex = 0;
        }
        setImageResource(frames.get(frameIndex));
        if (loop || frameIndex < frames.size() - 1) {
            handler.postDelayed(nextFrame, interval);
        } else {
            running = false;
        }
    }

    /**
     * A detached view (closed screen or dialog, recycled row) stops posting frames; it goes on
     * when attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(nextFrame);
            handler.postDelayed(nextFrame, interval);
        }
    }
}
