/*
 * Feeds SNscanningPage synthetic camera preview frames and checks that a decoded QR code is handed
 * back to the page it was opened from. The ActivityInterface is a dynamic proxy. It answers
 * getTitleView with a view carrying the back-button id and records the first two arguments of the
 * four-argument showPrevious. The page is attached with 61 as its first argument. A blank frame
 * must not reach showPrevious, while a frame holding a code must pass 61 and a FilterObj whose
 * flag is 61 and whose tag is the decoded text.
 */
package com.belnoro.obd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.View;

import com.belnoro.R;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SNscanningPageTest {
	/**
	 * Preview size used both for the camera parameters and for the frame layout, so the two agree.
	 */
	private static final int W = 320, H = 240;

	@Test
	public void aDecodedCodeGoesBackToTheBindPageAsItsSn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		View title = new View(context);
		title.setId(R.id.iv_back);
		// Stays null until showPrevious is called, which is how the blank-frame case is checked.
		Object[] back = new Object[2];
		ActivityInterface aif = (ActivityInterface) Proxy.newProxyInstance(
				ActivityInterface.class.getClassLoader(), new Class<?>[] { ActivityInterface.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getTitleView")) {
						return title;
					}
					// Only the four-argument overload is captured; any other showPrevious call is
					// ignored.
					if (method.getName().equals("showPrevious") && args.length == 4) {
						back[0] = args[0];
						back[1] = args[1];
					}
					Class<?> r = method.getReturnType();
					// Primitive return types need a non-null value, since a proxy returning null
					// for boolean or int throws NullPointerException.
					return r == boolean.class ? false : r == int.class ? 0 : null;
				});
		SNscanningPage page = new SNscanningPage(context,
				LayoutInflater.from(context).inflate(R.layout.layout_sn_scanning, null), aif);
		page.onAttachedToWindow(61, -1);
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// The camera passed with each frame then reports W by H, the layout the frames are built
		// in.
		parameters.setPreviewSize(W, H);
		camera.setParameters(parameters);

		page.onPreviewFrame(frame(null), camera);
		assertNull(back[0]);

		page.onPreviewFrame(frame("A1B2C3D4E5F6"), camera);
		assertEquals(61, back[0]);
		assertEquals(61, ((FilterObj) back[1]).getFlag());
		assertEquals("A1B2C3D4E5F6", ((FilterObj) back[1]).getTag());
	}

	/** An NV21 preview frame: white, with the QR code of text in the middle when text is given. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds a full-size luma plane of W*H bytes followed by W*H/2 bytes of interleaved
		// chroma: 320*240*3/2 = 115200 bytes.
		byte[] nv21 = new byte[W * H * 3 / 2];
		// Every byte is 0xFF, so the luma plane is white.
		java.util.Arrays.fill(nv21, (byte) 0xFF);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			// Centres the 200-pixel code: left = (320-200)/2 = 60, top = (240-200)/2 = 20.
			int left = (W - 200) / 2, top = (H - 200) / 2;
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					if (code.get(x, y)) {
						// Only the luma plane is written, at row*W+column; dark modules become 0.
						nv21[(top + y) * W + left + x] = 0;
					}
				}
			}
		}
		return nv21;
	}
}
