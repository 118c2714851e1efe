/*
 * Declares a package-private subtype of Messages that adds no members, inheriting all behavior
 * unchanged.
 */
package com.lantelio.jintegra;

class ErrorMessages extends Messages {
}
