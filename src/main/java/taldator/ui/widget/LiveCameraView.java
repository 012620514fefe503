/*
 * Registers for its own surface events in the constructor. When the surface is created, a camera
 * set earlier is pointed at it and its preview started. A camera set after that is not attached
 * until the surface is created again. The size-change and destroy events do nothing.
 */
package taldator.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the preview of an opened camera while the view is on screen; the owner releases the
 * camera.
 */
public class LiveCameraView extends SurfaceView implements SurfaceHolder.Callback {
  private Camera camera;

  public LiveCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    getHolder().addCallback(this);
  }

  public void setCamera(Camera camera) {
    this.camera = camera;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    if (camera != null) {
      try {
        camera.setPreviewDisplay(holder);
        camera.startPreview();
      } catch (IOException | RuntimeException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
  }
}
