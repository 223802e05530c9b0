/* Stand-in for Brigadier (com.mojang.brigadier): only what GarveVel and the stand-in server call. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
