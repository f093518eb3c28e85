// Stand-in for Huawei Scan Kit (com.huawei.hms.hmsscankit.RemoteView): the camera scanning view. There
// is no camera here: a run or test hands a picture to scan(Bitmap), which zxing decodes; a code found
// while the view is resumed is reported to the result callback on the main thread.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.Collections;

public class RemoteView extends FrameLayout {

    private OnResultCallback onResultCallback;
    private boolean resumed;
    private boolean lightOn;

    private RemoteView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static class Builder {
        private Activity context;

        public Builder setContext(Activity activity) {
            this.context = activity;
            return this;
        }

        /** The scan area on screen; the stand-in decodes the whole picture it is handed. */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        /** The app passes 0, all formats, which is what zxing's MultiFormatReader reads. */
        public Builder setFormat(int format) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.onResultCallback = callback;
    }

    /** Whether the torch is on. */
    public boolean getLightStatus() {
        return lightOn;
    }

    /** Toggles the torch. */
    public void switchLight() {
        lightOn = !lightOn;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    /** The camera runs from onResume to onPause. */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        resumed = false;
        lightOn = false;
    }

    /** Hands a camera picture to the view: a code found in it goes to the result callback. */
    public void scan(Bitmap picture) {
        if (!resumed) return;
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        String text;
        try {
            text = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return;
        }
        HmsScan[] result = {new HmsScan(text)};
        Runnable deliver = () -> {
            if (resumed && onResultCallback != null) onResultCallback.onResult(result);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else new Handler(Looper.getMainLooper()).post(deliver);
    }
}
