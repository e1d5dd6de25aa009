/*
 * A process-wide singleton keeps weak references to registered CategoryView instances so their
 * loads can be cancelled or restarted together. Because the references are weak, views can be
 * collected without unregistering, and every loop checks get() for null. cancelDataLoad cancels
 * loading views and then forgets every entry. reloadAll cancels and then restarts loading on the
 * surviving views but keeps the list.
 */
package com.telrator.nepal.khabar.managers;

import com.telrator.nepal.khabar.widgets.CategoryView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public enum AQueryManager {
	INSTANCE;
	private ArrayList<WeakReference<CategoryView>> categoryViewRefrencer = new ArrayList<WeakReference<CategoryView>>();
	public void registerCategoryView(CategoryView categoryView) {
		categoryViewRefrencer.add(new WeakReference<CategoryView>(categoryView));
	}
	
	public void unregisterCategoryView(CategoryView categoryView) {
		// A WeakReference equals only itself, so the entry is found by the view it holds.
		for (WeakReference<CategoryView> weakRefrencedCategoryView : categoryViewRefrencer) {
			if (weakRefrencedCategoryView.get() == categoryView) {
				categoryViewRefrencer.remove(weakRefrencedCategoryView);
				// Stopping right after the removal keeps the for-each iterator from advancing over
				// the list it just modified.
				break;
			}
		}
	}
	
	public boolean cancelDataLoad() {
		Boolean isInLoad = clearAllLoading();
		categoryViewRefrencer.clear();
		return isInLoad;
	}
	
	private boolean clearAllLoading() {
		if (categoryViewRefrencer.size() > 0) {
			for (WeakReference<CategoryView> weakRefrencedCategoryView : categoryViewRefrencer) {
				if (weakRefrencedCategoryView.get() != null && weakRefrencedCategoryView.get().isLoading) {
					weakRefrencedCategoryView.get().cancelLoad();
				}
			}
			return true;
		}
		return false;
	}
	
	public void reloadAll() {
		clearAllLoading();
		if (categoryViewRefrencer.size() > 0) {
			for (WeakReference<CategoryView> weakReferencedCategoryView: categoryViewRefrencer) {
				if (weakReferencedCategoryView.get() != null)
					weakReferencedCategoryView.get().remoteLoad();
			}
		}
	}
}
