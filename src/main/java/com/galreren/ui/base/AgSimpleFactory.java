package com.galreren.ui.base;

import com.galreren.ui.main.fragment.LogInFragment;

public class AgSimpleFactory {

    public static enum FragmentNodeCode {
        LOGINFRAGMENT;
    }

    public static BaseTaskFragment GetFragmentNode(FragmentNodeCode code){
        BaseTaskFragment fragment = null;

        switch (code){

            case LOGINFRAGMENT:

                fragment = new LogInFragment();
                break;
            default:
        }

        return fragment;
    }
}
