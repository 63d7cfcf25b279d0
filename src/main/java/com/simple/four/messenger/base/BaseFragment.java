/*
 * Empty Fragment subclass that adds no behavior of its own.
 */
package com.simple.four.messenger.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
