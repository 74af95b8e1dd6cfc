package io.xlink.wifi.sdk.net;

import android.util.Log;

import io.xlink.wifi.sdk.XlinkUdpService;
import io.xlink.wifi.sdk.packet.Packet;
import io.xlink.wifi.sdk.packet.PacketHelper;
import io.xlink.wifi.sdk.packet.OutgoingRequest;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * This class writes UDP Packets to the socket. All queued Packets are
 * written to the socket on a daemon thread.
 * 
 * The thread is created in the constructor and finishes once
 * {@link #stop()} is called.
 *
 */
@Deprecated
public class PacketWriter {
	
	private Thread writerThread;
	/**
	 * Queue to send packets.
	 */
	private final BlockingQueue<Packet> queue;
	DatagramSocket socket;
	private boolean closed;
	String logTag="PacketWriter";
	private boolean paused = false;
	private XlinkUdpService service;
	

	/**
	 * Creates a new packet writer for the specified service and socket.
	 *
	 * @param service the service notified on write errors.
	 * @param socket the socket the packets are sent through.
	 */
	public PacketWriter(XlinkUdpService service, DatagramSocket socket) {
		// Bounded to 500 packets; put blocks callers while full, and fairness serves blocked
		// callers in arrival order.
		this.queue = new ArrayBlockingQueue<Packet>(500, true);
		this.service = service;
		this.socket = socket;
		// The thread is only built here; nothing is sent until start() is called.
		createThread();
	}

	/**
	 * Creates the writing thread.
	 *
	 */
	protected void createThread() {
		closed = false;
		// The loop gets its own thread so it quits once writerThread refers to another thread.
		writerThread = new Thread() {
			@Override
			public void run() {
				writeLoop(this);
			}
		};

		writerThread.setName("XtService UDP Packet Writer");
		// Daemon, so a running writer never keeps the process alive.
		writerThread.setDaemon(true);
	}

	public void enqueue(OutgoingRequest request) {
		// After stop() or a send failure, requests are dropped without notice.
		if (closed == true) {
			return;
		}
		// Only requests with both a target and a device are attached and marked sent.
		if(request.getTarget()!=null&& request.getDevice()!=null){
			PacketHelper.attach(request.getDevice(), request);
			request.markSent();
		}
		try {
			this.queue.put(request.getPacket());
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			return;
		}
		
		// Wakes the writer, which waits on the queue monitor in nextPacket.
		synchronized (queue) {
			queue.notifyAll();
		}
		
	}

	/**
	 * Starts the packet writer thread.
	 */
	public void start() {
		writerThread.start();
		log("writerThread to start");
	}
	
	public void log(String str){
		Log.e(logTag, str);
	}

	/**
	 * Terminates the packet writer, cleaning up all resources.
	 */
	public void stop() {
		// Set before waking the writer so it sees closed and returns null; pending packets are
		// discarded.
		closed = true;
		synchronized (queue) {
			queue.notifyAll();
			queue.clear();
		}
		
	}

	/**
	 * Returns the next packet for the queue or <tt>null</tt> if the packet writer
	 * has been closed.
	 *
	 * @return the next packet for the queue.
	 */
	private DatagramPacket nextPacket() {
		DatagramPacket packet = null;
		Packet p = null;
		// Wait until there's a packet or we're done.
		while (!closed) {
			p = this.queue.poll();
			if (p != null) {
				break;
			} else {
				try {
					synchronized (this.queue) {
						if (!closed && this.queue.isEmpty()) {
							this.queue.wait();
						}
					}
				} catch (InterruptedException ie) {
					// Do nothing
				}
			}
		}
		if (p != null) {
			// Sends the buffer's bytes; the datagram length is that array's full length.
			packet = new DatagramPacket(p.buffer.toByteArray(),
					p.buffer.toByteArray().length);
			packet.setAddress(p.getAddress());
			packet.setPort(p.getPort());
			log("udp sendData Port: " + packet.getPort() + " ip:"
					+ packet.getAddress() + " len :" + packet.getLength() + " type:"+p.getType());

		}
		return packet;
	}

	/**
	 * Sends outgoing packets to the socket. Outgoing packets are retrieved from
	 * the outgoing packet queue. If the queue is empty this thread will wait
	 * until a packet is put in the queue and then deliver the packet.
	 */
	private void writeLoop(Thread thread) {
		DatagramPacket packet;
		try {
			while (!closed && writerThread == thread) {
				packet = nextPacket();
				if (packet != null) {
					socket.send(packet);
					log("发送成功:" + packet.getLength() +"  "+packet.getAddress());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A send failure closes the writer for good, drops what is queued and reports to the
			// service.
			if (!closed) {
				closed = true;
			}
			this.queue.clear();
			Log.e("PacketWriter", "IO异常");
			service.onError(true, -1);
		}
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public void resume(){
		paused = false;
	}

	
}
