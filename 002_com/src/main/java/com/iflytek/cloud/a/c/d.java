/*
 * Chooses a d$a value for a request type and an optional speech module, using the global
 * SpeechUtility, whether the MSC native library is loaded, and the engine_type value stored in b.
 * It also reads and writes the string parameters kept in b; method a reads engine_type through
 * getParameter, so the mode depends on what setParameter stored earlier.
 */
package com.iflytek.cloud.a.c;

import android.text.TextUtils;

import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.b.a_2;
import com.iflytek.msc.MSC;
import com.iflytek.speech.ISpeechModule;

public abstract class d
{
    protected a_2 b = new a_2();

    /**
     * Checks run in order and the first match wins. No utility gives d$a.a, and an unloaded MSC
     * gives d$a.b. Type "nlu" gives d$a.a, and engine_type "local" gives d$a.b. For "mix", the
     * result is d$a.b only when the module is non-null and available. Otherwise "tts" with an
     * available module gives d$a.b, and anything else gives d$a.a. Example: type "iat", no
     * engine_type, MSC loaded, utility mode d$a.c, so the result is d$a.a.
     */
    protected d$a a(String type, ISpeechModule module)
    {
        SpeechUtility utility = SpeechUtility.getUtility();
        if (utility == null)
            return d$a.a;
        // an engine mode set on the utility takes precedence
        if (utility.getEngineMode() != d$a.c)
            return utility.getEngineMode();
        if (!MSC.isLoaded())
            return d$a.b;
        if ("nlu".equals(type))
            return d$a.a;
        String str = getParameter("engine_type");
        if ("local".equals(str))
            return d$a.b;
        if ("mix".equals(str))
        {
            if ((module == null) || (!module.isAvailable()))
                return d$a.a;
            return d$a.b;
        }
        if (("tts".equals(type)) && (module != null) && (module.isAvailable()))
            return d$a.b;
        return d$a.a;
    }

    public String getParameter(String key)
    {
        // The key "params" returns the string form of the whole parameter set instead of one
        // entry.
        if ("params".equals(key))
            return this.b.toString();
        return this.b.d(key);
    }

    public boolean setParameter(a_2 bundle)
    {
        // Replaces the whole parameter set with what bundle.b() returns and always reports true; a
        // null bundle throws NullPointerException.
        this.b = bundle.b();
        return true;
    }

    public boolean setParameter(String key, String value)
    {
        boolean res = true;

        // A null or empty key fails at once and b is left unchanged.
        if (TextUtils.isEmpty(key))
        {
            res = false;
        }
        else if (key.equals("params"))
        {
            // For the key "params", an empty value is routed to b.a() and a non-empty one to
            // b.b(value); either way the result stays true.
            if (TextUtils.isEmpty(value))
                this.b.a();
            else
                this.b.b(value);
        }
        else if (TextUtils.isEmpty(value))
            res = this.b.c(key);
        else
            this.b.a(key, value);

        // False only for an empty key, or when an empty value for an ordinary key made b.c(key)
        // return false.
        return res;
    }
}
