/*
 * Sends a JSON body by HTTP POST through a newly built Apache HttpClient and parses the reply into
 * a JSONObject, either synchronously or on an AsyncTask. Both paths go through executePost, which
 * builds a client with getClient and stores it in the shared client field, and both read the body
 * with read. The async path, RSATask, closes the stream and shuts that client down before parsing,
 * then delivers the outcome to a Handler on the main thread. The sync path throws failures as
 * RSAException, while the async path sends them as the message object.
 */
package com.zalroria.rsa.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RSAHttpHelper {

    /**
     * Replaced on every executePost call; RSATask shuts down whichever instance this field holds
     * once its read finishes.
     */
    DefaultHttpClient client;

    /**
     * Reads until end of stream in chunks of up to 128 bytes, sleeping Constants.SLEEPTIME after
     * each chunk, and decodes with the platform default charset. A null stream yields null. For
     * example, a 300-byte body arrives as 128, 128 and 44 bytes, so it costs three sleeps.
     */
    private String read(InputStream inputStream,
            long length) throws IOException, InterruptedException {
        String receiveData = null;
        if (inputStream != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[128];
            int ch = -1;
            int count = 0;
            while ((ch = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, ch);
                count += ch;
                Thread.sleep(Constants.SLEEPTIME);
            }
            receiveData = new String(baos.toByteArray());
        }
        return receiveData;
    }

    /**
     * Synchronized so only one caller at a time builds a client and assigns the shared field. The
     * body is sent as UTF-8, and the response comes back unread, so the caller owns its entity
     * stream.
     */
    private synchronized HttpResponse executePost(String url, String requestJSON)
            throws IllegalStateException, IOException {
        LogTool.d("RSAHttpHelper", "url=" + url);
        LogTool.d("RSAHttpHelper", "requestJSON=" + requestJSON);
        HttpResponse response = null;
        client = getClient();
        HttpPost httpPost = new HttpPost(url);
        StringEntity requestEntity = new StringEntity(requestJSON, "UTF-8");
        httpPost.setEntity(requestEntity);
        response = client.execute(httpPost);
        LogTool.d("RSAHttpHelper", response.getStatusLine().getStatusCode() + "");
        LogTool.d("RSAHttpHelper", response.getStatusLine().getReasonPhrase());
        return response;
    }

    /**
     * Runs on an AsyncTask. The result reaches handler on the main thread, so handler must not
     * be null by the time the task finishes.
     */
    public void doPost(String url, String requestJSON, Handler handler) {
        RSATask task = new RSATask(handler);
        task.execute(url, requestJSON);
    }
    
     /**
	     * 发动网络链接，获取HttpResponse对象，并将响应结果解析为json返回
	     *
	     * @param url
	     *            http请求地址
	     * @param requestJsonObject
	     *            http请求的json数据包
	     * @return 返回由http请求反馈结果组成的json数据包。
	     * @throws RSAException
	     */
	    public JSONObject doPost(String url, JSONObject requestJsonObject)
	            throws RSAException {

	    	HttpResponse response;
	        try {
	            response = executePost(url, requestJsonObject.toString());

	            InputStream is = response.getEntity().getContent();
	            long length = response.getEntity().getContentLength();
	            Log.d("RSAHttpHelper", "length=" + length);
	            String receiveData = read(is, length);
	            Log.d("RSAHttpHelper", "receiveDate=" + receiveData);
	            return new JSONObject(receiveData);
	        } catch (Exception e) {
	            // Any failure is wrapped here, including a non-JSON body or a null body from read.
	            throw new RSAException(e);
	        }
	    }


/**
 * Builds a new client on each call, with connect and socket timeouts from Constants, plain sockets
 * on port 80 and TLS on port 443.
 */
private DefaultHttpClient getClient() {
    BasicHttpParams params = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(params, Constants.TIMEOUTCONNECTION);
    HttpConnectionParams.setSoTimeout(params, Constants.TIMEOUTSOCKET);
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

    SSLSocketFactory sf;
    try {
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading from a null stream gives an empty store, which only feeds the superclass
        // constructor. MySSLSocketFactory's sockets validate against the platform trust managers
        // instead.
        trustStore.load(null, null);

        sf = new MySSLSocketFactory(trustStore);
    } catch (Exception e) {
        e.printStackTrace();
        // If the custom factory can't be built, the library's default TLS factory is used, so
        // https is still registered.
        sf = SSLSocketFactory.getSocketFactory();
    }
    // Set after the try so it applies to whichever factory was chosen.
    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    schemeRegistry.register(new Scheme("https", sf, 443));

    ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params,
            schemeRegistry);
    DefaultHttpClient client = new DefaultHttpClient(manager, params);
    client.setHttpRequestRetryHandler(new HttpRequestRetryHandler());
    return client;
}

