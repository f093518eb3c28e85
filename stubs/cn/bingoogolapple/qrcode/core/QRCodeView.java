// Stand-in for BGA QRCode (cn.bingoogolapple.qrcode.core.QRCodeView): the camera scanning view. There
// is no camera here: a run or test hands a picture to scan(Bitmap); while spotting, a code decoded from
// it stops spotting and goes to the delegate on the main thread (the caller restarts spotting).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private boolean rectShown;
    private boolean flashlightOn;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Decodes one picture; null when it holds no code. */
    protected abstract String decode(Bitmap picture);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * In this stub, startCamera only marks the camera as on and opens no camera. As a result,
     * onScanQRCodeOpenCameraError and onCameraAmbientBrightnessChanged are never called here,
     * unlike the library, which opens the device camera and reports failures to the delegate.
     */
    public void startCamera() {
        cameraOn = true;
    }

    /** Also stops spotting, hides the scan box and turns the flashlight off. */
    public void stopCamera() {
        stopSpotAndHiddenRect();
        cameraOn = false;
        flashlightOn = false;
    }

    /** Starts recognition, opening the camera if it is not on. */
    public void startSpot() {
        startCamera();
        spotting = true;
    }

    public void stopSpot() {
        spotting = false;
    }

    public void startSpotAndShowRect() {
        startSpot();
        rectShown = true;
        invalidate();
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        rectShown = false;
        invalidate();
    }

    public void openFlashlight() {
        if (cameraOn) flashlightOn = true;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Hands a camera picture to the view; used only while spotting. */
    public void scan(Bitmap picture) {
        if (!cameraOn || !spotting) return;
        String result = decode(picture);
        if (result == null) return;
        spotting = false;
        Runnable deliver = () -> {
            if (delegate != null) delegate.onScanQRCodeSuccess(result);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else new Handler(Looper.getMainLooper()).post(deliver);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!rectShown) return;
        // The scan box: a square of two thirds of the shorter side, in the centre.
        float side = Math.min(getWidth(), getHeight()) * 2f / 3f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        canvas.drawRect(left, top, left + side, top + side, rectPaint);
    }
}
