// Stand-in for the android-query library's AjaxStatus: only the members this app calls.
package com.external.androidquery.callback;

public class AjaxStatus {

	private byte[] data;

	AjaxStatus(byte[] data) {
		this.data = data;
	}

	/**
	 * The reply body as received, or null when the request failed or the reply was not 2xx.
	 */
	public byte[] getData() {
		return data;
	}
}
