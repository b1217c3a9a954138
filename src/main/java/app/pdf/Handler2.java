/*
 * Bundles two objects, data and extra, whose types depend on kind and the constructor used. Kind 5
 * pairs a request with a response for a ResponseConsumer. Kind 1 writes spreadsheet-style HTML
 * through an OutputCloser using the CharsetCodec in extra. Kind 3 collects Base64 text in memory.
 * Kind 0 holds a code-range table with trailing short values. The int constructor gives every
 * other kind a HashMap, which getMap exposes read-only. The ad callbacks forward to an
 * AdViewDelegate in data. Each method casts data and extra to the types its own use needs, so
 * calling it on an instance built for another use throws ClassCastException.
 */
package app.pdf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Base64OutputStream;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.ads.AdServices;
import support.AdsLogger;
import app.ads.util.PingScheduler;
import app.ads.util.ViewList;
import app.chart3.AdClickHandler;
import app.chart3.AdLog;
import app.chart3.AdViewDelegate;
import app.chart3.AdViewKeys;
import app.chart3.AnimationData;
import app.chart3.FixedList;
import app.chart3.OfflinePing;
import app.chart3.RequestData;
import app.chart3.ResponseConsumer;
import app.chart3.ResponseData;
import app.shape.ResultCallback;
import app.chart3.SqlTask;
import app.chart3.TargetAction;
import app.chart3.FailureListener;

