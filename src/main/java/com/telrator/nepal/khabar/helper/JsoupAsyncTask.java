/*
 * Runs a caller-supplied command on a background thread and reports its result back on the main
 * thread. doInBackground passes its params to executeCommand. A NullPointerException,
 * IllegalArgumentException or IOException is caught, marks the task failed and records the
 * exception name. onPostExecute then hands postResult the result, which is null after a failure,
 * together with "Ok" or the failure text.
 */
package com.telrator.nepal.khabar.helper;

import android.os.AsyncTask;

import com.telrator.nepal.khabar.interfaces.AsyncTaskExecuteCommand;

import java.io.IOException;

public class JsoupAsyncTask extends AsyncTask<Object, Void, Object> {
	private Boolean isTaskCancelled = false;
	private String remoteUrl = null;
	private String status = "null";
	private AsyncTaskExecuteCommand asyncTaskExecuteCommand;

	public JsoupAsyncTask(AsyncTaskExecuteCommand commandObject) {
		this.asyncTaskExecuteCommand = commandObject;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;

		if (!isTaskCancelled) {
			try {
				result = asyncTaskExecuteCommand.executeCommand(params);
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
		status = isTaskCancelled ? status + "," + remoteUrl : "Ok";
		if (asyncTaskExecuteCommand != null) {
			asyncTaskExecuteCommand.postResult(result, status);
		}
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after cancel, so postResult is not invoked
		// for a cancelled task.
		isTaskCancelled = true;
		super.onCancelled();
	}
}
