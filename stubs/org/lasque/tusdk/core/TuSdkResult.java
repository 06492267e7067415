// Stand-in for TuSDK's component result type; the app only passes it through its delegate methods.
package org.lasque.tusdk.core;

public class TuSdkResult {
}