import wrap.Wrapper;
import app.io.StreamConstants;
import app.shape.CellNames;
import app.shape.CharsetCodec;
import app.io.ByteSource;
import app.io.OutputCloser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public final class Handler2 implements SqlTask, TargetAction, FailureListener, AdClickHandler {
  /**
   * Only toString branches on it, with 3 meaning the Base64 buffer.
   */
  public final int kind;
  public Object data;
  public Object extra;

  @Override
  public final void onTouch2(MotionEvent motionEvent) {
    ((AdViewDelegate)this.data).onTouch(null, motionEvent);
  }

  @Override
  public final void applyTo(Object target) {
    ((ResponseConsumer)target).accept((RequestData)this.data, (ResponseData)this.extra);
  }

  @Override
  public final JSONObject getJson() {
    return ((AdViewDelegate)this.data).getJson();
  }

  /**
   * Calls onClick at most once, passing the ViewGroup in extra, and only if the delegate's
   * asset-view map has a non-null view under at least one ASSET_KEYS key. A null map or no match
   * does nothing.
   */
  @Override
  public final void dispatchClick() {
    AdViewDelegate delegate = (AdViewDelegate)this.data;
    FixedList keys = AdViewKeys.ASSET_KEYS;
    Map views = delegate.getAssetViews();
    if (views != null) {
      for (int i = 0; i < keys.count; i += 1) {
        if (views.get((String) keys.get(i)) != null) {
          ((AdViewDelegate)this.data).onClick((ViewGroup)this.extra);
          return;
        }
      }
    }
  }

  /**
   * db must be a SQLiteDatabase. The ping row is inserted first, and then a scheduler, if one
   * exists for the helper's context, is asked to send it. A RemoteException is logged and does not
   * undo the insert. The method always returns null.
   */
  @Override
  public final Object insertOfflinePing(Object db) {
    AnimationData helper = (AnimationData)this.data;
    OfflinePing ping = (OfflinePing)this.extra;
    SQLiteDatabase database = (SQLiteDatabase)db;
    // Throws NullPointerException early when data holds no helper.
    helper.getClass();
    ContentValues values = new ContentValues();
    values.put("timestamp", Long.valueOf(ping.timestamp));
    values.put("gws_query_id", ping.queryId);
    values.put("url", ping.url);
    // Stored one below the ping's value; for example, an eventState of 2 is written as 1.
    values.put("event_state", Integer.valueOf(ping.eventState - 1));
    database.insert("offline_buffered_pings", null, values);
    ViewList viewList = AdServices.INSTANCE.viewList;
    PingScheduler scheduler = ViewList.getPingScheduler(helper.context);
    if (scheduler != null) {
      try {
        Context context = helper.context;
        scheduler.schedule(new Wrapper<>(context));
      } catch (RemoteException e) {
        AdsLogger.error("Failed to schedule offline ping sender.", e);
      }
    }

    return null;
  }

  public Handler2(RequestData data, ResponseData extra) {
    this.kind = 5;
    this.data = data;
    this.extra = extra;
  }

  /**
   * Each tag goes through writeLine, so it starts on a new line. The charset name comes from the
   * CharsetCodec in extra, and the generator tag carries ENCODED_B.
   */
  public final void writeMetaHeader(boolean isFrameset) {
    Random random = CellNames.random;
    String version = StreamConstants.ENCODED_B;
    if (isFrameset) {
      this.writeLine("<meta name=\"Excel Workbook Frameset\">");
    }
    this.writeLine(DrawingUtils.newBuilder("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append(((CharsetCodec)this.extra).name).append("\">").toString());
    this.writeLine("<meta name=\"ProgId\" content=\"Excel.Sheet\">");
    this.writeLine("<meta name=\"Generator\" content=\"Aspose.Cell " + version + "\">");
  }

  /**
   * Builds the writer over source with the given options and marks it active. It is flushed once
   * before any text is written.
   */
  public Handler2(ByteSource source, CharsetCodec options) {
    this.kind = 1;
    this.extra = options;
    OutputCloser writer = new OutputCloser(source, options);
    this.data = writer;
    writer.active = true;
    writer.flush(true, false);
  }

  public final void writeText(String str) {
    ((OutputCloser)this.data).write(str);
  }

  public final void writeHtmlOpen(boolean tableIsFormat, boolean tableIsRightToLeft) {
    // The first part has no leading newline because it uses writeText. The following attributes
    // each go on their own line, and the tag closes with ">" after the optional RTL direction.
    this.writeText("<html xmlns:v=\"urn:schemas-microsoft-com:vml\"");
    this.writeLine("xmlns:o=\"urn:schemas-microsoft-com:office:office\"");
    this.writeLine("xmlns:x=\"urn:schemas-microsoft-com:office:excel\"");
    this.writeLine("xmlns=\"http://www.w3.org/TR/REC-html40\"");
    if (tableIsRightToLeft) {
      ((OutputCloser)this.data).write(" dir=\"RTL\"");
    }
    ((OutputCloser)this.data).write(">");
  }

  public final void writeHtmlClose() {
    this.writeLine("</html>");
  }

  /**
   * The newline comes before the text, so a document written this way starts with a newline and
   * does not end with one.
   */
  public final void writeLine(String str) {
    ((OutputCloser)this.data).write("\n" + str);
  }

  public final void writeHead() {
    this.writeLine("<head>");
  }

  public final void writeNewline() {
    ((OutputCloser)this.data).write("\n");
  }

  /**
   * On the first call, builds an unmodifiable copy of the HashMap in data and caches it in extra.
   * The method is synchronized, so concurrent first calls build one copy. Changes to data made
   * after that are not seen.
   */
  public final synchronized Map getMap() {
    Map target = (Map)this.extra;
    if (target == null) {
      this.extra = Collections.unmodifiableMap(new HashMap((Map)this.data));
    }
    return (Map)this.extra;
  }

  @Override
  public final void onError(Throwable error) {
  }

  /**
   * For kind 3, data is a byte buffer and extra is a Base64 encoder writing into it. Flags 10 are
   * URL_SAFE | NO_WRAP, so the output uses - and _ and has no line breaks. Every other kind gets
   * an empty HashMap.
   */
  public Handler2(int kind) {
    this.kind = kind;
    if (kind != 3) {
      this.data = new HashMap();
      return;
    }
    this.data = new ByteArrayOutputStream(4096);
    Base64OutputStream encoder = new Base64OutputStream((ByteArrayOutputStream)this.data, 10);
    this.extra = encoder;
  }

  public final void finish() {
    ((OutputCloser)this.data).flush(true, true);
  }

  // Entries past the ranges reuse the last range's first code with the extra values.
  public final CodeRange getEntry(int index) {
    // Example: with 3 ranges and 2 extra values, indexes 3 and 4 pair the last range's firstCode
    // with extra[0] and extra[1], and index 5 or higher pairs it with 0. With no ranges, any index
    // throws ArrayIndexOutOfBoundsException.
    if (index < ((CodeRange[])this.data).length) {
      return ((CodeRange[])this.data)[index];
    }
    CodeRange last = ((CodeRange[])this.data)[((CodeRange[])this.data).length - 1];
    boolean inExtra = (index - ((CodeRange[])this.data).length) < ((short[])this.extra).length;
    if (inExtra) {
      short value = ((short[])this.extra)[index - ((CodeRange[])this.data).length];
      return new CodeRange(last.firstCode, value);
    }
    return new CodeRange(last.firstCode, (short)0);
  }

  public Handler2(int kind, Object data, Object extra) {
    this.kind = kind;
    this.data = data;
    this.extra = extra;
  }

  @Override
  public final String toString() {
    switch (this.kind) {
      case 3:{
        // The encoder must be closed first so its final bytes and padding reach the buffer before
        // it is read. A failure here is logged, and whatever was buffered is still returned.
        try {
          ((Base64OutputStream)this.extra).close();
        } catch (IOException ex) {
          AdLog.error("HashManager: Unable to convert to Base64.", ex);
        }

        try {
          ((ByteArrayOutputStream)this.data).close();
          return ((ByteArrayOutputStream)this.data).toString();
        } catch (IOException ex) {
          AdLog.error("HashManager: Unable to convert to Base64.", ex);
          return "";
        } finally {
          // Runs after the return as well, so kind 3 toString can run once per instance;
          // afterwards data and extra are null.
          this.data = null;
          this.extra = null;
        }
      }
    }

    return super.toString();
  }

  /**
   * Reads rangeCount entries, each a little-endian int first code and a short, followed by
   * glyphCount - rangeCount trailing shorts. Example: rangeCount 2 and glyphCount 5 read two
   * entries and three shorts. A negative rangeCount, or a glyphCount below rangeCount, throws
   * before anything is read.
   */
  public Handler2(TaggedValue input, int rangeCount, int glyphCount) {
    this.kind = 0;
    if (rangeCount < 0 || glyphCount < rangeCount) {
      throw new IllegalArgumentException("Invalid range or glyph count.");
    }
    int i = 0;
    this.data = new CodeRange[rangeCount];
    for (int j = 0; j < ((CodeRange[])this.data).length; j += 1) {
      int firstCode = input.readIntLittle();
      short value = input.readShort();
      ((CodeRange[])this.data)[j] = new CodeRange(firstCode, value);
    }

    this.extra = new short[glyphCount - rangeCount];
    while (i < ((short[])this.extra).length) {
      ((short[])this.extra)[i] = input.readShort();
      i += 1;
    }

  }

  @Override
  public final JSONObject getJsonResult() {
    return ((AdViewDelegate)this.data).getJsonResult();
  }
}
