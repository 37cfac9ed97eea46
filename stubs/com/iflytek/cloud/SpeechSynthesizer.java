// Stand-in for the iFlytek MSC speech SDK (not served): there is no speech engine here, so speaking ends at once with an error and no sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** The engine is not installed. */
    public static final int ERROR_ENGINE_NOT_SUPPORTED = 21001;

    private final Map<String, String> params = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Reports onCompleted with an error on the main thread; nothing is spoken. */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError(ERROR_ENGINE_NOT_SUPPORTED, "no speech engine"));
            }
        });
        return ERROR_ENGINE_NOT_SUPPORTED;
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public boolean isSpeaking() {
        return false;
    }

    public boolean destroy() {
        return true;
    }
}
