/*
 * Downloads a page over HTTP on a background thread, parses it with jsoup and hands the parsed
 * document to a caller-supplied command, then reports on the main thread. The request, the
 * document and the Kryo input sit in fields so stopAllProcesses can abort or release them, both
 * after a normal finish and from cancelAll. Caught failures mark the task failed and record the
 * exception name that postResult receives.
 */
package com.telrator.nepal.khabar.helper;

import android.os.AsyncTask;

import com.telrator.nepal.khabar.interfaces.AsyncTaskExecuteCommand;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class JsoupParseTask extends AsyncTask<Object, Void, Object> {
	private Boolean isTaskCancelled = false;
	private String remoteUrl = null;
	private String status = "null";
	private AsyncTaskExecuteCommand asyncTaskExecuteCommand;
	HttpGet httpGet;
	Input input;
	Document document;

	public JsoupParseTask(AsyncTaskExecuteCommand commandObject) {
		this.asyncTaskExecuteCommand = commandObject;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		if (!isTaskCancelled) {
			try {
				// params must hold the URL, the news source and the language, all Strings, in that
				// order; source and language are also passed on to executeCommand.
				remoteUrl = (String) params[0];
				String newsSource = (String) params[1];
				String language = (String) params[2];
				// BBC Nepali pages are fetched from their non-mobile address
				if (newsSource.equals("BBC") && language.equals("Nepali")) {
					if (remoteUrl.contains("/mobile")) {
						remoteUrl = remoteUrl.replace("/mobile", "");
					}
				}
				HttpClient httpClient = new DefaultHttpClient();
				httpGet = new HttpGet(remoteUrl);
				HttpResponse response = httpClient.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Any status other than 200 leaves result null without marking a failure, so
				// postResult gets null with status "Ok".
				if (statusCode == HttpStatus.SC_OK) {
					document = Parser.parse(EntityUtils.toString(response.getEntity()), remoteUrl);
					if (document != null) {
						result = asyncTaskExecuteCommand.executeCommand(document, params[1], params[2]);
					}
				}
			} catch (OutOfMemoryError e) {
				isTaskCancelled = true;
				status = "OutOfMemoryError";
				e.printStackTrace();
			} catch (KryoException e) {
				isTaskCancelled = true;
				status = "KryoException";
				e.printStackTrace();
			} catch (SocketException e) {
				isTaskCancelled = true;
				status = "SocketException";
				e.printStackTrace();
			} catch (NullPointerException e) {
				isTaskCancelled = true;
				status = "NullPointerException";
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				isTaskCancelled = true;
				status = "IllegalArgumentException";
				e.printStackTrace();
			} catch (IOException e) {
				isTaskCancelled = true;
				status = "IOException";
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Releases the request and empties the document before postResult runs, so executeCommand
		// must already have taken all it needs from the document.
		stopAllProcesses();
		status = isTaskCancelled ? status + "," + remoteUrl : "Ok";
		asyncTaskExecuteCommand.postResult(result, status);

	}

	public void cancelAll() {
		// cancel(true) interrupts the worker and makes AsyncTask skip onPostExecute, so postResult
		// is not called; aborting the request cuts off an execute that is still blocked.
		super.cancel(true);
		isTaskCancelled = true;
		stopAllProcesses();

	}

	private void stopAllProcesses() {
		if (httpGet != null) {
			httpGet.abort();
		}
		if (input != null) {
			try {
				input.close();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			input = null;
		}
		if (document != null) {
			document.empty();
			document = null;
		}
	}
}
