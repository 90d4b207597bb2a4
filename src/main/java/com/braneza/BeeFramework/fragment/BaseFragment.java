package com.braneza.BeeFramework.fragment;

import android.support.v4.app.Fragment;

import com.braneza.BeeFramework.model.BusinessResponse;

/**
 * A support Fragment that listens to models; subclasses handle OnMessageResponse.
 */
public abstract class BaseFragment extends Fragment implements BusinessResponse {
}
