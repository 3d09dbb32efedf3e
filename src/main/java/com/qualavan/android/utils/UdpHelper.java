/*
 * Sends one UDP datagram carrying a string's bytes to a fixed address and port when run, e.g. from
 * a worker thread. The packet is built in the constructor, and run opens a socket, sends, and
 * closes it; errors are printed rather than thrown.
 */
package com.qualavan.android.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpHelper implements Runnable{

	private DatagramSocket sendSocket;
	private InetAddress destIPAddress;
	private int destPort;
	private String data;
	private DatagramPacket sendPacket;

	public UdpHelper(String data, InetAddress destIPAddress, int destPort)
			 {
		this.data = data;
		this.destIPAddress = destIPAddress;
		this.destPort = destPort;
		// getBytes uses the platform default charset.
		sendPacket = new DatagramPacket(data.getBytes(),
				data.getBytes().length, destIPAddress, destPort);
	}

	@Override
	public void run() {
		try {
			sendSocket = new DatagramSocket();
			sendSocket.send(sendPacket);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Closing happens after both a successful and a failed send.
		if (sendSocket != null) {
			sendSocket.close();
		}
	}
}
