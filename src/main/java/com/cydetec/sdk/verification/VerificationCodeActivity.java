/*
 * Hosts the verification flow full screen. The static start overloads pack the URL, scene id,
 * endpoint, background color and an optional extra-parameter map into intent extras and launch
 * this activity for a result. onCreate hands those same extras to a VerificationCodeFragment as
 * its arguments. The keys written here ("scene_id", "enter_url", "endpoint", "bg_color",
 * "identity") must match the ones the fragment reads. The result code and the token reach the
 * caller's onActivityResult through the fragment, which sets them.
 */
package com.cydetec.sdk.verification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;

@SuppressWarnings("unused")
public class VerificationCodeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_verification_main);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new VerificationCodeFragment();
        // Null extras leave the fragment without arguments, and the fragment then treats every
        // required value as empty.
        fragment.setArguments(getIntent().getExtras());
        // Only the first onCreate adds the fragment; after recreation the fragment manager restores
        // the existing one in the container.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    public static void start(Activity from, int requestCode, String url, String sceneId,
                             String endpoint, String bgColor, HashMap<String, Object> extraParamMap) {
        Bundle bundle = new Bundle();
        bundle.putString("scene_id", sceneId);
        bundle.putString("enter_url", url);
        bundle.putString("endpoint", endpoint);
        bundle.putString("bg_color", bgColor);
        // The map is stored as a Serializable, so each value in it must be serializable for the
        // intent to be delivered; a null map is stored as null.
        bundle.putSerializable("identity", extraParamMap);
        Intent intent = new Intent(from, VerificationCodeActivity.class);
        intent.putExtras(bundle);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     *
     * @deprecated 推荐调用带identity参数的方法
     */
    @Deprecated
    public static void start(Activity from, int requestCode, String url, String sceneId,
                             String endpoint, String bgColor) {
        // Passes null for the map, so the page receives only the three fixed values.
        start(from, requestCode, url, sceneId, endpoint, bgColor, null);
    }

    /**
     *
     * @deprecated 推荐调用带identity参数的方法
     */
    @Deprecated
    public static void start(Fragment from, int requestCode, String url, String sceneId,
                             String endpoint, String bgColor) {
        start(from, requestCode, url, sceneId, endpoint, bgColor, null);
    }

    public static void start(Fragment from, int requestCode, String url, String sceneId,
                             String endpoint, String bgColor, HashMap<String, Object> extraParamMap) {
        Bundle bundle = new Bundle();
        bundle.putString("scene_id", sceneId);
        bundle.putString("enter_url", url);
        bundle.putString("endpoint", endpoint);
        bundle.putString("bg_color", bgColor);
        bundle.putSerializable("identity", extraParamMap);
        Intent intent = new Intent(from.getContext(), VerificationCodeActivity.class);
        intent.putExtras(bundle);
        // Launched from the fragment, so the result with this requestCode comes back to the
        // fragment's own onActivityResult.
        from.startActivityForResult(intent, requestCode);
    }
}
