/*
 * Wraps a remote authentication service and publishes the integer codes for results, states,
 * messages and errors that callers of this API work with. The private constructor opens the
 * service for one authentication type, passing a client callback object. It keeps an EventHandler
 * bound to the caller's looper and registers a death recipient on the service binder.
 * IdentifyListener declares the two callbacks, for identify results and for status messages,
 * through which those codes reach a caller.
 */
package com.huawei.securitymgr;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.edog.ELibrary;

public class HwFingerprintAuth {
    private static final String MANAGER_VERSION_NAME = "6.1.102";

    public static final int STATE_HARDWARE_ERROR = 0;

    public static final int MSG_WAITING_FINGER = 1;

    /**
     * RESULT_ codes sit in the 2000–2020 range, plus 2101, so they never collide with the negative
     * AUTH_ERR_ codes or with the 0/1 STATE_ values.
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int STATE_AUTH_ENABLED = 1;

    public static final int STATE_DEVICE_KEY_READY = 1;

    private static final String FINGERRINT_SETTING_ACTION = "com.android.settings.fingerprint.FingerprintSettings";

    public static final int STATE_TYPE_DEVICE_KEY = 3;

    private IAuthenticationService mService;

    public static final int RESULT_NO_MATCH = 2002;

    public static final int MSG_FINGER_PRESENT = 2;

    public static final int VERSION_TYPE_SERVICE = 0;

    public static final int AUTH_ERR_ID_NOT_EXIST = -5;

    public static final int MSG_ENROL_PROGRESS = 4;

    public static final int MSG_IDENTIFY_TIMEOUT = 8;

    public static final int AUTH_ERR_NOT_ENROLLED = -3;

    /**
     * The STATE_TYPE_ constants, 0 to 3, form one numbering; each STATE_ pair below uses 0 for the
     * negative outcome and 1 for the positive one.
     */
    public static final int STATE_TYPE_ENABLED = 0;

    public static final int AUTH_ERR_FAIL = -1;

    public static final int STATE_AUTH_DISABLED = 0;

    public static final int STATUS_INPUTTING = 2;

    public static final int RESULT_NOT_ENABLED = 2004;

    public static final int MSG_FINGER_UP = 3;

    /**
     * Assigned only after the service accepts the open call, so a constructor that throws never
     * leaves a handler behind.
     */
    private EventHandler mEventhHandler;

    public static final int AUTH_OK = 0;

    public static final int STATE_TEMPLATE_READY = 1;

    public static final int STATE_DEVICE_KEY_ERROR = 0;

    public static final int AUTH_ERR_NOT_ENABLED = -2;

    public static final int MSG_IDENTIFY_MATCH = 6;

    public static final int MSG_IDENTIFY_NO_MATCH = 7;

    /**
     * Handed to mService.open so the service has an object to call onMessage on.
     */
    private IAuthenticationClient mClient;

    public static final int RESULT_SERVICE_CRASHED = 2101;

    public static final int RESULT_TIMEOUT = 2001;

    private IdentifyListener mIdentifyListener;

    /**
     * Holds the type this instance was opened with, the same value passed to mService.open.
     */
    private int mAuthenticationType;

    public static final int VERSION_TYPE_MANAGER = 1;

    public static final int MSG_ENROLMENT_DONE = 5;

    private static final String TAG = "HwFingerprintAuth";

    public static final int RESULT_ISIDENTIFYING = 2006;

    public static final int STATE_TEMPLATE_NOT_EXIST = 0;

    public static final int STATE_HARDWARE_OK = 1;

    public static final int RESULT_SENSOR_ERROR = 2005;

    public static final int AUTH_ERR_HARDWARE = -4;

    private static final int FINGERPRINT_NO_MATCH_MIN_TIMEOUT = 0;

    public static final int RESULT_NOT_ENROLLED = 2003;

    public static final int AU_TYPE_IRIS = 0x00000003;

    /**
     * Starts at -1 before any caller supplies a value.
     */
    private int mUserData = -1;

    public static final int STATUS_INPUT_COMPLETED = 3;

    public static final int STATUS_WAITING_FOR_INPUT = 1;

    public static final int RESULT_USER_CANCEL = 2000;

    public static final int RESULT_UNKNOWN = 2020;

    public static final int STATE_TYPE_HARDWARE = 1;

    public static final int STATE_TYPE_TEMPLATE = 2;

