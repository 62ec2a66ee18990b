/** One graphics mode for every test, so that all run in one sandbox with real pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.telvevo.wordsearchportuguese;

import org.robolectric.annotation.GraphicsMode;
