package com.wellador.secure;

public abstract class AbstractAppBase extends AppBase {

    /**
     * One shared instance for all users of this class.
     */
    public static final ViewCompatBase empty = new ViewCompatBase();

    protected AbstractAppBase() {
        super(null);
    }
}