    public static final int AU_TYPE_VOICEPRINT = 0x00000002;
    public static final int AU_TYPE_FINGERPRINT = 0x00000001;

    // Native initialisation hook for this class
    static {
        ELibrary.getLibrary().i1("MjY4NDM4Mjcw");
    }

    private IBinder.DeathRecipient mAuServiceDeathRecipient = new IBinder.DeathRecipient() {
        static {
            ELibrary.getLibrary().i1("MjY4NDM4MjY2");
        }

        public void binderDied() {
        }
    };

    /**
     * Throws RuntimeException if the service refuses the open, and passes on RemoteException from
     * the service calls, so a caller either gets a fully linked instance or none.
     */
    private HwFingerprintAuth(IAuthenticationService service, Looper looper, int authenticationType)
            throws RemoteException {
        mService = service;
        // Built before the open call but stored only after it succeeds.
        EventHandler eventHandler = new EventHandler(looper);
        mAuthenticationType = authenticationType;
        mClient = new IAuthenticationClient.Stub() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM4MjY4");
            }

            public void onMessage(int msg, int arg1, int arg2, byte[] data) throws RemoteException {
            }
        };
        // A false return aborts construction before linkToDeath, so no death recipient is
        // registered for a rejected session.
        if (!mService.open(mClient, authenticationType)) {
            Log.e("HwFingerprintAuth", "!mService.open(mClient, authenticationType)");
            throw new RuntimeException();
        } else {
            mEventhHandler = eventHandler;
            // Flags 0 is the standard value for linkToDeath, and the call must follow a successful
            // open so binderDied is tied to a live session.
            mService.asBinder().linkToDeath(mAuServiceDeathRecipient, 0);
            return;
        }
    }

    private static IAuthenticationService getAuthenticationService() {
        return null;
    }

    public static HwFingerprintAuth open() {
        return null;
    }

    public static void startRigesterFinger(Context context) {
    }

    public static String getVersion(Context context) {
        return null;
    }

    public static String getVersion(Context context, int versionType) {
        return null;
    }

    public static HwFingerprintAuth open(int authenticationType) {
        return null;
    }

    public void release() {
    }

    public int[] getIds() {
        return null;
    }

    public int[] getIds(int authenticationType) {
        return null;
    }

    public int getPrivacyMode(int authenticationType) {
        return 0;
    }

    public int startIdentify(IdentifyListener identifyListener, int type, int[] ids, int autoTime) {
        return 0;
    }

    public void abort() {
    }

    public static boolean isSupported() {
        return false;
    }

    public static boolean isSupported(int authenticationType) {
        return false;
    }

    public static int[] getSupportedTypes() {
        return null;
    }

    public static boolean getEnabled() {
        return false;
    }

    public static boolean getEnabled(int authenticationType) {
        return false;
    }

    public int getAuthenticationState(int type) {
        return 0;
    }

    public boolean getAssociation(String packageName) {
        return false;
    }

    public String getDescription(int authenticationType) {
        return null;
    }

    /**
     * Bound to the looper given to the constructor, so handleMessage runs on that looper's thread
     * rather than on a Binder thread.
     */
    private class EventHandler extends Handler {
        /**
         * These internal codes share the 2001–2006 range with the public RESULT_ codes but pair
         * differently by name. For example, 2005 is EIDENTIFY_FAILED_ISIDENTIFYING here, while
         * RESULT_ISIDENTIFYING is 2006, so the two sets must not be swapped.
         */
        private final int EIDENTIFY_FAILED_CAPTURE_IMAGE_ERROR = 2006;

        private final int EIDENTIFY_FAILED_ISIDENTIFYING = 2005;

        private final int IDENTIFY_NOMATCH = 2001;

        private final int IDENTIFY_NOMATCH_IOEXCEPTION = 2003;

        private final int IDENTIFY_NOMATCH_INTERRUPTEXCEPTION = 2004;

        private final int IDENTIFY_NOMATCH_TEMPLATEISNULL = 2002;

        static {
            ELibrary.getLibrary().i1("MjY4NDM4MjY5");
        }

        public EventHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
        }

        private int resultAdapter(int msgId) {
            return 0;
        }
    }

    /**
     * onResult carries a final result code with the type, id and caller user data, while onStatus
     * carries the MSG_ progress codes together with an enrolment id and a remaining count.
     */
    public interface IdentifyListener {
        void onResult(int result, int type, int id, int userData);

        void onStatus(int message, int enrolmentId, int remaining);
    }
}
