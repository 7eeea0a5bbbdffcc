package cn.com.brivotia.jce.provider;

import java.security.Provider;
import java.security.Security;
import java.util.Iterator;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The "INFOSEC" JCE provider: offers the Bouncy Castle engines (ciphers, key generators,
 * signatures, digests, key factories, the PKCS#12 key store and the X.509 certificate factory, the
 * latter also as "X.509FX") under this library's provider name. Bouncy Castle itself is installed
 * as "BC" too when it is not there yet, since parts of the library ask for it by that name.
 */
public final class InfosecProvider extends Provider {

	public static final String PROVIDER_NAME = "INFOSEC";

	public InfosecProvider() {
		super(PROVIDER_NAME, 1.0, "Infosec JCE provider");
		Provider bc = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
		if (bc == null) {
			bc = new BouncyCastleProvider();
			Security.addProvider(bc);
		}
		for (Iterator it = bc.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			if (key instanceof String && !((String) key).startsWith("Provider.")) {
				put(key, bc.get(key));
			}
		}
		put("CertificateFactory.X.509FX", bc.getProperty("CertificateFactory.X.509"));
	}
}
