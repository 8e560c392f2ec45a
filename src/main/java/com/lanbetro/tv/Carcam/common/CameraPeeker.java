/*
 * An object with no state whose Update method accepts a string and returns without effect.
 */
package com.lanbetro.tv.Carcam.common;

public class CameraPeeker {
	public CameraPeeker() {
	}

	public void Update(String obj) {
	}
}
