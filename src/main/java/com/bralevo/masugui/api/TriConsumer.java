/*
 * Three-argument counterpart of Consumer that takes three values of separate types and returns
 * nothing.
 */
package com.bralevo.masugui.api;

@FunctionalInterface
public interface TriConsumer<A, B, C> {
    void accept(A a, B b, C c);
}
