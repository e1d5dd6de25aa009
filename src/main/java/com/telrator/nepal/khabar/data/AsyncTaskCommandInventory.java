/*
 * Exposes one shared static AsyncTaskExecuteCommand instance whose executeCommand returns null for
 * any parameters and whose postResult ignores its arguments.
 */
package com.telrator.nepal.khabar.data;

import com.telrator.nepal.khabar.interfaces.AsyncTaskExecuteCommand;

public class AsyncTaskCommandInventory {
    public static AsyncTaskExecuteCommand EKANTIPUR_CONTENT_PARSE=new AsyncTaskExecuteCommand() {
        @Override
        public Object executeCommand(Object... params) {
            return null;
        }

        @Override
        public void postResult(Object result, String type) {

        }
    };
}
