/* Stand-in for Brigadier (com.mojang.brigadier): only what GarveVel and the stand-in server call. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one space-separated word of the input. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
