/*
 * Posts JSON requests over Apache HttpClient in two ways. The first runs through an AsyncTask that
 * reports to a Handler using integer message codes. The second blocks and returns the parsed
 * JSONObject. Both paths go through executePost, which builds a fresh client from getClient, sends
 * the JSON as a UTF-8 body and returns the response unchecked. The reply is then drained by read
 * and parsed. In the async path, doInBackground also shuts the client down, and onPostExecute then
 * routes the result by its Header.ResponseType.
 */
package com.lanroren.toyota.models;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.HttpRequestRetryHandler;
import com.zalroria.rsa.utils.LogTool;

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

/**
 * Request Http Helper
 * 
 */
public class MapHttpHelper {
	/**
	 * Replaced by each executePost call; doInBackground shuts down this client's connection
	 * manager after reading its reply.
	 */
	DefaultHttpClient client;

	/**
	 * Executed with the url as params[0] and the request JSON as params[1], in the order doPost
	 * passes them. Messages go to the Handler given at construction.
	 */
	class RSATask extends AsyncTask<String, Integer, JSONObject> {
		private Handler mHandler;
		private RSAException mException;

		public RSATask(Handler mHandler) {
			super();
			this.mHandler = mHandler;
		}

		/**
		 * Either returns the parsed reply or, on any exception, returns a small object without a
		 * Header, which onPostExecute turns into code -1.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			
			String requestType = null;
			try {
				// The request is parsed before posting, so a body lacking Header.RequestType fails
				// before any network call.
				JSONObject requestJson = new JSONObject(params[1]);
				JSONObject headerJson = requestJson.getJSONObject("Header");
				requestType = headerJson.getString("RequestType");
				HttpResponse response = executePost(params[0], params[1]);
				LogTool.d("RSAHttpHelper", "requestType=" + requestType);
				InputStream is = response.getEntity().getContent();
				long length = response.getEntity().getContentLength();
				LogTool.d("RSAHttpHelper", "length=" + length);
				String receiveData = read(is, length);
				Log.i("MapHttpHelper", "receiveData="
						+ receiveData);
				is.close();
				// The reply has already been read in full at this point, so releasing the
				// connections does not cut the body short.
				client.getConnectionManager().shutdown();
				result = new JSONObject(receiveData);
			} catch (Exception e) {
				// Kept so onPostExecute can forward it in the code -1 message.
				setException(new RSAException(e));
				// Error result carries only the request type, no body
				JSONObject json = new JSONObject();
				try {
					json.put("RequestType", requestType);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				return json;
			}
			return result;
		}

		public void setmHandler(Handler mHandler) {
			this.mHandler = mHandler;
		}

		public void setException(RSAException mException) {
			this.mException = mException;
		}

		/**
		 * Runs on the thread that executed the task. A reply that has a Body is routed by type:
		 * GEOCD goes out as code 25 and LOCATE_DEALERS as code 24, each carrying the whole reply.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			LogTool.d("RSATask", "onPostExecute:result=" + result);
			String responseType = null;
			try {
				JSONObject json = result.getJSONObject("Header");
				responseType = json.getString("ResponseType");
			} catch (JSONException e) {
				// A failed request or a reply without Header.ResponseType: only code -1 is sent.
				Message message = mHandler.obtainMessage(-1, mException);
				mHandler.sendMessage(message);
				return;
			}
			Log.i("MapHttpHelper", "requestType:"
					+ responseType);
			if (result.has("Body")) {
				// If a Body is present but the ResponseType is neither GEOCD nor LOCATE_DEALERS,
				// no message is sent at all.
				if (responseType.equals("GEOCD")) {
					Message message = mHandler.obtainMessage(25, result);
					mHandler.sendMessage(message);
				}
				if (responseType.equals("LOCATE_DEALERS")) {
					Message message = mHandler.obtainMessage(24, result);
					mHandler.sendMessage(message);
				}
			} else {
				// A reply with a ResponseType but no Body gets code 255 with no exception, and the
				// type goes in the bundle under "RequestType".
				Message message = mHandler.obtainMessage(255, mException);
				Bundle data = new Bundle();
				data.putString("RequestType", responseType);
				message.setData(data);
				mHandler.sendMessage(message);
			}
		}

	}

	/**
	 * Hands out sockets from its own TLS SSLContext rather than from the KeyStore passed to super,
	 * so that store plays no part in the sockets created here.
	 */
	class MySSLSocketFactory extends SSLSocketFactory {

