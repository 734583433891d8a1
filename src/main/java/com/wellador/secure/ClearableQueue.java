package com.wellador.secure;

public final class ClearableQueue extends ResettableBase {
    public static final SizedFactory factory = new SizedFactory(1);
    public final ObjectStack items = new ObjectStack();

    @Override
    public final void clearItems() {
        ObjectStack objectStack = this.items;
        int size = objectStack.size;
        if (size > 0) {
            TextHelper.checkElement(objectStack.elements[0]);
            throw null;
        }
        Object[] elements = objectStack.elements;
        // Nulls each used slot so the stack holds no references, then resets size to 0.
        for (int i = 0; i < size; i++) {
            elements[i] = null;
        }
        objectStack.size = 0;
    }
}
