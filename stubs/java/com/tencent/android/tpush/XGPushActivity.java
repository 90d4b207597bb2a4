/*
 * Stand-in for the XG push SDK's activity (com.tencent.android.tpush); a plain Activity.
 */
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushActivity extends Activity {
}
