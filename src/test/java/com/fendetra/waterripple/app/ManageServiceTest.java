/*
 * Drives ManageService through its binder, against the stub server and against one-shot local
 * sockets, then checks download broadcasts, the saved file and stored task states. Every test
 * enqueues the same task id, wall_1. A receiver collects each DOWNLOAD broadcast as a state and
 * progress pair, which await polls.
 */
package com.fendetra.waterripple.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.fendetra.waterripple.aidl.IManageService;
import com.fendetra.waterripple.aidl.ManageServiceStub;
import com.fendetra.waterripple.db.DownloadStorage;
import com.fendetra.waterripple.model.DownloadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.WallpaperApiServer;

@RunWith(RobolectricTestRunner.class)
public class ManageServiceTest {
	WallpaperApiServer server;
	ManageService service;
	IManageService binder;
	String url;
	File served, saved;
	final ArrayList<long[]> got = new ArrayList<long[]>(); // state, progress

	@Before
	public void setUp() throws Exception {
		server = WallpaperApiServer.start(new File("stubs/data"));
		// The first "apk" URL in the stub index is the file that most tests download.
		Matcher m = Pattern.compile("\"apk\":\"([^\"]+)\"").matcher(
				new String(Files.readAllBytes(new File("stubs/data/picture_index.json").toPath()), "UTF-8"));
		m.find();
		url = m.group(1);
		String name = url.substring(url.lastIndexOf('/') + 1);
		served = new File("stubs/data/apk", name);
		// enqueue passes a null category, so the file lands in the wallpaper directory, named
		// after the URL's last segment.
		saved = new File(Environment.getExternalStorageDirectory(), "livewallpaper365/download/wallpaper/" + name);
		service = Robolectric.buildService(ManageService.class).create().startCommand(0, 1).get();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(new long[] { intent.getIntExtra("_state", -1), intent.getLongExtra("_progress", -1) });
			}
		}, new IntentFilter("com.fendetra.waterripple.DOWNLOAD"));
		binder = ManageServiceStub.asInterface(service.onBind(null));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	int enqueue(String u, int mask) throws Exception {
		// Returns 0 for a new task and 1 when wall_1 is already known, as the tests below expect.
		return binder.enqueue("wall_1", "Water Ripple", u, "waterripple.apk", "t.png", "p.png", "d", null, mask);
	}

	// Idles the main looper until a broadcast with this state and at least this progress came.
	void await(int state, long progress) throws Exception {
		// Gives up after 20 s; idling the main looper delivers queued broadcasts to the receiver.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			for (long[] g : got) {
				// A progress of -1 accepts any broadcast with that state.
				if (g[0] == state && g[1] >= progress) {
					return;
				}
			}
			assertTrue("no state " + state, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	@Test
	public void downloadsTheApkWhole() throws Exception {
		assertEquals(0, enqueue(url, 0));
		// Progress in state 2 reaches the full length, and state 4 follows.
		await(2, served.length());
		await(4, -1);
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void pauseThenResumeFinishesTheSameFile() throws Exception {
		// One second per chunk keeps the download running long enough to pause it midway.
		server.setDelayPerChunk(1000);
		enqueue(url, 0);
		await(2, 1);
		// Enqueuing a running task pauses it and returns 1.
		assertEquals(1, enqueue(url, 0));
		await(1, -1);
		// The partial file is kept, so resuming must add to it rather than start over.
		assertTrue(saved.length() > 0 && saved.length() < served.length());
		server.setDelayPerChunk(0);
		enqueue(url, 0);
		await(4, -1);
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void missingFileFailsWithState5AndIsForgotten() throws Exception {
		enqueue("http://files.wallpaper.example/apk/missing.apk", 0);
		await(5, -1);
		// A failed task is dropped from storage.
		assertFalse(new DownloadStorage(service).contains("wall_1"));
	}

	@Test
	public void enqueueStartsPausesResumesAndMasks() throws Exception {
		server.setDelayPerChunk(1000);
		assertEquals(0, enqueue(url, 0));
		assertStates(2, 2);
		assertEquals(1, enqueue(url, 0));
		assertStates(1, 1);
		assertEquals(1, enqueue(url, 0));
		assertStates(2, 2);
		// mask 3 cancels: the map's task goes to 3, storage stays as it was
		assertEquals(1, enqueue(url, 3));
		assertStates(3, 2);
		// let both downloaders end here, not in the next test
		server.setDelayPerChunk(0);
		await(1, -1);
		await(4, -1);
	}

	@Test
	public void serverIgnoringTheRangeWritesTheFileAnew() throws Exception {
		byte[] body = Files.readAllBytes(served.toPath());
		// A partial file already on disk makes this download a resume; the server answers 200 with
		// the whole body, which must replace the old bytes rather than be appended to them.
		saved.getParentFile().mkdirs();
		Files.write(saved.toPath(), new byte[] { 1, 2, 3 });
		enqueue(answerOnce("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n", body), 0);
		await(4, -1);
		assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void connectionLostMidBodyFailsWithState5() throws Exception {
		// One chunk is sent and then the connection closes without the final zero-length chunk, so
		// the body ends early.
		enqueue(answerOnce("HTTP/1.1 206 Partial Content\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nwave\r\n",
				new byte[0]), 0);
		await(5, -1);
	}

	// Answers one request on this machine with the head and body, then drops the connection.
	String answerOnce(final String head, final byte[] body) throws IOException {
		// Port 0 picks a free port, and a backlog of 1 is enough for the single request.
		final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			@Override
			public void run() {
				// Closing both sockets after writing is what drops the connection.
				try (ServerSocket s = socket; Socket c = s.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "US-ASCII"));
					// Reads the request headers up to the blank line that ends them.
					while (!in.readLine().isEmpty()) {
					}
					c.getOutputStream().write(head.getBytes("US-ASCII"));
					c.getOutputStream().write(body);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
		// The path ends with the saved file's name, so the download writes to the same file the
		// tests inspect.
		return "http://localhost:" + socket.getLocalPort() + "/apk/" + saved.getName();
	}

	/**
	 * Compares the state in the service's in-memory map with the one in storage, read through
	 * onTasksLoaded.
	 */
	void assertStates(int mapped, int stored) {
		assertEquals(mapped, ((DownloadTask) service.taskMap.get("wall_1")).getState());
		ArrayList list = new ArrayList();
		service.onTasksLoaded(list);
		assertEquals(stored, ((DownloadTask) list.get(0)).getState());
	}
}
