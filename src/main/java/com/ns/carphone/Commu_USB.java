/*
 * Bridges a USB accessory link and a TCP server on the loopback address, wrapping traffic in
 * 8-byte headers that hold a command code and a length, both little-endian. onCreate opens the
 * accessory, and ConnectThread then does the handshake. Once the handshake succeeds, it starts a
 * watchdog, an orientation poller and a UDP listener, then connects the socket, which starts two
 * pump threads that copy data in each direction. Those threads share the static buffers,
 * headerBuffer (guarded by Locked), the isUsbThradfinished stop flag and the read timestamp the
 * watchdog checks. A detach broadcast, a CLOSE_ACTIVITY broadcast or a watchdog timeout each run
 * the same teardown: closeAccessory, closeCurrentApp, then finishAllThread.
 */
package com.ns.carphone;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Commu_USB extends Activity {
	private static final String TAG = "CommuUSB";

	/**
	 * Broadcast action watched by mFinishReceiver; any broadcast carrying it tears the link down.
	 */
	public static final String CLOSE_ACTIVITY = "USB_FINISH";

	private FileDescriptor fd;
	private static final int USB_SERVERPORT = 5902;
	/**
	 * Command codes compared with the first four bytes of a USB frame as read by toInteger;
	 * A_START is only sent, and A_RESUME is matched but has no action.
	 */
	private static int A_PING = 1280099524;
	private static int A_START = 1263252660;
	private static int A_DATA = 1296946388;
	private static int A_STOP = 1313793252;
	private static int A_RESUME = 1330640116;
	private Intent intent;
	private UsbManager manager;
	private ParcelFileDescriptor pfd;
	private UsbAccessory accessory;
	private FileOutputStream output = null;
	private FileInputStream input = null;
	/**
	 * Holds one USB read of up to 512 bytes; bytes 0-3 are the command and, for A_DATA, the
	 * payload starts at offset 8.
	 */
	private static byte[] buffer = new byte[512];
	/**
	 * Staging area for socket reads; each read is forwarded as one A_DATA frame, so 1 MiB caps a
	 * single frame's payload.
	 */
	private static byte[] mUsbreceive = new byte[1048576];
	/**
	 * Header laid out as command in bytes 0-3 and length in 4-7; the socket pump and ping replies
	 * fill and send it inside Locked so a header and its payload go out back to back.
	 */
	private static byte[] headerBuffer = new byte[8];
	/**
	 * Set once the handshake read returns data; while true, a new onCreate finishes at once, and
	 * closeCurrentApp clears it.
	 */
	private static boolean isUSBConnected = false;
	private ScreenOrientationListenerThread screenOrientationThread = null;
	private ScreenLandListenerThread screenLandListenerThread = null;
	private CheckCommunicationsThread checkCommunicationsThread = null;
	private Object Locked = new Object();
	private ConnectThread conntectThread;

	/**
	 * Activity launched after a successful handshake; when null, nothing is launched.
	 */
	public static Class<?> startActivity;

	/**
	 * Time the latest commu_read began, or the handshake finished; the watchdog measures elapsed
	 * time from it.
	 */
	long threadRunBeginTimeLong = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("CarLink", "onCreate start!!");
		if (isUSBConnected == false) {
			intent = getIntent();
			manager = (UsbManager) getSystemService(Context.USB_SERVICE);
			accessory = intent
					.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
			IntentFilter localIntentFilter = new IntentFilter(
					UsbManager.ACTION_USB_ACCESSORY_DETACHED);
			registerReceiver(this.mUsbReceiver, localIntentFilter);
			IntentFilter localIntentFinish = new IntentFilter(CLOSE_ACTIVITY);
			registerReceiver(this.mFinishReceiver, localIntentFinish);
			// If openAccessory throws, the activity ends before any thread starts; if it returns
			// null, fd stays null, the handshake read returns -1 and closeAccessory runs.
			try {
				pfd = manager.openAccessory(accessory);
			} catch (Exception e) {
				this.finish();
				return;
			}

			if (pfd != null)
				fd = pfd.getFileDescriptor();
			if (conntectThread == null) {
				conntectThread = new ConnectThread();
				conntectThread.start();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends the text as one UDP datagram to the local host on port 53530, ignoring any error; it
	 * shares the activity monitor with commu_write.
	 */
	private synchronized void sendOrientation(String message) {
		try {
			DatagramSocket localDatagramSocket;
			InetAddress localInetAddress;
			localDatagramSocket = new DatagramSocket();
			localInetAddress = InetAddress.getLocalHost();
			byte[] arrayOfByte = message.getBytes();
			DatagramPacket localDatagramPacket = new DatagramPacket(arrayOfByte,
					arrayOfByte.length, localInetAddress, 53530);
			localDatagramSocket.send(localDatagramPacket);
			return;
		} catch (Exception e) {
			
			return;
		}
	}

	/**
	 * Opens a new FileInputStream on fd for every call, does one blocking read into buffer and
	 * closes the stream in finally. Returns the byte count, -1 at end of stream or when fd is
	 * null, and 0 when the read throws, so callers treat anything not above 0 as failure. The
	 * timestamp is set before the read blocks, so the watchdog sees how long this read has been
	 * pending.
	 */
	public int commu_read() {
		int bufferLength = 0;
		try {
			if (fd != null) {
				input = new FileInputStream(fd);
				threadRunBeginTimeLong = System.currentTimeMillis();

				USB_LogOut("@commu_read strat");
				bufferLength = input.read(buffer);

				if (bufferLength != -1) {
					USB_LogOut("@commu_read bufferLength = " + bufferLength);
				}else{
					Log.v("CarLink", "@commu_read bufferLength = " + bufferLength);
					USB_LogOut("@commu_read bufferLength = " + bufferLength);
				}
			} else {
				bufferLength = -1;
			}
		} catch (Exception e) {
			Log.e("CarLink", "@commu_read e = " + e.toString());
			USB_LogOut("@commu_read e = " + e.toString());
		} finally {
			if (input != null) {
				try {
					input.close();
					input = null;
				} catch (IOException e) {
					e.printStackTrace();
					input = null;
				}
			}
		}
		return bufferLength;
	}

	/**
	 * Writes count bytes through a new FileOutputStream on fd; exceptions are only logged, so
	 * callers can't see a failed write, and nothing is written when fd is null. The method lock
	 * keeps single writes from overlapping, but frames also need Locked.
	 */
	public synchronized void commu_write(byte[] buffer, int count) {
		try {
			if (fd != null) {
				output = new FileOutputStream(fd);
				output.write(buffer, 0, count);
				output.flush();
				USB_LogOut("@commu_write buffer.length = " + count);

			}
		} catch (Exception e) {
			Log.e("CarLink", Log.getStackTraceString(e));
			USB_LogOut(Log.getStackTraceString(e));
		} finally {
			if (output != null) {
				try {
					output.close();
					output = null;
				} catch (IOException e) {
					e.printStackTrace();
					output = null;
				}
			}
		}
	}

	/**
	 * Closes the descriptor and streams, raises the pump stop flag, waits 10 ms, closes the socket
	 * (which also sends ~KILL|), drops the references and finishes the activity. Each close has
	 * its own try so one failure doesn't skip the rest.
	 */
	private void closeAccessory() {
		USB_LogOut("-----CloseAccessory----");
		try {
			if (pfd != null)
				pfd.close();
		} catch (Exception e) {
			Log.e(TAG, "error at pfd.close", e);
		}
		try {
			if (input != null)
				input.close();
		} catch (Exception e) {
			Log.e(TAG, "error at input.close", e);
		}
		try {
			if (output != null)
				output.close();
		} catch (Exception e) {
		}
		usbThreadfinish();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		USB_SocketClose();
		this.pfd = null;
		this.fd = null;
		this.input = null;
		this.output = null;
		finish();
	}

	/**
	 * Only sets each helper's stop flag; each thread sees it on its next loop pass, so stopping
	 * isn't immediate.
	 */
	private void finishAllThread() {
		if (screenOrientationThread != null) {
			screenOrientationThread.threadFinish();
			screenOrientationThread = null;
		}

		if (screenLandListenerThread != null) {
			screenLandListenerThread.finishThread();
			screenLandListenerThread = null;
		}

		if (checkCommunicationsThread != null) {
			checkCommunicationsThread.finishThread();
			checkCommunicationsThread = null;
		}
	}

	/**
	 * Clears the stored running_map_app value, broadcasts the "finish" action and clears
	 * isUSBConnected so a later onCreate can set up a new link.
	 */
	private void closeCurrentApp() {
		SharedPreferences mapPref;
		SharedPreferences.Editor prefEdit;

		mapPref = getSharedPreferences("default_map_select", Context.MODE_PRIVATE);

		prefEdit = mapPref.edit();
		prefEdit.putString("running_map_app", "");
		prefEdit.commit();

		Intent broadcastIntent = new Intent("finish");
		this.sendBroadcast(broadcastIntent);
		isUSBConnected = false;
	}

	/**
	 * On accessory detach, runs the full teardown sequence.
	 */
	private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
				UsbAccessory accessory = intent.getParcelableExtra("accessory");
				USB_LogOut("ccessory = "+accessory);
				Log.v("CarLink", "@mUsbReceiver ACTION_USB_ACCESSORY_DETACHED");
				USB_LogOut("@mUsbReceiver ACTION_USB_ACCESSORY_DETACHED");

				closeAccessory();
				closeCurrentApp();
				finishAllThread();
			}
		}
	};

	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CLOSE_ACTIVITY.equals(action)) {
				closeAccessory();
				closeCurrentApp();
				finishAllThread();
			}
		}
	};

	private Socket mUsbSocket = null;

	private DataOutputStream mUsbos = null;
	private DataInputStream mUsbis;

	/**
	 * Connects with a 5 s timeout; only on success are the streams wrapped and both pump threads
	 * started, and any exception returns false with no thread started.
	 */
	public boolean Usb_ServerConnectStart(String SERVER_IP) {

		try {
			mUsbSocket = new Socket();
			InetSocketAddress isa = new InetSocketAddress(SERVER_IP,
					USB_SERVERPORT);
			Log.e("CarLink", "----------Socket connecting");
			mUsbSocket.connect(isa, 5000);
			mUsbos = new DataOutputStream(mUsbSocket.getOutputStream());
			mUsbis = new DataInputStream(mUsbSocket.getInputStream());
			Log.e("CarLink", "----------Socket success");
			USB_LogOut("----------Socket success");
			new usbReceiveMsgThread().start();
			new usbSendMsgThread().start();
			return true;
		} catch (Exception e) {
			Log.e("CarLink", "connect so socekt feild" + e.toString());
			USB_LogOut("connect so socekt feild" + e.toString());
			return false;
		}

	}

	/**
	 * Each step sits in its own try so a null or failed stream doesn't stop the socket from
	 * closing; the ~KILL| message goes out from a separate short-lived thread.
	 */
	public void USB_SocketClose() {
		try {
			mUsbos.flush();
			mUsbos.close();
		} catch (Exception e) {
			Log.e("CarLink", "mUsbos" + e.toString());
		}
		try {
			new Thread() {
				@Override
        public void run() {
					sendOrientation("~KILL|");
				}
			}.start();
			mUsbis.close();
		} catch (Exception e) {
			Log.e("CarLink", "mUsbis" + e.toString());
		}
		try {
			mUsbSocket.close();
		} catch (Exception e) {
			Log.e("CarLink", "mUsbSocket" + e.toString());
		}
		mUsbSocket = null;
		Log.e("CarLink", "@USB_SocketClose -----closeSocket----");
		USB_LogOut("@USB_SocketClose -----closeSocket----");
	}

	/**
	 * Stop flag shared by both pump threads; either sets it on error or end of stream,
	 * closeAccessory sets it too, and nothing resets it within an instance.
	 */
	private boolean isUsbThradfinished = false;

	public void usbThreadfinish() {
		isUsbThradfinished = true;
	}

	/**
	 * Reads four bytes with data[loc] as least significant; for example, bytes 08 00 00 00 give 8.
	 */
	private int toInteger(byte[] data, int loc) {
		int result = 0;
		result |= (data[loc + 3] & 0xFF) << 24;
		result |= (data[loc + 2] & 0xFF) << 16;
		result |= (data[loc + 1] & 0xFF) << 8;
		result |= (data[loc + 0] & 0xFF) << 0;
		return result;
	}

	/**
	 * Inverse of toInteger, writing into data[0..3]; for example, 17 becomes 0x11 0x00 0x00 0x00.
	 */
	private void intToByteArray(byte[] data, int length) {
		data[0] = (byte) ((length >>> 0) & 0xff);
		data[1] = (byte) ((length >>> 8) & 0xff);
		data[2] = (byte) ((length >>> 16) & 0xff);
		data[3] = (byte) ((length >>> 24) & 0xff);
	}

	/**
	 * Socket-to-USB pump: each socket read becomes one A_DATA frame on the accessory.
	 */
	private class usbReceiveMsgThread extends Thread {
		@Override
		public void run() {
			int len;
			byte[] data = new byte[4];
			while (!isUsbThradfinished) {
				try {
					Log.v("CarLink", "@usbReceiveMsgThread Socket from so start");
					USB_LogOut("@usbReceiveMsgThread Socket from so start");

					len = mUsbis.read(mUsbreceive);
					Log.v("CarLink",
							"@usbReceiveMsgThread Socket from so length = "
									+ len);
					USB_LogOut("@usbReceiveMsgThread Socket from so length = "
							+ len);
					// For example, a 300-byte read sends a header with A_DATA and 300, then the
					// 300 bytes; a read of 0 or -1 stops both pumps.
					if (len > 0) {
						synchronized (Locked) {
							intToByteArray(data, A_DATA);
							System.arraycopy(data, 0, headerBuffer, 0, 4);
							intToByteArray(data, len);
							System.arraycopy(data, 0, headerBuffer, 4, 4);
							Log.v("CarLink", "@usbReceiveMsgThread A_DATA");
							USB_LogOut("@usbReceiveMsgThread A_DATA");
							commu_write(headerBuffer, 8);
							Log.v("CarLink", "@usbReceiveMsgThread A_DATA data "
									+ len);
							USB_LogOut("@usbReceiveMsgThread A_DATA data "
									+ len);
							commu_write(mUsbreceive, len);
						}
					} else {
						Log.v("CarLink",
								"@usbReceiveMsgThread Socket from so length = "
										+ len);
						USB_LogOut("@usbReceiveMsgThread Socket from so length = "
								+ len);
						usbThreadfinish();
					}
				} catch (Exception e) {
					Log.v("CarLink", "@usbReceiveMsgThread Socket from so error "
							+ e);
					USB_LogOut("@usbReceiveMsgThread Socket from so error "
							+ e);
					usbThreadfinish();
				}
			}
			Log.v("CarLink", "@usbReceiveMsgThread exit");
			USB_LogOut("@usbReceiveMsgThread exit");
		}
	}

	/**
	 * USB-to-socket pump that dispatches each USB read by its command code.
	 */
	private class usbSendMsgThread extends Thread {
		/**
		 * Scratch space for ping replies; each reply thread uses it only inside Locked.
		 */
		byte[] Buffer = new byte[4];
		@Override
		public void run() {
			while (!isUsbThradfinished) {
				int len = commu_read();
				if (len > 0) {

					// The code takes the frame type from the start of a single read, so each read
					// is expected to begin with a header.
					if (toInteger(buffer, 0) == A_PING) {
						new Thread() {
							@Override
              public void run() {
								synchronized (Locked) {
									Log.v("CarLink", "@usbSendMsgThread A_PING ");
									USB_LogOut("@usbSendMsgThread A_PING");
										// The ping reply is a header with A_PING and length 8 and
										// no payload.
										intToByteArray(Buffer, A_PING);
									System.arraycopy(Buffer, 0, headerBuffer, 0, 4);
									intToByteArray(Buffer, 8);
									System.arraycopy(Buffer, 0, headerBuffer, 4, 4);
									commu_write(headerBuffer, 8);
								}
							}
						}.start();
					} else if (toInteger(buffer, 0) == A_DATA) {

						try {
							// Forwards everything after the 8-byte header without checking the
							// header's length field; for example, a 100-byte read sends 92 bytes.
							mUsbos.write(buffer, 8, len - 8);
							mUsbos.flush();
						} catch (Exception e) {
							USB_LogOut("@usbSendMsgThread e "
									+ Log.getStackTraceString(e));
							e.printStackTrace();
						}
					} else if (toInteger(buffer, 0) == A_STOP) {
						// A_STOP only clears state and broadcasts "finish"; the link and threads
						// keep running.
						closeCurrentApp();
					} else if (toInteger(buffer, 0) == A_RESUME) {

					} else {
						Log.v("CarLink", "@usbSendMsgThread else");
					}
				} else {
					// A read of 0 or -1 raises the shared stop flag, ending this loop and the
					// socket pump's loop at its next check.
					Log.v("CarLink", "@usbSendMsgThread else (null == sendBuffer)");
					USB_LogOut("@usbSendMsgThread else (null == sendBuffer)");
					usbThreadfinish();
				}
			}
			Log.v("CarLink", "@usbSendMsgThread exit");
			USB_LogOut("@usbSendMsgThread exit");
		}
	}

	/**
	 * Handshake: sends A_START with the local Bluetooth address, then waits for one reply.
	 */
	class ConnectThread extends Thread {
		@Override
    public void run() {
			int len = 0;		
			Log.e("CarLink", "receive...");
			BluetoothAdapter mLocalAdapter = BluetoothAdapter
					.getDefaultAdapter();
			String bluetoothAddr = mLocalAdapter == null ? null : mLocalAdapter.getAddress();
			Log.v("CarLink", "bluetoothAddr " + bluetoothAddr);
			USB_LogOut("bluetoothAddr " + bluetoothAddr);

			byte[] data = new byte[4];
			intToByteArray(data, A_START);
			System.arraycopy(data, 0, headerBuffer, 0, 4);
			// The length field is fixed at 17, and a placeholder string of 17 characters is sent
			// when no adapter exists.
			intToByteArray(data, 17);
			System.arraycopy(data, 0, headerBuffer, 4, 4);
			commu_write(headerBuffer, 8);

			if (bluetoothAddr == null) {
				commu_write("00:00:00:00:00:00".getBytes(), 17);
			} else {
				commu_write(bluetoothAddr.getBytes(), 17);
			}

			// The reply's content is not examined; any positive length counts as success, and 0 or
			// -1 tears the link down.
			len = commu_read();

			USB_LogOut("commu_read first len = " + len);
			if (len > 0) {
				isUSBConnected = true;

				if(startActivity!=null){
					Intent intent1 = new Intent(Commu_USB.this, startActivity);
					startActivity(intent1);
				}
				
				// Restarts the watchdog window from now, after the activity launch.
				threadRunBeginTimeLong = System.currentTimeMillis();

				if (checkCommunicationsThread == null) {
					checkCommunicationsThread = new CheckCommunicationsThread();
					checkCommunicationsThread.start();
				}

				if (screenOrientationThread == null) {
					screenOrientationThread = new ScreenOrientationListenerThread();
					screenOrientationThread.start();
				}

				if (screenLandListenerThread == null) {
					screenLandListenerThread = new ScreenLandListenerThread();
					screenLandListenerThread.start();
				}

				Log.e("CarLink", "start receive" + len + "bytes");
				USB_LogOut("start receive" + len + "bytes");

				// The return value is ignored; if the connect fails, no pump calls commu_read, the
				// timestamp stops moving and the watchdog tears down about 3 s later.
				Usb_ServerConnectStart("127.0.0.1");
			} else {
				closeAccessory();
			}
		}
	}

	/**
	 * Watchdog that runs the full teardown when a USB read has been pending too long.
	 */
	class CheckCommunicationsThread extends Thread {
		private boolean finished = false;

		CheckCommunicationsThread() {
			finished = false;
		}

		public void finishThread() {
			finished = true;
		}

		@Override
    public void run() {
			while (finished == false) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 0x0bb8 is 3000 ms; because the check runs about once a second, a stall is
				// detected after roughly 3 to 4 s, and the teardown runs on this thread, which
				// finishAllThread then stops.
				if ((System.currentTimeMillis() - threadRunBeginTimeLong) > 0x0bb8) {
					Log.v("CarLink", "@CheckCommunicationsThread timeout 3000");
					USB_LogOut("@CheckCommunicationsThread timeout 3000");
					closeAccessory();
					closeCurrentApp();
					finishAllThread();
				}
			}
		}
	}

	/**
	 * Polls the display rotation every second and sends it only when it changes; the starting
	 * value of -1 makes the first pass always send.
	 */
	class ScreenOrientationListenerThread extends Thread {
		int orientationtmp = -1;
		boolean isrun = false;

		public ScreenOrientationListenerThread() {
			isrun = true;
		}

		public void threadFinish() {
			isrun = false;
		}

		@Override
    public void run() {
			while (isrun) {
				int orientation = ((WindowManager) getSystemService(WINDOW_SERVICE))
						.getDefaultDisplay().getRotation();
				if (orientation != orientationtmp) {
					orientationtmp = orientation;
					Log.v("CarLink", "RIENTATION = " + orientation);
					// The rotation index times 90 gives degrees; for example, index 1 sends
					// "~ORI90|".
					sendOrientation("~ORI" + orientation * 90 + "|");
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * UDP listener on port 53531 that answers "~UPROI|" with the current rotation; other
	 * recognized messages cause no action.
	 */
	private class ScreenLandListenerThread extends Thread {
		private boolean finished = false;
		private DatagramSocket m_datagramsocketserver = null;
		private DatagramPacket answer;

		public void finishThread() {
			finished = true;
		}

		@Override
    public void run() {
			try {
				if (m_datagramsocketserver != null) {
					m_datagramsocketserver.close();
					m_datagramsocketserver = null;
				}
				m_datagramsocketserver = new DatagramSocket(null);
				m_datagramsocketserver.setReuseAddress(true);
				// Address reuse is set before bind so the port can be bound again after an earlier
				// socket on it.
				m_datagramsocketserver.bind(new InetSocketAddress(53531));
				this.answer = new DatagramPacket(new byte[1024], 1024);
				Log.e(TAG, "Listening...");

				while (!finished) {
					Log.e(TAG, this.answer.toString());
					// Blocks until a datagram arrives, so the finished flag is checked only after
					// the next packet.
					this.m_datagramsocketserver.receive(answer);
					// getLength trims the reused 1024-byte buffer to this datagram, which is
					// decoded with the platform default charset.
					String text = new String(this.answer.getData()).substring(
							0, this.answer.getLength());
					Log.e(TAG, "RECEIVED " + text);

					if (!(text.length() > 7 && text.substring(0, 8).equals(
							"~LANDON|"))
							&& (!(text.length() > 8 && text.substring(0, 9)
									.equals("~LANDOFF|")))) {
						if (text.length() > 6
								&& text.substring(0, 7).equals("~UPROI|")) {
							int windowwidth;
							Display display = ((WindowManager) Commu_USB.this
									.getSystemService(WINDOW_SERVICE))
									.getDefaultDisplay();

							// The same index-to-degrees rule as the poller; for example, rotation
							// 3 sends "~ORI270|".
							windowwidth = 90 * display.getRotation();

							sendOrientation("~ORI" + windowwidth + "|");
						} else if (!(text.length() > 10 && text.substring(0, 11)
								.equals("~CARMODEON|"))) {
							if (text.length() > 11) {
								text.substring(0, 12).equals("~CARMODEOFF|");
							}
						}
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "ERROR em SOCKETLISTEN " + e.getMessage());
				USB_LogOut("ERROR em SOCKETLISTEN " + e.getMessage());
			}
			// Closes the socket whether the loop ended or receive threw.
			if (m_datagramsocketserver != null) {
				m_datagramsocketserver.close();
				m_datagramsocketserver = null;
			}
		}
	}

	/**
	 * Discards its message, so only the android Log calls produce output.
	 */
	private void USB_LogOut(String message){
	}
}
