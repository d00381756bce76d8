// Stand-in for the CFMMC futures account-opening SDK's entry page (com.cfmmc.app.sjkh.MainActivity):
// the SDK is not here, so the page only says so and closes.
package com.cfmmc.app.sjkh;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "开户组件未安装", Toast.LENGTH_SHORT).show();
        finish();
    }
}
