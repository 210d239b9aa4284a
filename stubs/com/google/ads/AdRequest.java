// Stand-in for the ad network library; it makes no network call.
package com.google.ads;

/**
 * Takes no keywords or test devices, unlike the library's AdRequest.
 */
public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	public AdRequest() {
	}
}
