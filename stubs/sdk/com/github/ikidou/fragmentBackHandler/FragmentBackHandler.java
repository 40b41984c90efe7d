// Stand-in for the FragmentBackHandler library (com.github.ikidou), not served by Maven Central:
// the interface a fragment implements to take back presses.
package com.github.ikidou.fragmentBackHandler;

public interface FragmentBackHandler {

    /** Returns true when the fragment used the back press. */
    boolean onBackPressed();
}
