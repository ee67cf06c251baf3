/*
 * Keeps one persistent TCP link to a fixed server: conn opens the socket, sends an "haoma@" line
 * carrying the user name, then starts a reader task and a heartbeat task on ThreadPool. The
 * heartbeat writes "!" every 4 seconds. When the reader hits end of stream or a read error, it
 * schedules rerun, which calls Close and then conn. All state is static and shared. Each task
 * holds the stream it started with and quits once the static field points elsewhere.
 */
package com.travel.haoma.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class XClient {
	public static final String HEART_BEAT = "!\n";
	public static final String IP = "203.0.113.10";
	public static final int PORT = 3000;
	
	private static Socket socket;
	private static BufferedReader read;
	private static PrintWriter out;
	private static boolean isOutrun,isReadrun;
	
	private static final Runnable outrun = new Runnable() {
		@Override
		public void run() {
			PrintWriter o = out;// 本连接的输出流，重连后旧任务退出
			try {
				// Close sets out to null and conn replaces it, so either change ends this loop;
				// PrintWriter hides write errors, so this check does most of the stopping.
				while (isOutrun && o == out) {
					o.print(HEART_BEAT);
					o.flush();
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private static final Runnable readrun = new Runnable() {
		
		@Override
		public void run() {
			BufferedReader r = read;// 本连接的输入流
			try {
				while (isReadrun && r == read) {
					// Lines are read and dropped; the read only detects end of stream or a broken
					// socket.
					String s = r.readLine();
					if (s == null) {
						// server closed the stream, reconnect
						ThreadPool.execute(rerun);
						break;
					}
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// connection reset or read error on a connection not closed by Close(): reconnect
				if (isReadrun && r == read) ThreadPool.execute(rerun);
			}
		}
	};
	
	public static final void conn() {
		try {
			// If this fails, no task starts, so nothing retries until conn is called again.
			socket = new Socket(IP, PORT);
			read = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new PrintWriter(socket.getOutputStream());
			out.println("haoma@" + Config.getUserName());
			out.flush();
			isOutrun = true;
			isReadrun = true;
			ThreadPool.execute(readrun);
			ThreadPool.execute(outrun);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private final static Runnable rerun = new Runnable() {
		
		@Override
		public void run() {
			Close();
			conn();
		}
	};
	
	public static synchronized final void Close() {
		if (socket != null) {
			try {
				isOutrun = false;
				isReadrun = false;
				// This makes a blocked readLine throw; with the flag already false, the reader
				// does not reconnect.
				socket.close();
				socket = null;
				read = null;
				out = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
