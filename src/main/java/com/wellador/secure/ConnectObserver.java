package com.wellador.secure;

public final class ConnectObserver extends AppSession {
    public final EmojiInputConnection state;

    public ConnectObserver(EmojiInputConnection state) {
        this.state = state;
    }

    @Override
    public final void onSubscribe(MetadataHolder holder) {
        EmojiInputConnection state = this.state;
        // The holder is stored on the shared state first, because the key listener below is built
        // from state.metadataHolder.
        state.metadataHolder = holder;
        MetadataHolder metadataHolder = state.metadataHolder;
        ViewCompatBase locale = new ViewCompatBase(8, null);
        EmojiConfig emojiConfig = (EmojiConfig) state.config;
        Dispatcher listener = emojiConfig.dispatcher;
        state.emojiCompat = new EmojiKeyListener(metadataHolder, locale, listener);
        ((EmojiConfig) state.config).loadEmojis();
    }

    @Override
    public final void onError(Throwable t) {
        ((EmojiConfig) this.state.config).showError(t);
    }
}
