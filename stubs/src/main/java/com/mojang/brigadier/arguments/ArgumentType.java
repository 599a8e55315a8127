// Stand-in for Brigadier's ArgumentType (the library is not served here).
package com.mojang.brigadier.arguments;

import javax.annotation.Nullable;

public interface ArgumentType<T> {
    /** Reads this argument from the start of the rest of the line; null when it is not there. */
    @Nullable
    T parse(String rest);

    /** How many characters of the line the parsed value took. */
    int length(T value);
}
