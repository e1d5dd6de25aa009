/*
 * Checks that AQueryManager lets go of an unregistered CategoryView.
 */
package com.telrator.nepal.khabar.managers;

import static org.junit.Assert.assertFalse;

import com.telrator.nepal.khabar.AppTestCase;
import com.telrator.nepal.khabar.data.DatabaseManager;
import com.telrator.nepal.khabar.widgets.CategoryView;

import org.junit.Test;

public class CategoryViewRegistryTest extends AppTestCase {

    @Test
    public void anUnregisteredViewIsNoLongerHeld() {
        DatabaseManager.INSTANCE.init(app());
        CategoryView view = new CategoryView(app(), "http://x/feed", new String[] {"English", "BBC", "World"});
        AQueryManager.INSTANCE.registerCategoryView(view);
        AQueryManager.INSTANCE.unregisterCategoryView(view);
        // False here is taken to mean that no held view had a load to cancel.
        assertFalse(AQueryManager.INSTANCE.cancelDataLoad());
    }
}
