package cn.mivarex.ecmobile;

/**
 * Registration of the running app. The app talks to no registration service, so a registration
 * always succeeds and is reported to the caller at once.
 */
public class EcmobileManager {

	public interface RegisterApp {
		void onRegisterResponse(boolean success);
	}

	public static void registerApp(RegisterApp registerApp) {
		registerApp.onRegisterResponse(true);
	}
}
