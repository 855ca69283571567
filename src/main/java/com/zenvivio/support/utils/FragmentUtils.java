/*
 * Wraps an activity's support FragmentManager to show a fragment inside a container view. get
 * makes a new helper on every call. startFragment merges the extra arguments into the fragment,
 * then loadFragment swaps it into the container, can add a back-stack entry, and commits.
 * Fragments are tagged by their class's canonical name, so lookups and back-stack pops work per
 * fragment class, not per instance.
 */
package com.zenvivio.support.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * @class FragmentUtils
 * @desc provides method for fragment transcation
 */

public class FragmentUtils {
   
    public static final String TAG = FragmentUtils.class.getSimpleName ();
  
    private  FragmentManager fragmentManager;
    
    private  Context mContext;
    
    private  AppCompatActivity mActivity;
    
    /**
     * Read only by loadFragment: when null, the back stack is never cleared before a replace.
     */
    private  Bundle savedInstance = null;

    private FragmentUtils  (AppCompatActivity mActivity, Bundle savedInstance) {
        this.mActivity = mActivity;
        this.mContext = mActivity;
        this.savedInstance = savedInstance;
        fragmentManager = this.mActivity.getSupportFragmentManager ();
    }

    public static FragmentUtils  get (AppCompatActivity mActivity, Bundle savedInstance) {
        return new FragmentUtils (mActivity, savedInstance);
    }

    public void startFragment (Fragment fragment, int layoutID, boolean addToBackStack, Bundle bundle) {
        // Existing arguments are kept, and the bundle's keys are laid over them. For example,
        // {a=1} plus {a=2, b=3} gives {a=2, b=3}.
        Bundle extra_data = fragment.getArguments ();
        if (extra_data == null) {
            extra_data = new Bundle ();
        }
        if(bundle!=null){
            extra_data.putAll (bundle);
        }
        fragment.setArguments (extra_data);
        loadFragment (fragment, layoutID, addToBackStack);
    }
    
    private void loadFragment (Fragment fragment, int layoutID, Boolean addToBackStack) {
        String tag = fragment.getClass ().getCanonicalName ();
        // The stack is cleared only when a fragment of the same class is already registered and a
        // saved bundle was given. It first pops up to and including that class's entry, then pops
        // every remaining entry.
        if (fragmentManager.findFragmentByTag (tag) != null && savedInstance != null) {
            fragmentManager.popBackStack (tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.popBackStack (null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction tran = fragmentManager.beginTransaction ().replace (layoutID, fragment, tag);
        if (addToBackStack) {
            tran.addToBackStack (tag);
        }
        // commitAllowingStateLoss also commits after the activity has saved its state. The change
        // is then lost if the activity is recreated.
        tran.commitAllowingStateLoss ();
    }

}
