/*
 * Declares nothing but the serial version, so an instance carries no data beyond its presence.
 */
package com.qualavan.android.service.socket;

import java.io.Serializable;

/**
 * The "err" part of a server reply; a reply that carries one is treated as failed.
 */
public class SocketReturnError implements Serializable {
	private static final long serialVersionUID = 1L;
}
