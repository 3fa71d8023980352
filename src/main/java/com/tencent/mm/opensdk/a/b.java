/*
 * Batches event objects and uploads them as a form-encoded POST on a two-thread pool. Events
 * arrive through a(List, boolean): deferred ones go into a shared queue capped at 200, and
 * immediate ones are copied and handed to a worker. flush submits a worker task, and static a(b)
 * snapshots and clears the queue before sending. Each send turns the events into a JSON array,
 * wraps it in a URL-encoded body and posts it, stopping silently when a step yields null; failures
 * are logged and swallowed, never thrown to callers.
 */
package com.tencent.mm.opensdk.a;

import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class b
  implements a_2
{
  private final ExecutorService D = Executors.newFixedThreadPool(2, new c_2(this));
  /**
   * Pending events; every access synchronizes on this list, and the add path trims it to 200.
   */
  private final List<f> E = new ArrayList<f>();

  // Reads the stream to its end and closes it, ignoring any error.
  private static void a(InputStream input)
  {
    if (input == null) {
      return;
    }
    try
    {
      byte[] buffer = new byte[512];
      while (input.read(buffer) != -1) {}
    }
    catch (Throwable readError)
    {
      // Even when reading fails, the stream is still closed before returning.
      try
      {
        input.close();
      }
      catch (Throwable ignored) {}
      return;
    }
    try
    {
      input.close();
    }
    catch (Throwable ignored) {}
  }

  // Sends every queued event and empties the queue.
  public static void a(b reporter)
  {
    ArrayList<f> queued;
    synchronized (reporter.E)
    {
      if (reporter.E.isEmpty()) {
        return;
      }
      // Snapshot then clear under the lock, and send outside it, so adders wait only for the copy,
      // not for network I/O.
      queued = new ArrayList<f>(reporter.E);
      reporter.E.clear();
    }
    a(queued);
  }

  /**
   * Returns null on encoding failure, which makes a(List) skip the send.
   */
  private static String b(String eventsJson)
  {
    try
    {
      return "keyid=" + URLEncoder.encode("REPORT_KEY_ID_PLACEHOLDER", "UTF-8") + "&events="
          + URLEncoder.encode(eventsJson, "UTF-8");
    }
    catch (Throwable error)
    {
      Log.w("MicroMsg.SDK.PayReport", "buildBody fail: " + error.getMessage());
      return null;
    }
  }

  public static void c(List events)
  {
    a(events);
  }

  /**
   * Null events and events whose b() is null are skipped; e.g. three events with two null JSONs
   * give a one-element array, and if none remain, null is returned so no request is made.
   */
  private static String b(List<f> events)
  {
    try
    {
      JSONArray array = new JSONArray();
      for (int i = 0; i < events.size(); i++)
      {
        f event = events.get(i);
        if (event != null)
        {
          JSONObject object = event.b();
          if (object != null) {
            array.put(object);
          }
        }
      }
      if (array.length() == 0) {
        return null;
      }
      return array.toString();
    }
    catch (Throwable error)
    {
      Log.w("MicroMsg.SDK.PayReport", "buildEventsJson fail: " + error.getMessage());
      return null;
    }
  }

  // Posts the form body to the report endpoint; true on a 2xx response.
  private static boolean c(String body)
  {
    OutputStream output = null;
    HttpURLConnection connection = null;
    try
    {
      connection = (HttpURLConnection) new URL("https://log.wechatpay.cn/mmpayendpointreport/opensdkreport")
          .openConnection();
      connection.setRequestMethod("POST");
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      connection.setDoOutput(true);
      connection.setUseCaches(false);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      // Content-Length is the UTF-8 byte count, not the char count; the two differ for non-ASCII
      // text.
      byte[] bytes = body.getBytes("UTF-8");
      connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
      output = connection.getOutputStream();
      output.write(bytes);
      output.flush();
      int responseCode = connection.getResponseCode();
      // e.g. 204 counts as success; 301 or 500 does not, and is logged below.
      boolean success = responseCode >= 200 && responseCode < 300;
      // The response body or error body is drained and closed either way.
      a(success ? connection.getInputStream() : connection.getErrorStream());
      if (!success) {
        Log.w("MicroMsg.SDK.PayReport", "report http code=".concat(String.valueOf(responseCode)));
      }
      return success;
    }
    catch (IOException error)
    {
      Log.w("MicroMsg.SDK.PayReport", "report io ex: " + error.getMessage());
      return false;
    }
    catch (Throwable error)
    {
      Log.w("MicroMsg.SDK.PayReport", "report ex: " + error.getMessage());
      return false;
    }
    finally
    {
      if (output != null) {
        try
        {
          output.close();
        }
        catch (Throwable ignored) {}
      }
      if (connection != null) {
        try
        {
          connection.disconnect();
        }
        catch (Throwable ignored) {}
      }
    }
  }

  /**
   * The POST result is ignored; events are not requeued on failure.
   */
  private static void a(List<f> events)
  {
    String eventsJson = b(events);
    if (eventsJson == null) {
      return;
    }
    String body = b(eventsJson);
    if (body == null) {
      return;
    }
    c(body);
  }

  @Override
  public final void flush()
  {
    try
    {
      // Hands e a reference to this reporter to run on the pool; a rejected submission is logged
      // and dropped.
      this.D.execute(new e(this));
    }
    catch (Throwable error)
    {
      Log.w("MicroMsg.SDK.PayReport", "flush drop: " + error.getMessage());
    }
  }

  // Queues the events for a later flush (keeping the newest 200), or sends them at once.
  @Override
  public final void a(List<f> events, boolean sendNow)
  {
    if ((events == null) || (events.isEmpty())) {
      return;
    }
    try
    {
      if (!sendNow)
      {
        synchronized (this.E)
        {
          this.E.addAll(events);
          // Drops the oldest first: 190 queued plus 20 new is 210, so the first 10 are removed.
          while (this.E.size() > 200) {
            this.E.remove(0);
          }
        }
        return;
      }
      // Copied so that later changes to the caller's list cannot affect the queued task.
      ArrayList<f> copy = new ArrayList<f>(events);
      this.D.execute(new d(this, copy));
    }
    catch (Throwable error)
    {
      Log.w("MicroMsg.SDK.PayReport", "report drop: " + error.getMessage());
    }
  }
}
