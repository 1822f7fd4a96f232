// Stand-in for the Getui command-result message (not served by any registry); the app reads nothing
// from it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
