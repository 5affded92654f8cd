/*
 * Maps each FragmentNodeCode constant to a newly constructed fragment, so callers pick a screen by
 * enum value instead of naming its class.
 */
package com.galreren.ui.base;

import com.galreren.ui.main.fragment.LogInFragment;
import com.galreren.ui.selelctseed.fragment.SelectAreaFragment;

public class AgSimpleFactory {

    public static enum FragmentNodeCode {
        LOGINFRAGMENT,
        SELECTAREAFRAGMENT;
    }

    /**
     * Builds a fresh instance on every call. A code with no matching case falls to the empty
     * default and returns null, and a null code throws from the switch.
     */
    public static BaseTaskFragment GetFragmentNode(FragmentNodeCode code){
        BaseTaskFragment fragment = null;

        switch (code){

            case LOGINFRAGMENT:

                fragment = new LogInFragment();
                break;
            case SELECTAREAFRAGMENT:
                fragment = new SelectAreaFragment();
                break;
            default:
        }

        return fragment;
    }
}
