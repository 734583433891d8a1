/*
 * Each nextValue call asks the subclass's createRandom for a Random and returns its nextInt.
 */
package com.wellador.secure;

import java.util.Random;

public abstract class RandomIntGenerator extends IntSource {

	@Override
	public final int nextValue() {
		return createRandom().nextInt();
	}

	public abstract Random createRandom();
}
