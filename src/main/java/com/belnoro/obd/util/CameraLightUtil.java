/*
 * Uses the camera flash as a torch. onCreate opens the camera, starts preview and shrinks the
 * given SurfaceView to a transparent 1x1 preview display. setFlashLight toggles the flash mode
 * between "off" and "torch" and stores the user's choice in flag. onPause turns the torch off
 * without touching flag, onResume toggles it back after a 400 ms background wait when flag is set,
 * and onDestroy stops preview and releases the camera.
 */
package com.belnoro.obd.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belnoro.R;

/**
 *闪光灯
 */
public class CameraLightUtil implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Camera camera;
    private Camera.Parameters parameters;
    private Context mContext;
    /**
     * True when the user last turned the torch on; only the public toggle changes it, so lifecycle
     * toggles can restore that state.
     */
    private boolean flag = false;

    public void onPause() {
        if (flag) {
            setFlashLight(false);
        }
    }

    public void onResume() {
        if (flag) {
            new OpenLightTask().execute();
        }
    }


    public void onDestroy() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Context context, SurfaceView surfaceView) {
        mContext = context;
        try {
            // A failure here leaves camera or parameters null, and setFlashLight then does nothing
            // and returns false.
            camera = Camera.open();
            parameters = camera.getParameters();
            camera.startPreview();
            ViewGroup.LayoutParams p = surfaceView.getLayoutParams();
            // A 1x1 surface gives the preview a display while keeping it effectively invisible.
            p.width = 1;
            p.height = 1;
            surfaceView.setLayoutParams(p);
            surfaceView.setZOrderOnTop(true);
            surfaceView.setBackgroundColor(-2);
            holder = surfaceView.getHolder();
            holder.addCallback(this);
            holder.setFormat(PixelFormat.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean setFlashLight() {
        return setFlashLight(true);
    }


    /**
     * Toggles from the cached parameters: "off" switches to "torch", any other mode switches to
     * "off". It returns flag, so a lifecycle call with isSave false reports the saved user state
     * rather than the mode it just set.
     */
    private boolean setFlashLight(boolean isSave) {
        boolean isOpen = false;
        if (camera != null && parameters != null) {
            String flashLightStatus = parameters.getFlashMode();
            if ("off".equals(flashLightStatus)) {
                parameters.setFlashMode("torch");
                camera.setParameters(parameters);
                if (isSave) {
                    flag = true;
                }
                try {
                    // Preview is reattached and restarted after enabling the torch; a failing
                    // restart shows the flashlight message as a toast.
                    camera.setPreviewDisplay(holder);
                } catch (Exception e) {
                }
                try {
                    camera.startPreview();
                } catch (Exception e) {
                    String str = mContext.getResources().getString(R.string.txt_str_flashlight);
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                parameters.setFlashMode("off");
                camera.setParameters(parameters);
                if (isSave) {
                    flag = false;
                }
            }
            isOpen = flag;
        }
        return isOpen;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    class OpenLightTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The wait runs off the main thread; onPostExecute then toggles on the main
                // thread.
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            setFlashLight(false);
        }
    }

}
