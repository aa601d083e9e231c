package com.meituan.android.common.performance.statistics.fps;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Looper;
import android.view.Choreographer;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.utils.DebugLog;

public class FpsMonitor {

    public interface FrameListener {
        void onFrame(long time);
    }

    private FrameListener listener;

    private Choreographer choreographer;

    private Choreographer.FrameCallback frameCallback;

    private boolean supported = false;

    private static volatile FpsMonitor instance;

    /**
     * Below API 16 nothing is set up, supported stays false and addListener does nothing.
     */
    private FpsMonitor() {
        if(Build.VERSION.SDK_INT >= 16) {
            setupFrameCallback();
        }
    }

    public static FpsMonitor getInstance() {
        if (instance == null) {
            synchronized (FpsMonitor.class) {
                if (instance == null) {
                    instance = new FpsMonitor();
                }
            }
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupFrameCallback() {
        try {
            // Choreographer is only set up when the first getInstance call runs on the main
            // thread; from any other thread supported stays false until reset lets a new instance
            // be built.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    choreographer = Choreographer.getInstance();
                    frameCallback = new Choreographer.FrameCallback() {
                        @Override
                        public void doFrame(long frameTimeNanos) {
                            try {
                                // With no listener the callback is not reposted, so frames stop
                                // being delivered; if onFrame throws, the repost is skipped the
                                // same way.
                                if (listener != null) {
                                    listener.onFrame(frameTimeNanos);
                                    choreographer.postFrameCallback(frameCallback);
                                }
                            } catch (Throwable e) {
                                PerformanceMonitor.reportException(e, "perf", false);
                            }

                        }
                    };
                } catch (Throwable e) {
                    DebugLog.error(FpsMonitor.class.getSimpleName(),e.toString());
                }
                if (choreographer != null && frameCallback != null) {
                    //在sdk16以上的版本中我们支持记录帧
                    supported = true;
                }
            }

        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void addListener(FrameListener l) {
        try {
            if(Build.VERSION.SDK_INT >= 16){
                startListening(l);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startListening(FrameListener l) {
        try {
            // Only the first listener is kept; later calls are ignored while one is set, and only
            // that first call posts the callback.
            if (supported && listener == null) {
                listener = l;
                if (frameCallback != null) {
                    choreographer.postFrameCallback(frameCallback);
                }
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void reset() {
        try {
            listener = null;
            frameCallback = null;
            instance = null;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }


}
