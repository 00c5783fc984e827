package com.selvezo.ihome.util;

import android.content.Context;

import com.selvezo.ihome.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This loads the bundled certificates from the raw resources and combines them with the
 * system and user trusted certificates.
 */
public final class KeyStoreManager {

    private static final KeyStoreManager INSTANCE = new KeyStoreManager();

    public static KeyStoreManager getInstance() {
        return INSTANCE;
    }

    private KeyStoreManager() {
        // Enforce singleton
    }

    /**
     * Get trust store from the bundled certificates, the system defaults and any user added certificates.
     *
     * @param context a context
     *
     * @return the combined trust store
     * @throws GeneralSecurityException on failure to access a keystore or to load a certificate
     * @throws IOException              if a certificate file could not be read
     */
    public synchronized KeyStore getTrustStore(Context context)
            throws GeneralSecurityException, IOException {

        // Built on the first call and cached for every later call. The method is synchronized so
        // that concurrent first calls do not both build it.
        if (trustStore == null) {
            InputStream certificates = null;
            try {
                certificates = context.getResources().openRawResource(R.raw.ginkodropcerts);

                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty keystore, which is needed before entries can
                // be added.
                trustStore.load(null);

                // Add bundled certificates
                Collection<? extends Certificate> trustedCAs = cf.generateCertificates(certificates);
                int i = 0;
                for (Certificate c : trustedCAs) {
                    // Aliases run CA1, CA2 and so on, continuing through the system certificates
                    // below. A shared counter means no entry overwrites another under the same
                    // alias.
                    trustStore.setCertificateEntry("CA" + (++i), c);
                }

                // Use all system and user trusted certificates
                // Populates the TrustManagerFactory with the System Certificates

                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null keystore makes the factory use the platform default trust store.
                tmf.init((KeyStore) null);

                // This takes the first trust manager to be an X509TrustManager. Its accepted
                // issuers are the default CAs copied into the combined store.
                X509Certificate[] systemCAs = ((X509TrustManager) tmf.getTrustManagers()[0]).getAcceptedIssuers();
                for (X509Certificate systemCA : systemCAs) {
                    trustStore.setCertificateEntry("CA" + (++i), systemCA);
                }
            } finally {
                // Runs even when parsing fails, so the resource stream is always closed.
                IOUtils.closeQuietly(certificates);
            }
        }
        return trustStore;
    }

    // The trust store for the server certificates.
    private KeyStore trustStore;

}
