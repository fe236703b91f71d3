/*
 * Unchecked error for an unusable snippet; its package-private constructor limits creation to this
 * package.
 */
package com.melterex.juicesshclustersnippets.objects;

public class InvalidSnippetException extends IllegalArgumentException {
    InvalidSnippetException(String message) {
        super(message);
    }
}
