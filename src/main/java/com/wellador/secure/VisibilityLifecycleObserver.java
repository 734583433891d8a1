package com.wellador.secure;

/**
 * Copies the owner's started state into host.visible: true on ON_START, false on ON_STOP. Other
 * events leave it unchanged.
 */
public final class VisibilityLifecycleObserver implements yo {
    public final ExpandableHost host;

    public VisibilityLifecycleObserver(ExpandableHost host) {
        this.host = host;
    }

    @Override
    public final void a(LifecycleOwner lifecycleOwner, LifecycleEvent event) {
        ExpandableHost expandableWidgetHelper = this.host;
        PrinterHelper.checkNotNull(expandableWidgetHelper, "this$0");
        if (event == LifecycleEvent.ON_START) {
            expandableWidgetHelper.visible = true;
        } else if (event == LifecycleEvent.ON_STOP) {
            expandableWidgetHelper.visible = false;
        }
    }
}