		/**
		 * Field initialisers run inside the constructor, which is why the constructor declares
		 * NoSuchAlgorithmException.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// Default trust managers validate the server certificate chain
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

	}

	/**
	 * Reads at most 128 bytes per call until end of stream and sleeps Constants.SLEEPTIME after
	 * each chunk. A 300-byte body read in full chunks takes 128, 128 and 44 bytes, with three
	 * sleeps. contentLength is only logged by callers and is not used to stop reading. A null
	 * stream returns null.
	 */
	private String read(InputStream inputStream, long contentLength)
			throws IOException, InterruptedException {
		if (inputStream != null) {
			int size;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte buf[] = new byte[128];
			long actual = 0;
			do {
				size = inputStream.read(buf);
				if (size == -1)
					break;
				baos.write(buf, 0, size);
				actual = actual + size;
				Thread.sleep(Constants.SLEEPTIME);
			} while (true);
			// The bytes are decoded with the platform default charset.
			return new String(baos.toByteArray());
		}
		return null;
	}

	/**
	 * Synchronized on this helper, so two posts never overlap in building the client and sending
	 * the request. The HTTP status is only logged, so an error status still has its body parsed by
	 * the caller.
	 */
	private synchronized HttpResponse executePost(String url,
			String requestJSON) throws IllegalStateException, IOException {
		LogTool.d("RSAHttpHelper", "url=" + url);
		LogTool.d("RSAHttpHelper", "requestJSON=" + requestJSON);
		client = getClient();
		HttpPost httpPost = new HttpPost(url);
		StringEntity se = new StringEntity(requestJSON, "UTF-8");
		httpPost.setEntity(se);

		HttpResponse response = client.execute(httpPost);
		LogTool.d("RSAHttpHelper", response.getStatusLine().getStatusCode() + "");
		LogTool.d("RSAHttpHelper", response.getStatusLine().getReasonPhrase());
		return response;
	}

	/**
	 * AsyncTask.execute has to be called on the main thread; the result arrives later through the
	 * handler.
	 */
	public void doPost(String url, String requestJSON, Handler handler) {
		RSATask task = new RSATask(handler);
		LogTool.i("MapHttpHelper",
				"send data:" + requestJSON);
		task.execute(url, requestJSON);
	}

	/**
	 * Blocks until the reply is read, so it must run off the main thread. Any failure, whether
	 * I/O, interruption or unparseable JSON, comes out wrapped in an RSAException.
	 */
	public JSONObject doPost(String url, JSONObject requestJSON)
			throws RSAException {
		JSONObject responseJson = null;
		try {
			HttpResponse response = executePost(url, requestJSON.toString());
			InputStream is = response.getEntity().getContent();
			long length = response.getEntity().getContentLength();
			Log.d("RSAHttpHelper", "length=" + length);
			String receiveData = read(is, length);
			Log.d("RSAHttpHelper", "receiveDate=" + receiveData);
			responseJson = new JSONObject(receiveData);
		} catch (Exception e) {
			throw new RSAException(e);
		}
		return responseJson;
	}

	/**
	 * Every call builds a new connection manager with the Constants timeouts, plain http on port
	 * 80, https on port 443 and the retry handler.
	 */
	private DefaultHttpClient getClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, Constants.TIMEOUTCONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, Constants.TIMEOUTSOCKET);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		SSLSocketFactory sslSocketFactory = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null creates an empty store, which satisfies the SSLSocketFactory
			// constructor.
			trustStore.load(null, null);
			sslSocketFactory = new MySSLSocketFactory(trustStore);
		} catch (Exception e) {
			e.printStackTrace();
			// If the custom factory cannot be built, the default socket factory is used instead,
			// and the https scheme is still registered.
			sslSocketFactory = SSLSocketFactory.getSocketFactory();
		}

		// Set after either branch, so both factories get the browser-compatible hostname verifier.
		sslSocketFactory
				.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		registry.register(new Scheme("https", sslSocketFactory, 443));
		ThreadSafeClientConnManager connMrg = new ThreadSafeClientConnManager(
				httpParameters, registry);
		DefaultHttpClient client = new DefaultHttpClient(connMrg, httpParameters);
		client.setHttpRequestRetryHandler(new HttpRequestRetryHandler());
		return client;

	}
}
