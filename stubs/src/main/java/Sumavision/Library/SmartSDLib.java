/*
 * Stand-in for the Sumavision smart-SD card library (Sumavision.Library.SmartSDLib), a vendor
 * SDK that is not published. Only the members the app calls: the switch of the SD card's
 * contactless (RF) interface.
 */
package Sumavision.Library;

public class SmartSDLib {

	private static SmartSDLib instance;

	private boolean rfOn = true;

	public static synchronized SmartSDLib a() {
		if (instance == null) {
			instance = new SmartSDLib();
		}
		return instance;
	}

	public synchronized int ZqRfon() {
		rfOn = true;
		return 0;
	}

	public synchronized int ZqRfoff() {
		rfOn = false;
		return 0;
	}
}
