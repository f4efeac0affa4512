/*
 * Base fragment for chat screens that offers plugin name, context and inflater lookups, plus typed
 * view lookup and fragment replacement.
 */
package com.cydetec.sdk.chatui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.sdk.chatui.init.ChatUiSdk;

public abstract class ChatUiBaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();

    /**
     * 插件名称
     */
    public String getPluginName() {
        return ChatUiSdk.getChatUiPageConfigDependency().getPluginName();
    }

    public Context getPluginContext() {
        return getContext();
    }

    public LayoutInflater getPluginLayoutInflater() {
        // Uses the inflater service of the fragment's context, and falls back to the activity's
        // inflater when there is no context.
        return getPluginContext() != null ? (LayoutInflater) getPluginContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) : getActivity().getLayoutInflater();
    }

    public <T extends View> T findView(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }

    public void replaceFragment(ChatUiBaseFragment targetFragment, int layoutId) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(layoutId, targetFragment);
        // commitAllowingStateLoss avoids an exception when this is called after state is saved,
        // but then the replacement may not survive recreation.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
