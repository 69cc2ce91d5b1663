package com.belnoro.mapbarmap;

import com.belnoro.obd.util.listener.Listener;
import com.belnoro.obd.util.listener.WeakSuccessListeners;
import com.ellaza.navi.CameraData;

/**
 * The speed camera ahead, and the listeners told when it changes.
 */
public class ProfessionalElectronicEyeHelper {

	public interface ElectronicEyeListener extends Listener.SuccessListener {
		void onEvent();
	}

	private static final ProfessionalElectronicEyeHelper sInstance = new ProfessionalElectronicEyeHelper();

	public WeakSuccessListeners listeners = new WeakSuccessListeners();

	public static ProfessionalElectronicEyeHelper getInstance() {
		return sInstance;
	}

	/**
	 * The nearest camera ahead, or null for none. The navigation engine stand-in announces no
	 * cameras, so none is ever ahead.
	 */
	public CameraData getElectronicEye() {
		return null;
	}
}