class MySSLSocketFactory extends SSLSocketFactory {
    /**
     * Created before the constructor body runs, which then initializes it with the default trust
     * managers. Both createSocket overrides take their sockets from it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public MySSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // Validate server certificates against the platform's default trust store
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);

        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException, UnknownHostException {
        // Layers TLS over an already connected socket. autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

}


/**
 * Takes the url as params[0] and the request JSON as params[1]. It runs the post off the main
 * thread, using executePost, read and client of the enclosing helper, and reports to mHandler in
 * onPostExecute.
 */
class RSATask extends AsyncTask<String, Integer, JSONObject> {

    private Handler mHandler;
    /**
     * Set only on failure. onPostExecute sends it as the message object when the result lacks
     * Body.
     */
    private RSAException mException;

    public RSATask(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        String requestType = null;
        JSONObject result = null;
        try {
            JSONObject request = new JSONObject(params[1]);
            // Parsed before the post so the failure path can still report which request failed. A
            // missing Header or RequestType throws here and leaves requestType null.
            requestType = request.getJSONObject("Header").getString("RequestType");

            HttpResponse response = executePost(params[0], params[1]);

            LogTool.d("RSAHttpHelper", "requestType=" + requestType);

            InputStream is = response.getEntity().getContent();
            long length = response.getEntity().getContentLength();
            LogTool.d("RSAHttpHelper", "length=" + length);
            String receiveData = read(is, length);
            LogTool.d("RSATask", "receiveData=" + receiveData);
            is.close();
            // Shuts down the connection manager of the client stored by executePost, releasing its
            // connections. This step is skipped when an earlier step throws.
            client.getConnectionManager().shutdown();
            result = new JSONObject(receiveData);
        } catch (Exception e) {
            e.printStackTrace();
            setException(new RSAException(e));
            result = new JSONObject();
            try {
                // When requestType is null, put removes the key instead of storing it, so
                // onPostExecute's optString yields an empty string.
                result.put("RequestType", requestType);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Lets the caller swap the receiver at any time before onPostExecute runs.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setException(RSAException ex) {
        this.mException = ex;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Runs on the main thread. result is never null, because doInBackground returns an empty
        // object on failure.
        LogTool.d("RSATask", "onPostExecute:result=" + result);
        // A response is a success only if it carries "Body". Both branches use the same what, so
        // receivers must tell the outcomes apart by the type of obj.
        if (result.has("Body")) {
            Message message = mHandler.obtainMessage(
                    Constants.EVENT_TIME_TO_LOAD_DATA, result);
            mHandler.sendMessage(message);
        } else {

            // If the server replied with JSON lacking Body, mException is still null, so obj is
            // null and only the Bundle identifies the request.
            Message message = mHandler.obtainMessage(
                    Constants.EVENT_TIME_TO_LOAD_DATA,
                    mException);
            String requestType = result.optString("RequestType");
            Bundle data = new Bundle();
            data.putString("RequestType", requestType);
            message.setData(data);
            mHandler.sendMessage(message);
        }
    }
}}
