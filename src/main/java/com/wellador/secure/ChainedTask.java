package com.wellador.secure;

import java.util.ArrayList;

public class ChainedTask extends TaskBase {
    public int mode;

    public ChainedTask(ContextSource contextSource) {
        super(contextSource);
        // The type is 2 when the source is a ChainedSource, otherwise 3.
        this.type = (contextSource instanceof ChainedSource) ? 2 : 3;
    }

    @Override // com.wellador.secure.TaskBase
    public final void complete(int value) {
        // Only the first call counts: later calls neither overwrite the value nor notify listeners
        // again.
        if (this.resolved) {
            return;
        }
        this.resolved = true;
        this.value = value;
        for (TaskListener listener : (ArrayList<TaskListener>) this.dependents) {
            listener.update(listener);
        }
    }
}
