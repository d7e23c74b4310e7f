/*
 * QR scanner screen. When the preview surface exists it opens the camera, and each preview frame
 * goes through decode with zxing's QRCodeReader. The first frame that decodes sets done, releases
 * the camera, passes the text to the static SweepCallBack and finishes. The callback must be
 * registered with setCallback before this activity starts.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.dorvalix.tgou.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫: 打开相机, 用zxing解码预览帧, 结果交给静态回调
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	public interface SweepCallBack {
		void sweepListResult(String qcode);
	}

	/**
	 * Static, so it outlives the activity that set it. If it is null when a code is found, the
	 * result is dropped and the screen still closes.
	 */
	private static SweepCallBack callback;

	public static void setCallback(SweepCallBack cb) {
		callback = cb;
	}

	private Camera camera;
	/**
	 * Set once a code is read, so frames still queued after that are ignored and the callback
	 * fires at most once.
	 */
	private boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Any failure while opening or starting the preview releases whatever was acquired and
		// leaves a blank preview, with no message shown.
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			closeCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	/**
	 * Can be called several times, for example from onPause, surfaceDestroyed and decode. The null
	 * check makes later calls do nothing. The callback is cleared before release so no frame
	 * arrives on a released camera.
	 */
	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The frame size comes from the current preview parameters, so decode always matches the
		// buffer dimensions.
		Camera.Size size = cam.getParameters().getPreviewSize();
		decode(data, size.width, size.height);
	}

	/**
	 * 解码一帧预览数据 (NV21), 成功则回调并关闭
	 */
	public boolean decode(byte[] data, int width, int height) {
		if (done) {
			return true;
		}
		String text;
		try {
			// The luminance source covers the whole frame, from (0,0) over width by height,
			// without reversing it horizontally.
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))))
					.getText();
		} catch (Exception e) {
			// A frame with no readable code throws, and this returns false so the next preview
			// frame is tried.
			return false;
		}
		done = true;
		closeCamera();
		if (callback != null) {
			callback.sweepListResult(text);
		}
		finish();
		return true;
	}
}
