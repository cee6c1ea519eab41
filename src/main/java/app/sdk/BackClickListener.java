/*
 * Returns the activity from the web page to its main screen: it restores activity_main, shows the
 * main dialog again and hides the loading dialog if one was created.
 */
package app.sdk;

import android.view.View;

import com.superfish.baoxiaosanguo.MoeNativeActivity;
import com.superfish.sgbox.R;

public class BackClickListener implements View.OnClickListener {
    public final MoeNativeActivity activity;

    public BackClickListener(MoeNativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setContentView(R.layout.activity_main);
        activity.mainDialog.show();
        if(activity.loadingDialog != null) {
            activity.loadingDialog.hide();
        }


    }
}
