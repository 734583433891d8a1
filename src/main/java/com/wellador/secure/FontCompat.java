package com.wellador.secure;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Static entry point that loads typefaces from either a named family request or a provider source.
 * It caches every non-null result.
 */
public abstract class FontCompat {
    public static final PopupAnchor compat;
    public static final LruTypefaceCache typefaceCache;

    /**
     * Returns null when a non-blocking load is already pending for the same font; appSession is
     * then notified later through the waiter.
     */
    public static Typeface loadTypeface(Context context, FontSource fontSource, Resources resources, int resId, String style, int cacheTag, int variant, AppSession appSession, boolean applyRequestStrategy) {
        Typeface typeface;
        if (fontSource instanceof FontFamilyRequest) {
            FontFamilyRequest fontFamilyRequest = (FontFamilyRequest) fontSource;
            String name = fontFamilyRequest.familyName;
            typeface = null;
            if (name != null && !name.isEmpty()) {
                Typeface plainFontFamily = Typeface.create(name, 0);


                Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
                // A result equal to the plain default typeface counts as not found, so the
                // provider load below is used instead.
                boolean matchesDefaultFamily = plainFontFamily != null && !plainFontFamily.equals(defaultTypeface);

                if (matchesDefaultFamily)
                    typeface = plainFontFamily;
                else
                    typeface = null;
            }
            if (typeface != null) {
                if (appSession != null) {
                        appSession.onTypefaceReady(typeface);
                }
                return typeface;
            }
            // Without applyRequestStrategy, the call blocks only when appSession is null. With it,
            // fetchStrategy 0 means blocking.
            boolean blocking = !applyRequestStrategy ? appSession == null : fontFamilyRequest.fetchStrategy == 0;
            // A timeout of -1 means the load is synchronous with no time limit.
            int timeout = applyRequestStrategy ? fontFamilyRequest.timeoutMs : -1;
            Handler handler = new Handler(Looper.getMainLooper());
            PopupAnchor fontCallback = new PopupAnchor(appSession);
            FontProviderInfo fontProviderInfo = fontFamilyRequest.providerInfo;
            ActivityPair receiver = new ActivityPair(fontCallback, 3, handler);
            if (blocking) {
                LruTypefaceCache fontCache = FontLoaderRegistry.cache;
                // The cache id joins the identifier and variant, e.g. identifier "x" with variant
                // 1 gives "x-1".
                String id = (String) fontProviderInfo.identifier + "-" + variant;
                typeface = (Typeface) FontLoaderRegistry.cache.get(id);
                if (typeface == null) {
                    if (timeout == -1) {
                        FontSpec fontSpec = FontLoaderRegistry.load(id, context, fontProviderInfo, variant);
                        receiver.deliver(fontSpec);
                        typeface = fontSpec.typeface;
                    } else {
                        LoadTask callable = new LoadTask(id, context, fontProviderInfo, variant, 0);
                        try {
                            Future submission = FontLoaderRegistry.executor.submit(callable);
                            long timeoutMs = timeout;
                            FontSpec fontSpec;
                            try {
                                fontSpec = (FontSpec) submission.get(timeoutMs, TimeUnit.MILLISECONDS);
                            } catch (ExecutionException e) {
                                // A failure inside the load task propagates to the caller as an
                                // unchecked exception and is not reported to the callback.
                                throw new RuntimeException(e);
                            } catch (InterruptedException e) {
                                throw e;
                            } catch (TimeoutException e) {
                                // A timeout is turned into InterruptedException, so it shares the
                                // handler below and reports -3 to the callback.
                                throw new InterruptedException("timeout");
                            }
                            receiver.deliver(fontSpec);
                            typeface = fontSpec.typeface;
                        } catch (InterruptedException e) {
                            PopupAnchor callback = (PopupAnchor) receiver.first;
                            ((Handler) receiver.second).post(new FontResultRunnable(receiver, callback, -3, 3));
                        }
                    }
                } else {
                    // A cache hit is still delivered through the handler, so the callback runs on
                    // the main looper.
                    PopupAnchor callback = (PopupAnchor) receiver.first;
                    ((Handler) receiver.second).post(new CallbackRunnable(receiver, callback, typeface, 0));
                }
            } else {
                LruTypefaceCache fontCache2 = FontLoaderRegistry.cache;
                String id = (String) fontProviderInfo.identifier + "-" + variant;
                typeface = (Typeface) FontLoaderRegistry.cache.get(id);
                if (typeface == null) {
                    FontRequestWaiter waiter = new FontRequestWaiter(0, receiver);
                    Object lock = FontLoaderRegistry.lock;
                    // The check and the insert happen under one lock, so only the first request
                    // for an id starts a load.
                    synchronized (lock) {
                        WaiterMap registry = FontLoaderRegistry.pending;
                        ArrayList list = (ArrayList) registry.getOrDefault(id, null);
                        if (list != null) {
                            // A load for this font is already running; the waiter is notified when it ends.
                            list.add(waiter);
                            return null;
                        }
                        ArrayList list2 = new ArrayList();
                        list2.add(waiter);
                        registry.put(id, list2);
                    }
                    LoadTask callable2 = new LoadTask(id, context, fontProviderInfo, variant, 1);
                    ThreadPoolExecutor threadPoolExecutor = FontLoaderRegistry.executor;
                    FontRequestWaiter replyRunnable = new FontRequestWaiter(1, id);
                    // new Handler() needs a looper on the current thread, so threads without one
                    // fall back to the main looper.
                    Handler myHandler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper()) : new Handler();
                    threadPoolExecutor.execute(new CallbackRunnable(myHandler, callable2, replyRunnable, 2));
                } else {
                    PopupAnchor callback = (PopupAnchor) receiver.first;
                    ((Handler) receiver.second).post(new CallbackRunnable(receiver, callback, typeface, 0));
                }
            }
        } else {
            // Provider sources load synchronously. appSession gets the typeface, or -3 when the
            // result is null.
            typeface = compat.createTypeface(context, (FontProviderSource) fontSource, resources, variant);
            if (appSession != null) {
                if (typeface != null) {
                        appSession.onTypefaceReady(typeface);
                } else {
                    appSession.onTypefaceFailed(-3);
                }
            }
        }
        if (typeface != null) {
            // Only non-null results are cached, so failed loads are retried on the next call.
            typefaceCache.put(createCacheKey(resources, resId, style, cacheTag, variant), typeface);
        }
        return typeface;
    }

    static {
        int i = Build.VERSION.SDK_INT;
        // The implementation is chosen once per process by API level. Level 24 is used only when
        // ApiLevel24Impl.capability is non-null; otherwise the base implementation is used.
        compat = i >= 29 ? new ApiLevel29Impl() : i >= 28 ? new ApiLevel28Impl() : i >= 26 ? new ApiLevel26Impl() : (i < 24 || ApiLevel24Impl.capability == null) ? new ApiLevelBaseImpl() : new ApiLevel24Impl();
        // The LRU cache holds at most 16 typefaces.
        typefaceCache = new LruTypefaceCache(16);
    }

    /**
     * Builds a key from package, style, tag, resource and variant. For example, package "p", style
     * "s", tag 2, id 5 and variant 0 give "p-s-2-5-0".
     */
    public static String createCacheKey(Resources resources, int resId, String style, int cacheTag, int variant) {
        return new StringBuilder(resources.getResourcePackageName(resId)).append('-').append(style).append('-').append(cacheTag).append('-').append(resId).append('-').append(variant).toString();
    }
}
