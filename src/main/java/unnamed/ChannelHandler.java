/*
 * Implements several unrelated callback interfaces in one class, where each instance is a fixed
 * pair of a branch selector and the object that branch acts on. The behaviours include turning a
 * finished task into a coroutine resume or a channel reply, and opening a database helper kept in
 * the no-backup directory. Others clear dropped-log rows in one transaction, create objects for
 * Gson, and POST a gzipped JSON batch over HTTP. The remaining ones forward video frames and
 * answer platform method calls for app updates, document pickers and ciphers, image saving and
 * sharing, screen protection and encrypted storage. Instances hold no mutable state of their own,
 * but several branches read and write fields of the target, such as a pending reply kept while a
 * system picker is open. A caller must pair kind with a target of the type that branch casts to,
 * or the first call fails with ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

/**
 * Shared callback implementation; {@link #kind} selects which behaviour applies to {@link #target}.
 */
public final class ChannelHandler implements s80,
                                             vb0,
                                             ic0,
                                             vd,
                                             b7,
                                             ObjectConstructor,
                                             VideoSink,
                                             ys0 {
    /**
     * Chooses the branch inside each callback method. Cases 5, 7, 16 and 17 apply to a(), 14 to
     * c(), 3 to construct(), and 0, 2, 9 and 12 to onMethodCall. Any other value falls to each method's
     * default branch and its cast of target.
     */
    public final int kind;
    /**
     * Its runtime type must match the cast made by the branch that kind selects. b(), d(),
     * sendRequest, onFrame and w() cast it whatever kind is, so an instance is only usable for the
     * methods whose casts its target satisfies.
     */
    public final Object target;

    /**
     * The owner argument is not used. Kind is fixed at 7, so a() later reports the finished task's
     * outcome through result.
     */
    public ChannelHandler(fr owner, ns result) {
        this.kind = 7;
        this.target = result;
    }

    /**
     * Use this constructor for every kind other than the one fixed by the two-argument constructor
     * above.
     */
    public ChannelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void a(eu0 task) {
        switch (this.kind) {
            case 5: {
                Continuation continuation = (Continuation) this.target;
                // On the task.e() branch the continuation resumes with the value from task.c().
                // Otherwise it resumes with a Result.Failure, so the suspended caller sees an
                // exception thrown.
                if (task.e()) {
                    continuation.resumeWith(task.c());
                } else {
                    Exception b = task.b();
                    // A failed task may carry no exception. A generic one is substituted so the
                    // failure always gets a cause.
                    if (b == null) {
                        b = new Exception("Unknown error");
                    }
                    continuation.resumeWith(new Result.Failure(b));
                }
                return;
            }
            case 7: {
                // Both outcomes are answered exactly once on reply, either through success with
                // task.c() or through error.
                ns reply = (ns) this.target;
                if (!task.e()) {
                    Throwable error = task.b();
                    // When the task fails with no exception, the error message argument is null,
                    // while the details map still carries fallback text. In that case reply.error
                    // gets null as its message and details {code=unknown, message=An unknown error
                    // has occurred.}.
                    String message = error != null ? error.getMessage() : null;
                    HashMap details = new HashMap();
                    details.put("code", "unknown");
                    if (error != null) {
                        details.put("message", error.getMessage());
                    } else {
                        details.put("message", "An unknown error has occurred.");
                    }
                    reply.error("firebase_messaging", message, details);
                } else {
                    reply.success(task.c());
                }
                return;
            }
            case 16:
                wz.j((Intent) this.target);
                return;
            case 17:
                ((x21) this.target).b.d(null);
                return;
            // cancel(false) stops a future that has not started, but does not interrupt one that
            // is already running.
            default:
                ((ScheduledFuture) this.target).cancel(false);
                return;
        }
    }

    @Override
    public zs0 b(xs0 configuration) {
        // Builds a database helper for the configured name with both boolean flags set. A null or
        // empty name is rejected before any helper is created.
        Context context = (Context) this.target;
        String name = configuration.b;
        qt callback = configuration.c;
        // getClass() is called only so that a null callback throws NullPointerException here,
        // before the name is checked.
        callback.getClass();
        if (name == null || name.length() == 0) {
            ck.g("Must set a non-null database name to a configuration that uses the no backup directory.");
            // The rejection path calls ck.g with the message and then returns null, so callers
            // must cope with a null result.
            return null;
        }
        return new nu(context, name, callback, true, true);
    }

    @Override
    public Object c() {
        switch (this.kind) {
            // The delete and the timestamp update run in one transaction, so they are applied
            // together or not at all.
            case 14: {
                qk0 store = ((c01) this.target).i;
                SQLiteDatabase database = store.e();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement(
                            "UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.k.a()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                kn0 uploader = (kn0) this.target;
                // Every c6 returned by querying the store with new mz(20) is passed to N on
                // uploader.m with the arguments 1 and false, one at a time.
                for (c6 transportContext : (Iterable<c6>) ((qk0) uploader.l).h(new mz(20))) {
                    ((a3) uploader.m).N(transportContext, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public Object d(eu0 task) {
        // Passes successful tasks through untouched, so the caller keeps chaining on the same task
        // object.
        ImageSaver saver = (ImageSaver) this.target;
        if (!task.e()) {
            Throwable error = task.b();
            // Only a failure whose message contains "FID_ALREADY_USED:" deletes the cached id file
            // and requests again through saver.h(). Any other failure, and every success, returns
            // the original task unchanged.
            if (error != null && !TextUtils.isEmpty(error.getMessage())
                    && error.getMessage().contains("FID_ALREADY_USED:")) {
                Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                ((ro) ((so) saver.l)).c.K().delete();
                // The cached file is deleted before saver.h() is called, and the task h() returns
                // replaces the failed one as the result.
                return saver.h();
            }
        }
        return task;
    }

    @Override
    public Object construct() {
        switch (this.kind) {
            case 3: {
                // Creates an object for Gson by calling a stored no-argument constructor.
                Constructor constructor = (Constructor) this.target;
                Object instance = null;
                try {
                    // Passing null as the argument array is accepted for a constructor that takes
                    // no parameters, and is treated as zero arguments.
                    instance = constructor.newInstance(null);
                } catch (InstantiationException e) {
                    // InstantiationException, raised for example when the class is abstract, is
                    // wrapped in a RuntimeException that names the constructor.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e);
                } catch (InvocationTargetException e2) {
                    // For an exception thrown inside the constructor, its cause rather than the
                    // reflective wrapper is handed to gw0.i.
                    gw0.i("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e2.getCause());
                } catch (IllegalAccessException e3) {
                    gw0.i("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e3);
                }
                return instance;
            }
            default: {
                // The fallback creates an instance of the class without running any constructor,
                // so its fields keep their default values. Any failure is rethrown with advice on
                // how to register a creator.
                Class cls = (Class) this.target;
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(cls);
                } catch (Exception e4) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e4);
                }
            }
        }
    }

    public f9 sendRequest(a3 request) throws IOException {
        // POSTs the batch as gzip-compressed JSON to the request's URL and describes the outcome
        // in an f9 object built from three values. Connection failures map to 500, encoding or
        // write failures map to 400, redirects carry their Location, and only a 200 response has
        // its body read.
        g9 backend = (g9) this.target;
        URL url = (URL) request.k;
        String tag = wz.M("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // Connect timeout is fixed at 30 s, while the read timeout comes from backend.g.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed, so a 301, 302 or 307 reaches the check further down and its
        // Location is handed back to the caller.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.m;
        // The API key header is sent only when request.m is set. Otherwise the request goes out
        // without it.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Resources close in reverse order. The gzip stream closes first, which writes the gzip
        // trailer, and then the connection's output stream closes.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            qq encoder = backend.a;
            g5 batch = (g5) request.l;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
            p10 config = (p10) encoder.k;
            // The four settings from config are passed straight through to the JSON writer that
            // fills the gzip stream.
            i20 jsonWriter = new i20(bufferedWriter, config.a, config.b, config.c, config.d);
            jsonWriter.f(batch);
            jsonWriter.h();
            jsonWriter.b.flush();
        } catch (ConnectException | UnknownHostException e2) {
            wz.x("CctTransportBackend", "Couldn't open connection, returning with 500", e2);
            return new f9(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L);
        } catch (tk | IOException e) {
            wz.x("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new f9(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L);
        }
        // Reading the response code waits for the server's answer to the body that has just been
        // sent.
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = wz.M("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", Integer.valueOf(responseCode)));
        }
        wz.o("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        wz.o("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // 301, 302 and 307 skip to the Location branch at the end. Every other code is handled
        // inside this block.
        if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP && responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != 307) {
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // Any other non-200 status is returned with its code only. For example, a 404
                // gives an f9 built from 404, null and 0.
                return new f9(responseCode, null, 0L);
            }
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream) : inputStream) {
                // Only the .a value read from the response body is kept, as the third value of the
                // result.
                return new f9(responseCode, null, s5.a(new BufferedReader(new InputStreamReader(responseStream))).a);
            }
        }
        String location = httpURLConnection.getHeaderField("Location");
        // The redirect result carries the target URL from the Location header and 0 as its third
        // value.
        return new f9(responseCode, new URL(location), 0L);
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        // Each incoming frame is handed to the static VideoSource.b together with the source
        // stored in target.
        VideoSource.b((VideoSource) this.target, videoFrame);
    }

    @Override
    public void onMethodCall(o80 call, ns result) {
        try {
            // Each branch answers through result exactly once, either directly or by passing
            // result to a task that runs on an executor. Any throwable escaping a branch is
            // rethrown unchecked below.
            switch (this.kind) {
                case 0: {
                    Updater updater = (Updater) this.target;
                    AtomicReference activeOperation = updater.h;
                    Context context = updater.a;
                    String method = call.a;
                    // This default is used as the operation id when a download or install call
                    // supplies none.
                    String operationId = "install";
                    switch (method) {
                        case "appInfo": {
                            Pair[] entries = new Pair[3];
                            PackageInfo packageInfo = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), updater.i);
                            entries[0] = new Pair("applicationId", context.getPackageName());
                            entries[1] = new Pair("versionName", packageInfo.versionName);
                            entries[2] = new Pair("versionCode", Updater.d(packageInfo));
                            Map map = MapsKt.mapOf(entries);
                            result.success(map);
                            return;
                        }
                        case "cancelDownload": {
                            Operation operation = (Operation) activeOperation.get();
                            if (operation != null) {
                                // The request is cancelled only when its operationId equals the id
                                // of the active operation. Success is reported with null in every
                                // case, even when nothing was cancelled.
                                if (!operation.a.equals(call.a("operationId"))) {
                                    operation = null;
                                }
                                if (operation != null) {
                                    // Cancellation runs on updater.d rather than on the calling
                                    // thread.
                                    updater.d.execute(new CancelTask(operation, 1));
                                }
                            }
                            result.success(null);
                            return;
                        }
                        case "download":
                        case "install":
                            break;
                        default:
                            result.notImplemented();
                            return;
                    }
                    // A missing hash becomes an empty string, which cannot match the 64-character
                    // pattern, so the call ends with invalid_update rather than with a
                    // NullPointerException.
                    String sha256 = (String) call.a("sha256");
                    if (sha256 == null) {
                        sha256 = "";
                    }
                    String certificateSha256 = (String) call.a("signingCertificateSha256");
                    if (certificateSha256 == null) {
                        certificateSha256 = "";
                    }
                    Number versionCodeNumber = (Number) call.a("versionCode");
                    // Missing numbers become 0, which fails the greater-than-zero checks below.
                    long versionCode = versionCodeNumber != null ? versionCodeNumber.longValue() : 0L;
                    Number sizeNumber = (Number) call.a("size");
                    long size = sizeNumber != null ? sizeNumber.longValue() : 0L;
                    // Hashes must be lowercase hex SHA-256; the package may be at most 512 MiB.
                    if (Pattern.compile("[a-f0-9]{64}").matcher(sha256).matches()
                            && Pattern.compile("[a-f0-9]{64}").matcher(certificateSha256).matches()
                            && versionCode > 0L && size > 0L && size <= 536870912L) {
                        String requestedId = (String) call.a("operationId");
                        if (requestedId != null) {
                            operationId = requestedId;
                        }
                        // The operation id must be 1 to 100 letters, digits or hyphens. For
                        // example, "update-7" is accepted and "update_7" is rejected.
                        if (!Pattern.compile("[A-Za-z0-9-]{1,100}").matcher(operationId).matches()) {
                            result.error("invalid_update", "Invalid operation.", null);
                            return;
                        }
                        Operation operation = new Operation(operationId, new CancelSignal());
                        // Only one update operation may run at a time.
                        do {
                            // compareAndSet claims the slot only while it is empty. If another
                            // operation already holds it, get() is non-null, the loop stops and
                            // the caller is told the updater is busy.
                            if (activeOperation.compareAndSet(null, operation)) {
                                File updatesDir = new File(context.getFilesDir(), "updates");
                                // Both files are named by the expected hash inside files/updates,
                                // for example <sha256>.apk and <sha256>.part.
                                File apkFile = new File(updatesDir, sha256.concat(".apk"));
                                File partFile = new File(updatesDir, sha256.concat(".part"));
                                // result is handed to the download task on updater.c, so this
                                // method returns without replying.
                                updater.c.execute(new DownloadTask(updatesDir, call, updater, apkFile, partFile, size, operation,
                                        sha256, versionCode, certificateSha256, result));
                                return;
                            }
                        } while (activeOperation.get() == null);
                        result.error("download_busy", "An update operation is still active.", null);
                        return;
                    }
                    result.error("invalid_update", "Update information is invalid.", null);
                    return;
                }
                case 2: {
                    FilesChannel files = (FilesChannel) this.target;
                    String method = call.a;
                    // Every file operation except the two pickers is handed to files.d, which
                    // receives result together with a task. FileTask's numeric argument and
                    // argument order differ from one method to another.
                    switch (method) {
                        case "closeWrite":
                            files.d(result, new FileTask(files, call, 5));
                            return;
                        case "pickWrite":
                        case "pickRead":
                            break;
                        case "createCipherWriter":
                            files.d(result, new CipherTask(1, files));
                            return;
                        case "readCipher":
                            files.d(result, new FileTask(files, call, 7));
                            return;
                        case "retainCipher":
                        case "openCipher":
                            files.d(result, new FileTask(call, files, 6));
                            return;
                        case "closeRead":
                            files.d(result, new FileTask(files, call, 3));
                            return;
                        case "closeCipher":
                            files.d(result, new FileTask(call, files, 9));
                            return;
                        case "decryptToWriter":
                        case "decryptImage":
                            files.d(result, new FileTask(files, call, 0));
                            return;
                        case "read":
                            files.d(result, new FileTask(call, files, 1));
                            return;
                        case "write":
                            files.d(result, new FileTask(call, files, 2));
                            return;
                        case "appendCipher":
                            files.d(result, new FileTask(files, call, 8));
                            return;
                        case "sealBytes":
                        case "sealReader":
                            files.d(result, new FileTask(call, files, 4));
                            return;
                        default:
                            result.notImplemented();
                            return;
                    }
                    // Only one picker may be open at a time. files.h holds the waiting reply, so a
                    // value that is not null means one is already open.
                    if (files.h != null) {
                        result.error("busy", "\u6587\u4ef6\u9009\u62e9\u5668\u5df2\u7ecf\u6253\u5f00", null);
                        return;
                    }
                    // The reply is stored before the picker starts, and cleared again if the
                    // launch throws, so later picks are not wrongly refused as busy.
                    ns pending = files.h = result;
                    // pickWrite opens a create-document screen with the given mime type, or
                    // application/octet-stream if none is given, and a default title. pickRead
                    // opens any type of document.
                    files.i = method.equals("pickWrite");
                    Intent intent = new Intent(!files.i ? "android.intent.action.OPEN_DOCUMENT"
                            : "android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    String mimeType;
                    if (files.i) {
                        mimeType = (String) call.a("mime");
                        if (mimeType == null) {
                            mimeType = "application/octet-stream";
                        }
                    } else {
                        mimeType = "*/*";
                    }
                    intent.setType(mimeType);
                    if (files.i) {
                        String name = (String) call.a("name");
                        intent.putExtra("android.intent.extra.TITLE", name == null ? "TADA-file" : name);
                    }
                    try {
                        // files.j is the request code for the activity result that answers the
                        // stored reply.
                        files.a.startActivityForResult(intent, files.j);
                    } catch (Exception e) {
                        files.h = null;
                        pending.error("picker",
                                "\u6682\u65f6\u65e0\u6cd5\u6253\u5f00\u7cfb\u7edf\u6587\u4ef6\u9009\u62e9\u5668",
                                null);
                    }
                    return;
                }
                case 9: {
                    ImageSaver imageSaver = (ImageSaver) this.target;
                    // Both save and share run their image work on this executor, taken from
                    // imageSaver.l.
                    Executor executor = (ExecutorService) imageSaver.l;
                    String method = call.a;
                    if (method.equals("save")) {
                        ns reply = result;
                        // ImageSaver.i also receives the reply. When it returns null, this branch
                        // sends nothing further.
                        byte[] bytes = ImageSaver.i(call, reply);
                        if (bytes != null) {
                            // ImageSaver.d picks the format from the bytes. A null format means
                            // the data is rejected with invalid_image.
                            ImageType format = ImageSaver.d(bytes);
                            if (format == null) {
                                reply.error("invalid_image",
                                        "\u4ec5\u652f\u6301 PNG\u3001JPEG\u3001WebP \u56fe\u7247", null);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                executor.execute(new ImageTask(imageSaver, format, bytes, reply, 0));
                            } else if (imageSaver.m != null) {
                                reply.error("busy",
                                        "\u6b63\u5728\u7b49\u5f85\u4e0a\u4e00\u6b21\u4fdd\u5b58\u5b8c\u6210", null);
                            } else {
                                // Before Android 10 the user picks the destination document.
                                imageSaver.m = reply;
                                // The bytes are kept until the activity result for request code
                                // 7421 arrives. Both fields are cleared if the screen cannot be
                                // opened.
                                imageSaver.n = bytes;
                                Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                                intent.addCategory("android.intent.category.OPENABLE");
                                intent.setType(format.a);
                                intent.putExtra("android.intent.extra.TITLE", ImageSaver.e(format.b));
                                try {
                                    imageSaver.j.startActivityForResult(intent, 7421);
                                } catch (Exception e) {
                                    imageSaver.m = null;
                                    imageSaver.n = null;
                                    reply.error("unavailable",
                                            "\u65e0\u6cd5\u6253\u5f00\u4fdd\u5b58\u4f4d\u7f6e\u9009\u62e9\u5668",
                                            null);
                                }
                            }
                        }
                    } else if (method.equals("share")) {
                        ns reply = result;
                        byte[] bytes = ImageSaver.i(call, reply);
                        if (bytes != null) {
                            ImageType format = ImageSaver.d(bytes);
                            if (format == null) {
                                reply.error("invalid_image",
                                        "\u4ec5\u652f\u6301 PNG\u3001JPEG\u3001WebP \u56fe\u7247", null);
                            } else {
                                // Sharing uses the executor on every API level and never opens a
                                // picker.
                                executor.execute(new ImageTask(imageSaver, format, bytes, reply, 1));
                            }
                        }
                    } else {
                        result.notImplemented();
                    }
                    return;
                }
                case 12: {
                    ScreenProtection screenProtection = ((ScreenChannel) this.target).j;
                    // This inner try catches any failure, including a non-Boolean "enabled" value,
                    // and answers with screen_privacy_failed.
                    try {
                        String method = call.a;
                        if (method.equals("apply")) {
                            screenProtection.a();
                            Map map = screenProtection.b();
                            result.success(map);
                            return;
                        } else if (method.equals("set")) {
                            Boolean enabled = (Boolean) call.a("enabled");
                            if (enabled == null) {
                                result.error("invalid_request", "Screen protection request is invalid.", null);
                                return;
                            }
                            boolean requested = enabled;
                            // The previous value is kept so that a failed write can be undone.
                            boolean previous = screenProtection.c;
                            SharedPreferences preferences = screenProtection.b;
                            // commit() writes synchronously and returns false on failure, which
                            // triggers the rollback below.
                            if (!preferences.edit().putBoolean("screen_protection_enabled", requested).commit()) {
                                // Roll back to the previous setting when it could not be persisted.
                                preferences.edit().putBoolean("screen_protection_enabled", previous).commit();
                                screenProtection.c = previous;
                                screenProtection.a();
                                result.error("persist_failed",
                                        "\u672a\u80fd\u4fdd\u5b58\u672c\u673a\u5c4f\u5e55\u4fdd\u62a4\u8bbe\u7f6e",
                                        null);
                                return;
                            }
                            screenProtection.c = requested;
                            // The new setting is applied before the state map from b() is
                            // returned.
                            screenProtection.a();
                            Map map = screenProtection.b();
                            result.success(map);
                            return;
                        } else if (method.equals("get")) {
                            Map map = screenProtection.b();
                            result.success(map);
                            return;
                        }
                        result.notImplemented();
                    } catch (Exception e) {
                        result.error("screen_privacy_failed",
                                "\u672c\u673a\u5c4f\u5e55\u4fdd\u62a4\u4e0d\u53ef\u7528", null);
                    }
                    return;
                }
                default: {
                    SecureStorage storage = (SecureStorage) this.target;
                    Executor executor = SecureStorage.e;
                    String method = call.a;
                    if (method.equals("deviceSlot")) {
                        // A smallest screen width of 600 dp or more counts as a tablet. For
                        // example, 600 gives "tablet" and 599 gives "phone".
                        String slot = storage.a.getResources().getConfiguration().smallestScreenWidthDp >= 600
                                ? "tablet" : "phone";
                        result.success(slot);
                    } else if (method.equals("secureDisplay")) {
                        ScreenProtection screenProtection = storage.b;
                        // Any value other than Boolean.TRUE, including a missing one, is treated
                        // as a request to disable.
                        boolean enable = Intrinsics.areEqual(call.a("enabled"), Boolean.TRUE);
                        // d counts active requests to enable protection. For example, two enables
                        // followed by one disable leave it at 1.
                        int holds = screenProtection.d;
                        if (enable) {
                            screenProtection.d = holds + 1;
                            screenProtection.a();
                        } else {
                            // The count never drops below zero, so extra disables have no effect
                            // beyond reapplying.
                            if (holds > 0) {
                                screenProtection.d = holds - 1;
                            }
                            screenProtection.a();
                        }
                        result.success(null);
                    } else if (method.equals("newRecoveryCode")) {
                        byte[] bytes = new byte[32];
                        new SecureRandom().nextBytes(bytes);
                        // Thirty-two random bytes encode to 43 URL-safe Base64 characters, with no
                        // padding and no line breaks.
                        String code = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                        result.success(code);
                        // The raw bytes are zeroed once the encoded string has been sent.
                        Arrays.fill(bytes, 0, 32, (byte) 0);
                    } else if (ArraysKt.asList(new String[]{"backupSeal", "backupOpen"}).contains(method)) {
                        // Backup work runs on the shared SecureStorage.e executor, and result is
                        // handed to the task.
                        executor.execute(new BackupTask(call, storage, result, 9));
                    } else if (!ArraysKt.asList(new String[]{"seal", "unseal"}).contains(method)) {
                        result.notImplemented();
                    } else {
                        String scope = (String) call.a("scope");
                        String context = (String) call.a("context");
                        String value = (String) call.a("value");
                        // Scope and context must each be 1 to 1000 characters long. The value may
                        // be empty, but may be at most 67108864 characters.
                        if (scope != null && scope.length() != 0 && scope.length() <= 1000 && context != null
                                && context.length() != 0 && context.length() <= 1000 && value != null
                                && value.length() <= 67108864) {
                            executor.execute(new SealTask(scope, call, context, value, storage, result));
                        } else {
                            result.error("invalid_request", "Encrypted storage request is invalid.", null);
                        }
                    }
                    return;
                }
            }
        } catch (Throwable th) {
            // Checked exceptions such as a failed package lookup are rethrown without being
            // wrapped, because onMethodCall cannot declare them.
            throw uncheckedThrow(th);
        }
    }

    @Override
    public void w(Object reply) {
        // The target is another ChannelHandler, whose own target receives the result of handling.
        ChannelHandler inner = (ChannelHandler) this.target;
        boolean handled = false;
        // A null reply, or JSON that cannot be read, leaves handled false, so the event counts as
        // unhandled.
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((ak0) inner.target).a(handled);
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException uncheckedThrow(Throwable th) throws T {
        // The cast is erased at runtime, so any throwable passes through unchanged. The declared
        // RuntimeException return type only lets callers write "throw uncheckedThrow(th)".
        throw (T) th;
    }
}
