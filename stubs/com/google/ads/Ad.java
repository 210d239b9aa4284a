// Stand-in for the ad network library; it makes no network call.
package com.google.ads;

public interface Ad {
}
