/*
 * Holds the shared settings for cloud HTTP calls (host with port, connect timeout, logged-in user
 * model) and builds one cached OkHttpClient from them. getHttpClient builds the client on its
 * first call and, through static flags, decides once whether a bundled certificate is loaded into
 * a custom trust store. getBaseUrl reads the same sslReady flag, so until getHttpClient has run it
 * returns an http URL. resetClient drops the cached client and the init flag so the next
 * getHttpClient rebuilds it. applyUserInfo copies the stored user's identity fields into an
 * outgoing request object.
 */
package app.cloud;

import android.content.Context;

import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.utility.StringUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class CloudHttpClient {
    /**
     * These SSL fields are static, so they are shared by all instances; resetClient clears only
     * sslInitialized, which forces the next getHttpClient to set them again.
     */
    private static boolean sslInitialized = false;
    /**
     * Chooses whether certificate loading is tried at all; when false, https setup counts as ready
     * and the platform's default trust is used.
     */
    private static boolean sslEnabled = false;
    /**
     * True once https setup succeeded or was not needed; getBaseUrl also reads it to choose
     * between https and http.
     */
    private static boolean sslReady = false;
    private static SSLSocketFactory sslSocketFactory = null;
    private static X509TrustManager trustManager = null;

    private static CloudHttpClient instance = null;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls all receive the
     * same object.
     */
    public static synchronized CloudHttpClient getInstance() {
        if (instance == null) {
            instance = new CloudHttpClient();
        }
        return instance;
    }

    // Builds an SSL socket factory that trusts only the bundled certificate
    private boolean loadTrustCertificate(Context context) {
        boolean isOk = false;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream inputStream = null;
            Certificate certificate;
            try {
                // Picks one of two certificate assets: any host that does not contain the default
                // server name loads the first one.
                if (!getHost().contains("cloud.server.example")) {
                    inputStream = context.getAssets().open("fk189dev.cer");
                } else {
                    inputStream = context.getAssets().open("fk189.cer");
                }
                certificate = certificateFactory.generateCertificate(inputStream);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with nulls creates an empty in-memory key store, which must happen before an
            // entry can be added; the bundled certificate becomes its only trusted entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", certificate);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null random source
            // lets the platform choose its default.
            sslContext.init(null, tmf.getTrustManagers(), null);
            sslSocketFactory = sslContext.getSocketFactory();

            if (sslSocketFactory != null) {
                TrustManager[] trustManagers = tmf.getTrustManagers();
                if (trustManagers.length >= 1 || (trustManagers[0] instanceof X509TrustManager)) {
                    // The trust manager is kept with the socket factory because OkHttp's
                    // sslSocketFactory overload needs both.
                    trustManager = (X509TrustManager) trustManagers[0];
                    if (trustManager != null) {
                        isOk = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOk;
    }

    private UserBridgeModel userModel;
    private boolean useHttps = true;
    private OkHttpClient client = null;
    private boolean online = false;
    /**
     * Applies only to connecting; read and write timeouts are fixed at 60 seconds in
     * getHttpClient.
     */
    private int timeoutSeconds = 10;
    private String label = "";
    /**
     * Already includes the port; getBaseUrl only adds the scheme in front of it.
     */
    private String host = "cloud.server.example:18935";

    /**
     * Call this after changing the timeout or SSL settings, because getHttpClient otherwise keeps
     * returning the client it built before.
     */
    public void resetClient() {
        client = null;
        sslInitialized = false;
    }

    /**
     * Does nothing when no user model is set; when one is set, the connect type is always 0.
     */
    public void applyUserInfo(CloudInfo info) {
        UserBridgeModel model = getUserModel();
        if (model == null)
            return;

        info.setUserID(model.getUserID());
        info.setUserType(model.getUserType());
        info.setSubUserID(model.getSubUserID());
        info.setTokenID(model.getTokenID());
        info.setGroupID(model.getGroupID());
        info.setOrganizationNo(model.getOrganizationNo());
        info.setMaterialTokenID(model.getMaterialTokenID());
        info.setConnectType((short)0);
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public String getHost() {
        return host;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * The context is used only when SSL setup runs for the first time with sslEnabled set; the
     * built client is cached until resetClient.
     */
    public OkHttpClient getHttpClient(Context context) {
        if (client == null) {
            OkHttpClient.Builder builder = null;
            if (!useHttps) {
                builder = new OkHttpClient.Builder()
                        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS);
            } else {
                // Runs once per reset, so certificate loading is not repeated for each new client.
                if (!sslInitialized) {
                    if (sslEnabled)
                        sslReady = loadTrustCertificate(context);
                    else
                        sslReady = true;
                    sslInitialized = true;
                }

                if (sslReady) {
                    LogUtil.log("===========init https ok===========");
                    // The pinned socket factory is installed only when SSL is enabled and both the
                    // factory and the trust manager exist; otherwise the default trust is used.
                    if (sslEnabled && sslSocketFactory != null && trustManager != null) {
                        builder = new OkHttpClient.Builder()
                                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                                .readTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS)
                                .sslSocketFactory(sslSocketFactory, trustManager)
                                .hostnameVerifier(new HostnameVerifier() {
                                    @Override
                                    public boolean verify(String arg0, SSLSession arg1) {
                                        return true;
                                    }
                                });
                    } else {
                        builder = new OkHttpClient.Builder()
                                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                                .readTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS);
                    }
                } else {
                    // Reached when certificate loading failed, so the client uses plain default
                    // settings.
                    builder = new OkHttpClient.Builder()
                            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS);
                }
            }

            client = builder.build();
        }
        return client;
    }

    public String getBaseUrl() {
        if (StringUtils.isNullOrEmpty(host))
            return "";

        if (useHttps && sslReady) {
            return "https://" + host;
        } else {
            return "http://" + host;
        }
    }

    public UserBridgeModel getUserModel() {
        return userModel;
    }

    /**
     * Has no effect on a client that is already cached until resetClient is called.
     */
    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setUserModel(UserBridgeModel userModel) {
        this.userModel = userModel;
    }
}
