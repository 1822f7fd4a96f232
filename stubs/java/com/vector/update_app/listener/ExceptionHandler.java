// Stand-in for the error callback of the update-app library fork (not served by any registry).
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
