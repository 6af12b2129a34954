/*
 * Shows the splash layout, then replaces itself with a WebFragment without arguments, which loads
 * the default main_url. The switch goes through a Handler one second after the activity is created
 * and is cancelled if the fragment is destroyed first.
 */
package de.teldatia.dfv.rahmenapp_v3.UI;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldatia.dfv.rahmenapp_v3.MainActivity;
import de.teldatia.dfv.rahmenapp_v3.R;

public final class SplashFragment extends Fragment {

    /**
     * Delay in milliseconds before the switch.
     */
    private static final int DELAY = 1000;

    /**
     * The Handler is bound to the looper of the thread that creates the fragment, so the runnable
     * runs there.
     */
    private final Handler handler = new Handler();

    private final Runnable openWebFragmentAction = new Runnable() {
        @Override
        public void run() {
            MainActivity.replaceContentFragment(getFragmentManager(), new WebFragment());
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.d("SplashFragment", "startup state: onCreateView");
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted from onActivityCreated, after the fragment is attached, so getFragmentManager in
        // the runnable refers to the hosting activity's manager.
        handler.postDelayed(openWebFragmentAction, DELAY);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending switch so that a destroyed splash does not replace the content.
        handler.removeCallbacks(openWebFragmentAction);
        super.onDestroy();
    }

}
