// Stand-in for the update-check callback of the update-app library fork (not served by any
// registry). The app passes the default one: processData then shows the dialog for the bean it got.
package com.vector.update_app;

public class UpdateCallback {
}
