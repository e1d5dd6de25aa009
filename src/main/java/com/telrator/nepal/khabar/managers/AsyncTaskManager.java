/*
 * A singleton registry holds three kinds of app-wide resources: pending JsoupAsyncTask save
 * requests keyed by news link, open cursors keyed by id, and weakly referenced CategoryView
 * instances. Callers register items as they start them and later remove or clear them. The clear
 * methods cancel each task, close each cursor, or call nullifyReferences on each live view before
 * emptying the collection. The cursor and view collections are locked on the collection itself.
 */
package com.telrator.nepal.khabar.managers;

import android.database.Cursor;

import com.telrator.nepal.khabar.helper.JsoupAsyncTask;
import com.telrator.nepal.khabar.widgets.CategoryView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public enum AsyncTaskManager {
	INSTANCE;
	/*
	 * pending remote save requests, keyed by news link
	 */
	private HashMap<String, JsoupAsyncTask> sendSaveRequestList = new HashMap<String, JsoupAsyncTask>();
	public HashMap<String, Cursor> cursorList = new HashMap<String, Cursor>();
	private ArrayList<WeakReference<CategoryView>> categoryViewReferences = new ArrayList<WeakReference<CategoryView>>();
	public void saveRemoteRequest(JsoupAsyncTask asyncTask, String newsLink) {
		// A second request for the same link replaces the stored task without cancelling the
		// earlier one.
		sendSaveRequestList.put(newsLink, asyncTask);
	}
	public void removeRemoteRequest(String newsLink) {
		sendSaveRequestList.remove(newsLink);
	}
	public void clearAllRemoteSaveRequest() {
		if (sendSaveRequestList.size() > 0) {
			Iterator<Entry<String, JsoupAsyncTask>> hashIterator = sendSaveRequestList.entrySet().iterator();
			while (hashIterator.hasNext()) {
				Entry<String, JsoupAsyncTask> hashHead = hashIterator.next();
				hashHead.getValue().cancel(true);
			}
		}
		sendSaveRequestList.clear();
	}
	public void registerCursor(String id, Cursor cursor) {
		synchronized (cursorList) {
			// Only the first cursor for an id is stored; a later cursor under the same id is not
			// stored and is not closed here.
			if (cursorList.get(id) == null)
				cursorList.put(id, cursor);	
		}
	}
	public void unregisterCursor(String id) {
		synchronized (cursorList) {
			if (cursorList.get(id) != null) {
				Cursor cursor = cursorList.get(id);
				// The cursor is closed before it is removed, because removal alone would leave its
				// resources open.
				cursor.close();
				cursorList.remove(id);
			}
		}
	}
	public void clearAllCursors() {
		synchronized (cursorList) {
			if (cursorList.size() > 0) {
				Iterator<Entry<String, Cursor>> cursorListIterator = cursorList.entrySet().iterator();
				while (cursorListIterator.hasNext()) {
					Entry<String, Cursor> cursorListHead = cursorListIterator.next();
					Cursor cursor = cursorListHead.getValue();
					cursor.close();	
				}
			}
			cursorList.clear();
		}	
	}
	public void registerCategory(CategoryView categoryView) {
		synchronized (categoryViewReferences) {
			categoryViewReferences.add(new WeakReference<CategoryView>(categoryView));
		}
	}
	public void unregisterAllCategories() {
		synchronized (categoryViewReferences) {
			for (WeakReference<CategoryView> categoryViewReference: categoryViewReferences) {
				if (categoryViewReference.get() != null)
					categoryViewReference.get().nullifyReferences();
			}
			categoryViewReferences.clear();	
		}
	}
}
