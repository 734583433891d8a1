package com.wellador.secure;

import android.widget.TextView;
import android.widget.Toast;

import com.wellador.retail.VenteActivity;

import java.util.concurrent.ThreadPoolExecutor;

/*
 * Runnable à trois modes :
 *   0 : charge le fournisseur de police EmojiCompat et signale l'échec éventuel ;
 *   1 : affiche une erreur d'impression (Toast + TextView d'état) ;
 *   autre : affiche une erreur d'envoi en cuisine (Toast).
 */
public final class UiErrorTask implements Runnable {

    public final int mode;
    public final Object owner;
    public final Object payload;
    public final Object sink;

    @Override
    public final void run() {
        switch (mode) {

            case 0:
                FontProviderConfig fpc = (FontProviderConfig) owner;
                AppSession as = (AppSession) payload;
                ThreadPoolExecutor tpe = (ThreadPoolExecutor) sink;

                // getClass throws NullPointerException before any lookup if owner is null.
                fpc.getClass();
                try {
                    ProviderResult pr_ = PrinterHelper.findProvider(fpc.authority);
                    // A missing provider is turned into an exception, so the catch below reports
                    // it through onError and shuts the pool down.
                    if (pr_ == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    ProviderRegistry pr = (ProviderRegistry) pr_.handle;
                    // The executor is written under the registry lock, so readers holding the same
                    // lock see it.
                    synchronized (pr.lock) {
                        pr.executor = tpe;
                    }
                    pr_.handle.register(new RegistrationTask(as, tpe));
                } catch (Throwable ex) {
                    as.onError(ex);
                    // A failed registration shuts the executor down so the pool passed in is not
                    // left running.
                    tpe.shutdown();
                }
                return;

            case 1:
                PrintCompletionCallback pcc = (PrintCompletionCallback) this.owner;
                String errorMessage = (String) payload;
                TextView tv = (TextView) sink;
                pcc.getClass();
                String exception = "Erreur impression: " + errorMessage;
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(pcc.context, exception, 1).show();
                // This appends to the status text rather than replacing it, so earlier output
                // stays visible.
                tv.append("\n⚠ Erreur: " + errorMessage);
                tv.append("\n\nCliquez sur FERMER pour retourner.");
                return;

            default:
                ActivityPair ap = (ActivityPair) this.owner;
                String kitchenLabel = (String) payload;
                String errorMsg = (String) sink;
                Toast
                        .makeText
                                ((VenteActivity) ap.activity,
                                        "Erreur cuisine " + kitchenLabel + ": " + errorMsg, 1)
                        .show();
                return;
        }
    }

    public UiErrorTask(final Object owner, final Object payload, final Object sink, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.sink = sink;
    }
}
