// Stand-in for AdinCube's interstitial listener: c() = ad closed, b(String) = ad failed.
package com.adincube.sdk;

public class d_2 {
    public void c() {
    }

    public void b(String error) {
    }
}
