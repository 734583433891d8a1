package com.wellador.secure;

import android.view.ViewGroup;

import java.util.Iterator;

public final class ViewIterable implements IteratorSource {
   public final int kind;
   public final Object source;

   public ViewIterable(final int kind, final Object source) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Iterator iterator() {
      // Kind 0 walks a ViewGroup, kind 1 builds a generator from a block, and any other kind must
      // already hold an Iterator.
      int kind = this.kind;
      Object source = this.source;
      switch (kind) {
      case 0:
         ViewGroup group = (ViewGroup) source;
         NullCheck.checkParameter(group, "<this>");
         return new ViewGroupIterator(group);
      case 1:
         Block block = (Block) source;
         NullCheck.checkParameter(block, "block");
         GeneratorIterator builder = new GeneratorIterator();
         // A CoroutineBlock supplies its own first step; other blocks are wrapped in a
         // BlockIterator.
         builder.step = block instanceof CoroutineBlock ? ((CoroutineBlock) block).invoke(builder, builder) : new BlockIterator(builder, builder, block);
         return builder;
      default:
         return (Iterator) source;
      }
   }
}
